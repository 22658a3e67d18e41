/*
 * Shows a bill status screen by inflating fragment_bill_status; it holds the navigator it is given
 * but does nothing else with it or with the view.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;

public class BillStatusFragment extends AuthFragment
{
    private final int layoutResId = R.layout.fragment_bill_status;
    private View rootView;
    private HomeTabFragment homeNavigator;

    /**
     * Called before the fragment is pushed, as the payment screen's status label does.
     */
    public void setHomeNavigator(HomeTabFragment navigator) {
        homeNavigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
