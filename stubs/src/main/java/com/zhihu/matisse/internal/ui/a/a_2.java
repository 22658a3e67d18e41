// Stand-in for Matisse's AlbumMediaAdapter (shrunk name internal.ui.a.a_2): the album's images in a grid, each tap reported.
package com.zhihu.matisse.internal.ui.a;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;


public class a_2 extends CursorAdapter {

    /** Check state listener: the selection changed. */
    public interface b_2 {
        void q_();
    }

    /** Media click listener. */
    public interface d {
        void a(com.zhihu.matisse.internal.a.a_2 album, com.zhihu.matisse.internal.a.d item, int adapterPosition);
    }

    /** Photo capture listener. */
    public interface e {
        void w();
    }

    private final com.zhihu.matisse.internal.c.c_2 selection;
    private final int size;

    public a_2(Context context, com.zhihu.matisse.internal.c.c_2 selection, int size) {
        super(context, null, false);
        this.selection = selection;
        this.size = size;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        com.zhihu.matisse.internal.a.d item = com.zhihu.matisse.internal.a.d.a(cursor);
        com.zhihu.matisse.internal.a.e.a().imageEngine.loadThumbnail(context, size, (ImageView) view, item.a());
        // Selected thumbnails are only dimmed to half alpha in this stub, while Matisse's grid
        // cell marks a selection with its check view.
        view.setAlpha(selection.c(item) ? 0.5f : 1f);
    }
}
