// Stand-in for MPAndroidChart's Highlight: the touched point of a chart.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
