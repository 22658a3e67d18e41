/*
 * Shows the third step of a bank transfer: a toolbar titled with the text given to setTitle, a
 * three-row info list, a submit button and an edit link. Both buttons open a
 * BankTransferStatusFragment through whichever host was set last. Submit opens it in e-wallet
 * mode, and edit hands it the selected balance when there is one. The title, host and balance must
 * be set before the view is created. With no host set, both buttons build a fragment and then do
 * nothing with it.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.topup.BankTransferStatusFragment;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;

import java.util.ArrayList;

public class BankTransferStepThreeFragment extends AuthFragment
{
    // Flow
    private MeTabFragment fragmentHost;
    /**
     * The two hosts are kept mutually exclusive by the setters below, and fragmentHost wins the
     * checks in both navigation paths.
     */
    private HomeTabFragment homeHost;

    // General
    private String title;

    // Views
    private View rootView;
    private ExpandedListView stepList;
    private InfoAdapter infoAdapter;
    private LinearLayout stepContainer, contentContainer;

    private TextView stepOneView, stepTwoView, stepThreeView;
    private TextView titleView;
    private AppCompatButton submitButton;
    private TextView editButton;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    // Data
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    private ArrayList<String> infoTexts;
    private ArrayList<Integer> infoIcons;

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Clears homeHost, so the last host setter called decides where new fragments are pushed.
     */
    public void setFragmentHost(MeTabFragment fragmentHost)
    {
        this.fragmentHost = fragmentHost;
        this.homeHost = null;
    }

    public void setHomeHost(HomeTabFragment homeTabFragment)
    {
        this.homeHost = homeTabFragment;
        this.fragmentHost = null;
    }

    //////////////////////////////////////////////////////////////////

    private void initViews()
    {
        // Referencing
        stepContainer = rootView.findViewById(AppResources.Id.llStepContainer);
        contentContainer = rootView.findViewById(AppResources.Id.llContentContainer);
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        toolbarTitle = rootView.findViewById(AppResources.Id.tbTitle);
        stepOneView = rootView.findViewById(AppResources.Id.tvStep1);
        stepTwoView = rootView.findViewById(AppResources.Id.tvStep2);
        stepThreeView = rootView.findViewById(AppResources.Id.tvStep3);
        titleView = rootView.findViewById(AppResources.Id.tvTitle);
        stepList = rootView.findViewById(AppResources.Id.lv);
        submitButton = rootView.findViewById(AppResources.Id.btnSubmit);
        editButton = rootView.findViewById(AppResources.Id.tvEdit);
        // Unlike submit, this path does not set e-wallet mode. It passes the balance only when one
        // was set.
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                if (ewalletBalance != null)
                {
                    fragment.setSelectedBalance(ewalletBalance);
                }

                if (fragmentHost != null)
                {
                    fragment.setFragmentCallback(fragmentHost);
                    fragmentHost.pushFragment(fragment);
                }
                else if (homeHost != null)
                {
                    fragment.setHomeCallback(homeHost);
                    homeHost.pushChildFragment(fragment);
                }
            }
        });

        // Init
        toolbarTitle.setText(title);
        // The toolbar title is taken from title at view creation, so a later setTitle call does
        // not change the shown text.
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(AppResources.Layout.fragment_bank_transfer_stepthree, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // Runs after initViews because it needs stepList to have been looked up.
        loadInfoItems();

        // The tag 8771 must match the case in clickListener. A different tag would make the click
        // do nothing.
        submitButton.setTag(8771);
        submitButton.setOnClickListener(clickListener);
    }

    //////////////////////////////////////////////////////////////////

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tag is unboxed from an Integer, so the listener only suits views whose tag is
            // set to an Integer.
            switch((Integer) view.getTag())
            {
                case 8771: // Submit button
                    openTransferStatus();
                    break;
            }
        }
    };

    //////////////////////////////////////////////////////////////////

    private void loadInfoItems()
    {
        // The lists are rebuilt on each view creation. The three texts pair with the three icons
        // by position, so the first text shows with slide_bt_ic_2.
        infoTexts = new ArrayList<>();
        infoIcons = new ArrayList<>();

        infoTexts.add(getString(AppResources.StringRes.slide_bt_step3_info_1));
        infoTexts.add(getString(AppResources.StringRes.slide_bt_step3_info_2));
        infoTexts.add(getString(AppResources.StringRes.slide_bt_step3_info_3));

        infoIcons.add(AppResources.DrawableRes.slide_bt_ic_2);
        infoIcons.add(AppResources.DrawableRes.slide_bt_ic_3);
        infoIcons.add(AppResources.DrawableRes.slide_bt_ic_1);

        infoAdapter = new InfoAdapter(infoTexts, o());
        infoAdapter.setMode(6);
        infoAdapter.setIcons(infoIcons);

        stepList.setAdapter(infoAdapter);
    }

    /**
     * Always sets e-wallet mode and, unlike the edit path, passes no balance.
     */
    private void openTransferStatus()
    {
        BankTransferStatusFragment fragment = new BankTransferStatusFragment();
        fragment.setEwalletMode(true);

        if (fragmentHost != null)
        {
            fragment.setFragmentCallback(fragmentHost);
            fragmentHost.pushFragment(fragment);
        }
        else if (homeHost != null)
        {
            fragment.setHomeCallback(homeHost);
            homeHost.pushChildFragment(fragment);
        }
    }

    //////////////////////////////////////////////////////////////////

    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result selecteBalance)
    {
        // Optional. Only the edit link reads it, and it is forwarded only when non-null.
        this.ewalletBalance = selecteBalance;
    }

}
