/*
 * Keeps the start and end announcement texts of road-exam training items in a private
 * SharedPreferences file, keyed by a resource-supplied prefix, a start or end constant and the
 * item's desc. Each getter falls back to the TrainItem's own start or end text when no non-empty
 * text is stored, saves that value and returns it. getInstance must run first, because it sets the
 * static context used to read the key prefix.
 */
package com.zalvino.student.ext.train.voice.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvino.student.ext.train.voice.R;
import com.zalvino.student.ext.train.voice.TrainItem;

public class RoadExamTrainDataPrefs {

  private static final String ROAD_EXAM_TRAIN_START_AUDIO_PREFIX = "coach__road_exam_train_prefix";
  private static final String ROAD_EXAM_TRAIN_END_AUDIO_PREFIX = "road_exam_train_end_audio_prefix";
  private static final String PREFERENCE_NAME = "coach__road_exam_train_data_prefs";
  private static Context mContext;
  private final SharedPreferences prefs;
  private static RoadExamTrainDataPrefs instance = null;

  /**
   * 懒汉式单例
   */
  public synchronized static RoadExamTrainDataPrefs getInstance(Context context) {

    if (instance == null) {
      // Only the first caller's application context is kept for resource lookups; later calls reuse it.
      mContext = context.getApplicationContext();
      instance = new RoadExamTrainDataPrefs(context);
    }
    return instance;
  }

  private RoadExamTrainDataPrefs(Context context) {
    this.prefs = context.getSharedPreferences(PREFERENCE_NAME,
            Context.MODE_PRIVATE);
  }

  /**
   * trainKey must be the item's desc, or getRoadExamTrainStartAudio will not find the value later.
   */
  public void saveRoadExamTrainStartAudio(String trainKey, String audioContent) {
    String uniqueKey = mContext.getResources().getString(R.string.train_voice__local_data_unique_key);
    prefs.edit().putString(uniqueKey+ROAD_EXAM_TRAIN_START_AUDIO_PREFIX+trainKey, audioContent).apply();
  }

  public String getRoadExamTrainStartAudio(TrainItem trainItem){
    String uniqueKey = mContext.getResources().getString(R.string.train_voice__local_data_unique_key);
    String audioContent = prefs.getString(uniqueKey+ROAD_EXAM_TRAIN_START_AUDIO_PREFIX+trainItem.desc, "");
    // A missing key and a stored empty string both count as unset, so saving an empty text brings
    // back the item's default text on the next read.
    if (TextUtils.isEmpty(audioContent)){
      saveRoadExamTrainStartAudio(trainItem.desc,trainItem.audioContentStart);
      audioContent = trainItem.audioContentStart;
    }
    return audioContent;
  }

  /**
   * desc must match the TrainItem.desc that getRoadExamTrainEndAudio later reads with.
   */
  public void saveRoadExamTrainEndAudio(String desc, String audioContentEnd) {
    String uniqueKey = mContext.getResources().getString(R.string.train_voice__local_data_unique_key);
    prefs.edit().putString(uniqueKey+ROAD_EXAM_TRAIN_END_AUDIO_PREFIX+desc, audioContentEnd).apply();
  }

  public String getRoadExamTrainEndAudio(TrainItem trainItem){
    String uniqueKey = mContext.getResources().getString(R.string.train_voice__local_data_unique_key);
    String audioContent = prefs.getString(uniqueKey+ROAD_EXAM_TRAIN_END_AUDIO_PREFIX+trainItem.desc, "");
    // This uses the same fallback as the start text, taking audioContentEnd as the default.
    if (TextUtils.isEmpty(audioContent)){
      saveRoadExamTrainEndAudio(trainItem.desc,trainItem.audioContentEnd);
      audioContent = trainItem.audioContentEnd;
    }
    return audioContent;
  }
}
