/*
 * Has getters only: no constructor takes values and no setter exists, so each field stays null
 * unless something fills it by reflection.
 */
package com.xw.dsp.module;

/**
 * 地区视频列表的一项：封面、标题、视频地址、科目（"2"、"3"）和课时名
 */
public class LocationVideoModel {

    private String img;
    private String title;
    private String url;
    private String course;
    private String lessonname;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCourse() {
        return course;
    }

    public String getLessonname() {
        return lessonname;
    }
}
