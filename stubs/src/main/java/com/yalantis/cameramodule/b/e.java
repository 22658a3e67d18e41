// Stand-in for the camera module's PhotoCropFragment (shrunk name b.e): shows a bitmap; applying crops to the whole shown image.
package com.yalantis.cameramodule.b;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.yalantis.cameramodule.c.d;

public class e extends f {
    /** A cropper for the bitmap. */
    public static e a(Bitmap bitmap) {
        e fragment = new e();
        fragment.bitmap = bitmap;
        return fragment;
    }

    /** Applies the crop: tells the activity the shown size and the crop rectangle. */
    public void a() {
        int w = image != null && image.getWidth() > 0 ? image.getWidth() : bitmap.getWidth();
        int h = image != null && image.getHeight() > 0 ? image.getHeight() : bitmap.getHeight();
        ((d) getActivity()).a(w, h, bitmap, new RectF(0, 0, w, h));
    }
}
