package com.elbevio.student.ads;

/**
 * The ad shown as the banner of the journey tab.
 */
public class JourneyAdsInfo extends BaseAdsInfo {
    private static final long serialVersionUID = 1L;
}
