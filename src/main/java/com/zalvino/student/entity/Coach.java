/*
 * Serializable coach profile filled by Gson, with lower-case JSON keys such as mainschoolid and
 * photourl mapped onto camel-case fields.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coach implements Serializable {

    public long id;
    public String mobile;
    public String name;
    @SerializedName("mainschoolid")
    public int mainSchoolId;
    @SerializedName("mainschoolname")
    public String mainSchoolName;
    @SerializedName("photourl")
    public String photoUrl;
    /**
     * Held as a short, so the rate is a whole number and a fractional value cannot be kept.
     */
    @SerializedName("praiserate")
    public short praiseRate;
    @SerializedName("teachyears")
    public int teachYears;
    @SerializedName("studentcount")
    public int studentCount;
    @SerializedName("slogan")
    public String slogan;

}
