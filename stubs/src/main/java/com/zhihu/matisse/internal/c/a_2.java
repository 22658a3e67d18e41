// Stand-in for Matisse's AlbumCollection (shrunk name internal.c.a_2): loads the image albums of the media store.
package com.zhihu.matisse.internal.c;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    /** Album load callbacks. */
    public interface a_3 {
        void a(Cursor cursor);

        void t();
    }

    private static final String STATE_SELECTION = "state_current_selection";
    private Activity activity;
    private a_3 callbacks;
    private int selection;

    /** Binds to the activity. */
    public void a(Activity activity, a_3 callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /** Restores the selected album. */
    public void a(Bundle state) {
        if (state != null) selection = state.getInt(STATE_SELECTION);
    }

    /** Saves the selected album. */
    public void b(Bundle out) {
        out.putInt(STATE_SELECTION, selection);
    }

    /** Loads the albums: all images first, then one row a bucket. */
    public void b() {
        MatrixCursor albums = new MatrixCursor(com.zhihu.matisse.internal.a.a_2.COLUMNS);
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        int total = 0;
        Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String id = c.getString(0);
                Object[] row = buckets.get(id);
                if (row == null) buckets.put(id, row = new Object[]{buckets.size() + 1, id, c.getString(1), 0L});
                row[3] = (Long) row[3] + 1;
                total++;
            }
            c.close();
        }
        albums.addRow(new Object[]{0, com.zhihu.matisse.internal.a.a_2.ALL_ID, "All", (long) total});
        for (Object[] row : buckets.values()) albums.addRow(row);
        final Cursor result = albums;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.a(result);
            }
        });
    }

    /** Unbinds. */
    public void a() {
        if (callbacks != null) callbacks.t();
        callbacks = null;
    }

    /** The selected album's position. */
    public int c() {
        return selection;
    }

    /** Sets the selected album's position. */
    public void a(int position) {
        selection = position;
    }
}
