/*
 * Shows an investment amount picker for one loan and the returns schedule that amount would earn.
 * After the view is created, bindViews wires the widgets and applies the mode, and a background
 * task reads the session's country currency list. requestData then chains two API calls: the
 * min/max response sets the starting amount and currency and sends the return-amount request,
 * whose response fills the return texts, builds the amount dropdown and its listeners, and
 * rebuilds the schedule. The fields amount, selectedCurrency, minMaxInvestor and countryCurrencies
 * are shared by these callbacks, so the return-amount handler relies on the min/max response
 * having been parsed first. mode is read only in bindViews, so it takes effect only if it is set
 * before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.CurrencyListAdapter;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ReturnsGroupAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedRecyclerView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.investor.ReturnsGroup;
import com.obnomex.slide.userapp.model.investor.ReturnsItem;
import com.obnomex.slide.userapp.model.investor.listing.Result;
import com.obnomex.slide.userapp.model.investor.minmax.MinMaxInvestor;
import com.obnomex.slide.userapp.model.investor.return_amount.LoanStatement;
import com.obnomex.slide.userapp.model.investor.return_amount.ReturnAmount;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Invest: Amount and returns schedule
 */

public class InvestAmountFragment extends AuthFragment {
    /**
     * requestData branches on these two codes: 102 sends the min/max GET, and 103 posts for the
     * return amount; any other code sends nothing.
     */
    private final int fetchRequestCode = 102;
    private final int submitRequestCode = 103;
    private int layoutResId = AppResources.Layout.invest_fundraising_returns_schedule;

    private View rootView;
    private ExpandedRecyclerView groupsRecycler;
    private List<ReturnsGroup> returnsGroups;
    private LoadingCompound loadingView;

    private ClearableAutoCompleteTextViewAsDropDown amountInput;
    private AutoCompletePopup amountPopup;
    private CurrencyListAdapter amountAdapter;
    private TextView returnAmountText, perMonthText, assumeText;

    private LinearLayout rootLayout, fieldsLayout;
    private RelativeLayout contentLayout;
    private LinearLayout dummyFocusView;

    private String loanId, loanOrganizerId;
    /**
     * amount is the value posted as "amount". A prefilledAmount of 0 means the server's minimum is
     * used as the start value instead.
     */
    private double amount = 0, prefilledAmount = 0;
    private CountryCurrency countryCurrencies;
    private com.obnomex.slide.userapp.model.countrycurrency.Result selectedCurrency;
    private Result listingResult;

    /**
     * Any value other than 2 or 3, including the default 1, leaves every field visible.
     */
    private int mode = 1; // 2 and 3 hide the input fields, 3 also hides the assumption text

