/*
 * Base for paged list requests, giving the page index and page size that subclasses inherit; no
 * range is checked here.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestPageList {
    @SerializedName("pageindex")
    public int pageIndex;
    @SerializedName("pagesize")
    public int pageSize;
}
