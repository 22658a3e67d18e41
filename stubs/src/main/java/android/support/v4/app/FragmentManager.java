// Stand-in for the Android support library's FragmentManager, over android.app.FragmentManager.
package android.support.v4.app;

/**
 * Forwards to the framework's manager; the support library's manager keeps its own fragments.
 */
public class FragmentManager {

    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public t a() {
        return new t(manager.beginTransaction());
    }

    public t beginTransaction() {
        return a();
    }

    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public void a(String name, int flags) {
        manager.popBackStack(name, flags);
    }
}
