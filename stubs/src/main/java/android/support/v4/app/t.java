// Stand-in for the support library's FragmentTransaction under its shrunk name.
package android.support.v4.app;

public class t extends FragmentTransaction {

    t(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
