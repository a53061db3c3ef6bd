/*
 * Holds one row of chapter data: an id, a chapter name, a parent id and a question count, kept in
 * private fields behind accessors. UighurSchemeHelper selects rows by m_parent and maps each one
 * to a StudySession, where m_id also picks the business type.
 */
package com.elbevio.student.db.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UighurSchemeItemEntity extends BaseModel {

    private int m_id;

    private String m_chapters;

    private int m_parent;

    private int m_testquestioncount;

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public String getM_chapters() {
        return m_chapters;
    }

    public void setM_chapters(String m_chapters) {
        this.m_chapters = m_chapters;
    }

    public int getM_parent() {
        return m_parent;
    }

    public void setM_parent(int m_parent) {
        this.m_parent = m_parent;
    }

    public int getM_testquestioncount() {
        return m_testquestioncount;
    }

    public void setM_testquestioncount(int m_testquestioncount) {
        this.m_testquestioncount = m_testquestioncount;
    }
}
