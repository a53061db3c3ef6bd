/*
 * Holds one training-time record. The start and end times are kept as strings in whatever form
 * they arrive in, while the duration is an int.
 */
package com.xw.dsp.module;

/**
 * 一条学时记录：学生编号、科目编号、开始和结束时间、持续时间
 */
public class ClassrecInfo {
    private String stunum;// 学生编号
    private String subjcode;// 科目编号
    private String starttime;// 开始时间
    private String endtime;// 结束时间
    private int duration;// 持续时间

    public String getStunum() {
        return stunum;
    }

    public void setStunum(String stunum) {
        this.stunum = stunum;
    }

    public String getSubjcode() {
        return subjcode;
    }

    public void setSubjcode(String subjcode) {
        this.subjcode = subjcode;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Joins all five fields with their names into one line; a null field prints as "null".
     */
    @Override
    public String toString() {
        return "ClassrecInfo [stunum=" + stunum + ", subjcode=" + subjcode + ", starttime=" + starttime
                + ", endtime=" + endtime + ", duration=" + duration + "]";
    }
}
