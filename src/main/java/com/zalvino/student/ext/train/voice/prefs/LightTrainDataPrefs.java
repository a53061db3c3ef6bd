/*
 * Stores each training's list of light steps as Gson JSON in a private SharedPreferences file,
 * keyed by a resource-supplied prefix, a fixed constant and the training key. getInstance must run
 * before any other method, because it sets the static context and Gson instance those methods use.
 * Reading a key that was never saved builds a default list from the training key and a string
 * array, saves it and returns it, so later reads get the stored copy.
 */
package com.zalvino.student.ext.train.voice.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.student.ext.train.voice.R;
import com.zalvino.student.ext.train.voice.light.LightItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LightTrainDataPrefs {

  private static final String LIGHT_TRAIN_PREFIX = "coach__light_train_prefix";
  private static final String PREFERENCE_NAME = "coach__light_train_data_prefs";
  private final SharedPreferences prefs;
  private static LightTrainDataPrefs instance = null;
  private static Context mContext;
  /**
   * This is created together with the single instance in getInstance and is null until then.
   */
  private static Gson gson;

  /**
   * 懒汉式单例
   */
  public synchronized static LightTrainDataPrefs getInstance(Context context) {

    if (instance == null) {
      // Only the first caller's application context is kept, so no activity is held for the
      // process lifetime.
      mContext = context.getApplicationContext();
      instance = new LightTrainDataPrefs(context);
      gson = new Gson();
    }
    return instance;
  }

  private LightTrainDataPrefs(Context context) {
    this.prefs = context.getSharedPreferences(PREFERENCE_NAME,
            Context.MODE_PRIVATE);
  }

  /**
   * 保存灯光播放数据
   */
  public void saveLightTrainData(String trainKey,List<LightItem> listLightTrainData) {
    String uniqueKey = mContext.getResources().getString(R.string.train_voice__local_data_unique_key);
    // apply() writes to disk asynchronously but updates the in-memory preferences at once, so a
    // following getListTrainData already sees the new list.
    prefs.edit().putString(uniqueKey + LIGHT_TRAIN_PREFIX+trainKey, gson.toJson(listLightTrainData)).apply();
  }

  /**
   * 拿到灯光播放数据，没有保存过时生成并保存默认数据
   */
  public List<LightItem> getListTrainData(String trainKey) {
    String uniqueKey = mContext.getResources().getString(R.string.train_voice__local_data_unique_key);
    String dataString = prefs.getString(uniqueKey + LIGHT_TRAIN_PREFIX+trainKey,"");
    List<LightItem> listTrainData = null;
    // An absent key yields the empty default value, which leads to the defaults being built and
    // saved.
    if (TextUtils.isEmpty(dataString)){
      listTrainData = getDefaultLightItem(trainKey);
      saveLightTrainData(trainKey,listTrainData);
    }else{
      Type listType = new TypeToken<List<LightItem>>(){}.getType();
      listTrainData = gson.fromJson(dataString,listType);
    }
    return listTrainData;
  }

  public List<LightItem> getDefaultLightItem(String trainKey){
    List<LightItem> resultList = new ArrayList<>();
    String[] lightItems = mContext.getResources().getStringArray(R.array.train_voice__light_item_content);
    // The training key must contain three underscores in a row; the text between the first and
    // second such run is an underscore-separated list of indexes into the string array, so x___0_2
    // yields entries 0 and 2 in that order.
    String trainSort = trainKey.split("___")[1];
    String[] indexs = trainSort.split("_");
    for (String index : indexs){
      // Each entry is seconds, a colon, then text; a non-numeric index or seconds part throws
      // NumberFormatException, and an index past the array end throws
      // ArrayIndexOutOfBoundsException.
      String item = lightItems[Integer.parseInt(index)];
      LightItem lightItem = new LightItem();
      lightItem.intervalSec = Integer.parseInt(item.split(":")[0]);
      lightItem.content = item.split(":")[1];
      resultList.add(lightItem);
    }
    return resultList;
  }
}
