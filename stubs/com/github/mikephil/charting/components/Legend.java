// Stand-in for MPAndroidChart 3.0: the chart's legend settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
