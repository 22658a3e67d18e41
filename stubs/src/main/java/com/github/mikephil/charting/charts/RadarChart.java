// Stand-in for MPAndroidChart's RadarChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Always draws only the no-data text, unlike MPAndroidChart's RadarChart, which plots data.
 */
public class RadarChart extends Chart {

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