    private ReturnAmount returnAmount;
    private MinMaxInvestor minMaxInvestor;

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }


    public void setLoanOrganizerId(String loanOrganizerId) {
        this.loanOrganizerId = loanOrganizerId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPrefilledAmount(double prefilledAmount) {
        this.prefilledAmount = prefilledAmount;
    }

    /**
     * investAmount is the top entry of the amount dropdown; with its default of 0 the list only
     * gets a final "0" entry, because the loop never runs.
     */
    public void setInvestAmount(double investAmount) {
        this.investAmount = investAmount;
    }

    public void setListingResult(Result listingResult) {
        this.listingResult = listingResult;
    }

    private void bindViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        // initiate list
        groupsRecycler = (ExpandedRecyclerView) rootView.findViewById(AppResources.Id.recyclerView);
        LinearLayoutManager llManager = new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL,
                false);
        groupsRecycler.setLayoutManager(llManager);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        amountInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(
                AppResources.Id.edInvestAmount);
        returnAmountText = (TextView) rootView.findViewById(
                AppResources.Id.tvReturnAmount);
        perMonthText = (TextView) rootView.findViewById(
                AppResources.Id.tvPerMonth);
        assumeText = (TextView) rootView.findViewById(
                AppResources.Id.tvAssume);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        fieldsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLFields);
        contentLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLContent);

        // In modes 2 and 3 the input block is removed from layout, not just made invisible, and
        // the content area switches to a white background.
        if (mode == 2 || mode == 3) {
            fieldsLayout.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(
                    ContextCompat.getColor(o(), AppResources.ColorRes.white));

            if (mode == 3) {
                assumeText.setVisibility(View.GONE);
            }
        }

        amountInput.setCompoundDrawablePadding(17);


        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        // dummyFocusView is the view that later takes focus away from amountInput, which fires the
        // focus listener that reformats the amount text.
        AppUtils.setupRootLayout(o(), rootLayout, dummyFocusView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        //load country currencies
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The session read runs off the main thread; countryCurrencies must be filled
                // before either response handler, since both loop over its result list.
                return loadCountryCurrencies(params);
            }

            protected Void loadCountryCurrencies(Void... params) {
                countryCurrencies = SessionHelper.getInstance(o()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onCountryCurrenciesLoaded(aVoid);
            }

            protected void onCountryCurrenciesLoaded(Void result) {
                super.onPostExecute(result);
                loadingView.hide();
                // The min/max fetch starts only after the currency list is loaded, which keeps the
                // ordering the response handlers rely on.
                requestData(fetchRequestCode);
            }
        });


    }

    /**
     * Used only as the upper bound of the dropdown list built in ReturnAmountRequest; it is set
     * through setInvestAmount.
     */
    double investAmount = 0;

    /**
     * Turns each loan statement into one group: the due date on the left, the statement total in
     * its currency in the middle, and one child row per statement item. A fresh list and adapter
     * are made on each call, so a repeated request replaces the schedule instead of appending to
     * it.
     */
    private void buildReturnsSchedule() {
        returnsGroups = new ArrayList<>();

        ArrayList<LoanStatement> loanStatements =
                (ArrayList<LoanStatement>) returnAmount.getResult().getLoanStatements();
        // keeps the previous statement's currency when no code matches
        com.obnomex.slide.userapp.model.countrycurrency.Result selectedCountryCurrency = null;
        for (int i = 0; i < loanStatements.size(); i++) {
            try {
                ReturnsGroup returnsGroup = new ReturnsGroup();
                try {
                    // The due repayment time is converted from the server timezone to local time
                    // and shown as day and month on one line with the year below. If parsing
                    // fails, the left text stays unset but the group is still added.
                    DateTime date = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(
                            loanStatements.get(i).getDueRepayment(),
                            "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE),
                            "yyyy-MM-dd HH:mm:ss");
                    returnsGroup.setTvLeft(
                            CommonHelper.formatDateTime(date, "dd MMM") + "\n" +
                                    CommonHelper.formatDateTime(date, "yyyy"));
                } catch (Exception e) {
                }

                // The code match ignores case. For the first statement with no match,
                // selectedCountryCurrency is still null when passed to formatCurrency.
                for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencies.getResult()) {
                    if (result.getCode().equalsIgnoreCase(
                            loanStatements.get(i).getCountryCurrencyCode())) {
                        selectedCountryCurrency = result;
                        break;
                    }
                }
                returnsGroup.setTvMiddle(AppUtils.formatCurrency(selectedCountryCurrency,
                        loanStatements.get(i).getTotalAmountToPay()));
                List<ReturnsItem> items = new ArrayList<>();
                for (int j = 0; j < loanStatements.get(i).getLoanStatementItems().size(); j++) {
                    // A failing item is skipped on its own; a failure anywhere else in a statement
                    // reports through handleException and drops only that statement.
                    try {
                        ReturnsItem item = new ReturnsItem();
                        item.setTvLeft(loanStatements.get(i).getLoanStatementItems().get(j).
                                getDescription());
                        item.setTvMiddle(AppUtils.formatCurrency(selectedCountryCurrency,
                                loanStatements.get(i).getLoanStatementItems().get(j).
                                        getAmount()));
                        items.add(item);
                    } catch (Exception e) {
                    }
                }
                returnsGroup.setItems(items);
                returnsGroups.add(returnsGroup);
            } catch (Exception e) {
                AppUtils.handleException(o(), e);
            }
        }

        ReturnsGroupAdapter adapter = new ReturnsGroupAdapter(o(), returnsGroups);
        groupsRecycler.setAdapter(adapter);
    }

    /**
     * Code 102 asks for the organizer's investment limits; code 103 posts the current amount for
     * this loan. Both send headers built from the session access token, and both tasks report back
     * through onResponse on the inner classes below.
     */
    public void requestData(int requestCode) {
        if (requestCode == fetchRequestCode) {
            MinMaxRequest task = new MinMaxRequest();
            task.setContext(o());
            task.setMethod("get");
            task.setUrl(ApiClient.getInstance(o()).getMinMaxInvestorUrl(),
                    getBaseActivity());
            task.addParam("loan_organizer_id", loanOrganizerId);
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        } else if (requestCode == submitRequestCode) {
            ReturnAmountRequest task = new ReturnAmountRequest();
            task.setContext(o());
            task.setMethod("post");
            task.setUrl(ApiClient.getInstance(o()).getReturnAmountUrl(),
                    getBaseActivity());
            task.addParam("loan_id", loanId);
            // The posted value is the amount field, which in this class is set only by the min/max
            // response or by a dropdown pick.
            task.addParam("amount", amount);
            // is_fundraise_success_mode is sent only when a listing result was supplied; without
            // one the request carries just loan_id and amount.
            if (listingResult != null)
                task.addParam("is_fundraise_success_mode",
                        listingResult.getLoan().getIsFundraiseSuccessMode());

            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        }
    }

    private class MinMaxRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.reset();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            // message is read before parsing, so the catch block can tell whether the server sent
            // an error text; retry is offered only when it did.
            String message = null;
            try {
                boolean authorized = AppUtils.isResponseValid(apiResponse,
                        o(), InvestAmountFragment.this);
                if (authorized) {
                    message = AppUtils.getErrorMessage(o(), apiResponse);
                    Gson gson = new GsonBuilder().create();
                    minMaxInvestor = gson.fromJson(apiResponse.body, MinMaxInvestor.class);
                    // Only this one status code lets parsing continue; any other code throws the
                    // generic error string so the catch path handles it.
                    if (minMaxInvestor.getStatusCode() == 16365) {

                        // The currency comes from matching the response's currency code against
                        // the session list, ignoring case; with no match selectedCurrency keeps
                        // its earlier value.
                        for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencies.getResult()) {
                            if (minMaxInvestor.getResult().getCountryCurrency().getCode().equalsIgnoreCase(result.getCode())) {
                                selectedCurrency = result;
                                break;
                            }
                        }


                        // With prefilledAmount 0 and a minimum of "500", amount becomes 500; with
                        // prefilledAmount 750 it becomes 750 whatever the minimum is. A
                        // non-numeric minimum throws and goes to the catch block.
                        if (prefilledAmount == 0) {
                            amount = Double.parseDouble(
                                    minMaxInvestor.getResult().getMinimumAmount());
                        } else {
                            amount = prefilledAmount;
                        }
                        amountInput.setText(AppUtils.formatCurrency(selectedCurrency, amount));

                        loadingView.hide();
                        // Success here is the only place that sends the return-amount request for
                        // the initial amount, which is why the two calls always run in this order.
                        requestData(submitRequestCode);
                    } else {
                        throw new Exception(getString(AppResources.StringRes.
                                show_error));
                    }
                }
            } catch (Exception e) {
                // When o() returns null, the error is dropped without touching any view.
                if (o() != null) {
                    AppUtils.showMessage(o(), AppUtils.getExceptionMessage(e));
                    if (loadingView != null) {
                        loadingView.hideLoading();
                        loadingView.reset();
                        loadingView.hide();
                        loadingView.reset();
                        // The retry listener re-sends only the min/max fetch, which then chains
                        // into the return-amount request again on success.
                        if (!(AppUtils.isEmpty(message))) {
                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(
                                    new LoadingCompound.LoadingListener() {
                                        @Override
                                        public void onStartLoading() {
                                            requestData(fetchRequestCode);
                                        }
                                    });
                            loadingView.showError("", message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the return-amount response: fills the return and per-month texts, builds the amount
     * dropdown and input listeners, then rebuilds the schedule. Each successful response sets
     * these listeners again, replacing the earlier ones.
     */
    private class ReturnAmountRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.reset();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            try {
                boolean authorized = AppUtils.isResponseValid(apiResponse, o(),
                        InvestAmountFragment.this);
                if (authorized) {
                    AppUtils.getErrorMessage(o(), apiResponse);
                    Gson gson = new GsonBuilder().create();
                    returnAmount = gson.fromJson(apiResponse.body, ReturnAmount.class);
                    // As with the min/max call, only this status code counts as success; any other
                    // throws the generic error.
                    if (returnAmount.getStatusCode() == 16163) {
                        returnAmountText.setText(
                                AppUtils.formatCurrency(selectedCurrency,
                                        returnAmount.getResult().
                                                getInterestRepayment())
                        );

                        // The investor interest is shown with two decimals and a "%" sign,
                        // inserted into the per-month string resource.
                        perMonthText.setText(getString(AppResources.StringRes.
                                        _per_month,
                                AppUtils.formatDecimal(returnAmount.getResult().getInvestorInterest(), 2) + "%")
                        );

                        try {

                            // The list steps from the minimum by the increment while below
                            // investAmount, then ends with investAmount itself. For example,
                            // minimum 100, increment 50 and investAmount 250 give 100, 150, 200,
                            // 250. Any parse error is swallowed and leaves amountAdapter as it
                            // was.
                            ArrayList<String> prefilledAmountList = new ArrayList<>();
                            double minAmount = Double.parseDouble(
                                    minMaxInvestor.getResult().getMinimumAmount());
                            double incrementAmount = Double.parseDouble(
                                    minMaxInvestor.getResult().getIncrementalAmount());
                            double maxAmount = investAmount;
                            while (minAmount < maxAmount) {
                                prefilledAmountList.add(AppUtils.formatDecimal(minAmount));
                                minAmount = minAmount + incrementAmount;
                            }
                            prefilledAmountList.add(AppUtils.formatDecimal(maxAmount));

                            amountAdapter = new CurrencyListAdapter(o(),
                                    prefilledAmountList
                            );

                            amountAdapter.setCurrency(selectedCurrency);
                            amountAdapter.setFilterEnabled(true);
                            amountInput.setAdapter(amountAdapter);
                        } catch (Exception e) {
                        }

                        // Out of focus the field shows the amount with currency formatting; in
                        // focus it shows the bare number, an empty field for 0, and decimals only
                        // when present, so 250 becomes "250" and 250.5 keeps its fraction.
                        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    amountInput.setText(
                                            AppUtils.formatAmount(selectedCurrency, amount));
                                } else {
                                    if (amount == 0) {
                                        amountInput.setText("");
                                    } else {
                                        if (AppUtils.countDecimals(amount) > 0) { //if has decimal
                                            amountInput.setText(
                                                    AppUtils.formatDecimal(amount));
                                        } else {
                                            amountInput.setText(
                                                    AppUtils.formatInteger((int) amount));
                                        }
                                    }
                                }
                            }
                        });

                        // The popup is built around the same adapter and takes the current input
                        // text as its starting value.
                        amountPopup = new AutoCompletePopup(o(), "Select Amount",
                                amountInput.getText().toString(), 11008,
                                amountInput, amountAdapter, amountAdapter,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // A pick parses the adapter's string at that position as
                                        // the new amount, shows it with currency formatting and
                                        // re-sends the return-amount request. Focus then moves to
                                        // dummyFocusView, which also reformats the text through
                                        // the focus listener.
                                        amount = Double.parseDouble(
                                                amountAdapter.getStringAt(position));
                                        amountInput.setText(
                                                AppUtils.formatCurrency(selectedCurrency, amount));
                                        requestData(submitRequestCode);

                                        AppUtils.hideKeyboard(o());
                                        AppUtils.hideKeyboard(o(), amountInput);
                                        dummyFocusView.requestFocus();
                                    }
                                });
                        // Returning true consumes every touch, so the field never gets focus or a
                        // keyboard from a tap. On ACTION_UP it opens the popup instead and passes
                        // the event to the input's own handleTouch.
                        amountInput.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    amountPopup.show();
                                    amountInput.handleTouch(view, event);
                                }

                                return true;
                            }
                        });

                        // The Done key re-sends the request with the current amount field, then
                        // hides the keyboard and clears focus the same way a dropdown pick does.
                        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                boolean handled = false;
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    requestData(submitRequestCode);

                                    AppUtils.hideKeyboard(o());
                                    AppUtils.hideKeyboard(o(), amountInput);
                                    dummyFocusView.requestFocus();

                                    handled = true;
                                }

                                return handled;
                            }
                        });

                        // The schedule is built last, after the texts and listeners, from the
                        // returnAmount just parsed.
                        buildReturnsSchedule();

                        loadingView.hide();
                    } else {
                        throw new Exception(getString(AppResources.StringRes.
                                show_error));
                    }
                }
            } catch (Exception e) {
                // Unlike the min/max handler, this path offers no retry: it only shows the message
                // and hides the loading view.
                if (o() != null) {
                    AppUtils.showMessage(o(), AppUtils.getExceptionMessage(e));
                    if (loadingView != null) {
                        loadingView.hideLoading();
                        loadingView.reset();
                        loadingView.hide();
                    }
                }
            }
        }
    }
}
