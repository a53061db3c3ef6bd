/*
 * Event asking a listener to show or hide the listening dialog. The image URL and title travel
 * with the request and are fixed at construction, with no checks.
 */
package com.zalvino.student.event;

/**
 * 监听对话框展示与取消事件
 */
public class ShowListeningDialogEvent {

    private final boolean show;
    private final String imgUrl;
    private final String title;

    public ShowListeningDialogEvent(boolean show, String imgUrl, String title) {
        this.show = show;
        this.imgUrl = imgUrl;
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }
}
