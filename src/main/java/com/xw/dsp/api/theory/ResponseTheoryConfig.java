/*
 * Reply telling through a Switch whether theory capture is on, read from istheorycapture.
 */
package com.xw.dsp.api.theory;

import com.google.gson.annotations.SerializedName;
import com.xw.dsp.enums.Switch;

public class ResponseTheoryConfig {

    @SerializedName("istheorycapture")
    public Switch isTheoryCapture;

}
