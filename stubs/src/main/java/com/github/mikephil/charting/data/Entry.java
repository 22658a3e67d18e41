// Stand-in for MPAndroidChart's Entry: one point of a chart's data.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** getY() */
    public float b() {
        return y;
    }
}
