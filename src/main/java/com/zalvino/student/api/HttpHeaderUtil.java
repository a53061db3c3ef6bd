/*
 * Keeps HTTP header values in two places: the shared ApiRequestInterceptor instance and a JSON
 * copy in private SharedPreferences that is encrypted with AESCipherUtil. Each set or reset method
 * builds or loads an HttpHeaderData, passes it to the interceptor, then saves it. The getters read
 * the stored copy back, and restoreHttpHeaderData re-applies it to the interceptor without writing
 * anything.
 */
package com.zalvino.student.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.xw.common.util.AESCipherUtil;
import com.xw.ext.http.retrofit.api.ApiRequestInterceptor;
import com.zalvino.student.App;

import timber.log.Timber;

public class HttpHeaderUtil {

    /**
     * Used both as the preferences file name and as the key of the single stored string.
     */
    private static final String SP_NAME = "spHttpdata";

    public static HttpHeaderData defaultData() {
        return new HttpHeaderData();
    }

    /**
     * Never returns null: a missing entry or a failed decrypt falls back to a fresh default (from
     * 202, empty strings, sign_t 0).
     */
    public static HttpHeaderData getHeaderData() {
        HttpHeaderData httpHeaderData = HttpHeaderUtil.getHeaderData(App.getInstance());
        if (httpHeaderData == null) {
            httpHeaderData = HttpHeaderUtil.defaultData();
        }
        return httpHeaderData;
    }

    /**
     * The interceptor is updated before the save, so it gets the new values even when encryption
     * fails and nothing is written.
     */
    public static void setHeaderData(HttpHeaderData httpHeaderData) {
        //设置请求头信息
        ApiRequestInterceptor.getInstance().setRqsValue(httpHeaderData);
        //缓存请求头信息
        saveHeaderData(App.getInstance(), httpHeaderData);
    }

    public static void setHeaderData(String tokenid, String version) {
        // Starts from defaults, so appid, sign, sign_t and tag are reset rather than kept; for
        // example ("t1", "2") stores from 202, tokenid t1, version 2 and an empty sign.
        HttpHeaderData httpHeaderData = new HttpHeaderData(tokenid, version);
        setHeaderData(httpHeaderData);
    }

    public static void setSign(int sign_t, String sign) {
        // Read-modify-write on the stored copy, so tokenid and version survive and only the two
        // sign fields change.
        HttpHeaderData httpHeaderData = HttpHeaderUtil.getHeaderData();
        httpHeaderData.sign_t = sign_t;
        httpHeaderData.sign = sign;
        setHeaderData(httpHeaderData);
    }

    public static void resetDefaultData() {
        HttpHeaderData httpHeaderData = HttpHeaderUtil.defaultData();
        setHeaderData(httpHeaderData);
    }

    public static void saveHeaderData(Context context, HttpHeaderData data) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = gson.toJson(data);
        String encryptJson = getEncryptStr(json);
        // A null result means encryption threw, so the write is skipped and the previous stored
        // value stays; apply() writes in the background.
        if (encryptJson != null) sp.edit().putString(SP_NAME, encryptJson).apply();
    }

    public static HttpHeaderData getHeaderData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String encryptJson = sp.getString(SP_NAME, null);
        HttpHeaderData data = null;
        // Returns null when nothing was saved or decryption threw, and callers choose their own
        // fallback.
        if (encryptJson != null) {
            String json = getDecryptStr(encryptJson);
            if (json != null) data = new Gson().fromJson(json, HttpHeaderData.class);
        }
        return data;
    }

    private static String getEncryptStr(String src) {
        String dest = null;
        // Exceptions are logged and turned into null, which callers use to skip the write or the
        // read.
        try {
            dest = AESCipherUtil.encrypt(src);
        } catch (Exception e) {
            Timber.e("DBManager::getEncryptStr::%s", e.getMessage());
        }
        return dest;
    }

    private static String getDecryptStr(String src) {
        String dest = null;
        try {
            dest = AESCipherUtil.decrypt(src);
        } catch (Exception e) {
            Timber.e("Exception::" + e.getMessage());
        }
        return dest;
    }

    /**
     * 恢复http请求header中的数据
     */
    public static void restoreHttpHeaderData() {
        HttpHeaderData headerData = getHeaderData(App.getInstance());
        // Unlike getHeaderData(), no default is applied here; with no stored copy, the interceptor
        // keeps its current values.
        if (headerData != null) {
            //设置新的请求头信息
            ApiRequestInterceptor.getInstance().setRqsValue(headerData);
        }
        // String concatenation makes this log "null" when nothing was stored.
        Timber.d(headerData + "");
    }

}
