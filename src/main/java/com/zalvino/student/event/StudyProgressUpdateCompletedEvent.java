package com.zalvino.student.event;

/**
 * 学习进度是否更新完事件
 */
public class StudyProgressUpdateCompletedEvent {
}
