/*
 * A chart marker that, when an entry is highlighted, shows the number returned by the entry's b()
 * as a whole number with " %" after it, drawn centred above the point.
 */
package com.obnomex.slide.userapp.fragment.home.businessprofile;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.obnomex.slide.userapp.AppResources;

import java.text.DecimalFormat;

public class ChartMarkerView extends MarkerView {

    private TextView contentView;
    /**
     * The "##0" pattern prints at least one digit and no fraction digits, so 42.6 becomes "43" and
     * 0.4 becomes "0".
     */
    private DecimalFormat valueFormat = new DecimalFormat("##0");

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView=(TextView)findViewById(AppResources.Id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentView.setText(valueFormat.format(e.b())+" %");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The first term centres the marker horizontally, and the second lifts it above the point
        // with a 10 px gap. For example, a width of 120 and a height of 40 give an offset of (-60,
        // -50).
        return new MPPointF(-(getWidth()/2),-getHeight()-10);
    }
}
