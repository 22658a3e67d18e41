/*
 * Shows one employee's salary setup as a read-only screen: pay period, currency, basic pay,
 * payment date, bank details, three lists of pay components and a list of statutory items. After
 * the view is built, a background task reads the cached country-currency list from the session,
 * and only then requests the employee detail. That response fills the fields, builds earning,
 * deductible and employer rows, and starts a second request whose response fills the statutory
 * list from whichever employee-detail object is still set. The employee-detail body is parsed as
 * up to three model shapes in turn, each tried only when the one before it threw. A non-success
 * status, blank core values, or failure of all three shapes replaces the form with a pending
 * message.
 */
package com.obnomex.slide.userapp.fragment.home.salary.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Deductible;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Earning;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;
import com.obnomex.slide.userapp.model.salary.employer.PayComponent.PayComponent;

import java.util.ArrayList;

import org.json.JSONArray;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Every input is disabled in initViews, so nothing here is ever edited or saved. The only outgoing
 * action is the toolbar back button.
 */
public class SalaryDetailFragment extends AuthFragment {
    /**
     * Receives employeeId back when the toolbar back button is tapped. It must be set through
     * setCallback before then, since backListener calls it without a null check.
     */
    private EmploymentDetailListFragment callback;
    /**
     * earningList holds employee-side earnings and deductibleList holds employee-side deductibles.
     * employerList holds employer-side rows taken from both the earnings and the deductibles of
     * the response.
     */
    private ExpandedListView earningList, deductibleList, employerList;
    /**
     * Filled by matching the response's country currency code against countryCurrency. When no
     * entry matches it keeps its earlier value, null on the first load, and that value is what
     * currencyField shows.
     */
    private String currencyCode;
    /**
     * Passed as the grouping flag to every AppUtils.formatAmount call in this class and never
     * reassigned, so all amounts are formatted with it off.
     */
    private Boolean useGrouping = false;
    private final int layoutId = AppResources.Layout.salary_detail_salary_employee_layout;
    /**
     * requestData compares its argument against these two codes to choose which request to build;
     * any other value starts nothing.
     */
    private final int employeeRequestCode = 100;
    private final int payComponentRequestCode = 101;
    private View rootView;
    private LoadingCompound loadingView;
    private ClearableAutoCompleteTextViewAsDropDown salaryPeriodField;
    private ClearableAutoCompleteTextViewAsDropDown currencyField;
    private ClearableAutoCompleteTextViewAsDropDown bankField;
    private ClearableEditText basicSalaryField;
    private ClearableEditText paymentDateField;
    private EditText bankAccountField;
    private EditText accountHolderField;
    private RelativeLayout noDataLayout, rootLayout;
    private TextView noDataText;
    /**
     * Sent as the employee_id parameter of the employee-detail request and handed back to callback
     * on back navigation.
     */
    private String employeeId;
    /**
     * Set only when the response parses as the full shape; LoadEmployeeDetailTask's fallback paths
     * set it back to null. showStatutoryServices checks it before the other two shapes, so while
     * it is non-null it wins.
     */
    private EmployeeDetail employeeDetail;
    /**
     * Third fallback shape, checked second by showStatutoryServices. The branch that parses it
     * nulls the other two fields, so the statutory list is built from it.
     */
    private EmployeeDetail_NoComplete employeeDetailNoComplete;
    /**
     * Second fallback shape, checked last by showStatutoryServices. The branch that parses it
     * nulls employeeDetail before requesting pay components.
     */
    private EmployeeDetail_NoComplete2 employeeDetailNoComplete2;
    /**
     * Only the full-shape path assigns this, on a case-insensitive code match. Every amount row
     * reads its format and currency code from it, so it must be set before the rows are built.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private ExpandedListView statutoryList;
    private LinearLayout fixedComponentLayout, additionalLayout, earningsLayout, deductiblesLayout, othersLayout;
    private LinearLayout dummyFocusLayout;
    /**
     * Assigned in loadCurrencyAndDetail's background step. It must be non-null before any
     * employee-detail response is handled, because every parse path loops over its result list.
     */
    private CountryCurrency countryCurrency;

    /**
     * Must be called before the fragment's view is created, because onViewCreated starts the
     * request that sends this id.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Must be set before the user can tap back; backListener dereferences it directly.
     */
    public void setCallback(EmploymentDetailListFragment callback) {
        this.callback = callback;
    }

