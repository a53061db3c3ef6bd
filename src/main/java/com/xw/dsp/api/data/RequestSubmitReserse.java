/*
 * Submits a reservation for one class id, with a subject sent under its own field name.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestSubmitReserse {
    /**
     * Only the class id is given here, so subject stays 0.
     */
    public RequestSubmitReserse(long classId) {
        this.classId = classId;
    }

    /**
     * The phase argument is stored into subject.
     */
    public RequestSubmitReserse(long classId, int phase) {
        this.classId = classId;
        this.subject = phase;
    }

    @SerializedName("classid")
    public long classId;
    public int subject;


}
