// Stand-in for the support library's RoundedBitmapDrawable (shrunk name), a bitmap drawn plain or in a circle.
package android.support.v4.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class f extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean circular;

    f(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void a(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        m.postTranslate(bounds.left, bounds.top);
        paint.getShader().setLocalMatrix(m);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (circular) canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        else canvas.drawRect(b, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Gives the raw pixel width, whereas the library scales the bitmap's size to the display
        // density of the resources it was made with.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
