/*
 * Shows three loan tab pages in a pager and loads the signed-in user's loan profile and the common
 * attributes into the session. onViewCreated binds the views and builds the tabs first. It then
 * runs a background load that fills userLogin from the session when setUserLogin was not called,
 * and that load's completion sends both API requests. Each response is parsed with Gson and saved
 * to SessionHelper only when its status code matches that request's success value. onDestroy
 * cancels each of the four tasks that has been created.
 */
package com.obnomex.slide.userapp.fragment.home.loan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan2.MyApplicationFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.MyLoanFragment;
import com.obnomex.slide.userapp.fragment.home.businessprofile.LoanProfileFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AppUtils.LoadTask;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.LoanProfile;
import com.obnomex.slide.userapp.model.loan.attributes.CommonAttributeAll;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class LoanMainFragment extends AuthFragment
{


    private View rootView;
    /**
     * Layout inflated in onCreateView; bindViews looks up every view id inside it.
     */
    private final int layoutId = AppResources.Layout.fragment_loan_main;
    private LoadingCompound loadingView;
    private LinearLayout noDataLayout;

    private FragmentPagerItems pagerItems;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private FragmentPagerItemAdapter pagerAdapter;


    /**
     * initTask resolves the user before any request is sent; commonAttributeLoader parses the
     * attributes response in the background and is kept so onDestroy can cancel it.
     */
    private LoadTask initTask, commonAttributeLoader;

    /**
     * These ids only pick a branch in requestData; if the two were equal, both calls in
     * onPostExecute would send the profile request.
     */
    private int profileRequestId = 100;
    private int attributeRequestId = 101;

    private MyProfileTask profileTask;
    private CommonAttributeTask commonAttributeTask;

    /**
     * Either injected through setUserLogin before the view is created or read from the session in
     * initTask; requestData reads its user id, so it must be non-null by the time the requests
     * start.
     */
    private NewUserLogin userLogin;

    public Parcelable listState, pagerState;

    /**
     * Passed to all three tab pages in setupTabs, so setHomeCallback has to be called before
     * onViewCreated or the pages receive null.
     */
    public HomeTabFragment homeCallback;

    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Binds the toolbar, pager and tab views. This must run before setupTabs, which uses
     * tabLayout and viewPager.
     */
    private void bindViews()
    {

//        init actionBar
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        // Registers backClickListener on the toolbar for this fragment.
        AppUtils.setupToolbar(getActivity(),toolbar,backClickListener,this, false);

//        init view
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        noDataLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);

        tabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);

        // Dismisses the activity's loading indicator one second after the views are bound, whether
        // or not the requests have finished by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dismissLoading(getActivity());
            }
        },1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // bindViews must run first because setupTabs reads tabLayout and viewPager.
        bindViews();
        setupTabs();

        initTask = new AppUtils.LoadTask(getActivity());
        initTask.setCallback(new LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                try
                {
                    // The session is only consulted when nothing was injected; if reading it
                    // throws, the exception is reported and userLogin stays null.
                    if(userLogin == null)
                        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                }
                catch (Exception e)
                {
                    AppUtils.handleException(getActivity(),e);
                }
            }

            @Override
            public void onPostExecute() {

                // Both requests start only after the background load has finished, because the
                // profile request needs the user id resolved there; the two are sent one after the
                // other and nothing orders their responses.
                requestData(profileRequestId);
                requestData(attributeRequestId);

            }
        });
        AppUtils.executeTask(initTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each task is cancelled with interruption so none of them delivers results into a
        // destroyed fragment.
        if (initTask != null)
            initTask.cancel(true);

        if(commonAttributeLoader != null)
            commonAttributeLoader.cancel(true);

        if(profileTask != null)
            profileTask.cancel(true);

        if(commonAttributeTask != null)
            commonAttributeTask.cancel(true);
    }

