/*
 * Paged request built on RequestPageList that adds one int part field.
 */
package com.zalvino.student.api.data;

public class RequestTrainExam extends RequestPageList {
    public int part;
}
