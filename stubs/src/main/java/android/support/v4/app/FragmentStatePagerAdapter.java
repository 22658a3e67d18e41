// Stand-in for the Android support library's FragmentStatePagerAdapter: each page is a fragment added to the pager through the fragment manager.
package android.support.v4.app;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager manager;
    private t transaction;

    public FragmentStatePagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment getItem(int position) {
        return a(position);
    }

    public Fragment a(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return b();
    }

    public int b() {
        return 0;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        a(state, loader);
    }

    /**
     * Does nothing here, whereas the library reads back the saved states and fragments of its
     * pages from the given state.
     */
    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.a(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (transaction == null) transaction = manager.a();
            transaction.a(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = manager.a();
        transaction.a((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
