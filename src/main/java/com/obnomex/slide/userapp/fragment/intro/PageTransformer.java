package com.obnomex.slide.userapp.fragment.intro;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Fades the welcome pages in and out as they slide. */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
