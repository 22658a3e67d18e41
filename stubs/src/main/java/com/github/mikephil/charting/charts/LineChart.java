// Stand-in for MPAndroidChart's LineChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Always draws only the no-data text, unlike MPAndroidChart's LineChart, which plots data.
 */
public class LineChart extends Chart {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
