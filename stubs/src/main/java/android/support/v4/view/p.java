// Stand-in for the support library's PagerAdapter under its shrunk name; PagerAdapter extends it.
package android.support.v4.view;

public abstract class p {
}
