/*
 * Loads a loan's return schedule from the server and shows it as an expandable list of repayment
 * groups. Callers set the loan id and amount before the view is created. onViewCreated binds the
 * views and runs an AsyncTask that reads the country currency list from the session off the main
 * thread; when that finishes, it hides the loader and calls loadSchedule, which sends an
 * authenticated GET carrying loan_id. ScheduleRequest parses the reply with Gson and checks its
 * status code, and populateSchedule turns each loan statement into a group with a date, amounts in
 * the matching currency and one child row per statement item. On failure a message is shown, and
 * when an error description exists the loader offers a retry that sends the request again.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ReturnsExpandableAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MyExpandableListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.investor.ReturnsGroup;
import com.obnomex.slide.userapp.model.investor.ReturnsItem;
import com.obnomex.slide.userapp.model.investor.return_schedule.ReturnSchedule;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ReturnScheduleFragment extends AuthFragment {

    private int layoutId = AppResources.Layout.invest_servicing_close_returns_schedule;
    private View rootView;

    private String loanId;
    /**
     * Stays 0 unless setAmount is called; the adapter receives it as text, so 0 becomes "0.0".
     */
    private double amount = 0;
    private CountryCurrency countryCurrency;
    private MyExpandableListView expandableList;
    private LoadingCompound loadingView;
    private ReturnsExpandableAdapter returnsAdapter;

    /**
     * loadSchedule sends the request only when passed this value; both the post-load step and the
     * retry listener pass it.
     */
    private final int requestCode = 101;

    public ReturnScheduleFragment() {
    }

    /**
     * Must be set before the view is created, since it is sent as the loan_id parameter of the
     * first request.
     */
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private void bindViews() {
        Toolbar myToolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), myToolbar, backClickListener, this, false);

        expandableList = (MyExpandableListView) rootView.findViewById(AppResources.Id.expendlv);
        expandableList.setGroupIndicator(null);

        // The same loading view is driven by both the currency AsyncTask and ScheduleRequest.
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        // populateSchedule loops over countryCurrency, so the schedule is requested only after
        // this task has loaded it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                loadCurrency();
                return null;
            }

            private void loadCurrency() {
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishLoading();
            }

            // Runs on the main thread, so touching loadingView and starting the request here is
            // done after the session read has finished.
            protected void finishLoading() {
                super.onPostExecute(null);

                loadingView.hideLoading();

                loadSchedule(requestCode);
            }


        });


    }

    // handle data
    private void populateSchedule(ReturnSchedule returnSchedule) {
        // default_currency starts null, so statements handled before any currency code matches are
        // formatted with a null currency.
        List<ReturnsGroup> itemList = new ArrayList<>();
        com.obnomex.slide.userapp.model.countrycurrency.Result
                default_currency = null;

        ArrayList<com.obnomex.slide.userapp.model.investor.return_schedule.LoanStatement>
                statements = (ArrayList) returnSchedule.getResult().getLoanStatements();
        for (int i = 0; i < statements.size(); i++) {
            ReturnsGroup returnsGroup = new ReturnsGroup();
            try {
                // The due time is moved from the server timezone to local time and formatted as
                // "dd MMM"; dateMore formats the four-digit year and drops its first two
                // characters, so the left text reads day, month and two-digit year.
                String date = CommonHelper.formatDateTime(CommonHelper.parseDateTime(AppUtils.convertToLocalTime(statements.get(i).getDueRepayment(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss"), "dd MMM");
                String dateMore = CommonHelper.formatDateTime(CommonHelper.parseDateTime(AppUtils.convertToLocalTime(statements.get(i).getDueRepayment(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss"), "yyyy").substring(2);
                DateTime saleDate = CommonHelper.parseDateTime(AppUtils.convertToLocalTime(statements.get(i).getDueRepayment(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss");
                // The flag is set when the due time is now or earlier, that is, whenever it is not
                // after now.
                if (saleDate.isEqualNow() || !saleDate.isAfterNow())
                    returnsGroup.setDateIsAfterOrEqualNow(true);
                returnsGroup.setTvLeft(date + " " + dateMore);
            } catch (Exception e) {
            }
            // keeps the previous currency when no code matches
            for (com.obnomex.slide.userapp.model.countrycurrency.Result country : countryCurrency.getResult()) {
                // Currency codes are compared ignoring case.
                if (country.getCode().equalsIgnoreCase(statements.get(i).getCountryCurrencyCode())) {
                    default_currency = country;
                    break;
                }
            }
            // This is recomputed for every statement and finds the first statement whose isCurrent
            // is 1; with flags 0, 0, 1, 1 it is 2. When none is flagged it stays 0, so the first
            // group is marked current.
            int currentPosition = 0;
            for (int x = 0; x < statements.size(); x++) {
                if (statements.get(x).getIsCurrent() == 1) {
                    currentPosition = x;
                    break;
                }
            }

            // The middle column is the statement's total amount and the right column its total
            // paid, both unrounded.
            returnsGroup.setTvMiddle(AppUtils.formatCurrency(default_currency, statements.get(i).getTotalAmount()));
            returnsGroup.setTvRight(AppUtils.formatCurrency(default_currency, statements.get(i).getTotalPaid()));

            List<ReturnsItem> returnsItemList = new ArrayList<>();
            for (int v = 0; v < statements.get(i).getLoanStatementItems().size(); v++) {
                ReturnsItem returnsItem = new ReturnsItem();
                returnsItem.setTvLeft(statements.get(i).getLoanStatementItems().get(v).getDescription());
                // Item amounts, unlike the group totals, are rounded before they are formatted.
                returnsItem.setTvMiddle(AppUtils.formatCurrency(default_currency, AppUtils.roundAmount(statements.get(i).getLoanStatementItems().get(v).getAmount())));
                returnsItemList.add(returnsItem);
            }

            if (i == currentPosition) {
                returnsGroup.setCurrent(true);
            }
            returnsGroup.setItems(returnsItemList);
            itemList.add(returnsGroup);
        }

        // The adapter gets whichever currency matched last in the loop, which is the one used for
        // the final statements.
        returnsAdapter = new ReturnsExpandableAdapter(o(), itemList, String.valueOf(amount), default_currency);
        expandableList.setAdapter(returnsAdapter);

    }

    public void loadSchedule(int request) {
        if (request == requestCode) {
            ApiTask apiTask = new ScheduleRequest();
            apiTask.setContext(o());
            apiTask.setMethod("get");

            String url = ApiClient.getInstance(o()).getReturnScheduleUrl();
            // The base activity is passed along with the URL.
            apiTask.setUrl(url, getBaseActivity());
            apiTask.addParam("loan_id", loanId);
            // Headers are built with the session's access token, so the request is authenticated
            // as the current user.
            apiTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));

            apiTask.start();
        }
    }

    private class ScheduleRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String description = null;
            try {

                // Parsing and populating happen only when isResponseValid returns true.
                if (AppUtils.isResponseValid(response, o(), ReturnScheduleFragment.this)) {

                    // Set before parsing so that the catch block can use it as the retry message
                    // if parsing or the status check fails.
                    description = AppUtils.getErrorMessage(o(), response);
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    ReturnSchedule returnSchedule = gson.fromJson(response.body, ReturnSchedule.class);

                    // any other status code is treated as a failure
                    if (returnSchedule.getStatusCode() != 16163) {
                        // Throwing here sends control to the catch block, which shows this message
                        // to the user.
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }

                    populateSchedule(returnSchedule);

                    // The loader is hidden only after the list has been filled.
                    loadingView.hideLoading();


                }

            } catch (Exception e) {
                // Nothing is shown when o() returns null.
                if (o() != null) {
                    AppUtils.showMessage(o(), AppUtils.getExceptionMessage(e));

                    if (loadingView != null) {
                        loadingView.hideLoading();
                        loadingView.showLoading();

                        loadingView.hideLoading();
                        loadingView.showLoading();
                        // A retry is offered only when an error description was captured; its
                        // listener calls loadSchedule again, which starts a new ScheduleRequest.
                        if (!AppUtils.isEmpty(description)) {
                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    loadSchedule(requestCode);
                                }
                            });
                            loadingView.showMessage("", description);
                        }
                    }
                }


            }
        }
    }

}
