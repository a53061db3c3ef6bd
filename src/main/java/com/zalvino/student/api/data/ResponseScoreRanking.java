/*
 * Mock exam ranking entry whose private fields Gson fills by reflection under their own lowercase
 * names. Because of this, JSON keys such as imgurl, studentid and createtime must match those
 * names exactly.
 */
package com.zalvino.student.api.data;

/**
 * 描述：模拟考试成绩分布结构
 */
public class ResponseScoreRanking {

    private String imgurl;
    private String studentid;
    private String mainschoolname;
    private String studentname;
    private int index;
    private int score;
    private int usetime;
    /**
     * createtime is the only long field; index, score and usetime are ints.
     */
    private long createtime;

    /**
     * These getters and setters only read and write the fields, with no checks or conversion; null
     * strings are stored as given, and Gson does not need these methods to parse.
     */
    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getMainschoolname() {
        return mainschoolname;
    }

    public void setMainschoolname(String mainschoolname) {
        this.mainschoolname = mainschoolname;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUsetime() {
        return usetime;
    }

    public void setUsetime(int usetime) {
        this.usetime = usetime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
