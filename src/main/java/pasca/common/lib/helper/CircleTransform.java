/*
 * A Picasso transformation: it cuts the centred square out of an image and draws it as an
 * anti-aliased circle on a transparent ARGB_8888 bitmap.
 */
package pasca.common.lib.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** Crops a loaded image to the largest centred circle. */
public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A 300x200 source gives a 200x200 square that starts at x 50, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // The square can be the source itself when the source is already square, so the source is
        // recycled only when they differ.
        if (square != source) source.recycle();
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        square.recycle();
        return out;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell transformed images apart in its cache.
        return "circle";
    }
}
