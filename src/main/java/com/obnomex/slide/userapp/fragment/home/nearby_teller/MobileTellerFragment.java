/*
 * Entry screen for signing up as a mobile teller. At view creation it takes a snapshot of the
 * logged-in user from SessionHelper. Tapping sign-up routes on that user's status. Any status
 * other than "verified" (compared ignoring case) dismisses this screen and pushes
 * AddServiceFragment in non-edit mode. A verified user gets KycVerificationFragment2 pushed on
 * top, with this screen left beneath it. The navigator must be set through setNavigator before the
 * button is tapped.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

public class MobileTellerFragment extends AuthFragment {
    private View rootView;
    private HomeTabFragment navigator;
    private Toolbar toolbar;
    private NewUserLogin user;
    private Button signUpButton;
    private int layoutId = AppResources.Layout.nearbyteller_mobile_teller_fragment;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * The session user is read and the sign-up button bound before setListeners attaches its
     * listener. Swapping these calls would throw on the unbound button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Find Agent");
        loadUser();
        initViews();
        setListeners();
    }


    private void setListeners() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is taken from the snapshot made by loadUser, so "VERIFIED" and
                // "Verified" both count as verified. The chained getters need a session login that
                // holds a result, a user and a status.
                if (user.getResult().getUser().getUserStatus().compareToIgnoreCase("verified") != 0) {
                    AddServiceFragment nextFragment = new AddServiceFragment();
                    nextFragment.setHomeNavigator(navigator);
                    nextFragment.setEditMode(false);
                    getBaseActivity().onBackPressed();
                    navigator.pushChildFragment(nextFragment);
                } else {
                    // There is no back call on this branch, so this screen stays on the stack
                    // under the KYC screen.
                    final KycVerificationFragment2 nextFragment = new KycVerificationFragment2();
                    navigator.pushChildFragment(nextFragment);
                }
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(AppResources.DrawableRes.slide_backbtn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        signUpButton = (Button) rootView.findViewById(AppResources.Id.btn_sige_up);
    }

    /**
     * Reads the session once. A change to the stored login after this call is not seen until the
     * view is created again.
     */
    private void loadUser() {
        SessionHelper sh = SessionHelper.getInstance(getActivity());
        user = sh.getUserLogin();
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }
}
