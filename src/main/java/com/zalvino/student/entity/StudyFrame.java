/*
 * Holds one study frame from JSON: its identity, version, default course, train model, business
 * line codes and the StudyCourse list under items, which is the root of the frame, course and
 * session tree.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StudyFrame implements Serializable {

    public String id;
    public String name;
    public String alias;
    public String description;
    public String version;
    @SerializedName("version_desc")
    public String versionDesc;
    @SerializedName("default_course")
    public String defaultCourse;
    @SerializedName("train_model")
    public short trainModel;
    @SerializedName("business_line")
    public List<Integer> businessLine;
    @SerializedName("items")
    public List<StudyCourse> studyCourseList;

}
