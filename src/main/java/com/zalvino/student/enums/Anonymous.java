package com.zalvino.student.enums;

import com.google.gson.annotations.SerializedName;

/**
 * 文 件 名: Anonymous
 */

public enum Anonymous {
    /**
     * The JSON value "1" means yes and "2" means no; other values parse to null.
     */
    @SerializedName("1")
    YES, // 是
    @SerializedName("2")
    NO, // 否
}
