package com.zalvino.student.event;

/**
 * 错题列表更新事件
 */
public class ErrorQuestionListUpdateEvent {
}
