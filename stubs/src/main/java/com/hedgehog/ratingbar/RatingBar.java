// Stand-in for the hedgehog rating bar: a row of five star images; a tap sets the rating.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Always five stars, and no custom attributes are read, unlike the library's configurable star
 * count; a tap sets a whole rating, and system star icons stand in when no drawable is set.
 */
public class RatingBar extends LinearLayout {

    /** Rating change listener. */
    public interface a_2 {
        void a(int rating);
    }

    private static final int STARS = 5;
    private Drawable empty, fill, half;
    private float star;
    private boolean clickable = true;
    private a_2 listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            final int rating = i + 1;
            ImageView image = new ImageView(context);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable) return;
                    setStar(rating);
                    if (listener != null) listener.a(rating);
                }
            });
            addView(image);
        }
        a();
    }

    public void setOnRatingChangeListener(a_2 listener) {
        this.listener = listener;
    }

    public void setmClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setStarEmptyDrawable(Drawable d) {
        empty = d;
    }

    public void setStarFillDrawable(Drawable d) {
        fill = d;
    }

    public void setStarHalfDrawable(Drawable d) {
        half = d;
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STARS, star));
        a();
    }

    /** Redraws the stars for the current rating. */
    public void a() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView image = (ImageView) getChildAt(i);
            float left = star - i;
            Drawable d = left >= 1 ? fill : left >= 0.5f ? (half != null ? half : fill) : empty;
            if (d != null) image.setImageDrawable(d);
            else image.setImageResource(left >= 0.5f ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
