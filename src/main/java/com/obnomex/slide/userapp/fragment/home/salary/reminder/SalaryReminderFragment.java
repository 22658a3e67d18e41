/*
 * Shows a screen with a toolbar and a floating add button that opens the new-reminder screen.
 * onCreateView inflates the layout, and onViewCreated calls initViews to find the views and make
 * the add button visible before it wires the click. A click creates a SalaryNewReminderFragment,
 * gives it this fragment's user and navigator, and pushes it through the navigator. setNavigator
 * must therefore be called before any click, or the push throws a NullPointerException.
 */
package com.obnomex.slide.userapp.fragment.home.salary.reminder;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import pasca.common.lib.helper.LoadingCompound;

public class SalaryReminderFragment extends AuthFragment {

    private NewUserLogin user;
    private HomeTabFragment navigator;

    private View rootView;
    private Toolbar toolbar;

    private String salaryId;

    private LoadingCompound loadingView;
    private FloatingActionButton addButton;

    public void setNavigator(HomeTabFragment nav){
        this.navigator = nav;
    }

    public void setUser(NewUserLogin user) {
        this.user = user;
    }
    public void setSalaryId(String salaryId) {this.salaryId = salaryId;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.salary_reminder_layout,container,false);
        return rootView;
    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(),toolbar, backClickListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        addButton = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabAdd);
        // The button is made visible here regardless of what visibility the layout gives it.
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        addButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // A new fragment is created on every click, and the setters store the same user
                // and navigator references this fragment holds.
                SalaryNewReminderFragment frag = new SalaryNewReminderFragment();
                frag.setUser(user);
                frag.setNavigator(navigator);
                // Called before the push, with the same fixed arguments on every click.
                frag.onSlideChanged(9,4);
                navigator.pushChildFragment(frag);
            }
        });
    }


}
