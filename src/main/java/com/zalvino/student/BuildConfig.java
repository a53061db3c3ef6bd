package com.zalvino.student;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.elbevio.wit.student";
    public static final String BUILD_TYPE = "ty";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 406;
    public static final String VERSION_NAME = "4.0.6";

    public static final boolean update_use_yiyongbao = true;
    public static final String BASE_HEART_BEGIN_PATH = "http://203.0.113.10:8088/period/start";
    public static final String BASE_HEART_OVER_PATH = "http://203.0.113.10:8088/period/immediately";
    public static final String BASE_HEART_PUSH_PATH = "http://203.0.113.10:8088/period/push";
    public static final String BASE_SYSTEM_URL = "http://base.api.example/";
    public static final String BASE_BNS_URL_4_0 = "http://203.0.113.20:8080/xwp_jpv4_api/";
    public static final String BNS_SYSTEM_BASE_URL = "http://jp.api.example/";
    public static final String USER_SYSTEM_BASE_URL = "http://user.api.example:8080/";
    public static final String MSG_SYSTEM_BASE_URL = "http://msg.api.example:8080/";
    public static final String EDU_API_BASE_URL = "http://edu.api.example/";
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    public static final String IMAGE_LEARN_CAR_URL = "http://img.example/";
    public static final String IMAGE_PREFIX_URL = "http://img-test.example/";
}
