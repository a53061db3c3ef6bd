/*
 * Holds one page of a list together with the paging figures the server returned.
 */
package com.xw.ext.http.retrofit.api.data;

import java.util.List;

/**
 * 分页数据
 */
public class PageInfo<T> {
    public int pageIndex;
    public int pageRows;
    public int totalRows;
    public int totalPages;
    public List<T> dataList;
}
