package com.zalvino.student.event;

/**
 * 收藏列表更新事件
 */
public class CollectListUpdateEvent {
}
