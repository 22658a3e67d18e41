/*
 * Shows a loan organizer's profile in three collapsible sections: contact details and company
 * size, rating and story texts, and a list of performance metrics. The host passes in the loan
 * service and loan overview through setters before the view is created. onViewCreated binds views,
 * wires the section toggles, reads the country currency list from the session, shows the service
 * logo and, when an overview is present, starts loadAbout. LoadAboutTask parses the reply into
 * aboutData, checks its status code and calls showAboutData, which reads aboutData and
 * countryCurrency to fill the views and the metrics adapter. A failure that has an error message
 * shows an error whose retry calls loadAbout again.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanOrganiserAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.CorporateInfoBean;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myapplication.AboutLoanOriginster;
import com.obnomex.slide.userapp.model.loan.myapplication.LoanOverView;
import com.obnomex.slide.userapp.model.loan.myloan.AboutOrganiser;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class LoanAboutFragment extends AuthFragment {

    private int layoutId = R.layout.loan_fragment_about_loan_orginster;
    /**
     * Supplies only the logo URL shown before the details load; when it is null no early logo is
     * loaded.
     */
    private LoanService loanService;
    /**
     * Source of the loan organizer id sent by loadAbout; when it is null at onViewCreated no
     * request is made.
     */
    private LoanOverView loanOverView;

    private View rootView;
    private ScrollView scrollView;
    private ExpandedListView listView;
    /**
     * Tapping each header flips its arrow's selected state and the visibility of that header's
     * detail view.
     */
    private RelativeLayout highlightsHeader, aboutHeader, performanceLayout;
    private LinearLayout highlightsDetail;
    private ImageView highlightsArrow, aboutArrow, performanceArrow, logoView;
    //about
    private LinearLayout aboutDetail;
    private TextView nameView, addressView, emailView, companySizeView, defaultRateView, fundraiseStatusView, aboutLabel, storyLabel, storyView, missionView, whyWorksLabel, whyWorksView;
    private RatingBar ratingBar;

    private LoadingCompound loadingView;
    /**
     * Parsed reply of the last request, read by showAboutData; null until a response body has been
     * parsed.
     */
    private AboutLoanOriginster aboutData;
    private CountryCurrency countryCurrency;
    /**
     * Currency entry matched in showAboutData and used only to format the total loans row.
     */
    private Result currencyResult;

    public void setLoanService(LoanService loanService) {
        this.loanService = loanService;
    }

    private HomeTabFragment homeFragment;

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setLoanOverView(LoanOverView loanOverView) {
        this.loanOverView = loanOverView;
    }

    private void bindViews() {
        Toolbar mToolBar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), mToolBar, backClickListener, this, false);

        listView = (ExpandedListView) rootView.findViewById(R.id.lv);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        highlightsHeader = (RelativeLayout) rootView.findViewById(R.id.layout_highights);
        aboutHeader = (RelativeLayout) rootView.findViewById(R.id.layout_about);
        performanceLayout = (RelativeLayout) rootView.findViewById(R.id.layout_performancd_metrics);
        highlightsDetail = (LinearLayout) rootView.findViewById(R.id.detail_highight);
        highlightsArrow = (ImageView) rootView.findViewById(R.id.arrow_highights);
        aboutArrow = (ImageView) rootView.findViewById(R.id.arrow_about);
        performanceArrow = (ImageView) rootView.findViewById(R.id.arrow_performancd);

        //about
        logoView = (ImageView) rootView.findViewById(R.id.imLogo);
        aboutDetail = (LinearLayout) rootView.findViewById(R.id.LLAbout);
        nameView = (TextView) rootView.findViewById(R.id.tvName);
        addressView = (TextView) rootView.findViewById(R.id.tvAddress);
        emailView = (TextView) rootView.findViewById(R.id.tvEmail);
        companySizeView = (TextView) rootView.findViewById(R.id.tvCompanySize);
        defaultRateView = (TextView) rootView.findViewById(R.id.tvDefaultRate);
        fundraiseStatusView = (TextView) rootView.findViewById(R.id.tvFundrasStatus);
        aboutLabel = (TextView) rootView.findViewById(R.id.tvAboutLable);
        storyLabel = (TextView) rootView.findViewById(R.id.tvStoryLable);
        storyView = (TextView) rootView.findViewById(R.id.tvStory);
        missionView = (TextView) rootView.findViewById(R.id.tvMission);
        whyWorksLabel = (TextView) rootView.findViewById(R.id.tvWhyWorksLable);
        whyWorksView = (TextView) rootView.findViewById(R.id.tvWhyWorks);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingbar);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        // Every arrow starts selected, which the toggles read as open, so the first tap on each
        // header hides its section.
        highlightsArrow.setSelected(true);
        aboutArrow.setSelected(true);
        performanceArrow.setSelected(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, since setupSectionToggles attaches listeners to the header
        // fields it assigns.
        bindViews();
        setupSectionToggles();

        // If this is null, the currency loop in showAboutData throws, and onResponse treats
        // that as a failed load.
        countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();

        // Logo from the loan service, shown while details load; any exception from loading it is
        // ignored, and showAboutData may later replace it with the organizer's profile image.
        if (loanService != null) {
            try {
                ImageLoader2.loadImage(o(), loanService.getImgUrl(), logoView);
            } catch (Exception ex) {

            }
        }
        // Without an overview there is no organizer id, so nothing is requested and the loading
        // view is never started here.
        if (loanOverView != null) {
            loadAbout();
        }


    }

    /**
     * Fills every view from aboutData and returns at once if aboutData is null.
     */
    private void showAboutData() {
        if (aboutData == null)
            return;

        //currency
        for (Result currency : countryCurrency.getResult()) {
            if (currency.getCode().equalsIgnoreCase(aboutData.getResult().getCountry_currency_code())) {
                currencyResult = currency;
                break;
            }
        }
        //about
        CorporateInfoBean corporate_info = aboutData.getResult().getCorporate_info();
        // Any null along the profile image chain throws into this catch, leaving the earlier logo
        // in place.
        try {
            ImageLoader2.loadImage(o(), corporate_info.getProfile_image_url().getUrl().getO(), logoView);
        } catch (Exception e) {

        }
        // The three fields share one try, so if the address lookup throws, the name and email
        // already set stay shown.
        try {
            nameView.setText(corporate_info.getName());
            emailView.setText(corporate_info.getEmail());
            addressView.setText(corporate_info.getHost_address().getAddress());
        } catch (Exception e) {

        }
        // Uses the first attribute whose code is company_size ignoring case; with none, the
        // company size view keeps its layout text.
        for (AboutLoanOriginster.ResultBean.LoanOrganizerAttributesBean attribute : aboutData.getResult().getLoan_organizer_attributes()) {
            if ("company_size".equalsIgnoreCase(attribute.getAttribute_code())) {
                companySizeView.setText(attribute.getValue());
                break;
            }
        }
        // A missing or unparsable rating leaves 0, so the rating bar and the first metrics row
        // show zero stars; a rating of "4.5" gives 4.5.
        float ratbar = 0;
        try {
            ratbar = Float.valueOf(aboutData.getResult().getPerformance_metrics().getRating());
        } catch (Exception e) {

        }
        ratingBar.setStar(ratbar);
        // Unlike the rating, this parse has no catch: a null or non-numeric default rate throws
        // out of showAboutData, and onResponse handles it as a failed load.
        defaultRateView.setText(AppUtils.formatDecimal(Double.valueOf(aboutData.getResult().getPerformance_metrics().getDefault_rate()), 2) + "%");
        fundraiseStatusView.setText(aboutData.getResult().getStatus().getDisplay_name());
        // Each of these format strings receives the organizer alias as its argument.
        aboutLabel.setText(String.format(a(R.string.about_loanname), aboutData.getResult().getAlias()));
        storyLabel.setText(String.format(a(R.string.s_story), aboutData.getResult().getAlias()));
        storyView.setText(aboutData.getResult().getLoan_organizer_story());
        missionView.setText(aboutData.getResult().getLoan_organizer_mission());
        whyWorksLabel.setText(String.format(a(R.string.why_slide_works_with_), aboutData.getResult().getAlias()));
        whyWorksView.setText(aboutData.getResult().getReason_for_collaboration());
        //performance
        AboutLoanOriginster.ResultBean.PerformanceMetricsBean metrics = aboutData.getResult().getPerformance_metrics();
        // Rows are added in a fixed order, and the first row carries the same star value as the
        // rating bar instead of a text value.
        ArrayList<AboutOrganiser> performanceData = new ArrayList<>();
        AboutOrganiser row = new AboutOrganiser();
        row.setName(a(R.string.rating_by_investors));
        row.setValue("");
        row.setShowRatingBar(true);
        row.setRatbarNum(ratbar);
        performanceData.add(row);
        row = new AboutOrganiser();
        row.setName(a(R.string.time_on_slide));
        row.setValue(metrics.getTime_on_slide());
        performanceData.add(row);
        row = new AboutOrganiser();
        row.setName(a(R.string.slide_borrowers));
        row.setValue(metrics.getSlide_borrower() + "");
        performanceData.add(row);
        row = new AboutOrganiser();
        row.setName(a(R.string.total_loans));
        // The amount is formatted first, then passed with the matched currency entry to
        // formatCurrency.
        row.setValue(AppUtils.formatCurrency(currencyResult, AppUtils.formatAmount(metrics.getTotal_loan())));
        performanceData.add(row);
        row = new AboutOrganiser();
        row.setName(a(R.string.average_cost_to_borrower));
        row.setValue(metrics.getAvg_cost() + "% p.a.");
        performanceData.add(row);
        row = new AboutOrganiser();
        row.setName(a(R.string.profitablity));
        // An empty or null profitability shows the literal "0.0" instead of going through
        // formatDecimal, because TextUtils.isEmpty is true for both.
        row.setValue((TextUtils.isEmpty(aboutData.getResult().getProfitability())) ? "0.0" : AppUtils.formatDecimal(Double.valueOf(aboutData.getResult().getProfitability()), 2));
        performanceData.add(row);
        row = new AboutOrganiser();
        row.setName(a(R.string.defalut_rate));
        row.setValue(AppUtils.formatDecimal(Double.valueOf(aboutData.getResult().getPerformance_metrics().getDefault_rate()), 2) + "%");
        performanceData.add(row);

        // A new adapter replaces the previous one each time showAboutData runs.
        LoanOrganiserAdapter adapter = new LoanOrganiserAdapter(o(), performanceData);
        listView.setAdapter(adapter);
    }

    /**
     * The arrow's selected state is the only record of whether a section is open, so the arrow and
     * the section's visibility must always be changed together.
     */
    private void setupSectionToggles() {

        highlightsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (highlightsArrow.isSelected()) {
                    highlightsArrow.setSelected(false);
                    highlightsDetail.setVisibility(View.GONE);
                } else {
                    highlightsArrow.setSelected(true);
                    highlightsDetail.setVisibility(View.VISIBLE);
                }
            }
        });

        aboutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aboutArrow.isSelected()) {
                    aboutArrow.setSelected(false);
                    aboutDetail.setVisibility(View.GONE);
                } else {
                    aboutArrow.setSelected(true);
                    aboutDetail.setVisibility(View.VISIBLE);
                }
            }
        });

        // The performance section hides the list view itself rather than a wrapper layout.
        performanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (performanceArrow.isSelected()) {
                    performanceArrow.setSelected(false);
                    listView.setVisibility(View.GONE);
                } else {
                    performanceArrow.setSelected(true);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Request callbacks for the organizer details: onStart shows the loading view, and onResponse
     * either fills the screen or shows an error.
     */
    private class LoadAboutTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            String err = null;

            try {
                // The error message is read before the validity check so the catch block can use
                // it.
                err = AppUtils.getErrorMessage(o(), response);
                // An invalid response returns here, skipping both showAboutData and the final
                // hideLoading.
                if (!AppUtils.isResponseValid(response, o(), LoanAboutFragment.this))
                    return;

                Gson gson = new Gson();
                // Gson returns null for a null body, which makes the status check below throw and
                // land in the catch.
                aboutData = gson.fromJson(response.body, AboutLoanOriginster.class);

                // Any status code other than 16506 counts as failure; the thrown message is err,
                // which may be null.
                if (aboutData.getStatus_code() != 16506)
                    throw new Exception(err);

                showAboutData();

                AppUtils.showContent(scrollView, loadingView);
            } catch (Exception ex) {

                // When o() returns null the catch only hides the loading view and returns.
                if (o() == null) {
                    loadingView.hideLoading();
                    return;
                }

                // With a message, the loading view shows an error whose retry listener starts
                // loadAbout again, and the method returns before the final hideLoading.
                if (!AppUtils.isEmpty(err)) {
                    loadingView.showLoading();

                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            loadAbout();
                        }
                    });

                    loadingView.showError("", err);
                    return;
                } else {
                    loadingView.hideLoading();
                }
            }

            // Runs after a success and after a caught failure, except after showError above.
            loadingView.hideLoading();
        }

    }

    /**
     * Sends a GET to the loan organizer about URL with the organizer id from loanOverView and
     * headers built from the session access token. Both onViewCreated and the error retry call it,
     * and loanOverView, its result and its loan category must be non-null.
     */
    private void loadAbout() {
        LoadAboutTask aboutTask = new LoadAboutTask();
        aboutTask.setContext(o());
        aboutTask.setMethod("get");
        // The null is cast to OkHttpProvider so the compiler picks the setUrl overload that takes
        // one.
        aboutTask.setUrl(ApiClient.getInstance(o()).getLoanOrganizerAboutUrl(), (OkHttpProvider) null);
        aboutTask.addParam("loan_organizer_id", loanOverView.getResult().getLoan_category().getLoan_organizer_id());
        aboutTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        aboutTask.start();
    }
}
