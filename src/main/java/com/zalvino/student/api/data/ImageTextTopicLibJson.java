/*
 * Generic Gson shape; parse it with a TypeToken so that the topiclib elements become T.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageTextTopicLibJson<T> {
    @SerializedName("version")
    public String version;
    @SerializedName("topiclib")
    public List<T> topicList;
}
