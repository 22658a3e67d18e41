// Stand-in for the camera module's PhotoCroppedCallback (shrunk name c.d).
package com.yalantis.cameramodule.c;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface d {
    /** Crop bitmap (shown width x height) to rect. */
    void a(int width, int height, Bitmap bitmap, RectF rect);
}
