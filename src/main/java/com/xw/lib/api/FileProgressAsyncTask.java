/*
 * Streams an HTTP download into a file on AsyncTask's background thread and reports to the
 * listener on the main thread: onStart before, onProgress after each written chunk, then
 * onCompleted, onFailed or onCanceled. doInBackground returns the file path on success and null on
 * an IOException or a cancel; onPostExecute pairs that null with error. In break mode the length
 * of an existing file is the resume offset, sent as a Range header.
 */
package com.xw.lib.api;

import android.os.AsyncTask;

import com.xw.ext.http.retrofit.api.LocalServerInterceptor;
import com.xw.lib.download.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file in the background and reports start, progress and the result to
 * a listener on the main thread. In break mode a partial file is resumed with a range request.
 */
public class FileProgressAsyncTask extends AsyncTask<Void, Long, String> {

    /**
     * One client serves all tasks, so connections can be reused across downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new LocalServerInterceptor())
            .build();

    private final String url;
    private final File file;
    private final boolean breakMode;
    private final DownloadManager.DownloadListener listener;
    private Throwable error;

    public FileProgressAsyncTask(String url, String path, boolean breakMode, DownloadManager.DownloadListener listener) {
        this.url = url;
        this.file = new File(path);
        this.breakMode = breakMode;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Example: a 1000-byte partial file in break mode gives done 1000 and the header
        // bytes=1000-; without break mode or without a file the download starts at 0 and
        // overwrites.
        long done = breakMode && file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (done > 0) {
            builder.header("Range", "bytes=" + done + "-");
        }
        try {
            Response response = CLIENT.newCall(builder.build()).execute();
            try {
                // nothing left past the end of a partial file: it is already complete
                if (done > 0 && response.code() == 416) {
                    return file.getAbsolutePath();
                }
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // a server that ignores the range sends the whole file again
                boolean append = done > 0 && response.code() == 206;
                if (!append) {
                    // Without a 206 the old bytes are overwritten, so progress counts again from
                    // 0.
                    done = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                // contentLength is -1 when the length is unknown, and total stays -1 then;
                // otherwise 1000 resumed bytes plus 4000 sent gives 5000.
                long total = length < 0 ? -1 : done + length;
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Checked once per chunk of up to 8 KB; after a cancel AsyncTask calls
                        // onCancelled instead of onPostExecute, and the partial file stays on disk
                        // for a later resume.
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        publishProgress(done, total);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
        } catch (IOException e) {
            error = e;
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        listener.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            listener.onCompleted(path);
        } else {
            listener.onFailed(error);
        }
    }

    @Override
    protected void onCancelled(String path) {
        listener.onCanceled();
    }
}
