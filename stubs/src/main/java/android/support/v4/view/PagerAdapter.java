// Stand-in for the Android support library's PagerAdapter: supplies a ViewPager's pages.
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter extends p {

    ViewPager viewPager;

    public abstract int getCount();

    /**
     * Abstract here, while in the library instantiateItem and destroyItem have default bodies that
     * throw.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * The library tells every registered DataSetObserver; here only the ViewPager this adapter is
     * set on is told, and it rebuilds its pages at once.
     */
    public void notifyDataSetChanged() {
        if (viewPager != null) viewPager.dataSetChanged();
    }

    public void c() {
        notifyDataSetChanged();
    }
}
