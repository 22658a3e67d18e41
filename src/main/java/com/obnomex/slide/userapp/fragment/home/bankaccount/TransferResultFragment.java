/*
 * Shows the closing screen of the bank-account transfer flow, with a Done button that steps back
 * out of the flow. Like the pending screen, it takes either a MeTabFragment or a HomeTabFragment
 * navigator, and each setter clears the other.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

public class TransferResultFragment extends AuthFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private Button doneButton;
    private View rootView;

    private MeTabFragment navigationListener;
    private HomeTabFragment homeNavigator;

    /**
     * Setting one navigator clears the other, so the most recent setter call decides which one is
     * kept.
     */
    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
        this.navigationListener = null;
    }

    public void setNavigationListener(MeTabFragment navigationListener) {
        this.navigationListener = navigationListener;
        this.homeNavigator = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(AppResources.Layout.fragment_ibankin_transfer, container,false);
        initViews();
        return this.rootView;
    }

    private void initViews(){

        toolbar = (Toolbar) this.rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        doneButton = (Button) this.rootView.findViewById(AppResources.Id.done);

        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Leaves the whole transfer flow
        getBaseActivity().onBackPressed();
        // Each onBackPressed call runs the activity's back handling once, so the three calls step
        // back three times, while the toolbar's back button steps back only once.
        getBaseActivity().onBackPressed();
        getBaseActivity().onBackPressed();
    }
}
