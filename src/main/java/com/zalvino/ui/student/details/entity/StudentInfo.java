/*
 * Gson fills the phase list from subjectinfolist; when that field is absent the getter returns a
 * new empty list instead of null.
 */
package com.zalvino.ui.student.details.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 学员学时详情：按阶段（科目一至四）排列的学时
 */
public class StudentInfo {
    @SerializedName("subjectinfolist")
    private List<PhaseInfo> subjectInfoList;

    /**
     * 没有数据时为空列表
     */
    public List<PhaseInfo> getSubjectInfoList() {
        return subjectInfoList == null ? new ArrayList<PhaseInfo>() : subjectInfoList;
    }
}
