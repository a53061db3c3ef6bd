/*
 * Paged request body that adds a part key to pageindex and pagesize.
 */
package com.zalvino.student.api.data;

public class RequestHistoryEvent extends RequestPageList {
    public int part;

}
