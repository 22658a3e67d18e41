/*
 * Shows a paged walkthrough with one dot per page, and a button that appears only on one page
 * index. It tints the window status bar while the walkthrough is shown and restores the saved
 * color on skip or on the button press. The button runs an AsyncTask: it shows a loading view,
 * then records in SessionHelper that the remittance walkthrough was seen. Back on the main thread
 * it hides the loading view, resets homeFragment's stack and pushes a MultiRemitLandingFragment.
 * The three setters must run before the user can skip or press the button, because both paths call
 * homeFragment without a null check.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.remittance_service_v2.RemittanceServiceV2;

import pasca.common.lib.helper.LoadingCompound;

public class WalkthroughFragment extends AuthFragment {

    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private AppCompatButton gotItButton;

    /**
     * Holds one indicator per adapter page. currentDot is the index of the only enabled one, and
     * selectDot keeps the two in step.
     */
    private ImageView[] dotViews;
    private int currentDot;

    private WalkthroughPagerAdapter pagerAdapter;
    private View rootView;
    private LoadingCompound loadingView;

    private RemittanceServiceV2 remittanceService;
    private NewUserLogin newUserLogin;
    private HomeTabFragment homeFragment;
    private boolean isNewUser, statusBarColorChanged;
    /**
     * Holds the status bar color captured before tinting. It is read only under the same Lollipop
     * check that writes it, so on older devices the unset value is never applied.
     */
    private int savedStatusBarColor;

    public void setRemittanceService(RemittanceServiceV2 remittanceService) {
        this.remittanceService = remittanceService;
    }

    public void setNewUserLogin(NewUserLogin newUserLogin) {
        this.newUserLogin = newUserLogin;
    }

    /**
     * Skipping and the button both dereference homeFragment, so it must be set before the view is
     * shown.
     */
    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews finds every child view through rootView, so this inflation must have happened
        // before it runs.
        rootView = inflater.inflate(R.layout.fragment_walkthrough_pager, container, false);
        return rootView;
    }

    @Override
    public void z() {
        super.z();
        // Relies on pagerAdapter having been created in a(View, Bundle).
        pagerAdapter.c();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void bindViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        dotContainer = (LinearLayout) rootView.findViewById(R.id.LLFooter);
        gotItButton = (AppCompatButton) rootView.findViewById(R.id.btnGotIt);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlroot);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.llBottom);

        // Window status bar color calls exist only from API 21. The current color is saved before
        // it is overwritten so the skip and button paths can put it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            savedStatusBarColor = o().getWindow().getStatusBarColor();
            // An appType of 3 gets the transparent black bar; any other value gets the primary
            // color.
            if (AppConfig.appType == 3) {
                o().getWindow().setStatusBarColor(p().getColor(R.color.transparent_black));
            } else {
                o().getWindow().setStatusBarColor(p().getColor(R.color.slide_primary_color));
            }
        }
        statusBarColorChanged = true;
    }

    /**
     * Puts back the color saved in bindViews. Here only returning users get the fingerprint
     * dialog; after the button, both kinds do.
     */
    @Override
    public void onVerificationSkipped() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            o().getWindow().setStatusBarColor(savedStatusBarColor);
        }
        // For new users the home stack is left untouched on skip.
        if (!isNewUser) homeFragment.resetStack();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews();

        // These lookups depend on bindViews having bound the layouts just above.
        rootLayout.setBackgroundColor(o().getResources().getColor(R.color.slideprimarycolor));
        bottomLayout.setBackgroundColor(o().getResources().getColor(R.color.slideprimarycolor));

        pagerAdapter = new WalkthroughPagerAdapter(r());

        viewPager.a(false, new ParallaxPageTransformer());
        viewPager.setAdapter(pagerAdapter);

        // The array is sized from the adapter's page count. Each dot is 15x15 pixels with a
        // 10-pixel right gap, and all dots start disabled.
        dotViews = new ImageView[pagerAdapter.getCount()];
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(o());
            imageView.setImageResource(R.drawable.dot);
            imageView.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 10, 0);
            dotContainer.addView(imageView, params);
            dotViews[i] = imageView;
        }

        currentDot = 0;
        // Needs at least one page; the first dot is enabled to match the starting page, index 0.
        dotViews[0].setEnabled(true);
        // The three-argument a and b apply the same visibility rule, and b also moves the dot.
        // With appType 3, position 3 shows the button and position 4 hides it. With any other
        // appType, only position 4 shows it.
        viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                if (AppConfig.appType == 3) {
                    if (position == 3) {
                        gotItButton.setVisibility(View.VISIBLE);
                    } else {
                        gotItButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (position == 4) {
                        gotItButton.setVisibility(View.VISIBLE);
                    } else {
                        gotItButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void b(int position) {
                selectDot(position);

                if (AppConfig.appType == 3) {
                    if (position == 3) {
                        gotItButton.setVisibility(View.VISIBLE);
                    } else {
                        gotItButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (position == 4) {
                        gotItButton.setVisibility(View.VISIBLE);
                    } else {
                        gotItButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void a(int state) {
            }
        });

        gotItButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Restores the color before the task starts, so the landing screen opens with the
                // original status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    o().getWindow().setStatusBarColor(savedStatusBarColor);
                }

                // onPreExecute and onPostExecute run on the main thread and touch views.
                // doInBackground only writes the session flag, off the main thread.
                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingView.showLoading();

                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        runInBackground(voids);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        finishTask(aVoid);
                    }

                    protected Void runInBackground(Void... voids) {
                        // Persist that the walkthrough has been finished
                        SessionHelper.getInstance(o()).setRemittanceWalkthroughSeen(true);
                        return null;
                    }

                    protected void finishTask(Void aVoid) {
                        super.onPostExecute(aVoid);
                        loadingView.hideLoading();

                        // Each branch resets homeFragment's stack first, then gives the landing
                        // fragment the same login, service and home fragment this fragment
                        // received.
                        if (isNewUser) {
                            homeFragment.resetStack();
                            MultiRemitLandingFragment multiRemitLandingFragment = new MultiRemitLandingFragment();
                            multiRemitLandingFragment.setHomeTabFragment(homeFragment);
                            multiRemitLandingFragment.setUserLogin(newUserLogin);
                            multiRemitLandingFragment.setRemittanceService(remittanceService);
                            multiRemitLandingFragment.setTransitionMode(9, 4);
                            homeFragment.pushChildFragment(multiRemitLandingFragment);
                        } else {
                            homeFragment.resetStack();
                            MultiRemitLandingFragment multiRemitLandingFragment = new MultiRemitLandingFragment();
                            multiRemitLandingFragment.setHomeTabFragment(homeFragment);
                            multiRemitLandingFragment.setUserLogin(newUserLogin);
                            multiRemitLandingFragment.setRemittanceService(remittanceService);
                            multiRemitLandingFragment.setTransitionMode(9, 4);
                            homeFragment.pushChildFragment(multiRemitLandingFragment);
                        }
                    }
                });
            }
        });
    }

    private void selectDot(int idx) {
        try {
            // Positions outside 0 to length-1 are ignored, and reselecting the current dot changes
            // nothing. Moving from 0 to 2 enables dot 2, disables dot 0 and stores 2.
            if (idx < 0 || idx > dotViews.length - 1) return;
            if (currentDot != idx) {
                dotViews[idx].setEnabled(true);
                dotViews[currentDot].setEnabled(false);
                currentDot = idx;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
