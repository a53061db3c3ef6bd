/*
 * Schedule query body; subjectPart and trainType are arrays, so Gson writes them as JSON arrays
 * such as [1,4] under subjectpart and traintype.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.AppointType;

public class RequestCoachScheduleList {
    @SerializedName("targetid")
    public long targetId;
    @SerializedName("mode")
    public AppointType mode;
    @SerializedName("subjectpart")
    public short[] subjectPart;
    @SerializedName("traintype")
    public String[] trainType;
    @SerializedName("trainday")
    public long trainDay;
}
