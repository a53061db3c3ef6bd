/*
 * A Serializable grid item for the training screens; every item reports the single view type 0.
 */
package com.zalvino.student.ext.train.voice;

import java.io.Serializable;

import zlc.season.practicalrecyclerview.ItemType;

public class TrainItem implements ItemType, Serializable{
    public int iconRes;
    public String desc;
    public String audioContentStart;
    public String audioContentEnd = "";
    /**
     * Joins desc and sort with "___"; a null sort appears as "null" in the key.
     */
    public String prefsKey() {
        return desc +"___"+sort;
    }

    @Override
    public int itemType() {
        return 0;
    }

    public String sort;
}
