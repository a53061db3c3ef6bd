/*
 * Request body that reports answered questions for a part. Each RecordItem holds a question id,
 * its typeid and resid, a right flag matching RIGHT or WRONG, and the chosen answer ids; Gson
 * writes the lists under items and resultids.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.util.ArrayList;
import java.util.List;

public class RequestQuestionRecord {
    public final static short RIGHT = 1;
    public final static short WRONG = 2;

    @SerializedName("part")
    public short part;

    @SerializedName("lesson_id")
    public String lessonId;

    @SerializedName("traintype")
    public LicenseType trainType;

    @SerializedName("items")
    private List<RecordItem> items;

    /**
     * Stores the caller's list as given without copying; lessonId and trainType stay null until
     * assigned.
     */
    public RequestQuestionRecord(short part, List<RecordItem> items) {
        this.part = part;
        this.items = items;
    }

    /**
     * Creates an empty list on first access, so items can be added even after construction with
     * null.
     */
    public List<RecordItem> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }

    public static class RecordItem {
        /**
         * 题 ID
         */
        @SerializedName("id")
        public int id;

        @SerializedName("typeid")
        public int typeId;

        @SerializedName("resid")
        public String resid;
        /**
         * 回答结果：正确和错误，正确：1，错误：2
         */
        @SerializedName("right")
        public short right;
        /**
         * 答案
         */
        @SerializedName("resultids")
        private List<Integer> resultIds;

        public List<Integer> getResultIds() {
            if (resultIds == null) resultIds = new ArrayList<>();
            return resultIds;
        }

        /**
         * Goes through getResultIds, so adding to a fresh item works; for example, addResultId(1)
         * then addResultId(3) gives [1,3].
         */
        public void addResultId(int rightId){
            getResultIds().add(rightId);
        }

        /**
         * Replaces the list; passing null makes the next getResultIds call start a new empty list.
         */
        public void setResultIds(List<Integer> resultIds) {
            this.resultIds = resultIds;
        }
    }
}
