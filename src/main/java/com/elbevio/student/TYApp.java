package com.elbevio.student;

import com.zalvino.student.BuildConfig;

/**
 * Constants of the Uighur lesson layer.
 */
public class TYApp {

    /**
     * Server folder of the question pictures; a question's picture name is appended to it.
     */
    public static final String IMAGE_BASE_PATH = BuildConfig.IMAGE_LEARN_CAR_URL;
}
