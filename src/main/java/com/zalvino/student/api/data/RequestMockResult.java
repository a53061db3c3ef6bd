/*
 * Serializable mock exam result holding part, license type, lesson id, time used, score, wrong and
 * unanswered counts, and per-question MockRecordItem entries under topics. RIGHT and WRONG are
 * static, so Gson does not write them; they are the values compared with MockRecordItem.right.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestMockResult implements Serializable {
    public final static short RIGHT = 1;
    public final static short WRONG = 2;
    /**
     * 科目
     */
    public int part;
    /**
     * 驾车类型
     */
    @SerializedName("traintype")
    public LicenseType trainType;
    /**
     * 课程业务id
     */
    @SerializedName("lesson_id")
    public String lessonId;
    /**
     * 耗时
     */
    @SerializedName("usetime")
    public int useTime;
    /**
     * 分数
     */
    public int score;
    @Expose
    public int wrongNum = 0;
    @Expose
    public int undoNum = 0;
    public ArrayList<MockRecordItem> topics;

    public static class MockRecordItem implements Serializable {
        /**
         * 题 ID
         */
        @SerializedName("id")
        public int id;
        /**
         * 回答结果：正确和错误，正确：1，错误：2
         */
        @SerializedName("right")
        public int right;
        /**
         * 答案
         */
        @SerializedName("resultids")
        private List<Integer> resultIds;

        /**
         * Lazy creation lets addResultId work on an item whose list was never set; an untouched
         * null list is omitted by a default Gson.
         */
        public List<Integer> getResultIds() {
            if (resultIds == null) resultIds = new ArrayList<>();
            return resultIds;
        }

        /**
         * For example, addResultId(2) then addResultId(4) yields resultids [2,4].
         */
        public void addResultId(int rightId){
            getResultIds().add(rightId);
        }

        /**
         * Replaces the list; after passing null, the next getResultIds call starts a new empty
         * list.
         */
        public void setResultIds(List<Integer> resultIds) {
            this.resultIds = resultIds;
        }
    }
}
