/*
 * Gson mapping for one record with score, topic counts, use time, timestamps and place and map
 * names; SerializedName binds the lower-case and snake-case JSON keys to the camel-case fields.
 */
package com.zalvino.student.ui.mine.test.entity;

import com.google.gson.annotations.SerializedName;

public class TestRecord {
    @SerializedName(value = "createtime")
    public long createTime;

    public int score;

    @SerializedName(value = "pass_topic")
    public int passTopic;

    @SerializedName(value = "total_topic")
    public int totalTopic;

    @SerializedName(value = "usetime")
    public int useTime;

    public String placename;

    public String mapname;
}
