package com.elbevio.student.ads;

import java.io.Serializable;

/**
 * An ad as the ad service gives it: its picture and the link it opens. Kept in the disk cache,
 * hence Serializable.
 */
public class BaseAdsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Picture URL.
     */
    protected String image;
    /**
     * Link opened when the ad is tapped.
     */
    protected String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
