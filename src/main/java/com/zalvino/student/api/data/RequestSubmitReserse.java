/*
 * Reservation request body sending classid and subject.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestSubmitReserse {
    /**
     * classid
     * 预留的班级id
     */
    @SerializedName("classid")
    public long classId;
    /**
     * 预约学车科目顺序：1：第一次 ， 2 ：第二次 ，3：预约私教
     */
    public int subject;

    /**
     * Leaves subject at 0, which is still sent because the field is a primitive int.
     */
    public RequestSubmitReserse(long classId) {
        this.classId = classId;
    }

    public RequestSubmitReserse(long classId, int subject) {
        this.classId = classId;
        this.subject = subject;
    }
}
