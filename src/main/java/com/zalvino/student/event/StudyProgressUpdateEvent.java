/*
 * Event that carries, in a public final field, the Subject whose study progress changed.
 */
package com.zalvino.student.event;

import com.zalvino.student.entity.Subject;

/**
 * 学习进度更新事件
 */
public class StudyProgressUpdateEvent {

    public final Subject subject;

    public StudyProgressUpdateEvent(Subject subject) {
        this.subject = subject;
    }
}
