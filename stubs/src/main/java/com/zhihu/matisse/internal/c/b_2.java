// Stand-in for Matisse's AlbumMediaCollection (shrunk name internal.c.b_2): loads the images of one album.
package com.zhihu.matisse.internal.c;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class b_2 {

    /** Album media load callbacks. */
    public interface a_2 {
        void b(Cursor cursor);
    }

    private Activity activity;
    private a_2 callbacks;

    /** Binds to the activity. */
    public void a(Activity activity, a_2 callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /** Loads the album's images, newest first. */
    public void a(com.zhihu.matisse.internal.a.a_2 album) {
        if (activity == null) return;
        boolean all = album.e();
        final Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, all ? null : MediaStore.Images.Media.BUCKET_ID + "=?",
                all ? null : new String[]{album.id}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.b(cursor);
            }
        });
    }

    /** Unbinds. */
    public void a() {
        callbacks = null;
    }
}
