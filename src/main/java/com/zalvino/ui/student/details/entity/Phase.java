/*
 * Names the four training phases that Gson reads from the JSON strings "1" to "4", each carrying a
 * phase label, a subject label and a sort number equal to that string.
 */
package com.zalvino.ui.student.details.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum Phase {
    @SerializedName("1")
    COURSE1("阶段一", "科目一", 1),
    @SerializedName("2")
    COURSE2("阶段二", "科目二", 2),
    @SerializedName("3")
    COURSE3("阶段三", "科目三", 3),
    @SerializedName("4")
    COURSE4("阶段三(理论)", "科目三(理论)", 4);
    /**
     * text backs getText and text2 backs getKMText; neither has a setter.
     */
    private String text, text2;
    private int sort;

    private Phase(String text, String text2, int sort) {
        this.text = text;
        this.text2 = text2;
        this.sort = sort;
    }

    public String getText() {
        return text;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Builds a new two-element list on every call, pairing each phase with its two Subject
     * constants; the order added is the order returned.
     */
    public List<Subject> getSubjects() {
        List<Subject> subjects = new ArrayList<>();
        switch (this) {
            case COURSE1: {
                subjects.add(Subject.CLASSES1);
                subjects.add(Subject.REMOTE1);
                break;
            }
            case COURSE2: {
                subjects.add(Subject.OPERATOR2);
                subjects.add(Subject.SIMULATE2);
                break;
            }
            case COURSE3: {
                subjects.add(Subject.OPERATOR3);
                subjects.add(Subject.SIMULATE3);
                break;
            }
            case COURSE4:
                subjects.add(Subject.CLASSES4);
                subjects.add(Subject.REMOTE4);
                break;
        }
        return subjects;
    }

    public String getKMText() {
        return text2;
    }
}
