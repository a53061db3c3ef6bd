package com.zalvino.student.event;

/**
 * 学习方案更新事件
 */
public class StudySchemeUpdateEvent {
}
