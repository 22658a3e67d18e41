// Stand-in for Matisse's AlbumsAdapter (shrunk name internal.ui.a.b_2): album names and counts.
package com.zhihu.matisse.internal.ui.a;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zhihu.matisse.internal.a.a_2;

public class b_2 extends CursorAdapter {
    public b_2(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each row here is a plain one-line text item, while Matisse's album row also shows the
        // album's cover thumbnail.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        a_2 album = a_2.a(cursor);
        ((TextView) view).setText(album.name + " (" + cursor.getLong(cursor.getColumnIndex("count")) + ")");
    }
}
