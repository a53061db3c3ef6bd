/*
 * Serializable value that holds a subject code and an int file id, filled in through either
 * constructor or the setters.
 */
package com.xw.dsp.api;

import java.io.Serializable;

public class HeartRequestData implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after the class is recompiled. Change it
     * only when the serialized form is meant to break.
     */
    private static final long serialVersionUID = -1224811182662642102L;

    private String subjcode;
    private int fileid;

    /**
     * Leaves fileid at 0, its int default.
     */
    public HeartRequestData(String subjcode) {
        this.subjcode = subjcode;
    }

    public HeartRequestData(String subjcode, int fileid) {
        this.subjcode = subjcode;
        this.fileid = fileid;
    }

    public String getSubjcode() {
        return subjcode;
    }

    public void setSubjcode(String subjcode) {
        this.subjcode = subjcode;
    }

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }
}
