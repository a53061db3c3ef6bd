/*
 * Wraps the list of answer records found under the JSON key records.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionRecords {

    @SerializedName("records")
    public List<RecordBean> record;
}
