// Stand-in for the Android support library's FragmentTransaction, over android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Forwards each call to the wrapped framework transaction, so fragments go to the framework's
 * manager instead of a support library one.
 */
public abstract class FragmentTransaction {

    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public t a(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return (t) this;
    }

    public t add(int containerId, Fragment fragment, String tag) {
        return a(containerId, fragment, tag);
    }

    public t b(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return (t) this;
    }

    public t b(int containerId, Fragment fragment) {
        return b(containerId, fragment, null);
    }

    public t a(Fragment fragment) {
        transaction.remove(fragment);
        return (t) this;
    }

    public t remove(Fragment fragment) {
        return a(fragment);
    }

    public t a(String name) {
        transaction.addToBackStack(name);
        return (t) this;
    }

    public int c() {
        return transaction.commit();
    }

    public int commit() {
        return c();
    }

    public int d() {
        return transaction.commitAllowingStateLoss();
    }
}
