/*
 * Holds one course as Gson reads it from JSON: ids, version, the Subject under train_part, labels
 * and text, publicity references, and its StudySession list under items. StudyFrame lists these
 * courses, so frame, course and session form one tree.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程
 */
public class StudyCourse implements Serializable {
    public int index;
    /**
     *  课程ID
     */
    public String id;
    /**
     * 版本号ID
     */
    @SerializedName("frame_id")
    public String frameId;
    /**
     * 所属科目
     */
    @SerializedName("train_part")
    public Subject subject;
    /**
     * 课程标识
     */
    public String alias;
    /**
     * 课程名称
     */
    public String name;
    /**
     * 课程标签
     */
    public List<String> labels;
    /**
     * 课程描述
     */
    public String remark;
    /**
     * 课程版本
     */
    public String version;
    /**
     * 版本描述
     */
    @SerializedName("version_desc")
    public String versionDesc;
    /**
     * 课程类型
     */
    public int type;
    /**
     * 公示URI
     */
    @SerializedName("publicity_uri")
    public String publicityUri;
    /**
     * 公示ID
     */
    @SerializedName("publicity_id")
    public String publicityId;
    /**
     * 是否带有个数进度  0-无 1-有
     */
    @SerializedName("show_progress")
    private int showProgress;
    /**
     * 课程下环节列表
     */
    @SerializedName("items")
    public List<StudySession> studySessionList;

    /**
     * Typed as Object, so Gson fills it with generic values such as maps, lists, strings or Double
     * numbers.
     */
    @SerializedName("product_info")
    public Object productInfo;

    /**
     * Any nonzero show_progress reads as true; 0 or an absent key gives false.
     */
    public boolean showProgress() {
        return showProgress != 0;
    }

}
