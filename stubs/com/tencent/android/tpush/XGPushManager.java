// Stand-in for the Tencent XG push SDK: registration, account and tags kept on the device; no push server.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREFS = "xg_push_local";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TAGS = "tags";

    // Error code given when the manifest holds no access id or key.

    public static void registerPush(Context context, XGIOperateCallback callback) {
        register(context, null, callback);
    }

    public static void registerPush(Context context, String account) {
        register(context, account, null);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_ACCOUNT).apply();
        log("unregistered");
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        tags.add(tag);
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        tags.remove(tag);
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    /**
     * The token is made on the device and the callback runs at once on the caller's thread; the
     * real SDK gets its token from the push server and answers later.
     */
    private static void register(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        SharedPreferences.Editor editor = prefs.edit();
        if (token == null) {
            // The device token is made here once and kept until unregisterPush.
            token = UUID.randomUUID().toString().replace("-", "");
            editor.putString(KEY_TOKEN, token);
        }
        if (account != null) {
            editor.putString(KEY_ACCOUNT, account);
        }
        editor.apply();
        log("registered, token " + token);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (XGPushConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
