/*
 * Hands out SQLite databases that ship in assets. The first time a name is asked for, the file is
 * copied from assets into the app's database directory, then opened read-write and cached by name.
 * Later calls reuse the cached connection while it stays open, and reopen the file otherwise.
 * initManager must run before getManager returns anything but null. The copy runs inside the
 * synchronized getDatabase, so two threads can't copy the same file at once.
 */
package com.xw.dsp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源数据库管理器：把 assets 里的同名数据库拷到应用的数据库目录（已有则不拷），再打开它；
 * 打开过的数据库按名字缓存，同一个名字每次拿到同一个连接
 */
public class AssetsDatabaseManager {
    private static final String TAG = "AssetsDatabaseManager";

    private static AssetsDatabaseManager manager = null;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化；只有第一次调用生效
     */
    public static synchronized void initManager(Context context) {
        if (manager == null) {
            // Only the application context is kept, so the process-wide manager holds no activity.
            manager = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /**
     * 取得数据库：数据库目录里没有这个文件时先从 assets 拷贝（assets 里也没有就建一个空库）
     */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = databases.get(dbName);
        // A cached connection that was closed elsewhere falls through here; the file is then
        // opened again and replaces the map entry.
        if (db != null && db.isOpen()) {
            return db;
        }
        File dbFile = context.getDatabasePath(dbName);
        // An existing file is opened as it is, so later changes to the asset don't reach a device
        // that already has a copy.
        if (!dbFile.exists()) {
            copyAssetsDatabase(dbName, dbFile);
        }
        // CREATE_IF_NECESSARY makes an empty database when the copy failed and the failed file was
        // deleted.
        db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        databases.put(dbName, db);
        return db;
    }

    private void copyAssetsDatabase(String dbName, File dbFile) {
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        // Set only after the last write, so the cleanup below can tell a complete copy from a
        // broken one.
        boolean copied = false;
        try {
            in = context.getAssets().open(dbName);
            out = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            copied = true;
        } catch (IOException e) {
            // assets 里没有这个库：留给 openDatabase 新建
            Log.w(TAG, "no assets database " + dbName + ": " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.w(TAG, e.getMessage());
            }
        }
        if (!copied && dbFile.exists()) {
            // 拷了一半的文件不留
            dbFile.delete();
        }
    }
}
