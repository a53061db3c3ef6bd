/*
 * Carries the single int id, set at construction, for a fence data request.
 */
package com.xw.dsp.api.data;

public class RequestFenceData {
    public RequestFenceData(int id) {
        this.id = id;
    }

    public int id;
}
