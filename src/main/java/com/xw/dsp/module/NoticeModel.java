/*
 * Has setters only, and nothing in the class reads the fields back. The read state is a string
 * ("1" or "0"), not a boolean, so compare it with equals, not ==.
 */
package com.xw.dsp.module;

/**
 * 一条推送消息：本地编号、标题、内容、时间、详细时间和已读状态（"1"已读，"0"未读）
 */
public class NoticeModel {
    private int mid;// 本地编号
    private String title;// 标题
    private String content;// 内容
    private String createtime;// 时间
    private String timeDetails;// 详细时间
    private String status;// 已读状态

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setTimeDetails(String timeDetails) {
        this.timeDetails = timeDetails;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
