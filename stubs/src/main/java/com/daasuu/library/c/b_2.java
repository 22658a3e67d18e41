// Stand-in for FPSAnimator's BitmapDrawer: draws one bitmap.
package com.daasuu.library.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class b_2 {
    private final Bitmap bitmap;

    public b_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, Paint paint) {
        // The bitmap is always drawn at the canvas origin, unlike the library, which draws it at
        // its display object's position.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
