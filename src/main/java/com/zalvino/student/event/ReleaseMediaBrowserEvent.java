package com.zalvino.student.event;

/**
 * 释放媒体浏览器事件
 */
public class ReleaseMediaBrowserEvent {
}
