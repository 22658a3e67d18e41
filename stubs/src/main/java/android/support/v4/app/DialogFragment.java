// Stand-in for the Android support library's DialogFragment, over android.app.DialogFragment.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {

    public FragmentActivity o() {
        return (FragmentActivity) getActivity();
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void b() {
        dismiss();
    }

    /** As the support library does, the fragment's own cancel and dismiss listeners replace the dialog's. */
    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
