/*
 * Shows a two-card choice on the salary_pager layout, with its pager, footer and back icon hidden,
 * and opens SalarySetupFragment in the chosen mode. The setters hand in the navigator, user login
 * and employer list before display. Each card click forwards them to the child, sets state 1101
 * for the employer card or 1102 for the employee card, and pushes it through navigator. On
 * Lollipop and later, initViews saves the window's status-bar color and turns it white, and each
 * click restores the saved color before leaving.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;

public class SalaryTypeFragment extends AuthFragment {

    //ui
    private View rootView;
    private CardView employerCard, employeeCard;

    //data
    private MainListEmployer employerList;
    private NewUserLogin userLogin;
    private HomeTabFragment navigator;
    /**
     * Set only on Lollipop and later, where it is read before the bar is whitened so that the card
     * clicks can put it back.
     */
    private int savedStatusBarColor;

    /**
     * Must be set before either card is clicked, because both clicks call
     * navigator.pushChildFragment.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setEmployerList(MainListEmployer employerList) {
        this.employerList = employerList;
    }


    private final int layoutId = AppResources.Layout.salary_pager;

    /**
     * Requires rootView from onCreateView, and runs from onViewCreated before the card listeners
     * are attached.
     */
    private void initViews() {
        ((LinearLayout) rootView.findViewById(AppResources.Id.LLGetStart)).setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(AppResources.Id.LLContent)).setBackgroundColor(Color.WHITE);
        employerCard = (CardView) rootView.findViewById(AppResources.Id.btnEmployer);
        employeeCard = (CardView) rootView.findViewById(AppResources.Id.btnEmployee);

        ((ViewPager) rootView.findViewById(AppResources.Id.viewPager)).setVisibility(View.GONE);
        ((LinearLayout) rootView.findViewById(AppResources.Id.LLFooter)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(AppResources.Id.ivBack)).setVisibility(View.INVISIBLE);

        // The current color is saved before it is overwritten; reversing these two steps would
        // save white and the restore would change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            savedStatusBarColor = o().getWindow().getStatusBarColor();
            o().getWindow().setStatusBarColor(p().getColor(AppResources.ColorRes.White));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Restores the saved status-bar color, then hands this fragment's navigator, login and
        // employer list to the child with state 1101.
        employerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    o().getWindow().setStatusBarColor(savedStatusBarColor);
                }

                SalarySetupFragment child = new SalarySetupFragment();
                child.setUserLogin(userLogin);
                child.setNavigator(navigator);
                child.setEmployerList(employerList);
                child.setState(1101);
                child.setTransitionMode(9, 4);
                navigator.pushChildFragment(child);
            }
        });
        // Same as the employer card except for state 1102.
        employeeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    o().getWindow().setStatusBarColor(savedStatusBarColor);
                }

                SalarySetupFragment child = new SalarySetupFragment();
                child.setUserLogin(userLogin);
                child.setNavigator(navigator);
                child.setEmployerList(employerList);
                child.setState(1102);
                child.setTransitionMode(9, 4);
                navigator.pushChildFragment(child);
            }
        });
    }
}
