package com.elbevio.student.ads;

/**
 * The ad shown on the launch screen, for duration milliseconds.
 */
public class SplashAdsInfo extends BaseAdsInfo {
    private static final long serialVersionUID = 1L;

    protected long duration;

    public long getDuration() {
        return duration;
    }
}
