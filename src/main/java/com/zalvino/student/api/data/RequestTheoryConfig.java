/*
 * Request body holding a single int, sent by Gson under the JSON key orgid; the empty constructor
 * leaves it 0.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class RequestTheoryConfig {
    @SerializedName("orgid")
    public int orgId;

    public RequestTheoryConfig(int orgId) {
        this.orgId = orgId;
    }

    public RequestTheoryConfig() {
    }
}
