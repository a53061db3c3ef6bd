/*
 * Paged request body with no fields beyond pageindex and pagesize.
 */
package com.zalvino.student.api.data;

public class RequestReserveList extends RequestPageList {
}
