package com.zalvino.student.event;

/**
 * 主页底部标签栏显示/隐藏事件
 */
public class MainTabEvent {

    /**
     * true hides the bottom tabs, false shows them again.
     */
    private final boolean hide;

    public MainTabEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
