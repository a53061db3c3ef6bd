package com.zalvino.student.entity;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A point with double coordinates. Map data gives x as latitude and y as longitude; drawings use
 * them as plain x and y.
 */
public class PointD {

    @SerializedName("lat")
    public double x;
    @SerializedName("lng")
    public double y;

    public PointD() {
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads what writeToParcel writes: x, then y.
     */
    protected PointD(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
    }
}
