// Stand-in for MPAndroidChart 3.0: one radar value; its place on the web is its index in the set.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }
}
