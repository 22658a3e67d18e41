// Stand-in for HeaderListView: a FrameLayout holding the ListView that shows a SectionAdapter.
package com.applidium.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Section headers scroll as plain rows here; the library's view pins the current one on top.
 */
public class HeaderListView extends FrameLayout {
    private final ListView listView;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdapter(SectionAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }
}
