/*
 * Keeps the bookmarked image-and-text topic list as one JSON string array in its own private
 * preferences file. Callers read the entire list, change it and hand it back whole to be saved,
 * replacing the previous value.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ImageTextTopicCollectPrefs {

    private static final String PREFERENCE_NAME = "student__image_text_topic_collect_prefs";
    private final SharedPreferences prefs;

    private static ImageTextTopicCollectPrefs instance = null;
    private static Gson gson;
    //所有收藏的图文解析topic数据列表
    private static final String IMAGE_TEXT_TOPIC_COLLECT_LIST = "student__image_text_topic_collect_list";//json

    public static synchronized ImageTextTopicCollectPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ImageTextTopicCollectPrefs(context);
            gson = new Gson();
        }
        return instance;
    }

    private ImageTextTopicCollectPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveImageTextTopicCollectList(List<String> dataList) {
        prefs.edit()
                .putString(IMAGE_TEXT_TOPIC_COLLECT_LIST, gson.toJson(dataList))
                .apply();
    }

    /**
     * A missing or empty value yields a fresh empty ArrayList, which is not stored until
     * saveImageTextTopicCollectList is called.
     */
    public List<String> getImageTextTopicCollectList() {
        String json = prefs.getString(IMAGE_TEXT_TOPIC_COLLECT_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            return gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
    }
}
