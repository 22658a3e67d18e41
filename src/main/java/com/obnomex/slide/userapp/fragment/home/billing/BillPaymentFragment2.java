/*
 * Hosts the bill payment screen: a toolbar, a loading overlay and a pager with a single
 * BillPaymentFragment3 page whose tab strip is hidden. Once the view exists, it builds the pager
 * and hands the page its login, navigator, pager, country code, callback and selected country. The
 * login is read on a background task and handed to the page again when that task finishes. As
 * country listener, it maps the picked country to an entry of countryList, passes the code and the
 * entry to the page, and has the page reload its biller configuration.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import pasca.common.lib.helper.LoadingCompound;

public class BillPaymentFragment2 extends AuthFragment implements CountrySelectedListener, CountryChangedListener
{
    private View rootView;
    private TextView titleText, statusText;
    private SmartTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private ViewGroup tabContainer;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Filled by the background task started in onViewCreated, and null until that task has run.
     */
    private NewUserLogin userLogin;
    /**
     * Static, so the value is shared by all instances and outlives this fragment. Above zero,
     * selectPendingTab moves the pager to that page.
     */
    public static int selectedTabIndex = 0;
    private Toolbar toolbar;
    private HomeTabFragment homeNavigator;
    private LoadingCompound loadingView;

    /**
     * While this is null, country callbacks keep the previous selectedCountry and update only the
     * code.
     */
    private CountryList countryList;
    private com.obnomex.slide.userapp.model.countrylist.Result selectedCountry;
    private String countryCode;

    /**
     * Sets the code that onViewCreated passes to the page, so it must be called before the view is
     * created to reach the page there.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Needs rootView, so it runs only after onCreateView. The status label is wired to push a
     * BillStatusFragment onto homeNavigator but is then hidden, so its click cannot fire until
     * something makes it visible.
     */
    public void initViews() {
        tabContainer = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        titleText = (TextView) rootView.findViewById(R.id.tbTitle);
        statusText =  (TextView) rootView.findViewById(R.id.tvStatus);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BillStatusFragment billStatusFragment = new BillStatusFragment();
                billStatusFragment.setHomeNavigator(homeNavigator);
                homeNavigator.pushChildFragment(billStatusFragment);

            }
        });

        statusText.setVisibility(View.GONE);
    }

    /**
     * With selectedTabIndex 1, the overlay shows, and 1000 ms later the pager moves to page 1, the
     * overlay hides and the home fragment is notified; at 0 nothing happens. new Handler() posts
     * to the calling thread's Looper, which here is the main thread.
     */
    public void selectPendingTab() {

        if (selectedTabIndex > 0) {
            loadingView.showLoading();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A screen the user has left switches nothing; shown again, it posts anew.
                    if (!isAdded()) return;
                    viewPager.setCurrentItem(selectedTabIndex);
                    loadingView.hideLoading(true);
                    getBaseActivity().notifyHomeFragment();

                }
            }, 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.myslidebillfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // userLogin is assigned on a background thread; the setup below passes what it has, and
        // onPostExecute passes the loaded login to the page again.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // Reads the stored login through the session helper off the main thread;
                // getActivity() is called from the worker thread.
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Skips the hand-over when the pager was never built, for example when setup
                // failed in the catch below, or when the page does not exist yet.
                if (pagerAdapter != null && pagerAdapter.getPage(0) != null) {
                    ((BillPaymentFragment3)pagerAdapter.getPage(0)).setUserLogin(userLogin);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        });

        initViews();

        // Any exception during setup is printed, and the rest of the setup is skipped, including
        // selectPendingTab.
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            SmartTabLayout title = (SmartTabLayout) inflater.inflate(R.layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(title);

            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);

            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            // This is the only page, and every later getPage(0) call casts it to
            // BillPaymentFragment3, so the page list and those casts must change together.
            pages.add(FragmentPagerItem.of(getString(R.string.bills), BillPaymentFragment3.class));

            titleText.setText(getString(R.string.billpayment));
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

            pagerAdapter = new FragmentPagerItemAdapter(r(), pages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);

            tabLayout.setViewPager(viewPager);
            // The tab strip is bound to the pager and then hidden, so no tab can be tapped;
            // selectPendingTab moves the pager from code.
            tabLayout.setVisibility(View.GONE);

            ((BillPaymentFragment3)pagerAdapter.getPage(0)).setUserLogin(userLogin);
            ((BillPaymentFragment3)pagerAdapter.getPage(0)).setNavigator(homeNavigator);
            ((BillPaymentFragment3)pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((BillPaymentFragment3)pagerAdapter.getPage(0)).setBeneficiaryCountryCode(countryCode);
            ((BillPaymentFragment3)pagerAdapter.getPage(0)).setCallback(this);
            ((BillPaymentFragment3)pagerAdapter.getPage(0)).setSelectedCountry(selectedCountry);

            selectPendingTab();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        // The code is uppercased for the page, so "ab" becomes "AB", while the list match ignores
        // case. With no break in the loop, the last matching entry wins.
        countryCode = country.getCountryCode().toUpperCase();
        if (countryList != null) {
            for (com.obnomex.slide.userapp.model.countrylist.Result o : countryList.getResult()) {
                if (o.getCode().equalsIgnoreCase(country.getCountryCode())) {
                    selectedCountry = o;
                }
            }
        }
        ((BillPaymentFragment3)pagerAdapter.getPage(0)).setSelectedCountry(selectedCountry);
        ((BillPaymentFragment3)pagerAdapter.getPage(0)).setBeneficiaryCountryCode(countryCode);
        ((BillPaymentFragment3)pagerAdapter.getPage(0)).loadBillerConfig();
    }

    @Override
    public void onCountryChanged(Country country) {
        // Takes the same steps as onCountrySelected, but sets the code after the lookup; both end
        // by having the page reload its biller configuration for the new country.
        if (countryList != null) {
            for (com.obnomex.slide.userapp.model.countrylist.Result o : countryList.getResult()) {
                if (o.getCode().equalsIgnoreCase(country.getCountryCode())) {
                    selectedCountry = o;
                }
            }
        }
        countryCode = country.getCountryCode().toUpperCase();
        ((BillPaymentFragment3)pagerAdapter.getPage(0)).setSelectedCountry(selectedCountry);
        ((BillPaymentFragment3)pagerAdapter.getPage(0)).setBeneficiaryCountryCode(countryCode);
        ((BillPaymentFragment3)pagerAdapter.getPage(0)).loadBillerConfig();
    }
}
