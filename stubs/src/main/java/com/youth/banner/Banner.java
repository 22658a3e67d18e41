// Stand-in for the banner library's Banner, over ViewFlipper: one ImageView a page, flipping on a delay.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.a.b_2;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends ViewFlipper {
    private List<?> images = new ArrayList<>();
    private ImageLoader loader;
    private int delay = 2000;
    private b_2 listener;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the banner click listener. */
    public Banner a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the images. */
    public Banner a(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    /** Sets the delay between pages, in ms. */
    public Banner c(int delay) {
        this.delay = delay;
        return this;
    }

    /** Builds the pages and starts flipping. */
    public Banner a() {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView page = new ImageView(getContext());
            if (loader != null) loader.displayImage(getContext(), images.get(i), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.a(position);
                }
            });
            addView(page);
        }
        setFlipInterval(delay);
        if (images.size() > 1) startFlipping();
        return this;
    }
}
