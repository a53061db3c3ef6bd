/*
 * Extends PointD with a timestamp and speed and makes it Parcelable, so points can pass between
 * Android components; it also compares positions and converts them to an AMap LatLng.
 */
package com.zalvino.student.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class PointMap extends PointD implements Parcelable {

    @SerializedName("time")
    public long time;
    /**
     * 速度
     */
    @SerializedName("speed")
    public int speed;

    public PointMap() {
    }

    public PointMap(double x, double y) {
        super(x, y);
    }

    public PointMap(double x, double y, int speed, long time) {
        super(x, y);
        this.time = time;
        this.speed = speed;
    }

    /**
     * Reads the PointD part first, then time, then speed, the exact order writeToParcel writes;
     * the two must stay in step.
     */
    protected PointMap(Parcel in) {
        super(in);
        time = in.readLong();
        speed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(time);
        dest.writeInt(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PointMap> CREATOR = new Creator<PointMap>() {
        @Override
        public PointMap createFromParcel(Parcel in) {
            return new PointMap(in);
        }

        @Override
        public PointMap[] newArray(int size) {
            return new PointMap[size];
        }
    };

    /**
     * Matches on exact double equality of x and y only, ignoring time and speed; a null argument
     * gives false.
     */
    public boolean equalsLatLng(PointMap pointMap){
        return pointMap!=null && pointMap.x ==this.x && pointMap.y == this.y;
    }

    /**
     * Passes x as latitude and y as longitude to LatLng.
     */
    public LatLng getLatLng(){
        return new LatLng(this.x, this.y);
    }
}
