/*
 * Paged list request; Gson sends phase as subjectpart, the long orderDate as orderdate and
 * coachName as targetname.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTrainingReservationList extends RequestPageList {

    @SerializedName("subjectpart")
    public int phase;

    @SerializedName("orderdate")
    public long orderDate;

    @SerializedName("targetname")
    public String coachName;
}
