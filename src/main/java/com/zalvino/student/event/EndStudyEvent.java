/*
 * Event that reports why study ended: normally, after an idle timeout, or once a photo upload
 * finished.
 */
package com.zalvino.student.event;

/**
 * 结束学习事件
 */
public class EndStudyEvent {

    public enum EndState {
        Normal,
        IdleTimeout,
        UploadPhotoFinished
    }

    private EndState mEndState;

    public EndStudyEvent(EndState endState) {
        mEndState = endState;
    }

    public EndState getEndState() {
        return mEndState;
    }
}
