/*
 * Supplies the walkthrough pages to a ViewPager. getItem maps a position to a
 * WalkthroughPageFragment page id, and getCount picks the number of pages from the app flavor.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obnomex.slide.userapp.api.AppConfig;

public class WalkthroughPagerAdapter extends FragmentStatePagerAdapter {

    public WalkthroughPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Without a call to super, saved page states and fragments are not restored, so pages are
     * built fresh through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // saved page state is intentionally not restored
    }

    @Override
    public Fragment getItem(int position) {
        WalkthroughPageFragment fragment = new WalkthroughPageFragment();

        // Position p maps to id 9001 + p for positions 0 to 4, and any other position falls back
        // to 9001.
        switch (position) {
            case 0:
                fragment.setPageId(9001);
                break;

            case 1:
                fragment.setPageId(9002);
                break;

            case 2:
                fragment.setPageId(9003);
                break;

            case 3:
                fragment.setPageId(9004);
                break;

            case 4:
                fragment.setPageId(9005);
                break;

            default:
                fragment.setPageId(9001);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Example: flavor 3 gives 4 pages, 9001 to 9004, and its last page shows the fifth image
        // because 3 is not in the page's flavor list. Flavors 1 and 6 to 12 give 5 pages. Any
        // other flavor shows only page 9001.
        int count = 1;

        if (AppConfig.appFlavor == 3) {
            count = 4;
        } else if (AppConfig.appFlavor == 1 || AppConfig.appFlavor == 6 || AppConfig.appFlavor == 7
                || AppConfig.appFlavor == 8 || AppConfig.appFlavor == 9 || AppConfig.appFlavor == 11
                || AppConfig.appFlavor == 12 || AppConfig.appFlavor == 10) {
            count = 5;
        }

        return count;
    }
}
