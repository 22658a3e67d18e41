/*
 * Shows the details of one loan category and lets the user apply for it. When the view is created,
 * the fragment binds its views and pre-fills the amount field. It then posts a loan overview
 * request using the exchange rate's info id and the current loanAmount. A reply with status 16154
 * is stored in loanOverview, and showLoanOverview draws it: currency, flag, repayment-type image,
 * organizer, amounts, fee rows and statement list. Pressing done on the amount field sends the
 * overview request again with the typed amount. The apply button posts a new-loan request, and
 * status 16004 replaces this screen with a LoanDetailFragment for the created loan. The setters
 * must run before the view is created, because the overview request and the interest-rate row both
 * read exchangeRate, and navigation goes through parentFragment.
 */
package com.obnomex.slide.userapp.fragment.home.loan2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanStatementAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.ExpandedRecyclerView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myapplication.LoanCategory;
import com.obnomex.slide.userapp.model.loan.myapplication.LoanOverView;
import com.obnomex.slide.userapp.model.loan.myloan.ExchangeRateListing;
import com.obnomex.slide.userapp.model.loan.myloan.SaveNewLoan;
import com.fenroren.util.log.helper.LogWriter;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import java.util.ArrayList;

/**
 * Holds the state that the two request tasks and showLoanOverview share: loanAmount, loanOverview
 * and currencyResult are read and written across the request and response cycle.
 */
public class LoanDetailFragment3 extends AuthFragment {

    /**
     * Inflated in a(LayoutInflater, ViewGroup, Bundle); bindViews looks up every view inside it.
     */
    private final int layoutId = AppResources.Layout.loan_detail;
    private View rootView;
    private ImageView logoImage, countryFlag, typeImage;
    private LoadingCompound loadingView;
    private EditText loanAmountEdit;
    private TextView nameText, viewMoreText, sectionText, currencyText, totalRepaymentText;
    private RatingBar ratingBar;
    private LineChart chart;
    private ScrollView scrollView;
    private ExpandedListView detailList;
    private AppCompatButton applyButton;
    /**
     * loanAmount is the string sent as loan_amount in the overview request. timezone is copied
     * from the loan organizer and passed to the statement adapter.
     */
    private String loanAmount, timezone;
    private LoanService loanService;
    private LoanOverView loanOverview;
    /**
     * Rebuilt from scratch on each showLoanOverview call and handed to LoanServiceAdapter.
     */
    private ArrayList<LoanService> details;
    private HomeTabFragment parentFragment;
    private ExpandedRecyclerView recyclerView;
    /**
     * Action codes that submitRequest compares against; a value matching neither code builds no
     * request.
     */
    private int loanApplyAction = 100;
    private int exchangeApplyAction = 101;
    /**
     * countryCurrency comes from the setter and formats the amount field. currencyResult is found
     * by country code in showLoanOverview and formats the fee and total-repayment values. If no
     * country matches, currencyResult keeps its previous value, which is null before any match.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency, currencyResult;
    /**
     * Its info id is sent as loan_category_id in the overview request, and its monthly interest
     * rate fills the interest row.
     */
    private ExchangeRateListing.ResultBean exchangeRate;


    /**
     * Pre-fills the amount field only when exchangeRate is also set. It is sent in the first
     * overview request until a response replaces it.
     */
    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setExchangeRate(ExchangeRateListing.ResultBean exchangeRate) {
        this.exchangeRate = exchangeRate;
    }


    public void setLoanService(LoanService loanService) {
        this.loanService = loanService;
    }

    /**
     * Host used to push the about and loan detail screens and to pop this one after a successful
     * application.
     */
    public void setParentFragment(HomeTabFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }




