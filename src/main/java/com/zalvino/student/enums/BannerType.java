package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: BannerType
 */

public enum BannerType {
    /**
     * Only the code "1" is known; other values parse to null.
     */
    @SerializedName("1")
    JOURNEY
}
