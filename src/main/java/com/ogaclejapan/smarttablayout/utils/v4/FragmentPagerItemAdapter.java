/*
 * Backs a ViewPager with fragments made from a FragmentPagerItems list and tracks the ones
 * currently live. getItem() builds a new fragment; instantiateItem() records whatever the base
 * class returns, restored or new, and destroyItem() drops it, so getPage() sees only live pages.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/** Shows a FragmentPagerItems list in a ViewPager, one fragment a page, and gives the live pages back. */
public class FragmentPagerItemAdapter extends FragmentStatePagerAdapter {
    private final FragmentPagerItems pages;
    private final SparseArray<Fragment> holder = new SparseArray<>();

    public FragmentPagerItemAdapter(FragmentManager manager, FragmentPagerItems pages) {
        super(manager);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        holder.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    public Fragment getPage(int position) {
        // Returns null for a position whose fragment is not instantiated, such as a page that has
        // already been destroyed.
        return holder.get(position);
    }
}
