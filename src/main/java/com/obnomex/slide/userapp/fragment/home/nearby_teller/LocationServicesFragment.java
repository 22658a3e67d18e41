/*
 * Offers two ways forward when location is needed: open the system location settings, or go on
 * without them. Both paths dismiss this screen through the activity's back handling and push a
 * FindAgentFragment in list mode onto the navigator set by setNavigator. The settings path
 * launches with startActivityForResult and takes that step from onActivityResult.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.FindAgentFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

public class LocationServicesFragment extends AuthFragment implements View.OnClickListener {
    private View rootView;
    private HomeTabFragment navigator;
    private Button turnOnButton, enterButton;
    private int layoutId = AppResources.Layout.activity_location_services;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Find Agent");
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FindAgentFragment nextFragment = new FindAgentFragment();
        nextFragment.setFragmentHost(navigator);
        nextFragment.setMode(FindAgentFragment.MODE_LIST);
        getBaseActivity().onBackPressed();
        navigator.pushChildFragment(nextFragment);
    }

    private void initViews() {
        turnOnButton = (Button) rootView.findViewById(AppResources.Id.btn_turn_on_location_service);
        enterButton = (Button) rootView.findViewById(AppResources.Id.btn_enter_location);
        turnOnButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only two buttons get this listener, so any id other than the turn-on button is treated
        // as the enter button.
        if (v.getId() == AppResources.Id.btn_turn_on_location_service) {
            // Request code 0 is passed, but the result handler never checks it.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        } else {
            FindAgentFragment nextFragment = new FindAgentFragment();
            nextFragment.setFragmentHost(navigator);
            nextFragment.setMode(FindAgentFragment.MODE_LIST);
            getBaseActivity().onBackPressed();
            navigator.pushChildFragment(nextFragment);
        }
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }
}