    /**
     * Must run before any other method touches the view fields, since they are all null until
     * looked up here.
     */
    private void bindViews() {

        final Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.scroll);
        logoImage = (ImageView) rootView.findViewById(AppResources.Id.ivLogo);
        countryFlag = (ImageView) rootView.findViewById(AppResources.Id.ivCountryFlag);
        currencyText = (TextView) rootView.findViewById(AppResources.Id.tvCurrency);
        nameText = (TextView) rootView.findViewById(AppResources.Id.tvName);
        TextView desText = (TextView) rootView.findViewById(AppResources.Id.tvDesc);
        TextView desText2 = (TextView) rootView.findViewById(AppResources.Id.tvDesc1);
        loanAmountEdit = (EditText) rootView.findViewById(AppResources.Id.edtLoanAmount);
        totalRepaymentText = (TextView) rootView.findViewById(AppResources.Id.tvTotalRepayment);
        sectionText = (TextView) rootView.findViewById(AppResources.Id.tvSection);
        viewMoreText = (TextView) rootView.findViewById(AppResources.Id.tvViewMore);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
        // back on in the next line.
        viewMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewMoreText.getPaint().setAntiAlias(true);
        viewMoreText.setText(a(AppResources.StringRes.view_more));
        typeImage = (ImageView) rootView.findViewById(AppResources.Id.ivType);
        Spinner spinnerCurrency = (Spinner) rootView.findViewById(AppResources.Id.spBorrowCurrency);
        detailList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv);
        applyButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnApply);
        chart = (LineChart)rootView.findViewById(AppResources.Id.chart);
        ratingBar = (RatingBar)rootView.findViewById(AppResources.Id.ratingbar);

        recyclerView = (ExpandedRecyclerView) rootView.findViewById(AppResources.Id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(o());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // A RecyclerView lays out nothing without a layout manager, so one is set here before the
        // statement adapter is attached.
        recyclerView.setLayoutManager(llm);




    }

    /**
     * Inflates without attaching to the container, and keeps the root so bindViews can search it.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // Order matters: views are bound first, the amount and logo are filled next, then the
        // overview request is sent, and listeners are attached last.
        super.a(view, savedInstanceState);


        bindViews();

        if (exchangeRate != null) {
            loanAmountEdit.setText(AppUtils.formatDecimal(countryCurrency, this.loanAmount));
        }

        if (loanService != null) {
            // A failed logo load is ignored and leaves the image view unchanged.
            try {
                ImageLoader2.loadImage(o(), loanService.getImgUrl(), logoImage);
            } catch (Exception e) {
            }
        }


        submitRequest(exchangeApplyAction);
        setupListeners();
    }



    /**
     * Builds the whole detail screen from loanOverview. Any exception thrown here, such as from a
     * missing field, propagates to LoanOverviewTask's catch block.
     */
    private void showLoanOverview() {
        if (loanOverview == null) {
            return;
        }

        timezone = loanOverview.getResult().getLoan_organizer().getTimezone();

        final LoanCategory loanCategory = loanOverview.getResult().getLoan_category();
        // The code has the form country-currency: "SG-SGD" yields " SGD", and the upper-cased
        // value is shown. A code without "-" throws an index exception.
        final String currency = " " + loanOverview.getResult().getCountry_currency_code().split("-")[1];
        String repayment = loanCategory.getLoan_repayment_type().getValue();
        // Checks "Fixed" first, then "Only", and falls back to the interest-upfront image. For
        // example, "Interest Only" selects interest_only, or its syariah variant when
        // syariahEnabled is true.
        int repaymentDrawable = AppConfig.syariahEnabled ?
                (repayment.contains("Fixed") ?
                        AppResources.DrawableRes.fixed_repayment_syariah
                        :
                        (repayment.contains("Only") ?
                                AppResources.DrawableRes.interest_only_syariah
                                :
                                AppResources.DrawableRes.interest_upfront_principal_last_syariah)) :
                (repayment.contains("Fixed") ?
                        AppResources.DrawableRes.fixed_repayment
                        :
                        (repayment.contains("Only") ? AppResources.DrawableRes.interest_only : AppResources.DrawableRes.interest_upfront_principal_last));

        this.currencyText.setText(currency.toUpperCase());
        // Both lists come from the session. A null country list throws in the loop below.
        CountryList countryList = SessionHelper.getInstance(o()).getCountryList();
        CountryCurrency currenciesList = SessionHelper.getInstance(o()).getCountryCurrency();


        // Matches the country part of the code case-insensitively. For the first matching country,
        // the inner loop takes the first currency with that country code, and the flag is loaded.
        // Errors there are swallowed, but the outer loop still stops.
        for (com.obnomex.slide.userapp.model.countrylist.Result countries : countryList.getResult()) {
            if (countries.getCode().equalsIgnoreCase(loanOverview.getResult().getCountry_currency_code().split("-")[0])) {
                try {
                    for(com.obnomex.slide.userapp.model.countrycurrency.Result currencyItem : currenciesList.getResult()){
                        if(currencyItem.getCountryCode().equalsIgnoreCase(countries.getCode())){
                            currencyResult = currencyItem;
                            break;
                        }
                    }
                    ImageLoader2.loadImage(o(), countries.getFlagImageUrl().getUrl().getS(), this.countryFlag);
                } catch (Exception e) {
                }
                break;
            }
        }
        // The repayment image is scaled to the screen width minus 80 dp of margin.
        this.typeImage.setImageBitmap(AppUtils.scaleToWidth(BitmapFactory.decodeResource(p(), repaymentDrawable), AppUtils.getScreenWidth((Context) o()) - AppUtils.dpToPx((Context) o(), 80)));
        nameText.setText(loanOverview.getResult().getLoan_organizer().getAlias());
        try{
            // If the rating metrics are missing, the stars stay as they were.
            this.ratingBar.setStar((float) loanOverview.getResult().getLoan_organizer().getPerformance_metrics().getRating());
        }catch(Exception e){
        }
        // This replaces any amount given through setLoanAmount, or the "0" set before this call.
        // It is the value the next overview request sends as loan_amount.
        loanAmount = loanOverview.getResult().getRepayment_overview().getPrincipalRepayment() + "";
        // Formatted with countryCurrency from the setter, while the total repayment and fee values
        // use currencyResult.
        loanAmountEdit.setText(AppUtils.formatDecimal(countryCurrency, loanOverview.getResult().getRepayment_overview().getPrincipalRepayment()));
        totalRepaymentText.setText(a(AppResources.StringRes.total_repayment) + ": " + AppUtils.formatCurrency(currencyResult, loanOverview.getResult().getRepayment_overview().getTotal_repayment()));
        sectionText.setText(loanCategory.getAlias());
        // A fresh list means a repeated overview replaces the rows instead of appending to them.
        details = new ArrayList<>();

        // For each fee, a flag equal to "1" (any case) shows the value as a percentage; any other
        // value, null included, shows it as a currency amount.
        boolean percent;

        // sector
        LoanService row = new LoanService();
        row.setName(a(AppResources.StringRes.sector));
        row.setDetail(loanCategory.getLoan_sector().getValue());
        details.add(row);

        // loan period
        row = new LoanService();
        row.setName(a(AppResources.StringRes.loan_period));
        row.setDetail(loanCategory.getLoan_term().getValue());
        details.add(row);

        // interest rate per month
        row = new LoanService();
        if(AppConfig.syariahEnabled) {
            row.setName(a(AppResources.StringRes.revenue_sharing_per_month));
        }else{
            row.setName(a(AppResources.StringRes.interest_rate_per_month));
        }
        // The rate comes from exchangeRate, not from the overview response.
        row.setDetail(AppUtils.formatDecimal(currencyResult, exchangeRate.getInfo().getInterest_rate_monthly()) + "%");
        details.add(row);

        // frozen saving deposit
        percent = "1".equalsIgnoreCase(loanCategory.getIs_deposit_fee_percent());
        row = new LoanService();
        row.setName(a(AppResources.StringRes.frozen_saving_deposit));
        if(percent){
            row.setDetail(AppUtils.formatDecimal(currencyResult, loanCategory.getLoan_frozen_deposit_value()) + "%");
        }else{
            row.setDetail(AppUtils.formatCurrency(currencyResult, loanCategory.getLoan_frozen_deposit_value()));
        }
        details.add(row);

        // secured loan fee
        percent = "1".equalsIgnoreCase(loanCategory.getIs_secured_fee_percent());
        row = new LoanService();
        row.setName(a(AppResources.StringRes.secured_loan_fee));
        if(percent){
            row.setDetail(AppUtils.formatDecimal(currencyResult, loanCategory.getSecured_fee()) + "%");
        }else{
            row.setDetail(AppUtils.formatCurrency(currencyResult, loanCategory.getSecured_fee()));
        }
        details.add(row);

        // administration free
        percent = "1".equalsIgnoreCase(loanCategory.getIs_admin_fee_percent());
        row = new LoanService();
        row.setName(a(AppResources.StringRes.administration_free));
        if(percent){
            row.setDetail(AppUtils.formatDecimal(currencyResult, loanCategory.getAdmin_fee()) + "%");
        }else{
            row.setDetail(AppUtils.formatCurrency(currencyResult, loanCategory.getAdmin_fee()));
        }
        details.add(row);

        // late payment fee
        percent = "1".equalsIgnoreCase(loanCategory.getIs_late_payment_fee_percent());
        row = new LoanService();
        row.setName(a(AppResources.StringRes.late_payment_fee));
        if(percent){
            // In percent mode the raw late fee value is shown with "%" appended and is not passed
            // through formatDecimal.
            row.setDetail(loanCategory.getLate_payment_fee() + "%");
        }else{
            row.setDetail(AppUtils.formatCurrency(currencyResult, loanCategory.getLate_payment_fee()));
        }
        details.add(row);

        // repayment type
        row = new LoanService();
        row.setName(a(AppResources.StringRes.repayment_type));
        row.setDetail(loanCategory.getLoan_repayment_type().getValue());
        details.add(row);

        // repayment frequency
        row = new LoanService();
        row.setName(a(AppResources.StringRes.repayment_frequency));
        row.setDetail(loanCategory.getLoan_frequency().getValue());
        details.add(row);

        // Collects one line per option whose is_supported is "1". SAL, EWL, BIL and SIP map to
        // labels, and a supported option with any other code adds only a blank line. For example,
        // SAL and BIL give "salary label\nbill label\n". An exception keeps the text gathered so
        // far.
        StringBuffer sb = new StringBuffer();
        try {
            for (LoanOverView.HoldingAccountOptionBean option : loanOverview.getResult().getHolding_account_option()) {
                if ("1".equalsIgnoreCase(option.getIs_supported())) {
                    if (option.getModule_code().compareToIgnoreCase("SAL") == 0) {
                        sb.append(a(AppResources.StringRes.salary_payment));
                    } else if (option.getModule_code().compareToIgnoreCase("EWL") == 0) {
                        sb.append(a(AppResources.StringRes.e_wallet_withdrawal));
                    } else if (option.getModule_code().compareToIgnoreCase("BIL") == 0) {
                        sb.append(a(AppResources.StringRes.bill_payment));
                    } else if (option.getModule_code().compareToIgnoreCase("SIP") == 0) {
                        sb.append(a(AppResources.StringRes.supplier_invoice_payment));
                    }
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
        }
        // use of funds
        row = new LoanService();
        row.setName(a(AppResources.StringRes.use_of_funds));
        row.setDetail(sb.toString());
        details.add(row);


        // The third argument is passed to LoanServiceAdapter as given.
        LoanServiceAdapter adapter = new LoanServiceAdapter(o(), details, 3);
        detailList.setAdapter(adapter);


        // The statement rows come from the overview, using the organizer timezone read at the top
        // of this method.
        LoanStatementAdapter statementAdapter = new LoanStatementAdapter(o(), loanOverview.getResult().getOverview_loan_statement(),timezone);
        recyclerView.setAdapter(statementAdapter);




    }

    /**
     * Wires the amount field, the view-more link and the apply button. The list click listener has
     * an empty body.
     */
    private void setupListeners() {
        loanAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field shows a validation error and sends no request.
                    if (AppUtils.isEmptyText(loanAmountEdit)) {
                        loanAmountEdit.setError(a(AppResources.StringRes.validator_empty));
                    } else {
                        // The text typed here is stored in loanAmount and sent with the request.
                        loanAmount = loanAmountEdit.getText().toString().trim();
                        submitRequest(exchangeApplyAction);
                    }
                    return true;
                }
                return false;
            }
        });
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the overview last stored by LoanOverviewTask, together with the loan
                // service from the setter.
                LoanAboutFragment aboutFragment = new LoanAboutFragment();
                aboutFragment.setHomeFragment(parentFragment);
                aboutFragment.setLoanOverView(loanOverview);
                aboutFragment.setLoanService(loanService);
                parentFragment.pushChildFragment(aboutFragment);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest(loanApplyAction);
            }
        });
    }











    /**
     * Builds one of two POST requests, each with auth headers from the session access token, and
     * selects it by comparing action with the two action fields.
     */
    private void submitRequest(int action) {
        if (action == loanApplyAction) {
            LoanApplyTask task = new LoanApplyTask();
            task.setContext(o());
            task.setUrl(getApiManager().getSaveNewLoanUrl(), getBaseActivity());
            task.setMethod("post");
            // Reads the category id from loanOverview, so this branch relies on an overview
            // response having been stored.
            task.addParam("loan_category", loanOverview.getResult().getLoan_category().getId());
            task.addParam("user_profile_id", UserPrefs.getInstance((Context) o()).getUserProfileId());
            // Unlike the overview request, this sends the field's current text, not loanAmount.
            task.addParam("loan_amount", loanAmountEdit.getText().toString().trim());
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
            // The message shows the field text, the loan_amount that was sent.
            AppUtils.showMessage(o(),
                    loanOverview.getResult().getLoan_category().getId() + "\n" +
                            UserPrefs.getInstance((Context) o()).getUserProfileId() + "\n" +
                            loanAmountEdit.getText().toString());
        } else if (action == exchangeApplyAction) {
            LoanOverviewTask task = new LoanOverviewTask();
            task.setUrl(getApiManager().getLoanOverviewUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            // The category id here comes from exchangeRate, while the apply request takes it from
            // loanOverview.
            task.addParam("loan_category_id", exchangeRate.getInfo().getId());
            task.addParam("loan_amount", this.loanAmount);
            task.start();
        }
    }









    /**
     * Posts the application and shows the loading view until the result arrives. The reply is
     * parsed as SaveNewLoan, and any parse or navigation exception shows the connection-timeout
     * message.
     */
    private class LoanApplyTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();

            try {
                LogWriter.logChat(o(), "NOTIF","apply loan " + response.body);

                Gson gson = new GsonBuilder().create();
                SaveNewLoan saveNewLoan = gson.fromJson(response.body,SaveNewLoan.class);

                // Status 16004 is treated as success. Any other status shows the server's message.
                if(saveNewLoan.getStatus_code() == 16004) {
                    // Popping first means the new loan's detail screen takes this screen's place
                    // in the host's child stack.
                    parentFragment.popChildFragment();
                    LoanDetailFragment loanDetailFragment = new LoanDetailFragment();
                    loanDetailFragment.setFragmentHost(parentFragment);
                    loanDetailFragment.setLoanId(saveNewLoan.getResult().getId());
                    parentFragment.pushChildFragment(loanDetailFragment);
                }else{
                    AppUtils.showMessage(o(), saveNewLoan.getMessage());
                }

            } catch (Exception e) {
                AppUtils.showMessage(o(), a(AppResources.StringRes.connection_timeout_please_try_again));
            }
        }
    }





    /**
     * Handles the overview reply. On success it draws the screen; otherwise it shows either a
     * retryable error or nothing.
     */
    private class LoanOverviewTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            String error = null;
            try {
                // Read before the validity check so the message is still available in the catch
                // block.
                error = AppUtils.getErrorMessage(o(), response);
                // When the response is not valid, this method does nothing more with it.
                if (AppUtils.isResponseValid(response, o(), LoanDetailFragment3.this)) {
                    Gson gson = new GsonBuilder().create();
                    loanOverview = gson.fromJson(response.body, LoanOverView.class);
                    // Only status 16154 counts as success. Other codes throw with the earlier
                    // error message so the catch block handles them.
                    if (loanOverview.getStatus_code() == 16154) {
                        // showLoanOverview overwrites this with the principal repayment. "0" is
                        // kept only if that method throws before it reaches that point.
                        loanAmount = "0";
                        showLoanOverview();
                        // Content is shown only after showLoanOverview returns, so a failure while
                        // drawing leads to the error path instead.
                        AppUtils.showContent(scrollView, loadingView);
                        scrollView.requestFocus();
                    } else {
                        throw new Exception(error);
                    }
                }
            } catch (Exception e) {
                // When o() returns null the loading view is just hidden. A non-empty error shows
                // it with a retry hook. An empty error, such as a parse failure with no message,
                // only hides the loading view.
                if (o() == null) {
                    loadingView.hideLoading();
                } else if (!AppUtils.isEmpty(error)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                        @Override
                        public void onStartLoading() {
                            // A retry sends the overview request again with whatever loanAmount
                            // holds at that moment.
                            submitRequest(exchangeApplyAction);
                        }
                    });
                    loadingView.showError("", error);
                } else {
                    loadingView.hideLoading();
                }
            }
        }
    }

}
