// Stand-in for the camera module's CameraFragment (shrunk name b.c_2): no camera here, so c() takes no photo.
package com.yalantis.cameramodule.b;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yalantis.cameramodule.c.a_2;
import com.yalantis.cameramodule.c.e;
import com.yalantis.cameramodule.c.f;

public class c_2 extends Fragment implements com.yalantis.cameramodule.c.c_2, e {
    private int layoutId;
    private f paramsListener;
    private float zoom = 1f;

    /** A camera fragment with its own layout. */
    public static c_2 a(int layoutId, a_2 callback, Bundle options) {
        c_2 fragment = a(callback, options);
        fragment.layoutId = layoutId;
        return fragment;
    }

    /** A camera fragment. */
    public static c_2 a(a_2 callback, Bundle options) {
        c_2 fragment = new c_2();
        fragment.setArguments(options);
        return fragment;
    }

    /** Sets who hears of changed settings. */
    public void a(f listener) {
        paramsListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void a() {
        zoom = Math.min(4f, zoom + 0.5f);
    }

    @Override
    public void b() {
        zoom = Math.max(1f, zoom - 0.5f);
    }

    @Override
    public void c() {
    }

    @Override
    public void r() {
    }

    @Override
    public void s() {
    }

    @Override
    public void c(String path, String name) {
    }
}
