package com.xw.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A person's sex as the server sends it (1 male, 2 female), with its display text.
 */
public enum Sex {
    @SerializedName("1") MALE("男"),
    @SerializedName("2") FEMALE("女");

    public final String desc;

    Sex(String desc) {
        this.desc = desc;
    }
}
