// Stand-in for the Baidu OCR SDK: tokens are made on the device from the keys or licence file;
// there is no recognition engine, so recognition answers with an error.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class OCR {
    private static final String LICENSE_FILE = "aip.license";
    private static final int ERROR_TOKEN = 110;
    private static final int ERROR_EMPTY_IMAGE = 216200;
    private static final int ERROR_IMAGE_FORMAT = 216201;
    private static final int ERROR_RECOGNIZE = 216630;
    private static final int ERROR_AUTH = 283503;

    private static OCR instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Needs the licence file in the assets. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(LICENSE_FILE);
        } catch (IOException e) {
            postError(listener, new OCRError(ERROR_AUTH, "no licence file " + LICENSE_FILE + " in the assets"));
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The licence file is only opened, never read, whereas the Baidu SDK uses its contents to
        // get a token from its server.
        issueToken(listener);
    }

    /** Needs both keys. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        String apiKey, String secretKey) {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
            postError(listener, new OCRError(ERROR_AUTH, "api key or secret key missing"));
            return;
        }
        issueToken(listener);
    }

    /** The token got from init, or null before. */
    public String getLicense() {
        return accessToken == null ? null : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (accessToken == null) {
            postError(listener, new OCRError(ERROR_TOKEN, "no access token; init first"));
            return;
        }
        File file = params.getImageFile();
        if (file == null || !file.isFile() || file.length() == 0) {
            postError(listener, new OCRError(ERROR_EMPTY_IMAGE, "image file missing or empty"));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            postError(listener, new OCRError(ERROR_IMAGE_FORMAT, "file is no image"));
            return;
        }
        postError(listener, new OCRError(ERROR_RECOGNIZE, "no OCR engine here: nothing can be read"));
    }

    private void issueToken(final OnResultListener<AccessToken> listener) {
        final AccessToken token = new AccessToken(UUID.randomUUID().toString());
        accessToken = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(token);
            }
        });
    }

    private <T> void postError(final OnResultListener<T> listener, final OCRError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
