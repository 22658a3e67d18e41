/*
 * Records, for each page the ViewPager moves, its integer tag, width, height, pixel offset and
 * absolute position in fields that are overwritten on every call.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private int pageIndex, pageWidth, pageHeight;

    private float offsetX, absPosition;

    @Override
    public void transformPage(View page, float position) {

        // The tag must be an Integer, as WalkthroughPageFragment sets it, because unboxing a null
        // or non-Integer tag throws here.
        pageIndex = (int) page.getTag();
        pageWidth = page.getWidth();
        pageHeight = page.getHeight();
        // For example, position -0.5 on a 1080-pixel-wide page gives an offset of -540.
        offsetX = position * pageWidth;
        absPosition = Math.abs(position);
    }
}
