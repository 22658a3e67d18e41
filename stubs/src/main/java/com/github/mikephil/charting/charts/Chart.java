// Stand-in for MPAndroidChart's Chart: a view holding its marker; no caller gives it data, so it shows the no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;

public abstract class Chart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerView marker;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("No chart data available.", getPaddingLeft(), getHeight() / 2f, paint);
    }
}
