package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.animation.TimeInterpolator;

/**
 * A section of the group-buy detail that opens to show a page: its title, the page's URL, its
 * colours and the curve it opens with.
 */
public class ExpandableSectionItem {

    public final String title;
    public final String url;
    public final int colorRes;
    public final int expandedColorRes;
    public final TimeInterpolator interpolator;

    public ExpandableSectionItem(String title, String url, int colorRes, int expandedColorRes, TimeInterpolator interpolator) {
        this.title = title;
        this.url = url;
        this.colorRes = colorRes;
        this.expandedColorRes = expandedColorRes;
        this.interpolator = interpolator;
    }
}
