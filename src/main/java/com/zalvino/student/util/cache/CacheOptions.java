/*
 * String keys for cached values: splash and journey ad pictures and info, an expiry-days value,
 * flags and values for jumping into a teaching module, and the package and activity class used to
 * start another app when an ad is tapped.
 */
package com.zalvino.student.util.cache;

public class CacheOptions {
    /**
     * A separate key from SPLASH_ADS_PIC, so values cached under one are never read or overwritten
     * through the other.
     */
    public static final String SPLASH_IMG = "splash_img";

    /**
     * 登录广告图片Key
     */
    public static final String SPLASH_ADS_PIC = "splashAdsPic";
    /**
     * 登录广告信息Key
     */
    public static final String SPLASH_ADS_INFO = "splashAdsInfo";
    /**
     * 登录广告到期天数缓存Key
     */
    public static final String EXPIRATION_DAYS = "expirationDays";

    public static final String JOURNEY_IMG = "journey_img";

    /**
     * 行程广告图片Key
     */
    public static final String JOURNEY_ADS_PIC = "journeyAdsPic";
    /**
     * 行程广告信息Key
     */
    public static final String JOURNEY_ADS_INFO = "journeyAdsInfo";

    // 教宝开屏广告点击后启动的App的包名
    public static final String DOUDOU_PKGNAME = "com.elbevio.doudouxc";
    /**
     * Paired with the package name above: an explicit launch needs both the package and the full
     * activity class name to build the component.
     */
    public static final String DOUDOU_CLASSNAME = "com.android.app.modules.welcome.ui.LoadingActivity";
    // 教宝到期时间可约时间缓存key
    public static final String TELEEDU_EXPIRATION_DATE = "teleedu_expiration_date";
    // Android 是否允许展示教宝的标识
    public static final String TELEEDU_SWICTH = "teleedu_swicth";
    // 教宝后台退出标识
    public static final String TELEEDU_FORCE_SWITCH = "teleedu_force_switch";
    // 平台跳转教学模块的Flag
    public static final String JUMP_APP_CLASS_ISMAIN = "jump_app_class_ismain";
    // 平台跳转教学模块的值
    public static final String JUMP_APP_CLASS = "jump_app_class";
    //平台跳转教学模块的包名
    public static final String JUMP_APP_NAME = "jump_app_name";

}
