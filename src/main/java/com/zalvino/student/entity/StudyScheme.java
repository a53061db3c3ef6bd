package com.zalvino.student.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学习方案
 * <h2>StudyScheme</h2>
 */
@Deprecated
public class StudyScheme implements Serializable{

    /**
     * 所属科目
     */
    public Subject part;
    /**
     * 课程名称
     */
    public String name;
    /**
     * 方案分组下标
     */
    public int index;
    /**
     * 环节列表
     */
    public List<StudySchemeItem> items;

}
