package com.zalvino.student.event;

/**
 * 学习心跳失败事件
 */
public class StudyHeartbeatFailEvent {
}
