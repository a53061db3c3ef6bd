/*
 * Playback controls: progress updates, start, pause and reset.
 */
package com.zalvino.student.ui.trajectory.interfaces;

/**
 * 播放动画
 */
public interface Playable {
    void setProgress(int progress, int totalProgress);

    void start();

    void pause();

    void reset();
}
