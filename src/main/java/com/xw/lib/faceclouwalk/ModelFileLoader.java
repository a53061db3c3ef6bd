/*
 * Copies the bundled CWModels.zip asset to the configured zip path and unpacks it under the model
 * root. This happens on a new thread, and only when the model folder is missing. Here and in
 * isModelLoaded, the model folder's existence is the only test of whether models are loaded. The
 * callback fires from the worker thread after unpacking, or directly on the caller's thread when
 * the folder already exists.
 */
package com.xw.lib.faceclouwalk;

import android.content.Context;

import cn.cloudwalk.local.util.UnzipFromAssets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModelFileLoader {
    public static void loadFile(final Context context, final OnResultCallback callback) {

        File rootDir = new File(SDKConfig.getModelPath(context));
        if (!rootDir.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        String outPath = SDKConfig.getModelZipPath(context);
                        // The zip is always copied afresh, so a partial copy left from an earlier
                        // failure is overwritten rather than unpacked.
                        assetsDataToSD(context, outPath);

                        // The zip holds the CWModels folder, so it is extracted into the configured
                        // model root.
                        UnzipFromAssets.UnZipFolder(outPath, SDKConfig.getModelRootPath(context) + File.separator);

                        // Unpacking can finish without an exception yet leave no folder at the
                        // model path, for example when that path was configured apart from the
                        // root; this is reported as failure.
                        if (!new File(SDKConfig.getModelPath(context)).exists()) {
                            callback.onFailed("模型文件解压异常");
                        } else {
                            callback.onSuccess("模型文件解压成功");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed("模型文件解压异常");
                    }
                }
            }).start();

        } else {
            callback.onSuccess("模型文件已存在");
        }
    }

    public static boolean isModelLoaded(Context context) {
        File rootDir = new File(SDKConfig.getModelPath(context));
        return rootDir.exists();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. If opening the asset throws, the finally
     * block still closes the already opened output file.
     */
    private static void assetsDataToSD(Context context, String path) throws IOException {
        OutputStream myOutput = new FileOutputStream(path);
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open(SDKConfig.FILE_NAME_CWMODELS + ".zip");
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        } finally {
            if (myInput != null) {
                myInput.close();
            }
            myOutput.close();
        }
    }
}
