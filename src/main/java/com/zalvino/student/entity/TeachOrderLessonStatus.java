/*
 * Wraps one integer lesson status that Gson reads from the status key.
 */
package com.zalvino.student.entity;

public class TeachOrderLessonStatus {

    /**
     * 状态
     */
    public int status;

}
