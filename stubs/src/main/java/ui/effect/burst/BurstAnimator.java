// Stand-in for the burst effect library's animator: an overlay on the activity's content that draws an expanding circle (and dots) from a view.
package ui.effect.burst;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class BurstAnimator extends View {
    private int[] colors = {0x44ffffff};
    private int dots;
    private float cx, cy, radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BurstAnimator(Context context) {
        super(context);
    }

    public static BurstAnimator attach(Activity activity) {
        BurstAnimator view = new BurstAnimator(activity);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDotNumber(int dots) {
        this.dots = dots;
    }

    /** Plays the burst from the centre of target out to maxRadius, then detaches itself. */
    public void play(View target, final float maxRadius, final BurstListener listener) {
        int[] at = new int[2], own = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(own);
        cx = at[0] - own[0] + target.getWidth() / 2f;
        cy = at[1] - own[1] + target.getHeight() / 2f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, maxRadius).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                radius = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (getParent() != null) ((ViewGroup) getParent()).removeView(BurstAnimator.this);
                if (listener != null) listener.onEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(colors[0]);
        canvas.drawCircle(cx, cy, radius, paint);
        for (int i = 0; i < dots; i++) {
            paint.setColor(colors[i % colors.length]);
            double angle = 2 * Math.PI * i / dots;
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), 6, paint);
        }
    }
}
