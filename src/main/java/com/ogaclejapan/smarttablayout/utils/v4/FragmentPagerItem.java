/*
 * Describes one pager page by title and fragment class, built only through of(). instantiate()
 * makes a new fragment by class name on each call, so the class needs the public no-argument
 * constructor that Fragment.instantiate requires.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.support.v4.app.Fragment;

/** A page of a FragmentPagerItemAdapter: its title and the fragment class it shows. */
public class FragmentPagerItem {
    private final CharSequence title;
    private final Class<? extends Fragment> clazz;

    private FragmentPagerItem(CharSequence title, Class<? extends Fragment> clazz) {
        this.title = title;
        this.clazz = clazz;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return new FragmentPagerItem(title, clazz);
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment instantiate(Context context) {
        return (Fragment) Fragment.instantiate(context, clazz.getName());
    }
}
