/*
 * Groups a named set of LessonResourceItem entries under one id and an integer type.
 */
package com.zalvino.student.entity;

import java.util.List;

/**
 *  课程资源包
 */
public class LessonResourcePackage {
    public String id;

    public String name;

    public String description;

    public int type;

    public List<LessonResourceItem> items;
}
