/*
 * Keeps TextViews and their base pixel sizes in two lists that share indexes, so add and remove
 * always change both together. updateSizeOffset sets each view to its base size plus the offset,
 * so offsets are absolute rather than cumulative: a 42 px base with offset 6 becomes 48 px, and a
 * later offset 2 gives 44 px.
 */
package com.zalvino.student.ui.study.subject14.setting;

import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextSizeHelper {

    private final List<TextView> textViewList = new ArrayList<>();
    private final List<Float> initSizes = new ArrayList<>();

    public void add(TextView tv, float initSize) {
        textViewList.add(tv);
        initSizes.add(initSize);
    }

    /**
     * Records the current size in pixels as the base, so it must be called before any offset is
     * applied, or the offset would be counted twice.
     */
    public void add(TextView tv) {
        float textSize = tv.getTextSize();
        add(tv, textSize);
    }

    public void remove(TextView tv){
        if (tv != null) {
            int index = textViewList.indexOf(tv);
            if (index != -1) {
                textViewList.remove(index);
                initSizes.remove(index);
            }
        }
    }

    public void updateSizeOffset(float offset) {
        for (int i = 0; i < textViewList.size(); i++) {
            TextView textView = textViewList.get(i);
            Float textSize = initSizes.get(i);
            // A null base size falls back to 14 px, and the offset is not added to it.
            if (textSize != null) {
                textSize += offset;
            } else {
                textSize = 14f;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.postInvalidate();
        }
    }
}
