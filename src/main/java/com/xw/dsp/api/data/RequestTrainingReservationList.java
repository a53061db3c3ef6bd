/*
 * Paged request for training reservations, filtered by phase and sent as subjectpart.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTrainingReservationList extends RequestPageList {
    @SerializedName("subjectpart")
    public int phase;
}
