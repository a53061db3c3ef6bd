package com.zalvino.student.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong answers of one chapter: its chapter type id and the ids of its questions.
 */
public class LocalErrorQuestions {

    private int typeid;
    private List<Integer> topics = new ArrayList<>();

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public List<Integer> getTopics() {
        return topics;
    }

    public void setTopics(List<Integer> topics) {
        this.topics = topics;
    }
}
