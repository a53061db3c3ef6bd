/*
 * Display data of one lesson resource; fields bind by exact name, so keys such as view_count and
 * detailurl must match the JSON.
 */
package com.zalvino.student.entity;

/**
 * 课程资源数据
 */

public class LessonResourceData {
    public String title;
    public String description;
    public long view_count;
    public long pass_count;
    public String uri;
    public String[] images;
    public String account_token;
    public String detailurl;
}
