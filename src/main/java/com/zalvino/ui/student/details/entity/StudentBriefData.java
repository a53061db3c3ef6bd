/*
 * Holds one student's summary decoded by Gson from the keys in each annotation; Serializable so it
 * can be passed between screens.
 */
package com.zalvino.ui.student.details.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 学员简要数据
 *
 */

public class StudentBriefData implements Serializable {
    @SerializedName("imgurl")
    public String imgUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("traintype")
    public LicenseType trainType;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("coachname")
    public String coachName;
    /**
     * StudentBriefDataHolder treats 1 as activated and any other value as not activated.
     */
    @SerializedName("activastatus")
    public int activaStatus;
    @SerializedName("progress")
    public float progress;
    @SerializedName("id")
    public long id;
    @SerializedName("logintime")
    public long loginTime;
}
