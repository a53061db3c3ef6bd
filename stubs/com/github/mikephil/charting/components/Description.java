// Stand-in for MPAndroidChart 3.0: the chart's description text settings.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
