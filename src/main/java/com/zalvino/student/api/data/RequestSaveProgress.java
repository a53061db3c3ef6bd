/*
 * Progress report body: part, a String traintype and a float progress fraction.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestSaveProgress {
    public int part;
    @SerializedName("traintype")
    public String trainType;
    //学习进度，例如0.3代表学习30%
    public float progress;

}
