/*
 * Asks for a schedule list by mode, target id, train day and subject parts, each under the JSON
 * key in its annotation.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;
import com.xw.dsp.enums.AppointType;

public class RequestCoachScheduleList {
    @SerializedName("mode")
    public AppointType mode;
    @SerializedName("targetid")
    public long targetId;
    @SerializedName("trainday")
    public long trainDay;
    /**
     * An array, so several subject parts go in one request; it stays null if never set.
     */
    @SerializedName("subjectpart")
    public short[] subjectPart;


}
