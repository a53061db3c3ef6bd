/*
 * Image URL paired with a description read from the dsc key; the empty constructor gives Gson a
 * way to create the object before it fills the fields.
 */
package com.zalvino.student.entity;

import com.google.gson.annotations.SerializedName;

public class ImageBean {

    @SerializedName("url")
    public String url;
    @SerializedName("dsc")
    public String description;

    public ImageBean() {
    }

    public ImageBean(String url, String description) {
        this.url = url;
        this.description = description;
    }

}
