package com.zalvino.student.event;

/**
 * 行车列表更新事件
 */
public class JourneyListUpdateEvent {
}
