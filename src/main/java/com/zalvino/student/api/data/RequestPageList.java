/*
 * Paging base class; both ints default to 0, so an unset pageSize is sent as 0.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestPageList {
    /**
     * 页码
     * 从0开始
     */
    @SerializedName("pageindex")
    public int pageIndex;
    /**
     * 每页的行数。
     */
    @SerializedName("pagesize")
    public int pageSize;
}
