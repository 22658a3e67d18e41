// Stand-in for FPSAnimator's DisplayObject: a drawer whose alpha follows a tween of steps.
package com.daasuu.library;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.daasuu.library.c.b_2;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private b_2 drawer;
    private final List<float[]> steps = new ArrayList<>();
    private boolean loop;
    private final Paint paint = new Paint();

    /** with(): the drawer this object shows. */
    public d_2 b(b_2 drawer) {
        this.drawer = drawer;
        return this;
    }

    /** tween() */
    public Tween a() {
        return new Tween();
    }

    /** The tween being built: {duration, target alpha}, a NaN alpha holds the current one. */
    public class Tween {
        /** tweenLoop() */
        public Tween a(boolean loop) {
            d_2.this.loop = loop;
            return this;
        }

        /** alpha(duration, alpha) */
        public Tween a(int duration, float alpha) {
            steps.add(new float[]{duration, alpha});
            return this;
        }

        /** waitTime() */
        public Tween a(int duration) {
            steps.add(new float[]{duration, Float.NaN});
            return this;
        }

        /** end() */
        public d_2 a() {
            return d_2.this;
        }
    }

    void draw(Canvas canvas, long elapsed) {
        if (drawer == null) return;
        float total = 0;
        for (float[] s : steps) total += s[0];
        float t = loop && total > 0 ? elapsed % (long) total : elapsed;
        float alpha = 1;
        for (float[] s : steps) {
            float target = Float.isNaN(s[1]) ? alpha : s[1];
            if (t < s[0]) {
                alpha += (target - alpha) * t / s[0];
                break;
            }
            t -= s[0];
            alpha = target;
        }
        paint.setAlpha(Math.round(alpha * 255));
        drawer.draw(canvas, paint);
    }
}
