package com.zalvino.student.event;

/**
 * 题目类型变化事件
 */
public class TopicTypeChangeEvent {
}
