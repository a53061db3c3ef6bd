/*
 * Holds one session within a course as Gson reads it: names and version, the owning course id, the
 * resource type under formal, the business type under business_id, resource ids, publicity data
 * and product info. progress and itemCount use their own field names as keys and feed
 * getProgressPercent.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程下的环节
 * <h2>StudySession</h2>
 */
public class StudySession implements Serializable {
    /**
     * 课程标识
     */
    public String alias;
    /**
     * 环节ID
     */
    public String id;
    /**
     * 环节名称
     */
    public String name;
    /**
     * 课程描述
     */
    public String remark;
    /**
     * 环节版本
     */
    public String version;
    /**
     * 版本描述
     */
    @SerializedName("version_desc")
    public String versionDesc;
    /**
     * 所属课程ID
     */
    @SerializedName("course_id")
    public String courseId;
    /**
     * 课程种类
     */
    @SerializedName(value = "formal")
    public StudySessionResourceType studySessionResourceType;
    /**
     * 公示信息
     */
    @SerializedName(value = "publicityinfo")
    public StudyPublicityInfo publicityInfo;

    /**
     * DEFAULT stays only when business_id is absent; a value that no constant matches, or JSON
     * null, leaves the field null.
     */
    @SerializedName(value = "business_id")
    public StudySessionBusinessType sessionBusinessType = StudySessionBusinessType.DEFAULT;
    /**
     * 业务相关资源ID
     */
    @SerializedName(value = "items_standard")
    public String itemsStandard;
    /**
     * 业务相关资源ID扩展集合
     */
    @SerializedName(value = "items_extend")
    public List<String> itemsExtend;
    /**
     * 公示URI
     */
    @SerializedName(value = "publicity_uri")
    public String publicityUri;

    /**
     * 环节完成数量
     */
    public int progress = 0;
    /**
     * 环节总数量
     */
    public int itemCount = 0;

    /**
     * 课程关联业务信息
     */
    @SerializedName(value = "product_info")
    public StudySessionProductInfo productInfo;

    /**
     * Integer division floors the result, so 2 of 3 gives 66; an itemCount of 0 or less gives 0.
     */
    public int getProgressPercent() {
        return itemCount > 0 ? (progress * 100 / itemCount) : 0;
    }

    /**
     * Non-static inner class holding the id and name of the linked business.
     */
    public class StudySessionProductInfo implements Serializable {
        /**
         * 业务ID
         */
        public String id;
        /**
         * 业务名称
         */
        public String name;
    }
}
