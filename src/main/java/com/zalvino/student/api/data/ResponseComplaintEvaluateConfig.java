/*
 * Server settings for evaluating and complaining, read by Gson from lowercase keys. The four
 * on/off flags stay raw ints, and the two anonymous ones are private, so callers read them through
 * the can methods. Each of those methods treats exactly 1 as on; 0, 2 or any other value reads as
 * off.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.ui.student.details.entity.Phase;

import java.io.Serializable;

public class ResponseComplaintEvaluateConfig implements Serializable {

    @SerializedName("startevaluate")
    public int startEvaluate;

    @SerializedName("startcomplain")
    public int startComplain;

    @SerializedName("evaluateanonymous")
    private int evaluateAnonymous;

    @SerializedName("complainanonymous")
    private int complainAnonymous;

    @SerializedName("complaintimes")
    public int complainTimes;

    @SerializedName("complaindays")
    public int complainDays;

    @SerializedName("evaluatephases")
    public Phase[] evaluatePhases;

    public boolean canEvaluate() {
        return startEvaluate == 1;
    }

    public boolean canComplain() {
        return startComplain == 1;
    }

    public boolean canEvaluateAnonymous() {
        return evaluateAnonymous == 1;
    }

    public boolean canComplainAnonymous() {
        return complainAnonymous == 1;
    }

}
