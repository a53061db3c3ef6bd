/*
 * Stores values on disk under hashed keys through one DiskLruCache shared by every helper
 * instance. The constructor gets that cache from openCache, which opens it once and reopens it
 * after it is closed. Each put edits the entry's single value at index 0, writes, commits and
 * flushes. On an IOException it aborts the edit. Each getter takes a snapshot through get, reads
 * index 0 and closes the snapshot in a finally block.
 */
package com.zalvino.student.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small key-value store on a DiskLruCache in the app's cache folder: strings, Serializable objects
 * and bitmaps (as PNG). All helpers share one open cache, so entries written by one are seen by
 * the next. A missing or unreadable entry reads as null.
 */
public class DiskLruCacheHelper {

    private static final String DIR_NAME = "diskLruCache";
    /**
     * DiskLruCache throws away an existing cache whose journal records a different app version, so
     * raising this clears all stored entries.
     */
    private static final int APP_VERSION = 1;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; beyond that the least recently used entries are
     * evicted.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Shared by all instances and only assigned inside the synchronized openCache.
     */
    private static DiskLruCache sCache;

    private final DiskLruCache mCache;

    /**
     * Fails with IOException when the folder can't be created or the cache can't be opened.
     */
    public DiskLruCacheHelper(Context context) throws IOException {
        mCache = openCache(context);
    }

    private static synchronized DiskLruCache openCache(Context context) throws IOException {
        if (sCache == null || sCache.isClosed()) {
            File dir = new File(context.getCacheDir(), DIR_NAME);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            // A value count of 1 means each entry has exactly one value, index 0, which every
            // reader and writer here uses.
            sCache = DiskLruCache.open(dir, APP_VERSION, 1, MAX_SIZE);
        }
        return sCache;
    }

    /**
     * DiskLruCache allows only [a-z0-9_-] keys, so each key is stored under its MD5 hex.
     */
    static String hashKey(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(key.getBytes(UTF_8));
            // BigInteger drops leading zeros, so the %032x padding keeps every key 32 hex digits;
            // a digest starting with byte 0x0a would otherwise give 31. The signum 1 keeps the
            // number positive, so no minus sign appears.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns a checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        // A null string writes an empty entry, so getAsString then returns "" rather than null.
        // Trace: data is null, nothing is written, the commit stores zero bytes.
        put(key, value == null ? null : value.getBytes(UTF_8));
    }

    public void put(String key, Serializable value) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mCache.edit(hashKey(key));
            // edit returns null while another edit of the same entry is open; the write is then
            // dropped without notice.
            if (editor == null) {
                return;
            }
            ObjectOutputStream out = new ObjectOutputStream(editor.newOutputStream(0));
            try {
                out.writeObject(value);
            } finally {
                // The stream is closed before the commit so every byte is written when the entry
                // is published.
                out.close();
            }
            editor.commit();
            // Flushing writes the journal at once, so the committed entry is recorded even if the
            // process ends soon after.
            mCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // editor is still null when edit itself threw; otherwise the partial write is
            // discarded.
            abort(editor);
        }
    }

    public void put(String key, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mCache.edit(hashKey(key));
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            try {
                // PNG is lossless, so the quality value has no effect on it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            editor.commit();
            mCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            abort(editor);
        }
    }

    private void put(String key, byte[] data) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mCache.edit(hashKey(key));
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            try {
                if (data != null) {
                    out.write(data);
                }
            } finally {
                out.close();
            }
            editor.commit();
            mCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
            abort(editor);
        }
    }

    private static void abort(DiskLruCache.Editor editor) {
        if (editor != null) {
            editor.abortUnlessCommitted();
        }
    }

    public String getAsString(String key) {
        DiskLruCache.Snapshot snapshot = get(key);
        if (snapshot == null) {
            return null;
        }
        try {
            return snapshot.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            snapshot.close();
        }
    }

    /**
     * The caller casts to the type that was stored.
     */
    public Serializable getAsSerializable(String key) {
        DiskLruCache.Snapshot snapshot = get(key);
        if (snapshot == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(snapshot.getInputStream(0));
            try {
                // A stored class that is no longer present gives ClassNotFoundException and so
                // null.
                return (Serializable) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            snapshot.close();
        }
    }

    public Bitmap getAsBitmap(String key) {
        DiskLruCache.Snapshot snapshot = get(key);
        if (snapshot == null) {
            return null;
        }
        try {
            InputStream in = snapshot.getInputStream(0);
            // decodeStream returns null when the bytes are not an image, for example an entry
            // written by a String put.
            return BitmapFactory.decodeStream(in);
        } finally {
            snapshot.close();
        }
    }

    public boolean remove(String key) {
        try {
            // false also when no entry exists for the key or it is being edited.
            return mCache.remove(hashKey(key));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every read goes through here; the caller owns the snapshot and must close it.
     */
    private DiskLruCache.Snapshot get(String key) {
        try {
            return mCache.get(hashKey(key));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
