/*
 * Models a student profile bound from JSON by explicit SerializedName keys, with nested enums
 * decoding graduation, training progress, activation state and activation mode codes; it
 * implements Serializable and adds one fallback getter for the topic region.
 */
package com.zalvino.student.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xw.common.bean.Sex;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;

/**
 * 学员实体
 */

public class Student implements Serializable {
    /**
     * 学员ID
     */
    @SerializedName("studentid")
    public String id;
    /**
     * 学员姓名
     */
    @SerializedName("name")
    public String name;
    /**
     * 手机号码
     */
    @SerializedName("phone")
    public String phone;
    /**
     * 头像
     */
    @SerializedName("photourl")
    public String photourl;

    /**
     * 是否男
     */
    @SerializedName("sex")
    public Sex sex;
    /**
     * 年龄
     */
    @SerializedName("age")
    public int age;
    /**
     * 出生日期
     */
    @SerializedName("born")
    public long born;
    /**
     * 归属分校ID
     */
    @SerializedName("orgid")
    public String orgId;
    //服务器上用于二级域名匹配的字段
    @SerializedName("orgshortname")
    public String orgshortname;
    /**
     * 学员行车区域（路线）
     */
    @SerializedName("region")
    public int region;

    /**
     * 行车区域（路线）
     */
    @SerializedName("topicregion")
    public String topicRegion;
    /**
     * 报名日期
     */
    @SerializedName("applydate")
    public long applydate;
    /**
     * 培训进度
     */
    @SerializedName("trainprogress")
    public TrainProgress trainProgress;
    /**
     * 毕业状态，学员档案状态
     */
    @SerializedName("graduationstatus")
    public GraduationStatus graduationStatus;

    /**
     * 培训状态，激活状态
     */
    @SerializedName("activastatus")
    public StudentActivateStatus activateStatus;
    /**
     * 激活属性
     */
    @SerializedName("activatemode")
    public StudentActivateMode activateMode;
    /**
     * 所属驾校
     */
    @SerializedName("schoolname")
    public String schoolName;
    /**
     * 所属驾校ID
     */
    @SerializedName("schoolid")
    public String schoolId;
    /**
     * 所属驾校全路径ID
     */
    @SerializedName("schoolpath")
    public String schoolPath;
    /**
     * 【所属驾校】分校ID
     */
    @SerializedName("path")
    public String path;
    /**
     * 直属教练的姓名
     */
    @SerializedName("coachname")
    public String coachName;
    /**
     * 当前主校
     */
    @SerializedName("mainshoolid")
    public String mainSchoolId;
    /**
     * 当前主校名称
     */
    @SerializedName("mainschoolname")
    public String mainSchoolName;
    /**
     * 当前主校区路径
     */
    @SerializedName("mainschoolpath")
    public String mainSchoolPath;
    /**
     * 培训驾照类型
     */
    @SerializedName("traintype")
    public LicenseType traintype;


    /**
     * Lets Gson and callers build an empty instance and fill its fields afterwards.
     */
    public Student() {
    }

    /**
     * Creates a student known only by id; every other field keeps its default.
     */
    public Student(String id) {
        this.id = id;
    }

    /**
     * Prefers the text topicRegion; when it is null or empty, falls back to the numeric region, so
     * region 3 gives "3".
     */
    public String getTopicRegion() {
        if (!TextUtils.isEmpty(this.topicRegion)) {
            return this.topicRegion;
        }

        // region is a primitive int, so when the server sends neither field this returns "0"
        // rather than null.
        return String.valueOf(this.region);
    }

    /**
     * 学员档案状态：1-毕业 2-在籍 3-离职
     */
    public enum GraduationStatus {
        /**
         * Graduation status codes "1" to "3"; a code outside them leaves the field null.
         */
        @SerializedName("1")
        YES,
        @SerializedName("2")
        NO,
        @SerializedName("3")
        LEAVE
    }

    /**
     * Codes "1" to "5" map in order from NOT_STARTED, so SUBJECT_1 is code "2", not "1"; each JSON
     * code is the ordinal() plus one.
     */
    public enum TrainProgress {
        /**
         * 学员状态：1-未开学， 2-科目一， 3-科目二， 4-科目三， 5-科目四
         */
        @SerializedName("1")
        NOT_STARTED,
        @SerializedName("2")
        SUBJECT_1,
        @SerializedName("3")
        SUBJECT_2,
        @SerializedName("4")
        SUBJECT_3,
        @SerializedName("5")
        SUBJECT_4
    }

    /**
     * 激活状态：1-已激活 2-未激活
     */
    public enum StudentActivateStatus {
        /**
         * Only codes "1" and "2" are defined; any other code decodes to null.
         */
        @SerializedName("1")
        ACTIVATED,
        @SerializedName("2")
        NON_ACTIVATED
    }

    /**
     * 激活属性：1-试用 2-线上缴费 3-IC卡 4-虚拟卡 5-服务费
     */
    public enum StudentActivateMode {
        /**
         * The five activation mode codes map in declaration order, each code one above its
         * ordinal.
         */
        @SerializedName("1")
        ON_TRIAL,
        @SerializedName("2")
        ON_LINE_PAY,
        @SerializedName("3")
        IC_CARD,
        @SerializedName("4")
        VIRTUAL_CARD,
        @SerializedName("5")
        SERVICE_FEE
    }

}
