/*
 * Inflates a fixed layout and does nothing else. It carries no key, value or validation, so its
 * only role in a form is the room its layout takes up.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;

/**
 * Dynamic Space Field
 * - Empty spacing between fields
 */
public class DynamicSpaceFragment extends AuthFragment {

    private final int layoutId = AppResources.Layout.dynamicspacefragment_layout;

    private View rootView;

    /**
     * Left empty because nothing in this layout is looked up or bound.
     */
    public void initViews() {
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // No state is read or restored here, so the view looks the same on every creation.
        super.onViewCreated(view, savedInstanceState);

        //Nothing to do, its just spacing

        initViews();
    }

}
