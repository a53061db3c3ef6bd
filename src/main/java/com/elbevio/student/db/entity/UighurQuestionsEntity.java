/*
 * Holds one question row: question text, four option strings, the right answer, an analysis text,
 * a picture string, and four integer fields besides the q_id key. UighurQuestionsEntity_Table
 * reads and writes these public fields directly, not through the accessors below.
 */
package com.elbevio.student.db.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UighurQuestionsEntity extends BaseModel {

    /**
     * Primary key of the table; loading a row whose q_id is NULL or absent sets it to 0.
     */
    public int q_id;

    public String q_question;

    public String q_A;

    public String q_B;

    public String q_C;

    public String q_D;

    /**
     * Unlike the other fields, it has no getter or setter, so code reaches it through the field
     * itself.
     */
    public String q_rightanswer;

    public String q_analyze;

    public String q_pic;

    public int q_mid;

    public int q_zhonglei;

    public int q_stype;

    public int q_tid;

    public int getQ_id() {
        return q_id;
    }

    public void setQ_id(int q_id) {
        this.q_id = q_id;
    }

    public String getQ_question() {
        return q_question;
    }

    public void setQ_question(String q_question) {
        this.q_question = q_question;
    }

    public String getQ_A() {
        return q_A;
    }

    public void setQ_A(String q_A) {
        this.q_A = q_A;
    }

    public String getQ_B() {
        return q_B;
    }

    public void setQ_B(String q_B) {
        this.q_B = q_B;
    }

    public String getQ_C() {
        return q_C;
    }

    public void setQ_C(String q_C) {
        this.q_C = q_C;
    }

    public String getQ_D() {
        return q_D;
    }

    public void setQ_D(String q_D) {
        this.q_D = q_D;
    }

    public String getQ_analyze() {
        return q_analyze;
    }

    public void setQ_analyze(String q_analyze) {
        this.q_analyze = q_analyze;
    }

    public String getQ_pic() {
        return q_pic;
    }

    public void setQ_pic(String q_pic) {
        this.q_pic = q_pic;
    }

    public int getQ_mid() {
        return q_mid;
    }

    public void setQ_mid(int q_mid) {
        this.q_mid = q_mid;
    }

    public int getQ_stype() {
        return q_stype;
    }

    public void setQ_stype(int q_stype) {
        this.q_stype = q_stype;
    }

    public int getQ_tid() {
        return q_tid;
    }

    public void setQ_tid(int q_tid) {
        this.q_tid = q_tid;
    }

    public int getQ_zhonglei() {
        return q_zhonglei;
    }

    public void setQ_zhonglei(int q_zhonglei) {
        this.q_zhonglei = q_zhonglei;
    }
}
