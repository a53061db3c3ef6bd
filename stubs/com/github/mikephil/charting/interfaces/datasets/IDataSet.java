// Stand-in for MPAndroidChart 3.0: a data set as the chart reads it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
