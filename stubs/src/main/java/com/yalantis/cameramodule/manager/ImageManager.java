// Stand-in for the camera module's ImageManager: crops a photo and saves it over its file.
package com.yalantis.cameramodule.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.yalantis.cameramodule.c.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public enum ImageManager {
    i;

    public void init(Context context) {
    }

    /** Crops bitmap to rect (given in a width x height view) and writes it to path, then tells the listener. */
    public void cropBitmap(final String path, final int width, final int height, final Bitmap bitmap, final RectF rect, final e listener) {
        listener.r();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                float sx = (float) bitmap.getWidth() / Math.max(1, width), sy = (float) bitmap.getHeight() / Math.max(1, height);
                int left = Math.max(0, (int) (rect.left * sx)), top = Math.max(0, (int) (rect.top * sy));
                int w = Math.min(bitmap.getWidth() - left, (int) (rect.width() * sx));
                int h = Math.min(bitmap.getHeight() - top, (int) (rect.height() * sy));
                try (OutputStream out = new FileOutputStream(path)) {
                    Bitmap.createBitmap(bitmap, left, top, Math.max(1, w), Math.max(1, h)).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                listener.s();
                if (saved) listener.c(path, new File(path).getName());
            }
        }.execute();
    }
}
