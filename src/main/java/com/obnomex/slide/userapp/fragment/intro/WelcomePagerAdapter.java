/*
 * Supplies the welcome pages to a ViewPager, building one ImageView per drawable in PAGES. It
 * keeps each view it creates in a list until the view is destroyed, so clear() can drop the
 * pictures of the views still alive.
 */
package com.obnomex.slide.userapp.fragment.intro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnomex.slide.userapp.R;

import java.util.ArrayList;
import java.util.List;

/** The welcome pages, one picture each. */
public class WelcomePagerAdapter extends PagerAdapter {

    /**
     * One entry per page; getCount is its length.
     */
    private static final int[] PAGES = {R.drawable.slidelogo_wallet};

    private final Context context;
    /**
     * Holds the views created and not yet destroyed, the set that clear() empties.
     */
    private final List<ImageView> pages = new ArrayList<>();

    public WelcomePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(PAGES[position]);
        // The view must be added to the container here, because the pager expects instantiateItem
        // to attach it.
        container.addView(page);
        pages.add(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removed from the list too, so clear() does not touch views the pager has dropped.
        pages.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity is the test.
        return view == object;
    }

    /** Lets go of the pages' pictures. */
    public void clear() {
        // A drawable set to null lets go of the picture while the views may still be attached.
        for (ImageView page : pages) {
            page.setImageDrawable(null);
        }
        pages.clear();
    }
}
