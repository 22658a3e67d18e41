// Stand-in for Matisse's AlbumsSpinner (shrunk name internal.ui.widget.a_2): a popup list of albums under an anchor view.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class a_2 {
    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener listener;

    public a_2(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
                popup.dismiss();
                if (listener != null) listener.onItemSelected(parent, view, position, id);
            }
        });
    }

    /** Sets the selection listener. */
    public void a(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Sets the view showing the selected album. */
    public void a(TextView selected) {
        this.selected = selected;
    }

    /** Sets the view the popup drops from; a tap on it opens the popup. */
    public void a(View anchor) {
        popup.setAnchorView(anchor);
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });
    }

    /** Sets the albums. */
    public void a(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /** Selects the album at position. */
    public void a(Context context, int position) {
        popup.setSelection(position);
        select(position);
    }

    private void select(int position) {
        Cursor cursor = adapter != null ? adapter.getCursor() : null;
        if (selected != null && cursor != null && cursor.moveToPosition(position))
            selected.setText(com.zhihu.matisse.internal.a.a_2.a(cursor).name);
    }
}
