package com.zalvino.student.event;

/**
 * 学时更新事件
 */
public class TrainHoursUpdateEvent {
}
