/*
 * Lists a company's payroll runs between two dates, fetched one page at a time from the
 * payroll-list API, and opens a chosen run in SalaryPayFragment. onViewCreated wires the date
 * fields to pickers, and each picked date restarts the list at page 1. onResume and the search
 * button call loadPayrolls, which fills in default dates on first load, picks the currency that
 * matches the wallet balance, and then calls requestData(101). PayrollListCallback asks for the
 * next page while rows remain and has showPayrolls append the current page to payrollList. The
 * shared fields page, payrollList, startDate, endDate, payrollPeriod and currencyResult carry
 * state between these steps.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.PayRoll.MainPayRoll;
import com.obnomex.slide.userapp.model.salary.employer.PayRoll.PayRoll;
import com.obnomex.slide.userapp.model.salary.employer.PayrollView.PayrollView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class PayrollListFragment extends AuthFragment {

    private final int layoutId = AppResources.Layout.salary_payslip_layout;

    private View rootView;
    private LoadingCompound loadingView;
    private ListView payrollListView;
    private ImageView searchButton;
    private LinearLayout dummyFocusView;

    private ClearableEditText dateFromField, dateToField;

    private HomeTabFragment homeFragment;
    private NewUserLogin userLogin;
    private String companyId;

    /**
     * startDate and endDate are the yyyy-MM-dd strings sent as start_date and end_date;
     * payrollPeriod is the desc2 of the row the user picked and is sent with requests 102 and 103.
     */
    private String startDate, endDate, payrollPeriod;

    /**
     * One-based page number for the list request, set back to 1 on every reset and raised by
     * PayrollListCallback while rows remain.
     */
    private int page = 1;

    /**
     * Read when the fragment is created and used only as the first date both pickers show.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog dateFromPicker;
    private DatePickerDialog dateToPicker;

    /**
     * Holds rows from every page fetched since the last reset, so each new adapter shows the whole
     * list so far.
     */
    private ArrayList<SalaryService> payrollList;

    /**
     * Last parsed list response, read by showPayrolls; it is replaced on every response.
     */
    private MainPayRoll mainPayRoll;
    private SmoothProgressBar progressBar;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalanceResult;
    private CountryCurrency countryCurrency;
    /**
     * Country entry whose code matches the wallet balance currency code; showPayrolls uses it to
     * format each row's total.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;

    private LinearLayout noDataView;

    /**
     * Set once a list response with HTTP 200 has been handled; after that, loadPayrolls no longer
     * fills in default dates.
     */
    private boolean loaded = false;

    /**
     * Value 201 hides the search button in onViewCreated; the default 200 leaves it shown.
     */
    public int viewMode = 200;

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Needs rootView from onCreateView and runs from onViewCreated before any listener is wired.
     * The clear-button image of both date fields is replaced by a date icon, and the touch
     * listeners below pass every touch to onClearTouch.
     */
    public void initViews() {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        searchButton = (ImageView) rootView.findViewById(AppResources.Id.ivSearch);
        progressBar = (SmoothProgressBar) rootView.findViewById(AppResources.Id.spb);
        payrollListView = (ListView) rootView.findViewById(AppResources.Id.lv);
        dateFromField = (ClearableEditText) rootView.findViewById(AppResources.Id.etDateFrom);
        dateFromField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), AppResources.DrawableRes.slide_icn_date_p_small, null));
        dateToField = (ClearableEditText) rootView.findViewById(AppResources.Id.etDateTo);
        dateToField.setImgClearButton(ResourcesCompat.getDrawable(getResources(), AppResources.DrawableRes.slide_icn_date_p_small, null));

        noDataView = (LinearLayout) rootView.findViewById(AppResources.Id.LLNoData);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Without the search button, this mode reloads only through onResume or a date change.
        if (viewMode == 201) {
            searchButton.setVisibility(View.GONE);
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                loadPayrolls();
            }
        });

        // Consumes every touch by returning true, so the field is never edited by typing and the
        // picker is the only way to change the date.
        dateFromField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // Presets the picker from the displayed dd MMM yyyy text; if parsing
                        // fails, such as on an empty field, the exception is logged and the picker
                        // opens at its last date.
                        DateTime dateTime = AppUtils.parseDateTime(dateFromField.getText().toString(), "dd MMM yyyy");
                        dateFromPicker.getDatePicker().updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    dateFromPicker.show();
                }

                // Every event, not just ACTION_UP, also goes to the clear-button handling so it
                // can react to taps on the icon.
                dateFromField.onClearTouch(v, event);
                dateFromField.updateClearButton();

                return true;
            }
        });

        dateFromField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moves focus away at once, so the field never keeps focus and date entry
                    // stays with the picker.
                    dummyFocusView.requestFocus();
                    dateFromField.updateClearButton();
                }
            }
        });

        dateFromPicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added for Joda; picking month index 0
                // gives Joda month 1 and the text "-01" after padding.
                DateTime dateTime = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                // Keep the yyyy-MM-dd value for the request before showing the readable date
                dateFromField.setText(year +
                        "-" + AppUtils.padZero(String.valueOf((monthOfYear + 1))) +
                        "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                startDate = dateFromField.getText().toString();

                dateFromField.setText(dateTime.toString("dd MMM yyyy"));
                dateFromField.updateClearButton();

                // A new start date drops the rows of the old range and restarts at page 1 before
                // the request.
                page = 1;
                payrollList = new ArrayList<>();
                requestData(101);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Same touch handling as the start field, but for the end date and its own picker.
        dateToField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime dateTime = AppUtils.parseDateTime(dateToField.getText().toString(), "dd MMM yyyy");
                        dateToPicker.getDatePicker().updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    dateToPicker.show();
                }

                dateToField.onClearTouch(v, event);
                dateToField.updateClearButton();

                return true;
            }
        });

        dateToField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    dateToField.updateClearButton();
                }
            }
        });

        // Mirrors the start picker: stores endDate in yyyy-MM-dd form, shows the readable date,
        // and restarts the list at page 1.
        dateToPicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DateTime dateTime = DateTime.now().withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);

                // Keep the yyyy-MM-dd value for the request before showing the readable date
                dateToField.setText(year +
                        "-" + AppUtils.padZero(String.valueOf((monthOfYear + 1))) +
                        "-" + AppUtils.padZero(String.valueOf(dayOfMonth)) + " ");
                endDate = dateToField.getText().toString();

                dateToField.setText(dateTime.toString("dd MMM yyyy"));
                dateToField.updateClearButton();

                page = 1;
                payrollList = new ArrayList<>();
                requestData(101);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the fragment comes back into view, so the list is rebuilt from page 1 on
        // each resume.
        loadPayrolls();
    }

    /**
     * Runs on every resume and from the search button. It resets paging, then loads the country
     * currency list and wallet balance off the main thread to choose currencyResult, and then
     * requests page 1.
     */
    @SuppressLint("SimpleDateFormat")
    public void loadPayrolls() {
        // Session and wallet reads run in doInBackground, and the view work runs in onPreExecute
        // and onPostExecute, which AsyncTask runs on the main thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

                // Defaults are used only before the first successful load and only when either
                // date is missing; both dates are then replaced, even one the user had already
                // picked.
                if (startDate == null || endDate == null) {
                    // Default range: three months back to three months ahead
                    if (!loaded) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        // Calendar.add moves whole months and clamps the day when the target month
                        // is shorter, so a day 31 start can land on day 30 or earlier.
                        calendar.add(Calendar.MONTH, -3);
                        startDate = requestDateFormat.format(calendar.getTime());
                        dateFromField.setText(displayDateFormat.format(calendar.getTime()));
                    }

                    if (!loaded) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.MONTH, 3);
                        endDate = requestDateFormat.format(calendar.getTime());
                        dateToField.setText(displayDateFormat.format(calendar.getTime()));
                    }

                    // Both branches reset paging the same way, so every call to loadPayrolls
                    // starts from page 1 with an empty list.
                    page = 1;
                    payrollList = new ArrayList<>();
                } else {
                    page = 1;
                    payrollList = new ArrayList<>();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                ewalletBalanceResult = AppUtils.getEwalletBalance(getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                        // Codes are compared ignoring case, and the first match wins. With no
                        // match, currencyResult keeps whatever value it held before.
                        if (result.getCode().compareToIgnoreCase(ewalletBalanceResult.getCountryCurrencyCode()) == 0) {
                            currencyResult = result;
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // A null currency list, wallet balance or code lands here and shows the error
                    // and no-data view, but the list request below still runs.
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), null));

                    noDataView.setVisibility(View.VISIBLE);
                    payrollListView.setVisibility(View.GONE);
                }
                requestData(101);
            }
        };

        AppUtils.executeTask(task);
    }

    /**
     * Builds and starts one authenticated POST: 101 is the paged list for the date range, 102 the
     * period view, and 103 the payslip detail, the last two for payrollPeriod. Any other code
     * starts nothing.
     */
    public void requestData(int code) {
        if (code == 101) {
            PayrollListCallback method = new PayrollListCallback();
            method.setUrl(getApiManager().getPayrollListUrl(), getBaseActivity());
            method.setContext(getActivity());
            method.setMethod("post");
            method.addParam("company_id", companyId);
            method.addParam("start_date", startDate);
            method.addParam("end_date", endDate);
            method.addParam("page", page);
            // The session access token is read again for each request, so a token that changes
            // between calls is used on the next one.
            method.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            method.start();
        } else if (code == 102) {
            PayrollPeriodCallback method = new PayrollPeriodCallback();
            method.setUrl(getApiManager().getPayrollPeriodUrl(), getBaseActivity());
            method.setContext(getActivity());
            method.setMethod("post");
            method.addParam("company_id", companyId);
            method.addParam("payroll_period", payrollPeriod);
            method.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            method.start();
        } else if (code == 103) {
            PayslipDetailCallback method = new PayslipDetailCallback();
            method.setUrl(getApiManager().getPayslipDetailUrl(), getBaseActivity());
            method.setContext(getActivity());
            method.setMethod("post");
            method.addParam("company_id", companyId);
            method.addParam("payroll_period", payrollPeriod);
            method.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            method.start();
        }
    }

    /**
     * Turns the current page in mainPayRoll into rows appended to payrollList, then replaces the
     * adapter with one built over the whole list. Any exception ends the method early through the
     * outer catch, which only logs it, so later rows and the new adapter are skipped.
     */
    private void showPayrolls() {
        try {
            if (mainPayRoll.getResult() != null) {
                for (PayRoll result : mainPayRoll.getResult().getPayroll()) {
                    SalaryService salary = new SalaryService();

                    String monthName = null;

                    // Months arrive as the strings "1" to "12" and map to localized names; the
                    // name and year together form the row title.
                    if (result.getPayrollMonth().equalsIgnoreCase("1")) {
                        monthName = getString(AppResources.StringRes.january);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("2")) {
                        monthName = getString(AppResources.StringRes.february);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("3")) {
                        monthName = getString(AppResources.StringRes.march);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("4")) {
                        monthName = getString(AppResources.StringRes.april);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("5")) {
                        monthName = getString(AppResources.StringRes.may);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("6")) {
                        monthName = getString(AppResources.StringRes.june);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("7")) {
                        monthName = getString(AppResources.StringRes.july);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("8")) {
                        monthName = getString(AppResources.StringRes.august);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("9")) {
                        monthName = getString(AppResources.StringRes.september);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("10")) {
                        monthName = getString(AppResources.StringRes.october);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("11")) {
                        monthName = getString(AppResources.StringRes.november);
                    } else if (result.getPayrollMonth().equalsIgnoreCase("12")) {
                        monthName = getString(AppResources.StringRes.december);
                    }

                    salary.setName(monthName + " " + result.getPayrollYear());

                    // desc1 "1" marks a payroll with outstanding payments, "0" one that can be opened
                    if (Integer.parseInt(result.getStatuses().getPendingPayment()) > 0) {
                        salary.setDesc(getString(AppResources.StringRes.outstanding) + ": " + result.getStatuses().getPendingPayment());
                        salary.setDesc1("1");
                    } else {
                        // With no pending payments, the description shows collected over total;
                        // for example, 3 collected of 5 payslips gives the acknowledged label
                        // followed by "3/5". A zero or negative count shows "0/5".
                        if (result.getStatuses().getCollected() > 0) {
                            salary.setDesc(getString(AppResources.StringRes.acknowledged) + ": " + result.getStatuses().getCollected() + "/" + result.getTotalPayslip());
                        } else {
                            salary.setDesc(getString(AppResources.StringRes.acknowledged) + ": " + 0 + "/" + result.getTotalPayslip());
                        }

                        salary.setDesc1("0");
                    }

                    // desc2 carries the payroll period that the click handlers later send as
                    // payroll_period.
                    salary.setDesc2(result.getPayrollPeriod());
                    // currencyResult is set in loadPayrolls's onPostExecute. While it is
                    // null, this throws and the row is not added.
                    salary.setDescright(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), result.getTotalCreditSalary().doubleValue()));

                    payrollList.add(salary);
                }
            }

            // A new adapter is built on every call and wraps the same payrollList, so after page 2
            // it shows pages 1 and 2 together.
            SalaryAdapter adapter = new SalaryAdapter(getActivity(), payrollList, 10, new SalaryAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(int position, int actionType) {
                    loadingView.showLoading();

                    // Only action type 0 requests the period view for the row's period; other
                    // types start no request.
                    switch (actionType) {
                        case 0:
                            payrollPeriod = payrollList.get(position).getDesc2();
                            requestData(102);
                            break;
                        default:
                            break;
                    }
                }
            });

            noDataView.setVisibility(View.GONE);
            payrollListView.setVisibility(View.VISIBLE);
            payrollListView.setAdapter(adapter);
            payrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    payrollPeriod = payrollList.get(position).getDesc2();

                    // Only rows marked "0", with no pending payments, open the payslip detail;
                    // tapping a row with outstanding payments starts no request.
                    if (payrollList.get(position).getDesc1().equalsIgnoreCase("0")) {
                        requestData(103);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles each list page: parses it, asks for the next page if rows remain, and appends this
     * page through showPayrolls.
     */
    private class PayrollListCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            // The progress bar is hidden on every response, whether the parse that follows
            // succeeds or fails.
            progressBar.setVisibility(View.GONE);

            if (AppUtils.isResponseValid(response, getActivity(), PayrollListFragment.this)) {
                try {
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);

                    Gson gson = new GsonBuilder().create();
                    // Clearing first means a failed parse leaves null, so the showPayrolls call in
                    // the catch adds nothing instead of re-adding the previous page.
                    mainPayRoll = null;
                    mainPayRoll = gson.fromJson(response.body, MainPayRoll.class);

                    // Only status 14050 takes the normal path; any other status is turned into an
                    // exception that carries the response's error message.
                    if (mainPayRoll.getStatusCode() == 14050) {
                        // Request the next page while fewer rows than the total have been listed
                        if (!mainPayRoll.getResult().getPayroll().isEmpty() && payrollList.size() + mainPayRoll.getResult().getPayroll().size() < mainPayRoll.getResult().getTotal())
                        {
                            // The next request starts before this page is appended. For a total of
                            // 25 in pages of 10: 0 plus 10 is less than 25, so page 2 is
                            // requested; 10 plus 10 is less than 25, so page 3; 20 plus 5 is not,
                            // so paging stops.
                            page = page + 1;
                            requestData(101);
                        }
                        // Appends this page and rebuilds the adapter while the next page, if any,
                        // is still in flight.
                        showPayrolls();
                        loaded = true;

                        noDataView.setVisibility(View.GONE);
                        payrollListView.setVisibility(View.VISIBLE);
                    } else {
                        throw new Exception(errorMsg);
                    }

                } catch (Exception ex) {
                    // Any failure in the try block, including a status other than 14050, still
                    // rebuilds the list from mainPayRoll and shows the error message when the
                    // HTTP status is 200. Otherwise the no-data view is shown.
                    if (response.code == 200) {
                        showPayrolls();
                        loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
                        loaded = true;

                        noDataView.setVisibility(View.GONE);
                        payrollListView.setVisibility(View.VISIBLE);
                    } else {
                        ex.printStackTrace();
                        noDataView.setVisibility(View.VISIBLE);
                        payrollListView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Answers request 102; on status 14050 it opens SalaryPayFragment for payrollPeriod without
     * passing the parsed view.
     */
    private class PayrollPeriodCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            if (AppUtils.isResponseValid(response, getActivity(), PayrollListFragment.this)) {
                try {
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    PayrollView mainPayrollView = gson.fromJson(response.body, PayrollView.class);
                    if (mainPayrollView.getStatusCode() == 14050) {
                        SalaryPayFragment fragment = new SalaryPayFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setHomeNavigator(homeFragment);
                        fragment.setCompanyId(companyId);
                        fragment.setPayrollPeriod(payrollPeriod);
                        // Mode 0 here against mode 1 in PayslipDetailCallback is the only
                        // difference between the two fragments this code pushes; this one also
                        // passes no PayrollView.
                        fragment.setViewMode(0);
                        homeFragment.pushChildFragment(fragment);
                    } else {
                        throw new Exception(errorMsg);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure here, including a non-14050 status, hides the list and shows the
                    // no-data view until the list is loaded again.
                    noDataView.setVisibility(View.VISIBLE);
                    payrollListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Answers request 103; it parses the same PayrollView type and hands it on to the pushed
     * fragment.
     */
    private class PayslipDetailCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            if (AppUtils.isResponseValid(response, getActivity(), PayrollListFragment.this)) {
                try {
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    PayrollView mainPayrollView = gson.fromJson(response.body, PayrollView.class);
                    if (mainPayrollView.getStatusCode() == 14050) {
                        SalaryPayFragment fragment = new SalaryPayFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setHomeNavigator(homeFragment);
                        fragment.setCompanyId(companyId);
                        // The parsed response is passed on, so the pushed fragment gets it already
                        // loaded rather than only the period.
                        fragment.setPayrollView(mainPayrollView);
                        fragment.setPayrollPeriod(payrollPeriod);
                        fragment.setViewMode(1);
                        homeFragment.pushChildFragment(fragment);
                    } else {
                        throw new Exception(errorMsg);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed detail request hides the whole list, as the period callback does,
                    // and leaves it hidden until the next reload.
                    noDataView.setVisibility(View.VISIBLE);
                    payrollListView.setVisibility(View.GONE);
                }
            }
        }
    }
}
