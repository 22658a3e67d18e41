// Stand-in for SubsamplingScaleImageView: an ImageView the user can pinch to zoom and drag to pan.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaler;
    private final GestureDetector panner;
    private boolean panEnabled = true, zoomEnabled = true;
    private float maxScale = 2, scale = 1;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1, Math.min(maxScale, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                apply();
                return true;
            }
        });
        panner = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!panEnabled || scale <= 1) return false;
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        zoom.reset();
        scale = 1;
        if (source.bitmap != null) setImageBitmap(source.bitmap);
        else setImageURI(Uri.parse(source.uri));
        apply();
    }

    /** The image fitted to the view, then zoomed and panned. */
    private void apply() {
        if (getDrawable() == null || getWidth() == 0) return;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) scaler.onTouchEvent(event);
        // A double tap does nothing here, because no onDoubleTap is handled, unlike the library,
        // which zooms on a double tap by default.
        panner.onTouchEvent(event);
        return true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /** Double-tap-and-drag zooming. */
    public void setQuickScaleEnabled(boolean enabled) {
        scaler.setQuickScaleEnabled(enabled);
    }

    public void setTileBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Turns the image by 0, 90, 180 or 270 degrees. */
    public void setOrientation(int degrees) {
        // The whole view turns, its background and bounds included, unlike the library, which
        // turns only the image inside the view.
        setRotation(degrees);
    }
}
