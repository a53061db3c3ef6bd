/*
 * Request body with one int field sent under the key subject.
 */
package com.zalvino.student.api.data;

public class RequestByTrainSubject {
    /**
     * 学科 1：科目一、4：科目四
     */
    public int subject;
}
