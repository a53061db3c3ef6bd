/*
 * Update check reply holding a url string and a needupdate boolean.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class ResponseTopicCheckUpdate {
    @SerializedName("url")
    public String url;

    @SerializedName("needupdate")
    public boolean needUpdate;
}
