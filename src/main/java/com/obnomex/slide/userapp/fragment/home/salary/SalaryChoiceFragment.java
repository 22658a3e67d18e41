/*
 * Shows a paged introduction to the salary feature with a dot indicator, then lets the user choose
 * an employer path or an employee path. On view creation it first checks saved session data.
 * Stored employer data, or else stored employee data, replaces the navigator's stack with a
 * SalaryHomeFragment in mode 1101 or 1102 respectively. Without either, the two cards push a
 * SalarySetupFragment in the matching mode. The status bar takes the primary colour while this
 * screen is shown, and each exit route writes back the colour saved in initViews. The navigator,
 * user and employer must be set through the setters before the view is created.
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

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;

public class SalaryChoiceFragment extends AuthFragment {


    private final int layoutId = R.layout.salary_pager;

    private HomeTabFragment   navigator;

    private View rootView;
    private ViewPager viewPager;
    private LinearLayout llFooter;
    private LinearLayout llContent;
    /**
     * Holds one slot per page. Slots stay null unless AppConfig.indicatorMode is 1, and every read
     * of a dot is guarded by that same check.
     */
    private ImageView [] dots;
    /**
     * Index of the page whose dot is enabled. showPage compares against it to ignore repeat
     * selections and to disable the previous dot.
     */
    private int currentPage;

    private LinearLayout llGetStart;

    private CardView btnEmployer, btnEmployee;

    private ImageView ivBack ;

    //user
    private com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin user ;

    //employer
    private com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer employer ;

    private SalaryPagerAdapter pagerAdapter;

    /**
     * Read in initViews before this screen overrides the colour, and written back by every restore
     * path. It stays 0 below Lollipop, where every read of it is skipped as well.
     */
    private int originalStatusBarColor;

    /**
     * Writes back the saved status bar colour, then asks the navigator to reset its stack. The SDK
     * guard is needed because setStatusBarColor exists only from Lollipop on.
     */
    protected View.OnClickListener statusBarResetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                o().getWindow().setStatusBarColor( originalStatusBarColor );
            }
            navigator.resetStack();
        }
    };





    /**
     * Must be set before onViewCreated, because the session redirect and both card listeners call
     * into it.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUser(NewUserLogin user) {
        this.user = user;
    }

    /**
     * Handed unchanged to whichever SalarySetupFragment a card click creates.
     */
    public void setEmployer(MainListEmployer employer) {
        this.employer = employer;
    }

    /**
     * Looks views up in rootView, so it works only after onCreateView has inflated it. Inside the
     * SDK branch the current colour must be saved before the primary colour replaces it; otherwise
     * the restore paths would reapply the primary colour.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews(  ) {


        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        llFooter = (LinearLayout)rootView.findViewById(R.id.LLFooter);

        llContent = (LinearLayout)rootView.findViewById(R.id.LLContent);

        llGetStart = (LinearLayout)rootView.findViewById(R.id.LLGetStart);

        btnEmployer= (CardView) rootView.findViewById(R.id.btnEmployer);
        btnEmployee= (CardView)rootView.findViewById(R.id.btnEmployee);

        ivBack = (ImageView)rootView.findViewById(R.id.ivBack);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            originalStatusBarColor = o().getWindow().getStatusBarColor();
            o().getWindow().setStatusBarColor( p().getColor( R.color.slide_primary_color) );
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Runs the superclass step first, then calls c() on pagerAdapter. pagerAdapter is created only
     * in onViewCreated, so this depends on the view having been created.
     */
    @Override
    public void z() {
        super.z();
        pagerAdapter.c();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The adapter is built before the dots, because both the dot array size and the loop bound
        // come from pagerAdapter.b().
        pagerAdapter = new SalaryPagerAdapter(r());
        viewPager.setAdapter(pagerAdapter);


        dots = new ImageView[pagerAdapter.b()];

        for (int i = 0; i < pagerAdapter.b(); i++) {

            if(AppConfig.indicatorMode == 1) {
                ImageView dot = new ImageView(o());
                dot.setImageResource(R.drawable.dot);
                // Dots start disabled, and only the dot at currentPage is enabled.
                dot.setEnabled(false);
                // LinearLayout.LayoutParams takes raw pixels, so each dot is 15x15 px with a 10 px
                // right margin and no density scaling.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.setMargins(0, 0, 10, 0);
                llFooter.addView(dot, params);
                dots[i] = dot;
            }

        }
        currentPage = 0;

        // Enables the first dot. This reads dots[0], so in indicator mode 1 the adapter must
        // report at least one page.
        if(AppConfig.indicatorMode == 1) {
            dots[currentPage].setEnabled(true);
        }



        // Only b(position) does any work, passing the new position to showPage; the other two
        // callbacks are left empty.
        viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                showPage(position);
            }

            @Override
            public void a(int state) {

            }
        });


        String sessionX = SessionHelper.getInstance(o()).getEmployerData();
        String sessionY = SessionHelper.getInstance(o()).getEmployeeData();

        Boolean showX = false;
        Boolean showY = false;

        // Employer data takes priority: when it is stored, showX is set whatever the employee data
        // holds. showY is set only when employer data is absent and employee data is present. With
        // neither stored, both flags stay false and the choice screen remains.
        if ((sessionX != null) && (sessionY != null)) {

            showX = true;

        } else if ((sessionX != null) && (sessionY == null)) {

            showX = true;

        } else if ((sessionX == null) && (sessionY != null)) {

            showY = true;

        }

        // The screen is being left for the home screen, so the tint applied in initViews is undone
        // first.
        if ((showX || showY) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            o().getWindow().setStatusBarColor(originalStatusBarColor);
        }

        if (showX) {

            SalaryHomeFragment home = new SalaryHomeFragment();
            home.setUserLogin(user);
            home.setNavigator(navigator);
            // Mode 1101 goes with stored employer data here and with the employer card below; 1102
            // goes with employee data and the employee card.
            home.setSalaryMode(1101);
            home.onSlideChanged(9, 4);
            // The stack is replaced rather than pushed onto, and the listeners below are still
            // attached afterwards.
            navigator.resetFragmentStack( home );

        } else if (showY) {

            SalaryHomeFragment home = new SalaryHomeFragment();
            home.setUserLogin(user);
            home.setNavigator(navigator);
            home.setSalaryMode(1102);
            home.onSlideChanged(9, 4);
            navigator.resetFragmentStack( home );

        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                o().onBackPressed();

            }
        });

        // Restore the colour this screen applied before pushing the setup screen.
        btnEmployer.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    o().getWindow().setStatusBarColor(originalStatusBarColor);
                }


                // Each click builds a new setup fragment with the same user, navigator and
                // employer list. It differs from the employee card only in state 1101 versus 1102.
                SalarySetupFragment setup = new SalarySetupFragment();
                setup.setUserLogin(user);
                setup.setNavigator(navigator);
                setup.setEmployerList(employer);
                setup.setState(1101);
                setup.setTransitionMode(9, 4);
                navigator.pushChildFragment(setup);


            }
        });

        btnEmployee.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    o().getWindow().setStatusBarColor(originalStatusBarColor);
                }
                SalarySetupFragment setup = new SalarySetupFragment();
                setup.setUserLogin(user);
                setup.setNavigator(navigator);
                setup.setEmployerList(employer);
                setup.setState(1102);
                setup.setTransitionMode(9, 4);
                navigator.pushChildFragment(setup);



            }
        });


    }


    /**
     * Updates the indicator and footer for a newly selected page. It ignores positions outside
     * 0..dots.length-1 and a re-selection of the current page. It indexes dots[0] to dots[3]
     * directly, so in indicator mode 1 fewer than four pages throws. The catch prints and swallows
     * that exception, leaving currentPage unchanged.
     */
    private void showPage(int position) {
        try {
            if (position >= 0 && position <= dots.length - 1) {
                if (currentPage != position) {

                    // Example with five pages: selecting position 4 hides dots 0 to 3, makes the
                    // content white and shows the get-started block. Moving back to 3 shows the
                    // dots again, restores the primary background and hides the block.
                    if (position == dots.length - 1) {
                        if (AppConfig.indicatorMode == 1) {
                            dots[0].setVisibility(View.GONE);
                            dots[1].setVisibility(View.GONE);
                            dots[2].setVisibility(View.GONE);
                            dots[3].setVisibility(View.GONE);
                        }
                        llContent.setBackgroundColor(Color.WHITE);
                        llGetStart.setVisibility(View.VISIBLE);
                    } else {

                        if (AppConfig.indicatorMode == 1) {
                            dots[0].setVisibility(View.VISIBLE);
                            dots[1].setVisibility(View.VISIBLE);
                            dots[2].setVisibility(View.VISIBLE);
                            dots[3].setVisibility(View.VISIBLE);
                        }
                        llGetStart.setVisibility(View.GONE);
                        llContent.setBackgroundResource(R.color.slide_primary_color);
                    }

                    // The two indexes always differ here, because equal positions were skipped
                    // above; the new dot is enabled before the old one is disabled.
                    if (AppConfig.indicatorMode == 1) {
                        dots[position].setEnabled(true);
                        dots[currentPage].setEnabled(false);
                    }
                    currentPage = position;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
