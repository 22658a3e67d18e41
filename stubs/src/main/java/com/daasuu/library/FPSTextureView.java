// Stand-in for FPSAnimator's FPSTextureView: a TextureView that redraws its display objects 30 times a second.
package com.daasuu.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class FPSTextureView extends TextureView {
    private final List<d_2> children = new ArrayList<>();
    private long start;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Canvas canvas = isAvailable() ? lockCanvas() : null;
            if (canvas != null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                long elapsed = SystemClock.uptimeMillis() - start;
                for (d_2 child : children) child.draw(canvas, elapsed);
                unlockCanvasAndPost(canvas);
            }
            postDelayed(this, 1000 / 30);
        }
    };

    public FPSTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public FPSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    /** addChild() */
    public FPSTextureView a(d_2 child) {
        children.add(child);
        return this;
    }

    /** tickStart() */
    public void a() {
        removeCallbacks(frame);
        start = SystemClock.uptimeMillis();
        post(frame);
    }

    /** tickStop() */
    public void b() {
        removeCallbacks(frame);
    }
}
