/*
 * Holds two coordinate pairs plus a time, with the Gson field names fixed by the annotations.
 * RelativeTrajectoryOverlay draws the midpoint of the two pairs.
 */
package com.zalvino.student.ui.trajectory.entity;

import com.google.gson.annotations.SerializedName;

public class RelativePointD {
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("lat2")
    public double lat2;
    @SerializedName("lng2")
    public double lng2;
    @SerializedName("time")
    public long time;

    public RelativePointD(){

    }

    /**
     * Copies the single pair into the second pair, so the midpoint equals this point.
     */
    public RelativePointD(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        lat2 = lat;
        lng2 = lng;
    }

    public RelativePointD(double lat1, double lng1, double lat2, double lng2) {
        this.lat = lat1;
        this.lng = lng1;
        this.lat2 = lat2;
        this.lng2 = lng2;
    }
}
