/*
 * Gson decodes these four training phases from integer or decimal strings, so "2" and "2.0" both
 * give COURSE2. Each phase carries a stage label, a subject label and a 1-based sort key equal to
 * its position, and getSubjects maps each phase to its two Subject constants.
 */
package com.xw.dsp.enums;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum Phase {
    @SerializedName(value = "1", alternate = "1.0")
    COURSE1("阶段一", "科目一", 1),
    @SerializedName(value = "2", alternate = "2.0")
    COURSE2("阶段二", "科目二", 2),
    @SerializedName(value = "3", alternate = "3.0")
    COURSE3("阶段三", "科目三", 3),
    @SerializedName(value = "4", alternate = "4.0")
    COURSE4("阶段四", "科目四", 4);

    private String text;
    private String text2;
    private int sort;

    private Phase(String name, String text2, int sort) {
        this.text = name;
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
     * Builds a fresh two-element list on each call, so callers may change it freely. COURSE1 and
     * COURSE4 yield the classroom and remote subjects; COURSE2 and COURSE3 yield the on-vehicle
     * and simulator subjects.
     */
    public List<Subject> getSubjects() {
        List<Subject> subjects = new ArrayList<>();
        switch (this) {
            case COURSE1:
                subjects.add(Subject.CLASSES1);
                subjects.add(Subject.REMOTE1);
                break;
            case COURSE2:
                subjects.add(Subject.OPERATOR2);
                subjects.add(Subject.SIMULATE2);
                break;
            case COURSE3:
                subjects.add(Subject.OPERATOR3);
                subjects.add(Subject.SIMULATE3);
                break;
            case COURSE4:
                subjects.add(Subject.CLASSES4);
                subjects.add(Subject.REMOTE4);
                break;
        }
        return subjects;
    }

    public String getText2() {
        return text2;
    }
}
