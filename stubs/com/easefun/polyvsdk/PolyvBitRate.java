// Stand-in for the Polyv VOD SDK: the bit rate of a video.
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    /** Picks the rate by itself. */
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
