// Stand-in for BottomNavigation's BottomNavigationItem: a tab's icon, title and badge.
package com.ashokvarma.bottomnavigation;

public class c_2 {
    final int iconRes;
    final String title;
    a_2 badge;

    public c_2(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    /** setBadgeItem() */
    public c_2 a(a_2 badge) {
        this.badge = badge;
        return this;
    }
}
