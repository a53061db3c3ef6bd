/*
 * Holds one exam question. Every field is a string, the score included, and the options are a list
 * of QuestionOpt. Chapter carries lists of these inside a Bundle, so each field added here must be
 * serializable as well, or writing the Bundle fails at runtime. chapterId can be set but not read
 * back.
 */
package com.xw.dsp.module;

import java.io.Serializable;
import java.util.List;

/**
 * 一道试题：编号、题型、题干（文字和图片）、解析、分值、所属章节和选项
 */
public class Question implements Serializable {
    /**
     * Changing this value stops objects written with the old value from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String id;// 试题编号
    private String type;// 题型
    private String title;// 题干
    private String titleimg;// 题干图片
    private String analsis;// 解析
    private String score;// 分值
    private String chapterId;// 章节编号
    private List<QuestionOpt> optlist;// 选项

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleimg() {
        return titleimg;
    }

    public void setTitleimg(String titleimg) {
        this.titleimg = titleimg;
    }

    public String getAnalsis() {
        return analsis;
    }

    public void setAnalsis(String analsis) {
        this.analsis = analsis;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public List<QuestionOpt> getOptlist() {
        return optlist;
    }

    public void setOptlist(List<QuestionOpt> optlist) {
        this.optlist = optlist;
    }
}
