/*
 * Shows a screen with a toolbar and a next button, and each tap of that button opens a dialog
 * built from a popup layout that holds two clearable text fields, two clearable drop-down fields,
 * and save and cancel buttons. onCreateView inflates the screen. onViewCreated then calls
 * initViews to look up its views and only afterwards wires the button, so that order has to hold.
 * The user and navigator arrive through setters, which SalaryReminderFragment calls before it
 * pushes this fragment.
 */
package com.obnomex.slide.userapp.fragment.home.salary.reminder;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;

public class SalaryNewReminderFragment extends AuthFragment {

    private NewUserLogin user;
    private HomeTabFragment navigator;

    private View rootView;
    private Toolbar toolbar;

    private LoadingCompound loadingView;
    private Button nextButton;

    /**
     * A new dialog is built on every tap of the next button, so this field refers to the latest
     * one, and the cancel listener reads it when dismissing.
     */
    private MaterialDialog reminderDialog;

    public void setNavigator(HomeTabFragment nav){
        this.navigator = nav;
    }

    public void setUser(NewUserLogin user) {
        this.user = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept because initViews looks up its children after
        // onCreateView returns.
        rootView = inflater.inflate(AppResources.Layout.salary_newreminder_layout,container,false);
        return rootView;
    }

    /**
     * Every lookup goes through rootView, so this must run after onCreateView; called earlier,
     * rootView is still null and the first lookup throws a NullPointerException.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(),toolbar, backClickListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        nextButton = (Button) rootView.findViewById(AppResources.Id.btnNext);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // This is wired after initViews because nextButton stays null until that lookup has run.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                showReminderDialog();
            }
        });

    }

    /**
     * Builds a fresh dialog from the set_reminder string, the primary color, centered gravity and
     * the salary_reminder_popup layout, then looks up the popup's fields inside that dialog rather
     * than in the fragment's layout.
     */
    private  void showReminderDialog(){

        reminderDialog = new MaterialDialog.Builder(o())
                .a(a(AppResources.StringRes.set_reminder))
                .a(p().getColor(AppResources.ColorRes.slide_primary_color))
                .a(GravityEnum.CENTER)
                .a(AppResources.Layout.salary_reminder_popup, true)
                .c();

        // This local rootView shadows the field, so the lookups below search the view taken from
        // the dialog and not the fragment's own layout.
        View rootView = reminderDialog.f();

        ClearableEditText etSalaryDueDate = (ClearableEditText) rootView.findViewById(AppResources.Id.etSalaryDueDate);
        ClearableEditText etEndDate = (ClearableEditText) rootView.findViewById(AppResources.Id.etEndDate);

        ClearableAutoCompleteTextViewAsDropDown actFrequencePayout = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actFrequencePayout);
        ClearableAutoCompleteTextViewAsDropDown actNotifyMe = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actNotifyMe);

        Button btnSave = (Button) rootView.findViewById(AppResources.Id.btnSave);

        Button btnCancel = (Button) rootView.findViewById(AppResources.Id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderDialog.dismiss();
            }
        });

        reminderDialog.show();
    }


}
