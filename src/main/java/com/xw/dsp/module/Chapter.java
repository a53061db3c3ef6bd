/*
 * Holds one chapter's paper. Only the id and the question list can be read back; the exam id and
 * the question count can only be set. Question and QuestionOpt are serializable too, so the whole
 * tree can go into a Bundle.
 */
package com.xw.dsp.module;

import java.io.Serializable;
import java.util.List;

/**
 * 章节试卷：章节编号、考试编号（练习为0）、题目列表和题数；整份放进 Bundle 传给答题页，故可序列化
 */
public class Chapter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;// 章节编号
    private Long examid;// 考试编号
    private List<Question> examlist;// 题目列表
    private int cardnumber;// 题目数量

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExamid(Long examid) {
        this.examid = examid;
    }

    public List<Question> getExamlist() {
        return examlist;
    }

    public void setExamlist(List<Question> examlist) {
        this.examlist = examlist;
    }

    public void setCardnumber(int cardnumber) {
        this.cardnumber = cardnumber;
    }
}
