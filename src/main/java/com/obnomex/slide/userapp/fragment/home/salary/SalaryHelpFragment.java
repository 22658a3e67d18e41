/*
 * Shows a salary intro screen inside a home tab, with a tutorial button and a skip link, or moves
 * straight past it when the session already holds a salary choice. The four setters must be called
 * before the view is created, because the click handlers and the session check in onViewCreated
 * read navigator, userLogin, employer and backTarget. initViews saves the current status bar color
 * before tinting it, and the skip handler puts that color back. When backTarget is unset, a stored
 * salary branch or main value replaces the tab's stack with a SalaryHomeFragment in the matching
 * mode.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;

import me.grantland.widget.AutofitTextView;

public class SalaryHelpFragment extends AuthFragment {

    /**
     * Only assigned on API 21 and up; the restore in the skip handler has the same version check,
     * so the default 0 is never applied.
     */
    private int savedStatusBarColor;
    private AutofitTextView skipText;
    private AppCompatButton showMeHowButton;
    /**
     * Used by the skip path to push the next step and by the session check to reset the stack.
     */
    private HomeTabFragment navigator;
    private MainListEmployer employer;
    private NewUserLogin userLogin;
    private View rootView;
    private final int layoutId = AppResources.Layout.salary_homescreen;
    /**
     * When non-null, skip acts as a back press and the session check in onViewCreated is bypassed
     * entirely.
     */
    private String backTarget;

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setEmployer(MainListEmployer employer) {
        this.employer = employer;
    }

    public void setBackTarget(String backTarget) {
        this.backTarget = backTarget;
    }

    /**
     * Needs rootView from onCreateView, so it can only run once the view has been inflated.
     */
    private void initViews() {
        showMeHowButton = (AppCompatButton)  rootView.findViewById(AppResources.Id.btnShowMeHow);
        skipText =  (AutofitTextView) rootView.findViewById(AppResources.Id.tvSkip);

        // The tutorial button is only shown for login type 1
        if(AppConfig.loginType != 1){
            showMeHowButton.setVisibility(View.GONE);
        }

        AppUtils.trackScreen(getActivity(), "View Intro Salary");

        // Reading and setting the status bar color needs API 21 (Lollipop), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            savedStatusBarColor = getActivity().getWindow().getStatusBarColor();
            getActivity().getWindow().setStatusBarColor(getResources().getColor(AppResources.ColorRes.slide_primary_color));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the listeners are set, since it assigns showMeHowButton and skipText.
        initViews();
        showMeHowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", "M7pjxv-jCl0", 1000, true, false);
                // startActivity throws ActivityNotFoundException when no activity can be resolved
                // for the intent; the YouTube library's service-missing dialog is then shown,
                // using request code 2.
                try{
                    Intent intent = new Intent(getActivity(), SalaryYoutubeFragment.class);
                    startActivity(intent);
                }catch(ActivityNotFoundException exception){
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 2).show();
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Restores the color saved in initViews before leaving this screen.
                    getActivity().getWindow().setStatusBarColor(savedStatusBarColor);
                }
                // A back target means this screen was opened to return from, so it pops back
                // instead of going forward.
                if(backTarget != null){
                    getBaseActivity().onBackPressed();
                }else{
                    // The next step gets the same login, navigator and employer this fragment
                    // received, and is pushed rather than swapped in.
                    SalaryTypeFragment salaryTypeFragment = new SalaryTypeFragment();
                    salaryTypeFragment.setUserLogin(userLogin);
                    salaryTypeFragment.setNavigator(navigator);
                    salaryTypeFragment.setEmployerList(employer);
                    salaryTypeFragment.onSlideChanged(9, 4);
                    AppUtils.hideKeyboard(o());
                    navigator.pushChildFragment(salaryTypeFragment);
                    AppUtils.hideKeyboard(o());
                }
            }
        });


        //Determine which salary app's state can be display
        if(backTarget == null){
            // Both values come from the session singleton; null means nothing is stored for that
            // key.
            String salaryBranch = SessionHelper.getInstance(getActivity()).getSalaryBranch();
            String salaryMain = SessionHelper.getInstance(getActivity()).getSalaryMain();
            boolean salaryBranchSelected = false;
            boolean salaryMainSelected = false;
            // A stored branch wins whether or not main is set; only main alone selects main mode.
            // For example, branch null and main set gives mode 1102, while both set gives 1101.
            if(salaryBranch != null
                    && salaryMain != null){
                salaryBranchSelected = true;
            }else if(salaryBranch != null
                    && salaryMain == null){
                salaryBranchSelected = true;
            }else if(salaryBranch == null
                    && salaryMain != null){
                salaryMainSelected = true;
            }

            if(salaryBranchSelected){
                SalaryHomeFragment salaryHomeFragment = new SalaryHomeFragment();
                salaryHomeFragment.setUserLogin(userLogin);
                salaryHomeFragment.setNavigator(navigator);
                salaryHomeFragment.setSalaryMode(1101);
                salaryHomeFragment.onSlideChanged(9, 4);

                // Unlike the skip path, the home fragment is handed to resetFragmentStack instead
                // of being pushed.
                navigator.resetFragmentStack(salaryHomeFragment);
            }else if(salaryMainSelected){
                SalaryHomeFragment salaryHomeFragment = new SalaryHomeFragment();
                salaryHomeFragment.setUserLogin(userLogin);
                salaryHomeFragment.setNavigator(navigator);
                salaryHomeFragment.setSalaryMode(1102);
                salaryHomeFragment.onSlideChanged(9, 4);

                navigator.resetFragmentStack(salaryHomeFragment);
            }
        }
    }
}
