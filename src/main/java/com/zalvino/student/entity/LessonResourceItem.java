/*
 * Pairs a resource id and its StudySessionResourceType with its display data.
 */
package com.zalvino.student.entity;

/**
 * 课程资源项
 */
public class LessonResourceItem {
    public StudySessionResourceType type;

    public String id;

    public LessonResourceData data;
}
