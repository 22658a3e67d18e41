// Stand-in for the support library's FragmentStatePagerAdapter under its shrunk name.
package android.support.v4.app;

public abstract class s extends FragmentStatePagerAdapter {

    public s(FragmentManager manager) {
        super(manager);
    }
}