    /**
     * Binds every view from rootView into the fields the tasks write to, then makes the whole form
     * read-only. It must run after onCreateView has assigned rootView and before any request
     * response arrives.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backListener, this, false);

        noDataLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLNoData);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        earningList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv);
        statutoryList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv2);
        deductibleList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv3);
        employerList = (ExpandedListView) rootView.findViewById(AppResources.Id.lv4);

        salaryPeriodField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actSalaryPeriod);
        currencyField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actCurrency);
        bankField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actBank);

        basicSalaryField = (ClearableEditText) rootView.findViewById(AppResources.Id.etBasicSalary);
        paymentDateField = (ClearableEditText) rootView.findViewById(AppResources.Id.etSalaryPaymentDate);
        bankAccountField = (EditText) rootView.findViewById(AppResources.Id.etBankAccountNo);
        accountHolderField = (EditText) rootView.findViewById(AppResources.Id.etAccountHolderName);

        noDataText = (TextView) rootView.findViewById(AppResources.Id.tvNoData);

        fixedComponentLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLFixedComponent);
        additionalLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLAdditional);
        earningsLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLEarnings);
        deductiblesLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLDeductibles);
        othersLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLOthers);

        // Only target of the initial focus request in onViewCreated.
        dummyFocusLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        LinearLayout addNewLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLAddNew);
        LinearLayout saveLayout = (LinearLayout) rootView.findViewById(AppResources.Id.btnSave);

        // The additional section starts hidden; LoadEmployeeDetailTask makes it visible once any
        // of the earning, deductible or employer lists gets a row. The add and save controls stay
        // hidden for the life of the screen.
        additionalLayout.setVisibility(View.GONE);
        addNewLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);

        deductibleList.setVisibility(View.VISIBLE);
        employerList.setVisibility(View.VISIBLE);

        // List rows are disabled as well as the inputs, so the lists are display-only.
        earningList.setEnabled(false);
        statutoryList.setEnabled(false);
        deductibleList.setEnabled(false);
        employerList.setEnabled(false);

        // Text colour is set explicitly on the three dropdowns and on the basic salary field,
        // which are all disabled below. The date, account number and holder fields keep the colour
        // from their layout.
        basicSalaryField.setTextColor(p().getColor(AppResources.ColorRes.Black));
        salaryPeriodField.setEnabled(false);
        salaryPeriodField.setTextColor(p().getColor(AppResources.ColorRes.Black));
        currencyField.setEnabled(false);
        currencyField.setTextColor(p().getColor(AppResources.ColorRes.Black));
        bankField.setEnabled(false);
        bankField.setTextColor(p().getColor(AppResources.ColorRes.Black));
        basicSalaryField.setEnabled(false);
        paymentDateField.setEnabled(false);
        bankAccountField.setEnabled(false);
        accountHolderField.setEnabled(false);
    }

    /**
     * Inflates without attaching to container because the fragment framework adds the returned
     * view itself. rootView is kept so initViews can look up children after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because both the focus call and the load chain use fields it
        // assigns.
        initViews();
        // Gives focus to the placeholder layout instead of to one of the form fields.
        dummyFocusLayout.requestFocus();

        // Starts the load chain: country currencies first, then the employee detail, then the pay
        // components.
        loadCurrencyAndDetail();
    }

    /**
     * Reads the session's country-currency list in doInBackground and starts the employee-detail
     * request only in onPostExecute. This ordering guarantees countryCurrency is assigned before
     * LoadEmployeeDetailTask loops over it. onPreExecute only calls super.
     */
    private void loadCurrencyAndDetail() {
        AppUtils.executeTask(new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... param) {
                // Runs off the main thread; the field is read later on the main thread, after
                // onPostExecute.
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread once the session read has finished, so the employee
                // request always sees the loaded currency list.
                requestData(employeeRequestCode);

            }
        });
    }

    /**
     * Hands employeeId back to callback before going back, so the receiving screen gets the id
     * before this fragment leaves.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.setEmployeeId(employeeId);
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Builds and starts one GET request with authorization headers taken from the session's access
     * token. employeeRequestCode sends employee_id and is answered by LoadEmployeeDetailTask.
     * payComponentRequestCode sends no parameters and is answered by LoadPayComponentTask.
     */
    private void requestData(int requestCode) {
        if (requestCode == employeeRequestCode) {
            LoadEmployeeDetailTask loadEmployeeDetailTask = new LoadEmployeeDetailTask();
            loadEmployeeDetailTask.setContext(o());
            loadEmployeeDetailTask.setUrl(getApiManager().getEmployeeDetailUrl(), getBaseActivity());
            loadEmployeeDetailTask.setMethod("get");
            loadEmployeeDetailTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            // employeeId goes out as given; if setEmployeeId was never called, it is null here.
            loadEmployeeDetailTask.addParam("employee_id", employeeId);
            loadEmployeeDetailTask.start();
        } else if (requestCode == payComponentRequestCode) {
            // Started from LoadEmployeeDetailTask: by the full-shape path only when pay components
            // are present, and by both fallback paths every time they finish without throwing.
            LoadPayComponentTask loadPayComponentTask = new LoadPayComponentTask();
            loadPayComponentTask.setUrl(getApiManager().getPayComponentUrl(), getBaseActivity());
            loadPayComponentTask.setContext(o());
            loadPayComponentTask.setMethod("get");
            loadPayComponentTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            loadPayComponentTask.start();
        }

    }

    /**
     * Handles the employee-detail response on the UI side. It fills the read-only fields, builds
     * the three component lists, and triggers the pay-component request.
     */
    private class LoadEmployeeDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        /**
         * Hides the loading view first, so it clears on every path, including those that end in
         * the pending message. The body is then parsed as EmployeeDetail, then
         * EmployeeDetail_NoComplete2, then EmployeeDetail_NoComplete, each attempt running only if
         * the previous one threw.
         */
        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            Gson gson = new GsonBuilder().create();
            try {
                // An invalid response does not stop here. It throws at the end of this if, so the
                // same body still goes through both fallback parses below.
                if (AppUtils.isResponseValid(response, o(), SalaryDetailFragment.this)) {
                    employeeDetail = gson.fromJson(response.body, EmployeeDetail.class);
                    // Only status 14038 is handled as data; any other status shows the pending
                    // message.
                    if (employeeDetail.getStatusCode() == 14038) {
                        // Every value passes through String.valueOf, so a null getter result
                        // reaches isNullOrBlank as the text "null", not as null. The same holds
                        // for every check of this kind in the file.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue()))) {

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod())))
                                salaryPeriodField.setText(String.valueOf(employeeDetail.getResult().getBasicPayPeriod()));
                            else salaryPeriodField.setText("-");

                            // Finds the cached currency entry whose code equals the response's
                            // country currency code, ignoring case; a lower-case code in the
                            // response matches an upper-case entry. The first match wins, and both
                            // currencyResult and currencyCode come from it.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode()))) {
                                for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                                    if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode())) == 0) {
                                        currencyResult = result;
                                        currencyCode = result.getCurrencyCode();
                                        break;
                                    }
                                }
                                // Written even when the loop found nothing, in which case the
                                // field shows the value left from before.
                                currencyField.setText(currencyCode);
                            } else currencyField.setText("-");

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay())))
                                basicSalaryField.setText(String.valueOf(employeeDetail.getResult().getBasicPay()));
                            else basicSalaryField.setText("-");

                            // Reformats the due value from pattern yyyy-MM-dd HH:mm:ss to dd MMM
                            // yyyy, dropping the time of day.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue())))
                                paymentDateField.setText(AppUtils.formatDate(String.valueOf(employeeDetail.getResult().getSalaryDue()), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            else paymentDateField.setText("-");

                            // bankInfo is checked as text, so a null object shows "-". When
                            // bankInfo is present, its name is shown even if it is empty.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBankInfo())))
                                bankField.setText(employeeDetail.getResult().getBankInfo().getBankName());
                            else bankField.setText("-");

                            // When bankInfo exists, an empty account number still shows "-" rather
                            // than an empty field. A null account number would throw on length()
                            // and send the body to the fallback parses.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBankInfo()))) {
                                if (employeeDetail.getResult().getBankInfo().getAccountNo().length() == 0) {
                                    bankAccountField.setText("-");
                                } else {
                                    bankAccountField.setText(employeeDetail.getResult().getBankInfo().getAccountNo());
                                }
                            } else bankAccountField.setText("-");

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBankInfo()))) {
                                if (employeeDetail.getResult().getBankInfo().getAccountHolderName().length() == 0) {
                                    accountHolderField.setText("-");
                                } else {
                                    accountHolderField.setText(employeeDetail.getResult().getBankInfo().getAccountHolderName());
                                }
                            } else accountHolderField.setText("-");

                            // Everything below depends on the pay-component block, so without it
                            // the three lists keep no adapter and their sections stay hidden.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getPayComponent()))) {
                                // Starts the statutory request before the rows are built; its
                                // response is handled by LoadPayComponentTask, which reads
                                // employeeDetail.
                                requestData(payComponentRequestCode);

                                double totalAmount;
                                // Each list starts empty for this response. Every adapter below is
                                // set even when its list stays empty.
                                final ArrayList<SalaryService> earningArr = new ArrayList<SalaryService>();
                                final ArrayList<SalaryService> deductibleArr = new ArrayList<SalaryService>();
                                final ArrayList<SalaryService> employerArr = new ArrayList<SalaryService>();
                                totalAmount = 0;
                                // First of four passes over the components: employee-side earnings
                                // here, then employee-side deductibles, then employer-side rows
                                // from earnings and from deductibles.
                                for (Earning earning : employeeDetail.getResult().getPayComponent().getEarning()) {
                                    SalaryService salaryService = new SalaryService();
                                    // Direction is matched with contains, not equals, so any
                                    // direction text containing "employee" lands here.
                                    // translateDirection only labels an exact match and returns
                                    // null for anything else.
                                    if (String.valueOf(earning.getDirection()).contains("employee")) {
                                        String name = String.valueOf(earning.getDescription());
                                        String isRate = String.valueOf(earning.getIsRate());
                                        String directionLabel = translateDirection(String.valueOf(earning.getDirection()));
                                        String wageTypeLabel = translateWageType(String.valueOf(earning.getWageType()));

                                        salaryService.setName(name);
                                        salaryService.setAlias(name);
                                        salaryService.setDesc2(directionLabel);
                                        salaryService.setDesc(wageTypeLabel);
                                        salaryService.setDesc1(isRate);
                                        salaryService.setSection("earning");

                                        // The amount becomes 0 when it is null or reads as a
                                        // boolean. Otherwise commas are stripped and the text is
                                        // parsed: "1,250.50" gives 1250.5. Text that is still not
                                        // numeric throws, which abandons this shape and drops into
                                        // the fallback parses.
                                        double amount = 0;
                                        if (earning.getAmount() != null) {
                                            if (!earning.getAmount().toString().equals("false") && !earning.getAmount().toString().equals("true"))
                                                amount = parseAmount(String.valueOf(earning.getAmount()));
                                            else amount = 0;
                                        } else amount = 0;

                                        // formattedAmount is the per-unit figure used in the
                                        // name's second line, while descright shows the signed,
                                        // currency-formatted total.
                                        String formattedAmount = AppUtils.formatDecimal(amount, 2);
                                        // Earnings get a "+" prefix and the currency code of
                                        // currencyResult as a suffix.
                                        String amountText = "+" + AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                        salaryService.setDescright(amountText);

                                        // A non-empty ratePayout makes this a rate item whose name
                                        // gets a second line "unit amount x count unit". A null or
                                        // empty ratePayout makes it a flat amount with datedesc
                                        // "flatamount" and detail "none", counted once.
                                        if (earning.getRatePayout() != null) {
                                            if (String.valueOf(earning.getRatePayout()).length() > 0) {
                                                String ratePayout = String.valueOf(earning.getRatePayout());
                                                // With no duration, the count shown is 1, detail is
                                                // "1" and the amount is not multiplied.
                                                if (earning.getDuration() == null) {
                                                    salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);

                                                    salaryService.setDetail("1");
                                                } else {
                                                    // Example: amount 20, duration "8" and ratePayout
                                                    // "hour" give a second line with the two-decimal
                                                    // form of 20, then "x 8.0 hour" (String.valueOf of a
                                                    // double). The amount becomes 160, and the right
                                                    // column shows "+" with the formatted 160. A
                                                    // duration of 0 shows "x 1" and leaves the amount
                                                    // unmultiplied.
                                                    double duration = parseAmount(String.valueOf(earning.getDuration()));
                                                    if (duration > 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + String.valueOf(duration) + " " + ratePayout);
                                                        amount = amount * duration;
                                                        String totalText = "+" + AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                                        salaryService.setDescright(totalText);
                                                    } else if (duration == 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);
                                                    }
                                                    // Detail records the parsed duration as double text,
                                                    // such as "8.0" or "0.0". A negative duration
                                                    // reaches this line with the name left as the plain
                                                    // description and the amount unmultiplied.
                                                    salaryService.setDetail(String.valueOf(duration));
                                                }
                                                salaryService.setDatedesc(ratePayout);
                                            } else {
                                                // Reached when ratePayout is non-null but its text
                                                // is empty.
                                                salaryService.setDatedesc("flatamount");
                                                salaryService.setDetail("none");
                                            }
                                        } else {
                                            salaryService.setDatedesc("flatamount");
                                            salaryService.setDetail("none");
                                        }

                                        // Adds the amount after any duration multiplication, so
                                        // the gross row equals the sum of the right-column figures
                                        // of the rows above it.
                                        totalAmount = amount + totalAmount;
                                        earningArr.add(salaryService);
                                    }
                                }

                                // A gross row is appended only when at least one earning row
                                // exists. It takes its label from the gross_earnings string
                                // resource and has alias "Gross" in place of an item name. It also
                                // reveals the earnings and additional sections.
                                SalaryService grossRow = new SalaryService();
                                // An exception while building the gross row is only logged, and
                                // the adapter below is still set with whatever rows were added.
                                try {
                                    if (earningArr.size() > 0) {
                                        grossRow.setName(a(AppResources.StringRes.gross_earnings));
                                        String totalText = "+" + AppUtils.formatAmount(currencyResult, totalAmount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                        grossRow.setDescright(totalText);
                                        grossRow.setAlias("Gross");
                                        earningArr.add(grossRow);
                                        earningsLayout.setVisibility(View.VISIBLE);
                                        additionalLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // The adapter gets the list including the gross row, so the row
                                // count is the component count plus one whenever there is any
                                // component.
                                final SalaryAdapter salaryAdapter = new SalaryAdapter(o(), earningArr, 17);
                                earningList.setAdapter(salaryAdapter);

                                // The running total is reset, so the deductions gross counts only
                                // deductible rows.
                                totalAmount = 0;
                                // Same rules as the earning pass, except the sign prefix is "-"
                                // and the section is "deductible".
                                for (Deductible deductible : employeeDetail.getResult().getPayComponent().getDeductible()) {
                                    SalaryService salaryService = new SalaryService();
                                    if (String.valueOf(deductible.getDirection()).contains("employee")) {
                                        String name = String.valueOf(deductible.getDescription());
                                        String isRate = String.valueOf(deductible.getIsRate());
                                        String directionLabel = translateDirection(String.valueOf(deductible.getDirection()));
                                        String wageTypeLabel = translateWageType(String.valueOf(deductible.getWageType()));

                                        salaryService.setName(name);
                                        salaryService.setAlias(name);
                                        salaryService.setDesc2(directionLabel);
                                        salaryService.setDesc(wageTypeLabel);
                                        salaryService.setDesc1(isRate);
                                        salaryService.setSection("deductible");

                                        double amount = 0;
                                        if (deductible.getAmount() != null) {
                                            if (!deductible.getAmount().toString().equals("false") && !deductible.getAmount().toString().equals("true"))
                                                amount = parseAmount(String.valueOf(deductible.getAmount()));
                                            else amount = 0;
                                        } else amount = 0;

                                        String formattedAmount = AppUtils.formatDecimal(amount, 2);

                                        // Deductions show the positive amount after a "-" prefix;
                                        // the amount itself is never negated, so the total below
                                        // also stays positive.
                                        String amountText = "-" + AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                        salaryService.setDescright(amountText);

                                        if (deductible.getRatePayout() != null) {
                                            if (String.valueOf(deductible.getRatePayout()).length() > 0) {
                                                String ratePayout = String.valueOf(deductible.getRatePayout());
                                                if (deductible.getDuration() == null) {
                                                    salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);

                                                    salaryService.setDetail("1");
                                                } else {
                                                    double duration = parseAmount(String.valueOf(deductible.getDuration()));
                                                    if (duration > 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + String.valueOf(duration) + " " + ratePayout);
                                                        amount = amount * duration;
                                                        String totalText = "-" + AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                                        salaryService.setDescright(totalText);
                                                    } else if (duration == 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);
                                                    }
                                                    salaryService.setDetail(String.valueOf(duration));
                                                }
                                                salaryService.setDatedesc(ratePayout);
                                            } else {
                                                salaryService.setDatedesc("flatamount");
                                                salaryService.setDetail("none");
                                            }
                                        } else {
                                            salaryService.setDatedesc("flatamount");
                                            salaryService.setDetail("none");
                                        }

                                        // As for earnings, the multiplied amount is what the
                                        // deductions gross sums.
                                        totalAmount = amount + totalAmount;
                                        deductibleArr.add(salaryService);
                                    }
                                }

                                try {
                                    // The deductions gross row uses the gross_deductions string
                                    // resource and the same "Gross" alias, and it reveals the
                                    // deductibles and additional sections.
                                    if (deductibleArr.size() > 0) {
                                        SalaryService salaryService = new SalaryService();
                                        salaryService.setName(a(AppResources.StringRes.gross_deductions));
                                        String totalText = "-" + AppUtils.formatAmount(currencyResult, totalAmount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                        salaryService.setDescright(totalText);
                                        salaryService.setAlias("Gross");
                                        deductibleArr.add(salaryService);
                                        deductiblesLayout.setVisibility(View.VISIBLE);
                                        additionalLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                final SalaryAdapter deductibleAdapter = new SalaryAdapter(o(), deductibleArr, 17);
                                deductibleList.setAdapter(deductibleAdapter);

                                // Employer-side rows from earnings and from deductibles go into
                                // one combined list. Their amounts carry no sign prefix, and no
                                // gross row is added.
                                totalAmount = 0;
                                for (Earning earning : employeeDetail.getResult().getPayComponent().getEarning()) {
                                    SalaryService salaryService = new SalaryService();
                                    // Also a substring test, so a direction mentioning both
                                    // parties would put the same item in both this list and the
                                    // employee list.
                                    if (String.valueOf(earning.getDirection()).contains("employer")) {
                                        String name = String.valueOf(earning.getDescription());
                                        String isRate = String.valueOf(earning.getIsRate());
                                        String directionLabel = translateDirection(String.valueOf(earning.getDirection()));
                                        String wageTypeLabel = translateWageType(String.valueOf(earning.getWageType()));


                                        salaryService.setName(name);
                                        salaryService.setAlias(name);
                                        salaryService.setDesc2(directionLabel);
                                        salaryService.setDesc(wageTypeLabel);
                                        salaryService.setDesc1(isRate);
                                        // Employer rows keep the section of the list they came
                                        // from, "earning" here and "deductible" in the next loop,
                                        // since both end up in one list.
                                        salaryService.setSection("earning");

                                        double amount = 0;
                                        if (earning.getAmount() != null) {
                                            if (!earning.getAmount().toString().equals("false") && !earning.getAmount().toString().equals("true"))
                                                amount = parseAmount(String.valueOf(earning.getAmount()));
                                            else amount = 0;
                                        } else amount = 0;

                                        String formattedAmount = AppUtils.formatDecimal(amount, 2);

                                        String totalText = AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                        salaryService.setDescright(totalText);
                                        if (earning.getRatePayout() != null) {
                                            if (String.valueOf(earning.getRatePayout()).length() > 0) {
                                                String ratePayout = String.valueOf(earning.getRatePayout());
                                                if (earning.getDuration() == null) {
                                                    salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);

                                                    salaryService.setDetail("1");
                                                } else {
                                                    double duration = parseAmount(String.valueOf(earning.getDuration()));
                                                    if (duration > 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + String.valueOf(duration) + " " + ratePayout);
                                                        amount = amount * duration;
                                                        String rowTotalText = AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                                        salaryService.setDescright(rowTotalText);
                                                    } else if (duration == 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);
                                                    }
                                                    salaryService.setDetail(String.valueOf(duration));
                                                }
                                                salaryService.setDatedesc(ratePayout);
                                            } else {
                                                salaryService.setDatedesc("flatamount");
                                                salaryService.setDetail("none");
                                            }
                                        } else {
                                            salaryService.setDatedesc("flatamount");
                                            salaryService.setDetail("none");
                                        }

                                        totalAmount = amount + totalAmount;
                                        employerArr.add(salaryService);
                                    }
                                }

                                // totalAmount is not reset before this loop, so it keeps adding to
                                // the employer earnings already counted.
                                for (Deductible deductible : employeeDetail.getResult().getPayComponent().getDeductible()) {
                                    SalaryService salaryService = new SalaryService();
                                    if (String.valueOf(deductible.getDirection()).contains("employer")) {
                                        String name = String.valueOf(deductible.getDescription());
                                        String isRate = String.valueOf(deductible.getIsRate());
                                        String directionLabel = translateDirection(String.valueOf(deductible.getDirection()));
                                        String wageTypeLabel = translateWageType(String.valueOf(deductible.getWageType()));


                                        salaryService.setName(name);
                                        salaryService.setAlias(name);
                                        salaryService.setDesc2(directionLabel);
                                        salaryService.setDesc(wageTypeLabel);
                                        salaryService.setDesc1(isRate);
                                        // Marks these employer rows as coming from the deductible
                                        // list.
                                        salaryService.setSection("deductible");

                                        double amount = 0;
                                        if (deductible.getAmount() != null) {
                                            if (!deductible.getAmount().toString().equals("false") && !deductible.getAmount().toString().equals("true"))
                                                amount = parseAmount(String.valueOf(deductible.getAmount()));
                                            else amount = 0;
                                        } else amount = 0;

                                        String formattedAmount = AppUtils.formatDecimal(amount, 2);

                                        String totalText = AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                        salaryService.setDescright(totalText);
                                        if (deductible.getRatePayout() != null) {
                                            if (String.valueOf(deductible.getRatePayout()).length() > 0) {
                                                String ratePayout = String.valueOf(deductible.getRatePayout());
                                                if (deductible.getDuration() == null) {
                                                    salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);

                                                    salaryService.setDetail("1");
                                                } else {
                                                    double duration = parseAmount(String.valueOf(deductible.getDuration()));
                                                    if (duration > 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + String.valueOf(duration) + " " + ratePayout);
                                                        amount = amount * duration;
                                                        String rowTotalText = AppUtils.formatAmount(currencyResult, amount, 2, useGrouping) + " " + currencyResult.getCurrencyCode();
                                                        salaryService.setDescright(rowTotalText);
                                                    } else if (duration == 0) {
                                                        salaryService.setName(name + "\n" + formattedAmount + " x " + 1 + " " + ratePayout);
                                                    }
                                                    salaryService.setDetail(String.valueOf(duration));
                                                }
                                                salaryService.setDatedesc(ratePayout);
                                            } else {
                                                salaryService.setDatedesc("flatamount");
                                                salaryService.setDetail("none");
                                            }
                                        } else {
                                            salaryService.setDatedesc("flatamount");
                                            salaryService.setDetail("none");
                                        }

                                        totalAmount = amount + totalAmount;
                                        employerArr.add(salaryService);
                                    }
                                }

                                // The employer section and the additional section are shown only
                                // when at least one employer row exists.
                                if (employerArr.size() > 0) {
                                    othersLayout.setVisibility(View.VISIBLE);
                                    additionalLayout.setVisibility(View.VISIBLE);
                                }

                                // Set even when the list is empty, so a reload with no employer
                                // rows replaces any earlier rows.
                                final SalaryAdapter employerAdapter = new SalaryAdapter(o(), employerArr, 17);
                                employerList.setAdapter(employerAdapter);

                            }

                        } else {
                            // blank data
                            showPendingEmployer();
                        }
                    } else {
                        // status code fail
                        showPendingEmployer();
                    }

                } else {
                    // The message taken from the show_error resource goes only into the exception,
                    // which the catch below logs without showing.
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

                // Refreshes the clear buttons of the two ClearableEditText fields after their text
                // was set in code. These calls are skipped when anything above throws.
                basicSalaryField.updateClearButton();
                paymentDateField.updateClearButton();
            } catch (Exception ex) {
                ex.printStackTrace();

                // Retry with the less complete response formats
                try {
                    // Second shape: only the top fields and bank details are filled, with no
                    // component lists. currencyResult is not touched here.
                    employeeDetailNoComplete2 = gson.fromJson(response.body, EmployeeDetail_NoComplete2.class);
                    // Same success status and blank-field rules as the full shape; either failure
                    // shows the pending message.
                    if (employeeDetailNoComplete2.getStatusCode() == 14038) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()))) {

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod())))
                                salaryPeriodField.setText(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod()));
                            else salaryPeriodField.setText("-");

                            // Only currencyCode is updated from the match. currencyResult keeps
                            // any value from an earlier full-shape parse.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode()))) {
                                for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                                    if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode())) == 0) {
                                        currencyCode = result.getCurrencyCode();
                                        break;
                                    }
                                }
                                currencyField.setText(currencyCode);
                            } else currencyField.setText("-");

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay())))
                                basicSalaryField.setText(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay()));
                            else basicSalaryField.setText("-");

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue())))
                                paymentDateField.setText(AppUtils.formatDate(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            else paymentDateField.setText("-");

                            // In this shape the bank name is shown only when the account number is
                            // non-empty; an empty account number blanks the name too.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBankInfo()))) {
                                if (employeeDetailNoComplete2.getResult().getBankInfo().getAccountNo().length() == 0) {
                                    bankField.setText("-");
                                } else {
                                    bankField.setText(employeeDetailNoComplete2.getResult().getBankInfo().getBankName());
                                }
                            } else bankField.setText("-");

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBankInfo()))) {
                                if (employeeDetailNoComplete2.getResult().getBankInfo().getAccountNo().length() == 0) {
                                    bankAccountField.setText("-");
                                } else {
                                    bankAccountField.setText(employeeDetailNoComplete2.getResult().getBankInfo().getAccountNo());
                                }
                            } else bankAccountField.setText("-");

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBankInfo()))) {
                                if (employeeDetailNoComplete2.getResult().getBankInfo().getAccountHolderName().length() == 0) {
                                    accountHolderField.setText("-");
                                } else {
                                    accountHolderField.setText(employeeDetailNoComplete2.getResult().getBankInfo().getAccountHolderName());
                                }
                            } else accountHolderField.setText("-");
                        } else {
                            // blank data
                            showPendingEmployer();
                        }

                    } else {
                        // status code fail
                        showPendingEmployer();
                    }

                    basicSalaryField.updateClearButton();
                    paymentDateField.updateClearButton();

                    // Cleared so that showStatutoryServices does not use a full-shape object left
                    // from an earlier step.
                    employeeDetail = null;

                    // Requested even after the pending message was shown.
                    requestData(payComponentRequestCode);
                } catch (Exception ex2) {
                    ex2.printStackTrace();

                    // Reached only when the second shape also threw. The third shape is tried on
                    // the same body.
                    try {
                        // Third shape: the top fields are filled the same way, but bank details
                        // are never shown from the response.
                        employeeDetailNoComplete = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);
                        if (employeeDetailNoComplete.getStatusCode() == 14038) {
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()))) {

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod())))
                                    salaryPeriodField.setText(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod()));
                                else salaryPeriodField.setText("-");

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode()))) {
                                    for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                                        if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode())) == 0) {
                                            currencyCode = result.getCurrencyCode();
                                            break;
                                        }
                                    }
                                    currencyField.setText(currencyCode);
                                } else currencyField.setText("-");

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay())))
                                    basicSalaryField.setText(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay()));
                                else basicSalaryField.setText("-");

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue())))
                                    paymentDateField.setText(AppUtils.formatDate(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                else paymentDateField.setText("-");

                                // When bank info is present, all three bank fields show "-". When
                                // it is absent, they keep whatever the earlier attempts wrote.
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBankInfo()))) {
                                    bankField.setText("-");
                                    bankAccountField.setText("-");
                                    accountHolderField.setText("-");
                                }
                            } else {
                                // blank data
                                showPendingEmployer();
                            }

                        } else {
                            // status code fail
                            showPendingEmployer();
                        }

                        basicSalaryField.updateClearButton();
                        paymentDateField.updateClearButton();

                        // Both richer shapes are cleared, so showStatutoryServices reaches
                        // employeeDetailNoComplete.
                        employeeDetail = null;
                        employeeDetailNoComplete2 = null;

                        // As in the second shape, the pay-component request runs whatever the
                        // status check decided above.
                        requestData(payComponentRequestCode);
                    } catch (Exception ex3) {
                        // All three shapes failed, so the form is hidden; no pay-component request
                        // is made from this path.
                        ex3.printStackTrace();
                        showPendingEmployer();
                    }
                }
            }
        }
    }

    /**
     * Hides the whole form and shows the pending_employer_fillup text. It does not cancel requests
     * that are already running, so a later pay-component response can still build the hidden
     * statutory list.
     */
    private void showPendingEmployer() {
        rootLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(a(AppResources.StringRes.pending_employer_fillup));
    }

    /**
     * Removes every comma before parsing, so "1,234.5" gives 1234.5. Input without digits, such as
     * the text "null", throws NumberFormatException to the caller.
     */
    private static double parseAmount(String string) {
        string = string.replaceAll(",", "");
        return Double.parseDouble(string);
    }

    /**
     * Maps an exact direction value, compared ignoring case, to the employer or employee string
     * resource. Any other text, including a longer value that only contains one of them, returns
     * null.
     */
    private String translateDirection(String text) {
        String direction = null;
        if (text.equalsIgnoreCase("employer")) {
            direction = a(AppResources.StringRes.employer);
        } else if (text.equalsIgnoreCase("employee")) {
            direction = a(AppResources.StringRes.employee);
        }
        return direction;
    }

    /**
     * Maps "ordinary", "none" and "additional" (any case) to their string resources and returns
     * null for every other value.
     */
    private String translateWageType(String text) {
        String type = null;
        if (text.equalsIgnoreCase("ordinary")){
            type = a(AppResources.StringRes.ordinary);
        } else if (text.equalsIgnoreCase("none")){
            type = a(AppResources.StringRes.none);
        } else if (text.equalsIgnoreCase("additional")){
            type = a(AppResources.StringRes.additional);
        }
        return type;
    }

    /**
     * Handles the pay-component response. It builds the statutory list only on status 14152; other
     * statuses and invalid responses leave the list unchanged, and the error is only logged.
     */
    private class LoadPayComponentTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Hides the loading view on every path, including the one that throws.
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, o(), SalaryDetailFragment.this)) {
                    PayComponent payComponent;
                    Gson gson = new GsonBuilder().create();
                    payComponent = gson.fromJson(response.body, PayComponent.class);
                    // 14152 is the only status that reaches showStatutoryServices.
                    if (payComponent.getStatusCode() == 14152) {
                        showStatutoryServices(payComponent);
                    }
                } else
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the statutory rows from the first employee-detail shape still set, checked in the
     * order full, third, second. Rows are built only when the host country code is "SG" (any
     * case); otherwise, and on any exception, the fixed component section is hidden.
     */
    private void showStatutoryServices(PayComponent payComponent) {
        try {
            // Collects the rows in order: the CPF row if applicable, then the pay-component or
            // four fixed SHG rows, then the SDL row.
            final ArrayList<SalaryService> tempArr = new ArrayList<SalaryService>();
            // The three branches below apply the same rules; only the shape they read from
            // differs.
            if (employeeDetail != null) {
                // A null host country code becomes the text "null" here, and a null userProfile
                // throws, which hides the section through the catch at the end.
                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostCountryCode()))) {
                    // Any other host country hides the fixed component section and leaves tempArr
                    // empty.
                    if (employeeDetail.getResult().getUserProfile().getHostCountryCode().equalsIgnoreCase("SG")) {
                        // The CPF row is added only when the employee dialing code, as text, is
                        // exactly "65".
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getEmployeeDialingCode())) &&
                                String.valueOf(employeeDetail.getResult().getEmployeeDialingCode()).equalsIgnoreCase("65")) {
                            SalaryService salaryService = new SalaryService();
                            salaryService.setName(a(AppResources.StringRes.cpf));
                            // An NRIC identity card sets the check to false, but when cpfRequired
                            // has a value the check is decided again below. cpfRequired "1" gives
                            // true and any other value false.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostIdentityCard())))
                                if (employeeDetail.getResult().getUserProfile().getHostIdentityCard().equalsIgnoreCase("NRIC")) {
                                    salaryService.setCheck(false);
                                }
                            // The check becomes true only when cpfRequired reads as "1".
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCpfRequired()))) {
                                if (String.valueOf(employeeDetail.getResult().getCpfRequired()).equalsIgnoreCase("1")) {
                                    salaryService.setCheck(true);
                                } else {
                                    salaryService.setCheck(false);
                                }
                            }
                            tempArr.add(salaryService);
                        }

                        // With pay-component results, each result becomes one row named after the
                        // component, with its id in desc. Without results, the four fixed SHG rows
                        // below are used.
                        if (payComponent.getResult() != null) {
                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result result : payComponent.getResult()) {
                                SalaryService salaryService = new SalaryService();
                                salaryService.setName(result.getComponentName());
                                salaryService.setDesc(result.getId());
                                // shgRequired "0", or a value that reads as blank, leaves every
                                // component row unchecked.
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired())) &&
                                        !employeeDetail.getResult().getShgRequired().equals("0")) {
                                    // shgRequired is parsed as a JSON array on every component, so
                                    // text that is not a JSON array throws and hides the section.
                                    JSONArray array = new JSONArray(String.valueOf(employeeDetail.getResult().getShgRequired()));
                                    for (int j = 0; j < array.length(); j++) {
                                        // Each element is split on commas and its second part is
                                        // compared with the component name, ignoring case. An
                                        // element "x,Name" checks the row named "Name"; an element
                                        // without a comma throws and hides the section.
                                        if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase(result.getComponentName())) {
                                            salaryService.setCheck(true);
                                        }
                                    }
                                }
                                tempArr.add(salaryService);
                            }
                        } else {
                            // These four rows take the same name and date value, in the order the
                            // code lists them.
                            SalaryService salaryServiceSINDA = new SalaryService();
                            salaryServiceSINDA.setName("SHG (SINDA)");
                            salaryServiceSINDA.setDate("SHG (SINDA)");
                            tempArr.add(salaryServiceSINDA);

                            SalaryService salaryServiceCDAC = new SalaryService();
                            salaryServiceCDAC.setName("SHG (CDAC)");
                            salaryServiceCDAC.setDate("SHG (CDAC)");
                            tempArr.add(salaryServiceCDAC);

                            SalaryService salaryServiceMBMF = new SalaryService();
                            salaryServiceMBMF.setName("SHG (MBMF)");
                            salaryServiceMBMF.setDate("SHG (MBMF)");
                            tempArr.add(salaryServiceMBMF);

                            SalaryService salaryServiceEUF = new SalaryService();
                            salaryServiceEUF.setName("SHG (EUF)");
                            salaryServiceEUF.setDate("SHG (EUF)");
                            tempArr.add(salaryServiceEUF);

                            // Same array parse as above, but each element's second part is
                            // compared with the four fixed names. Elements matching none of them
                            // are skipped.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired())) &&
                                    !employeeDetail.getResult().getShgRequired().equals("0")) {
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired()))) {
                                    JSONArray array = new JSONArray(String.valueOf(employeeDetail.getResult().getShgRequired()));
                                    for (int j = 0; j < array.length(); j++) {
                                        if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (SINDA)")) {
                                            salaryServiceSINDA.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (CDAC)")) {
                                            salaryServiceCDAC.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (MBMF)")) {
                                            salaryServiceMBMF.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (EUF)")) {
                                            salaryServiceEUF.setCheck(true);
                                        }
                                    }
                                }
                            }
                        }

                        // The SDL row is always added in the SG path. Its check is true only when
                        // sdlRequired reads as "1", and left at the model default when sdlRequired
                        // is blank.
                        SalaryService salaryServiceSDL = new SalaryService();
                        salaryServiceSDL.setName(a(AppResources.StringRes.sdl));
                        // A null sdlRequired reaches this check as the text "null".
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSdlRequired()))) {
                            if (String.valueOf(employeeDetail.getResult().getSdlRequired()).equalsIgnoreCase("1")) {
                                salaryServiceSDL.setCheck(true);
                            } else {
                                salaryServiceSDL.setCheck(false);
                            }
                        }
                        tempArr.add(salaryServiceSDL);
                    } else {
                        // Reached for a non-SG host country, and in that case tempArr stays empty.
                        fixedComponentLayout.setVisibility(View.GONE);
                    }
                } else {
                    fixedComponentLayout.setVisibility(View.GONE);
                }
            } else if (employeeDetailNoComplete != null) {
                // Third shape; unlike the full shape, its component rows also get the component
                // name as their date value.
                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostCountryCode()))) {
                    if (employeeDetailNoComplete.getResult().getUserProfile().getHostCountryCode().equalsIgnoreCase("SG")) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeDialingCode())) &&
                                String.valueOf(employeeDetailNoComplete.getResult().getEmployeeDialingCode()).equalsIgnoreCase("65")) {
                            SalaryService salaryService = new SalaryService();
                            salaryService.setName(a(AppResources.StringRes.cpf));
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentityCard())))
                                if (employeeDetailNoComplete.getResult().getUserProfile().getHostIdentityCard().equalsIgnoreCase("NRIC")) {
                                    salaryService.setCheck(false);
                                }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCpfRequired()))) {
                                if (String.valueOf(employeeDetailNoComplete.getResult().getCpfRequired()).equalsIgnoreCase("1")) {
                                    salaryService.setCheck(true);
                                } else {
                                    salaryService.setCheck(false);
                                }
                            }
                            tempArr.add(salaryService);
                        }

                        if (payComponent.getResult() != null) {
                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result result : payComponent.getResult()) {
                                SalaryService salaryService = new SalaryService();
                                salaryService.setName(result.getComponentName());
                                salaryService.setDate(result.getComponentName());
                                salaryService.setDesc(result.getId());

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired())) &&
                                        !employeeDetailNoComplete.getResult().getShgRequired().equals("0")) {
                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()))) {
                                        JSONArray array = new JSONArray(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()));
                                        for (int j = 0; j < array.length(); j++) {
                                            if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase(result.getComponentName())) {
                                                salaryService.setCheck(true);
                                            }
                                        }
                                    }
                                }

                                tempArr.add(salaryService);
                            }
                        } else {
                            SalaryService salaryServiceSINDA = new SalaryService();
                            salaryServiceSINDA.setName("SHG (SINDA)");
                            salaryServiceSINDA.setDate("SHG (SINDA)");
                            tempArr.add(salaryServiceSINDA);

                            SalaryService salaryServiceCDAC = new SalaryService();
                            salaryServiceCDAC.setName("SHG (CDAC)");
                            salaryServiceCDAC.setDate("SHG (CDAC)");
                            tempArr.add(salaryServiceCDAC);

                            SalaryService salaryServiceMBMF = new SalaryService();
                            salaryServiceMBMF.setName("SHG (MBMF)");
                            salaryServiceMBMF.setDate("SHG (MBMF)");
                            tempArr.add(salaryServiceMBMF);

                            SalaryService salaryServiceEUF = new SalaryService();
                            salaryServiceEUF.setName("SHG (EUF)");
                            salaryServiceEUF.setDate("SHG (EUF)");
                            tempArr.add(salaryServiceEUF);

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired())) &&
                                    !employeeDetailNoComplete.getResult().getShgRequired().equals("0")) {
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()))) {
                                    JSONArray array = new JSONArray(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()));
                                    for (int j = 0; j < array.length(); j++) {
                                        if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (SINDA)")) {
                                            salaryServiceSINDA.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (CDAC)")) {
                                            salaryServiceCDAC.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (MBMF)")) {
                                            salaryServiceMBMF.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (EUF)")) {
                                            salaryServiceEUF.setCheck(true);
                                        }
                                    }
                                }
                            }
                        }

                        SalaryService salaryServiceSDL = new SalaryService();
                        salaryServiceSDL.setName(a(AppResources.StringRes.sdl));
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSdlRequired()))) {
                            if (String.valueOf(employeeDetailNoComplete.getResult().getSdlRequired()).equalsIgnoreCase("1")) {
                                salaryServiceSDL.setCheck(true);
                            } else {
                                salaryServiceSDL.setCheck(false);
                            }
                        }
                        tempArr.add(salaryServiceSDL);
                    } else {
                        fixedComponentLayout.setVisibility(View.GONE);
                    }
                } else {
                    fixedComponentLayout.setVisibility(View.GONE);
                }
            } else if (employeeDetailNoComplete2 != null) {
                // Second shape, used only when both other shapes are null; same rules as the third
                // shape.
                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostCountryCode()))) {
                    if (employeeDetailNoComplete2.getResult().getUserProfile().getHostCountryCode().equalsIgnoreCase("SG")) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeDialingCode())) &&
                                String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeDialingCode()).equalsIgnoreCase("65")) {
                            SalaryService salaryService = new SalaryService();
                            salaryService.setName(a(AppResources.StringRes.cpf));
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentityCard())))
                                if (employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentityCard().equalsIgnoreCase("NRIC")) {
                                    salaryService.setCheck(false);
                                }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCpfRequired()))) {
                                if (String.valueOf(employeeDetailNoComplete2.getResult().getCpfRequired()).equalsIgnoreCase("1")) {
                                    salaryService.setCheck(true);
                                } else {
                                    salaryService.setCheck(false);
                                }
                            }
                            tempArr.add(salaryService);
                        }

                        if (payComponent.getResult() != null) {
                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result result : payComponent.getResult()) {
                                SalaryService salaryService = new SalaryService();
                                salaryService.setName(result.getComponentName());
                                salaryService.setDate(result.getComponentName());
                                salaryService.setDesc(result.getId());

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired())) &&
                                        !employeeDetailNoComplete2.getResult().getShgRequired().equals("0")) {
                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()))) {
                                        JSONArray array = new JSONArray(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()));
                                        for (int j = 0; j < array.length(); j++) {
                                            if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase(result.getComponentName())) {
                                                salaryService.setCheck(true);
                                            }
                                        }
                                    }
                                }

                                tempArr.add(salaryService);
                            }
                        } else {
                            SalaryService salaryServiceSINDA = new SalaryService();
                            salaryServiceSINDA.setName("SHG (SINDA)");
                            salaryServiceSINDA.setDate("SHG (SINDA)");
                            tempArr.add(salaryServiceSINDA);

                            SalaryService salaryServiceCDAC = new SalaryService();
                            salaryServiceCDAC.setName("SHG (CDAC)");
                            salaryServiceCDAC.setDate("SHG (CDAC)");
                            tempArr.add(salaryServiceCDAC);

                            SalaryService salaryServiceMBMF = new SalaryService();
                            salaryServiceMBMF.setName("SHG (MBMF)");
                            salaryServiceMBMF.setDate("SHG (MBMF)");
                            tempArr.add(salaryServiceMBMF);

                            SalaryService salaryServiceEUF = new SalaryService();
                            salaryServiceEUF.setName("SHG (EUF)");
                            salaryServiceEUF.setDate("SHG (EUF)");
                            tempArr.add(salaryServiceEUF);

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired())) &&
                                    !employeeDetailNoComplete2.getResult().getShgRequired().equals("0")) {
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()))) {
                                    JSONArray array = new JSONArray(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()));
                                    for (int j = 0; j < array.length(); j++) {
                                        if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (SINDA)")) {
                                            salaryServiceSINDA.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (CDAC)")) {
                                            salaryServiceCDAC.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (MBMF)")) {
                                            salaryServiceMBMF.setCheck(true);
                                        } else if (array.get(j).toString().split("\\,")[1].equalsIgnoreCase("SHG (EUF)")) {
                                            salaryServiceEUF.setCheck(true);
                                        }
                                    }
                                }
                            }
                        }

                        SalaryService salaryServiceSDL = new SalaryService();
                        salaryServiceSDL.setName(a(AppResources.StringRes.sdl));
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSdlRequired()))) {
                            if (String.valueOf(employeeDetailNoComplete2.getResult().getSdlRequired()).equalsIgnoreCase("1")) {
                                salaryServiceSDL.setCheck(true);
                            } else {
                                salaryServiceSDL.setCheck(false);
                            }
                        }
                        tempArr.add(salaryServiceSDL);
                    } else {
                        fixedComponentLayout.setVisibility(View.GONE);
                    }
                } else {
                    fixedComponentLayout.setVisibility(View.GONE);
                }
            } else {
                // None of the shapes is set, so there is nothing to build and the section is
                // hidden.
                fixedComponentLayout.setVisibility(View.GONE);
            }

            // Set even when tempArr is empty, so a non-SG or unset case also clears any earlier
            // statutory rows.
            final SalaryAdapter statutoryAdapter = new SalaryAdapter(o(), tempArr, 13);
            statutoryList.setAdapter(statutoryAdapter);

        } catch (Exception ex) {
            // Any exception above, such as a failed JSON parse or a missing split part, hides the
            // section without setting an adapter, so the rows built so far are dropped.
            ex.printStackTrace();
            fixedComponentLayout.setVisibility(View.GONE);
        }

    }
}
