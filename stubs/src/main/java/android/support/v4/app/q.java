// Stand-in for the support library's FragmentPagerAdapter under its shrunk name.
package android.support.v4.app;

public abstract class q extends FragmentStatePagerAdapter {

    public q(FragmentManager manager) {
        super(manager);
    }
}
