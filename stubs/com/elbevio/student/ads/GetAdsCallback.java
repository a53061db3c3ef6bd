package com.elbevio.student.ads;

/**
 * Answer of an ad request: the ad, or null when there is none, or the error.
 */
public interface GetAdsCallback<T extends BaseAdsInfo> {

    void onSuccess(T adsInfo);

    void onError(Exception e);
}
