package com.elbevio.student.ads;

import com.zalvino.student.App;
import com.zalvino.student.util.cache.CacheOptions;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import java.io.IOException;

/**
 * The app's client of the outside ad service. No ad service is configured for this build, so
 * every request answers that there is no ad and the app shows its defaults.
 */
public class AdsSdk {

    private static AdsSdk instance;

    private AdsSdk() {
    }

    public static synchronized AdsSdk getInstance() {
        if (instance == null) {
            instance = new AdsSdk();
        }
        return instance;
    }

    /**
     * Answers null: no launch-screen ad.
     */
    public void getSplashAds(GetAdsCallback<SplashAdsInfo> callback) {
        callback.onSuccess(null);
    }

    /**
     * Answers null: no journey banner ad.
     */
    public void getJourneyAds(GetAdsCallback<JourneyAdsInfo> callback) {
        callback.onSuccess(null);
    }

    /**
     * The remote-education switch and its jump target come with the ads. With no ad service the
     * switch is off, so the cached values of an earlier answer are dropped.
     */
    public void getTeleEduSwitch() {
        try {
            DiskLruCacheHelper helper = new DiskLruCacheHelper(App.getInstance());
            helper.remove(CacheOptions.TELEEDU_SWICTH);
            helper.remove(CacheOptions.TELEEDU_FORCE_SWITCH);
            helper.remove(CacheOptions.TELEEDU_EXPIRATION_DATE);
            helper.remove(CacheOptions.JUMP_APP_NAME);
            helper.remove(CacheOptions.JUMP_APP_CLASS);
            helper.remove(CacheOptions.JUMP_APP_CLASS_ISMAIN);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
