/*
 * Server reply holding one chapter's wrong answers: the chapter type id and its ErrorQuestion
 * list, read and set through plain getters and setters.
 */
package com.zalvino.student.api.data;

import java.util.List;

/**
 * 描述：某一章节的错题
 */
public class RspErrorQuestionCollects {

    /**
     * 章节类型
     */
    private int typeid;
    private List<ErrorQuestion> topics;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public List<ErrorQuestion> getTopics() {
        return topics;
    }

    public void setTopics(List<ErrorQuestion> topics) {
        this.topics = topics;
    }
}
