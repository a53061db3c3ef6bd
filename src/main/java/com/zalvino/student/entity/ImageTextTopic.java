/*
 * Serializable picture-and-text question built by Gson. It holds the license types, chapter,
 * subjects, stem, explanation, picture URL, answer options, classes and the overall answer
 * tallies. The nested TopicType maps the codes "1" to "3" onto single choice, multiple choice and
 * true-or-false, and valueOf(int) does the same lookup for numbers.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图文题
 */
public class ImageTextTopic implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("tid")
    public int topicId;
    @SerializedName("index")
    public int index;
    @SerializedName("traintype")
    public ArrayList<LicenseType> trainType;
    /**
     * The section key carries "1" to "7", which Gson maps onto ChapterType through its
     * SerializedName codes.
     */
    @SerializedName("section")
    public ChapterType section;
    @SerializedName("subject")//科目数组
    public ArrayList<Subject> subject;
    @SerializedName("title")
    public String title;//题干内容
    @SerializedName("content")//题目解析内容
    public String content;
    /**
     * countError and countRight are totals across all answers and are not tied to the current
     * user.
     */
    @SerializedName("counterror")//总答错次数
    public int countError;
    @SerializedName("countright")//总答对次数
    public int countRight;
    @SerializedName("imageurl")
    public String imageUrl;
    @SerializedName("topictype")
    public TopicType topicType;
    /**
     * Which option is correct is marked on each ImageTextTopicAnswer through its right flag, not
     * on the question.
     */
    @SerializedName("resultitems")
    public ArrayList<ImageTextTopicAnswer> resultItems;
    @SerializedName("topicclass")//分类数组
    public ArrayList<TopicClass> topicClass;
    @SerializedName("topicsummary")//摘要
    public String topicSummary;
    /**
     * Both timestamps stay as raw strings and are not parsed in this class.
     */
    @SerializedName("createtime")
    public String createTime;
    @SerializedName("updatetime")
    public String updateTime;

    /**
     * Distinct from the public string id; it is filled from the _id key and is private with no
     * accessor, so here only reflection such as Gson's reaches it.
     */
    @SerializedName("_id")
    private long _id;

    public enum TopicType {
        @SerializedName("1")
        SINGLE_CHOICE(1, "单选题"),
        @SerializedName("2")
        MULTI_SELECT(2, "多选题"),
        @SerializedName("3")
        JUDGE(3, "判断题");

        public final int value;
        public final String desc;

        TopicType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        /**
         * Int lookup beside the generated valueOf(String): 2 gives MULTI_SELECT, and any value
         * outside 1 to 3 returns null.
         */
        public static TopicType valueOf(int value) {
            switch (value) {
                case 1:
                    return SINGLE_CHOICE;
                case 2:
                    return MULTI_SELECT;
                case 3:
                    return JUDGE;
            }
            return null;
        }
    }

}
