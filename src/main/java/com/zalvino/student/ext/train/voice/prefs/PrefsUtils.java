/*
 * Static helpers that store per-account home ordering arrays as JSON strings in one private
 * SharedPreferences file. Each key joins the USER_HOME_ACTIONS_SORT enum name, an optional
 * road_exam marker and the account. As a result, the light and road-exam orderings of the same
 * account sit under separate keys.
 */
package com.zalvino.student.ext.train.voice.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class PrefsUtils {


    /**
     * Only the constants' names are used here, as key prefixes.
     */
    enum PrefsType {
        ALREADY_LOGGED,
        USER_HOME_ACTIONS_SORT

    }

    private static final String PREF_NAME = "xw_train_voice";
    private static Gson gson = new Gson();

    private static void setString(Context context, String str, String content) {
        SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        mPref.edit().putString(str, content).apply();
    }

    private static String getString(Context context, String str, String defstr) {
        SharedPreferences mPref = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return mPref.getString(str, defstr);
    }

    /**
     * 保存灯光学车排序
     */
    public static void saveHomeLightTrainSort(Context context, String account,int[] sorts) {
        // Gson writes the array as a JSON list; for example, {2, 0, 1} is stored as [2,0,1].
        String json = gson.toJson(sorts);
        setString(context, PrefsType.USER_HOME_ACTIONS_SORT.name()+account, json);
    }

    /**
     * 获取灯光学车排序
     */
    public static int[] getHomeLightTrainSort(Context context, String account) {
        String json = getString(context, PrefsType.USER_HOME_ACTIONS_SORT.name()+account, "");

        // Returns null, not an empty array, when nothing has been saved for this account, so
        // callers must check before use.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, int[].class);
        }
    }

    /**
     * 保存路考设置排序
     */
    public static void saveHomeRoadExamTrainSort(Context context,String account, int[] sorts) {
        String json = gson.toJson(sorts);
        // The road_exam marker keeps this key apart from the light-training ordering of the same
        // account.
        setString(context, PrefsType.USER_HOME_ACTIONS_SORT.name()+"road_exam"+account, json);
    }

    /**
     * 获取路考设置排序
     */
    public static int[] getHomeRoadExamTrainSort(Context context, String account) {
        String json = getString(context, PrefsType.USER_HOME_ACTIONS_SORT.name()+"road_exam"+account, "");

        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, int[].class);
        }
    }
}
