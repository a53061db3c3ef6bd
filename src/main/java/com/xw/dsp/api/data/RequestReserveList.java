/*
 * Extends the RequestPageList imported from com.zalvino.student.api.data, adding a path and a
 * phase that goes out under the key subjectpart.
 */
package com.xw.dsp.api.data;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.api.data.RequestPageList;

public class RequestReserveList extends RequestPageList {

    @SerializedName("path")
    public String path;

    @SerializedName("subjectpart")
    public int phase;
}
