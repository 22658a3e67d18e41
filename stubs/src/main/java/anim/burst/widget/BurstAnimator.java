// Stand-in for the burst effect's BurstAnimator: a circle of colour and dots bursting out of a view, drawn over the activity.
package anim.burst.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class BurstAnimator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {0x80ffffff, 0x00ffffff};
    private int dots = 8;
    private float cx, cy, radius, progress;

    private BurstAnimator(Activity activity) {
        super(activity);
    }

    /** An overlay over the activity's content, for bursts. */
    public static BurstAnimator attach(Activity activity) {
        BurstAnimator view = new BurstAnimator(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /** Start and end colour of the burst. */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDotNumber(int dots) {
        this.dots = dots;
    }

    /** Bursts out of target over duration ms; the overlay goes away at the end. */
    public void play(View target, long duration, final BurstListener listener) {
        int[] at = new int[2], own = new int[2];
        target.getLocationInWindow(at);
        ((View) getParent()).getLocationInWindow(own);
        cx = at[0] - own[0] + target.getWidth() / 2f;
        cy = at[1] - own[1] + target.getHeight() / 2f;
        radius = Math.max(target.getWidth(), target.getHeight());
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator a) {
                ((ViewGroup) getParent()).removeView(BurstAnimator.this);
                if (listener != null) listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = (Integer) new ArgbEvaluator().evaluate(progress, colors[0], colors[colors.length - 1]);
        paint.setColor(color);
        float r = radius * progress;
        canvas.drawCircle(cx, cy, r, paint);
        for (int i = 0; i < dots; i++) {
            double angle = 2 * Math.PI * i / dots;
            canvas.drawCircle(cx + (float) Math.cos(angle) * r * 1.3f, cy + (float) Math.sin(angle) * r * 1.3f, 4, paint);
        }
    }
}
