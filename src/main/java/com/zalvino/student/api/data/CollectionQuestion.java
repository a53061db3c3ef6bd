/*
 * Plain data holder pairing a chapter type id with the ids of questions collected in that chapter.
 */
package com.zalvino.student.api.data;

/**
 * 描述：某一章节的收藏题目 id
 */
public class CollectionQuestion {

    /**
     * 章节类型
     */
    private int typeid;
    /**
     * Stored and returned by reference, so callers share the array; null until set.
     */
    private Integer[] topics;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public Integer[] getTopics() {
        return topics;
    }

    public void setTopics(Integer[] topics) {
        this.topics = topics;
    }
}
