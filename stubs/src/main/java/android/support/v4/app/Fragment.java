// Stand-in for the Android support library's Fragment, over android.app.Fragment.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class Fragment extends android.app.Fragment {

    public FragmentActivity o() {
        return (FragmentActivity) getActivity();
    }

    public View y() {
        return getView();
    }

    public Resources p() {
        return getResources();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public Context n() {
        return getContext();
    }

    public boolean u() {
        return isAdded();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public void f(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public boolean a(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    public FragmentManager q() {
        // Wraps the framework manager anew on each call, so two calls give objects that are not
        // identical, unlike the library's single manager.
        return new FragmentManager(getFragmentManager());
    }

    /** The child fragment manager, under the support library's field name (AuthFragment clears it on detach). */
    FragmentManager C;

    public FragmentManager r() {
        if (C == null || C.manager != getChildFragmentManager()) C = new FragmentManager(getChildFragmentManager());
        return C;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The enter animation is always asked for with transit and resource 0 and started on the
        // view here, and no exit animation is ever requested, unlike the library, whose fragment
        // manager passes the real transition.
        Animation enter = a(0, true, 0);
        if (enter != null) view.startAnimation(enter);
        a(view, savedInstanceState);
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        f();
    }

    public void f() {
    }

    @Override
    public void onResume() {
        super.onResume();
        z();
    }

    public void z() {
    }

    @Override
    public void onPause() {
        super.onPause();
        A();
    }

    public void A() {
    }

    @Override
    public void onStop() {
        super.onStop();
        g();
    }

    public void g() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        h();
    }

    public void h() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        B();
    }

    public void B() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        e();
    }

    public void e() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    public void e(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public Animation a(int transit, boolean enter, int nextAnim) {
        return null;
    }
}
