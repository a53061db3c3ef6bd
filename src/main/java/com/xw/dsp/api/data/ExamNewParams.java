/*
 * Holds one exam result as a mutable bean with a client type, course number, phase, time span,
 * score, item count and pass flag. No method checks or derives a value, so each getter returns
 * exactly what its setter last stored. A field that was never set reads as zero, or null for
 * coursenum.
 */
package com.xw.dsp.api.data;

public class ExamNewParams {
    private int clienttype;
    private String coursenum;//考试课程编码
    private int phase;
    /**
     * Begin and end times are plain longs with no unit fixed here, and nothing checks that endtime
     * falls after begintime.
     */
    private long begintime;
    private long endtime;
    private int score;
    private int itemnums;
    private int isqualified;//是否合格1合格

    public int getClienttype() {
        return clienttype;
    }

    public void setClienttype(int clienttype) {
        this.clienttype = clienttype;
    }

    public String getCoursenum() {
        return coursenum;
    }

    public void setCoursenum(String coursenum) {
        this.coursenum = coursenum;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int pahse) {
        this.phase = pahse;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getItemnums() {
        return itemnums;
    }

    public void setItemnums(int itemnums) {
        this.itemnums = itemnums;
    }


    public int getIsqualified() {
        return isqualified;
    }

    public void setIsqualified(int isqualified) {
        this.isqualified = isqualified;
    }
}
