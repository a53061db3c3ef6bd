/*
 * Holds one row of the chapter list. Every field is a string, the question count included. The
 * subject can be set but not read back.
 */
package com.xw.dsp.module;

/**
 * 章节列表的一项：章节编号、名称、题目数（或错题数）和科目
 */
public class ChapterModel {
    private String id;// 章节编号
    private String name;// 章节名称
    private String resnumber;// 题目数
    private String subject;// 科目

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResnumber() {
        return resnumber;
    }

    public void setResnumber(String resnumber) {
        this.resnumber = resnumber;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