//    capitalize first letter
    public String capitalize(String line)
    {
        // Upper-cases only the first character and leaves the rest unchanged, so "my loan" becomes
        // "My loan"; an empty string throws StringIndexOutOfBoundsException and null throws
        // NullPointerException.
        return line.substring(0, 1).toUpperCase() + line.substring(1);
    }



    private void setupTabs()
    {
        try
        {

            pagerItems = new FragmentPagerItems(getActivity());
            // Tabs are added in a fixed order (application, loan, profile), and the index-based
            // casts at the end of setupTabs depend on that order.
            pagerItems.add(FragmentPagerItem.of(capitalize(getString(AppResources.StringRes.my_application)), MyApplicationFragment.class));
            pagerItems.add(FragmentPagerItem.of(capitalize(getString(AppResources.StringRes.my_loan)), MyLoanFragment.class));
            pagerItems.add(FragmentPagerItem.of(capitalize(getString(AppResources.StringRes.my_profile_loan)), LoanProfileFragment.class));

            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        catch (Exception e)
        {
            AppUtils.handleException(getActivity(),e);
        }
        // If building the items threw, pagerItems may still be null when the adapter is created
        // here.
        pagerAdapter = new FragmentPagerItemAdapter(r(), pagerItems);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps every neighbouring page of the three tabs alive, so switching tabs
        // does not destroy page fragments or their state.
        viewPager.setOffscreenPageLimit(3);
        // The pages fetched below by index 0, 1 and 2 are cast to the classes added in that order;
        // reordering or inserting tabs requires changing those casts, or a ClassCastException
        // follows.
        tabLayout.setViewPager(viewPager);

        ((MyApplicationFragment) pagerAdapter.getPage(0)).setHomeTab(homeCallback);
        ((MyApplicationFragment) pagerAdapter.getPage(0)).setLoanMainFragment(LoanMainFragment.this);

        ((MyLoanFragment) pagerAdapter.getPage(1)).setHomeController(homeCallback);
        ((MyLoanFragment) pagerAdapter.getPage(1)).setHomeFragment(LoanMainFragment.this);

        ((LoanProfileFragment) pagerAdapter.getPage(2)).setNavigator(homeCallback);

    }

    /**
     * Builds and sends a GET request for the given id, authorised with headers built from the
     * session access token; any id other than the two fields sends nothing.
     */
    private void requestData(int reqId)
    {

        if(reqId == profileRequestId)
        {
            profileTask = new MyProfileTask();
            profileTask.setUrl(getApiManager().getProfile(),getBaseActivity());
            profileTask.setContext(getActivity());
            profileTask.setMethod("get");
            profileTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),SessionHelper.getInstance(getActivity()).getAccessToken()));
            // Dereferences userLogin down to the user, so a null userLogin, result or user throws
            // a NullPointerException here.
            profileTask.addParam("user_profile_id", userLogin.getResult().getUser().getId());
            profileTask.execute();
        }
        else if(reqId == attributeRequestId)
        {
            commonAttributeTask = new CommonAttributeTask();
            commonAttributeTask.setUrl(getApiManager().getCommonAttributes(),getBaseActivity());
            commonAttributeTask.setContext(getActivity());
            commonAttributeTask.setMethod("get");
            commonAttributeTask.setHeaders(AppUtils.getHeaders((Context) getActivity(),SessionHelper.getInstance(getActivity()).getAccessToken()));
            commonAttributeTask.execute();
        }
    }

    /**
     * Receives the common attributes response and hands parsing and saving to a separate LoadTask,
     * so the work runs through doInBackground rather than in onResponse.
     */
    private class CommonAttributeTask extends ApiTask
    {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onResponse(ApiResponse response) {

            commonAttributeLoader = new LoadTask(getActivity());
            commonAttributeLoader.setCallback(new LoadTask.LoaderCallback() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void doInBackground() {

                    try
                    {
                        Gson gson = new Gson();
                        // Any parse failure, or a null result from an empty body, throws into the
                        // catch, so nothing is saved and the exception is reported.
                        CommonAttributeAll result = gson.fromJson(response.body,CommonAttributeAll.class);
                        // status code returned for a successful attributes request
                        if(result.getStatusCode() == 16034)
                        {
                            SessionHelper.getInstance(LoanMainFragment.this.getActivity())
                                    .saveCommonAttributes(result);


                        }
                    }
                    catch (Exception e)
                    {
                        AppUtils.handleException(getActivity(),e);
                    }
                }

                @Override
                public void onPostExecute() {


                }
            });
            // The parsed result is only persisted; onPostExecute is empty, so no view is refreshed
            // when the attributes arrive.
            AppUtils.executeTask(commonAttributeLoader);

        }
    }

    /**
     * Unlike CommonAttributeTask, this task parses and saves the profile directly inside
     * onResponse, without a separate LoadTask.
     */
    private class MyProfileTask extends ApiTask
    {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onResponse(ApiResponse response) {

            try
            {
                Gson gson = new GsonBuilder().create();
                // As with the attributes, a parse failure or a null result throws into the catch,
                // and the session keeps its previous loan profile.
                LoanProfile result = gson.fromJson(response.body, LoanProfile.class);
                // status code returned for a successful loan profile request
                if(result.getStatus_code() == 16134)
                {
                    // The log entry is written only after the profile has been saved.
                    SessionHelper.getInstance(getActivity()).saveLoanProfile(result);
                    AppUtils.log(getActivity(),"GetMyProfileTask successfule");
                }
            }
            catch (Exception e)
            {
                AppUtils.handleException(getActivity(),e);
            }
        }
    }
}
