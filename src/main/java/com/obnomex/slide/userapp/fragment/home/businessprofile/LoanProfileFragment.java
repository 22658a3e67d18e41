/*
 * Shows the loan profile menu, with a radar chart and cards that open the detail pages. On view
 * creation it takes the navigator from the parent LoanMainFragment, binds the views, hides the
 * family card and attaches a marker to the chart. Then it wires three cards, and each one builds a
 * page fragment and pushes it through the navigator. The personal-info and business pages get the
 * loan profile id from the session. The household page opens editable, with no borrower set.
 */
package com.obnomex.slide.userapp.fragment.home.businessprofile;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.LoanMainFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.LoanProfile;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class LoanProfileFragment extends AuthFragment {
    private View rootView;
    private HomeTabFragment navigator;
    private RadarChart radarChart;
    private LinearLayout creditRatingLayout, noCreditRatingLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout businessLayout, householdLayout;
    private TextView numberView;
    private MaterialRippleLayout personalInfoCard, householdCard, businessCard;
    private CardView familyCard;
    /**
     * Inflated in onCreateView; initViews looks up every view inside this layout.
     */
    private int layoutId = AppResources.Layout.loanmyprofilefragment_layout;

    public LoanProfileFragment() {
        // Required empty public constructor
    }


    public void setNavigator(HomeTabFragment callback) {
        this.navigator = callback;
    }


    /**
     * Needs rootView from onCreateView, so it can only run after the view has been inflated.
     */
    public void initViews() {
        radarChart = (RadarChart) rootView.findViewById(AppResources.Id.chartRadar);
        creditRatingLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLCreditRating);
        noCreditRatingLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoCreditRating);
        infoLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.layoutInfo);
        householdLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.layoutHose);
        businessLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.layoutBusiness);
        numberView = (TextView) rootView.findViewById(AppResources.Id.tvNumber);
        personalInfoCard = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.cdPersonalInfo);
        householdCard = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.cdHuseHold);
        businessCard = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.cdBusiness);
        familyCard = (CardView) rootView.findViewById(AppResources.Id.cardFam);
        familyCard.setVisibility(View.GONE);
        // The marker is drawn from its own layout, and setChartView links it to the radar chart it
        // belongs to.
        MarkerView mv = new ChartMarkerView(getActivity(), AppResources.Layout.radarmarkview_layout);
        mv.setChartView(radarChart);
        radarChart.setMarker(mv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overwrites any navigator passed to setNavigator, and the cast fails unless the parent
        // fragment is a LoanMainFragment.
        navigator = ((LoanMainFragment) getParentFragment()).homeCallback;
        // Views must be bound before setListeners attaches listeners to them.
        initViews();
        setListeners();
    }

    private void setListeners() {
        personalInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoFragment pif = new PersonalInfoFragment();
                pif.setCallback(navigator);
                // Read on each click, so the page gets whatever loan profile the session holds at
                // that moment.
                LoanProfile loanProfile = SessionHelper.getInstance(getActivity()).getLoanProfile();
                // Without a stored profile, the personal-info page opens with no reference id.
                if (loanProfile != null)
                    pif.setReferenceId(loanProfile.getResult().getId());
                pif.setBorrower(true);
                navigator.pushChildFragment(pif);
            }
        });
        householdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No borrower id or borrower is set here, so the household page's header keeps its
                // inflated content.
                HouseholdFinanceFragment householdFinanceFragment = new HouseholdFinanceFragment();
                householdFinanceFragment.setNavigator(navigator);
                householdFinanceFragment.setEditable(true);
                navigator.pushChildFragment(householdFinanceFragment);
            }
        });

        businessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessProfileFragment businessProfileFragment = new BusinessProfileFragment();
                LoanProfile borrower = SessionHelper.getInstance(getActivity()).getLoanProfile();
                // Any exception while reading the id, for example a null profile, is ignored and
                // the page opens without a reference id.
                try {
                    businessProfileFragment.setReferenceId(borrower.getResult().getId());
                } catch (Exception e) {
                }
                businessProfileFragment.setCallback(navigator);
                businessProfileFragment.setBorrower(true);
                businessProfileFragment.setEditable(true);
                navigator.pushChildFragment(businessProfileFragment);
            }
        });
    }
}
