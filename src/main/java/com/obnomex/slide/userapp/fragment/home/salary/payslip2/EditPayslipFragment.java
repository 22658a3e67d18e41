/*
 * Loads an existing payslip into an edit form, lets the user add, change or delete pay components,
 * and posts the result back. Once the country's currency is read from the session, five requests
 * fetch the top-up limit, service fee, attributes, component catalogue and the payslip. The
 * payslip's components are split into earning, deduction and employer-side lists of SalaryService
 * rows, each ending in alias-marked summary rows. Dialog and delete actions feed
 * updateServiceLists, which rebuilds those lists and net pay and then calls applySplitLimits.
 * Three text watchers share runningNetPay, netPayRounded, topUpMax and serviceFee with that method
 * to keep basic pay, wallet and cash consistent.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.payslip.SalaryPayFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.salary.attributes.Attributes;
import com.obnomex.slide.userapp.model.salary.attributes.None;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Deductible;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Earning;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.FeePaySlip;
import com.obnomex.slide.userapp.model.salary.employer.PayComponent.PayComponent;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.PaySlip;
import com.obnomex.slide.userapp.model.salary.employer.Payslip_NoPayComponent.Payslip_NoPayComponent;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Most state lives in fields shared by the dialog, the list callbacks, the text watchers and the
 * request tasks, so a change made in one place is read elsewhere without being passed along. The
 * setters below have to run before the view set-up. countryCode is compared with each currency
 * Result once the session data is read, and payslipId goes out with both the load and the submit
 * requests.
 */
public class EditPayslipFragment extends AuthFragment {

    /**
     * Layout inflated for the whole screen; the component dialog is built from its own layout.
     */
    private final int layoutResId = AppResources.Layout.salary_newpayslip_layout;
    /**
     * Root of the inflated layout. initViews finds every screen view through it, so it must be set
     * before initViews runs.
     */
    private View rootView;
    /**
     * Screen containers. The earnings, deductibles and others containers are shown or hidden from
     * their list sizes by updateServiceLists and the payslip load. Message and remarks take focus
     * after the Done key, addNew opens the component dialog and save starts the submit checks.
     */
    private LinearLayout advancedTextContainer, addNewContainer, dummyFocusView, earningsContainer, deductiblesContainer,
            othersContainer, durationContainer, saveContainer, messageContainer, remarksContainer;
    /**
     * Adapters over the three service lists. They are replaced rather than updated whenever a list
     * field is given a new ArrayList, and each replacement needs its click listeners set again
     * through the matching setup method.
     */
    private SalaryListAdapter earningsAdapter, deductiblesAdapter, othersAdapter;
    /**
     * Shown by every request task when it starts and hidden when that task's result is handled.
     */
    private LoadingCompound loadingView;
    /**
     * List views for earnings, deductions and employer-side entries; each one gets a new adapter
     * after every rebuild.
     */
    private ExpandedListView earningsList, deductiblesList, othersList;
    /**
     * Built anew each time showAdvancedDialog runs; its add and close buttons dismiss it.
     */
    private MaterialDialog advancedDialog;
    /**
     * basicPay, wallet and cash hold amounts that parseAmount reads back, so they must hold
     * numeric text or be empty. The date fields only display dates; the values sent are kept in
     * startDate and endDate. durationField lives in the component dialog and is rebound each time
     * the dialog opens.
     */
    private ClearableEditText fromDateField, toDateField, basicPayField, durationField, walletField;
    /**
     * Wrapper around walletField; its hint is set together with the field's hint.
     */
    private TextInputLayout walletLayout;
    /**
     * Kept as fields so that applySplitLimits and the opposite watcher can detach and reattach
     * them around their own writes. The basic-pay watcher stays local to setupAmountWatchers and
     * is never detached.
     */
    private TextWatcher walletWatcher, cashWatcher;
    /**
     * Filled by LoadAttributesTask; setupComponentFields takes the rate payout options from it. It
     * stays null if that request does not pass its check.
     */
    private com.obnomex.slide.userapp.model.salary.attributes.Attributes attributes;
    /**
     * Component catalogue from LoadPayComponentTask. While it is null, setupComponentFields leaves
     * the name, direction, wage type and computation fields without dropdowns.
     */
    private PayComponent payComponent;
    /**
     * Holds the loaded payslip at first and is overwritten by the parsed submit response.
     */
    private PaySlip paySlip;
    /**
     * Second parse target, used when the same response body does not yield a PaySlip with the
     * expected status.
     */
    private Payslip_NoPayComponent noComponentPaySlip;
    /**
     * Receives the submitted payslip only when listFragment is null.
     */
    private SalaryPayFragment callback;
    /**
     * Preferred receiver of the submit result; it is also given listPosition.
     */
    private com.obnomex.slide.userapp.fragment.home.salary.payslip2.SalaryPayFragment listFragment;
    /**
     * Row index passed to listFragment.setSelectedIndex after a submit.
     */
    private int listPosition;
    /**
     * Created during the view set-up with today's date from calendar. A touch on a date field
     * first moves the picker to the date already shown there.
     */
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Containers inside the component dialog. A flat amount shows only amountContainer; a rate
     * shows the period, pay period and duration containers instead.
     */
    private LinearLayout periodContainer, amountContainer, payPeriodContainer;
    /**
     * In the dialog, amountField takes a flat amount and payPeriodField takes the amount per
     * period for a rate.
     */
    private ClearableEditText amountField, payPeriodField;
    /**
     * Dialog dropdowns for direction, wage type, computation type and rate payout period; their
     * adapters come from setupComponentFields.
     */
    private ClearableAutoCompleteTextViewAsDropDown creditDebitField, wageTypeField, computationField, periodField;
    /**
     * Dialog field for the component name, with suggestions from the catalogue; picking a
     * suggestion fills the other dropdowns.
     */
    private AutoCompleteTextView componentNameField;
    /**
     * Memo and note texts, sent as memo and note on submit; each has a 1000-character counter.
     */
    private EditText messageField, remarksField;
    /**
     * Cash part of net pay. Together with walletField it should add up to runningNetPay, which the
     * watchers maintain.
     */
    private  ClearableEditText cashField;
    /**
     * isRateMode picks between the flat-amount input and the rate inputs, and decides how btnAdd
     * validates and builds a component. isEarningMode decides whether the dialog output goes under
     * earning or deductible. isOtherEntry and the two isEditing flags tell updateServiceLists
     * which list selectedIndex points into, and that method resets all three at its end.
     */
    private boolean isRateMode, isEarningMode, isOtherEntry, isEditingEarning, isEditingDeductible, isComputationPicked,
            isWageTypePicked, isDirectionPicked, useThousandsSeparator = false;
    /**
     * editAction is null for a new component, or else edit_earning, edit_deductible or edit_other,
     * naming the list that selectedIndex indexes. currencyCode is stripped from display amounts
     * before they are parsed. startDate and endDate are sent as held, either the server's text or
     * the picker-built form, and employeeId comes from the loaded payslip.
     */
    private String currencyCode, editAction, startDate, endDate, employeeId, payslipId, countryCode;
    /**
     * Gives the date pickers their initial year, month and day.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * grossEarnings and grossDeductions total the employee-side entries. runningNetPay is the net
     * pay that the watchers split between wallet and cash. netPayRounded is runningNetPay read
     * back from its two-decimal text and drives the save check and the capping. topUpMax and
     * serviceFee stay 0 until their requests answer.
     */
    private double grossEarnings = 0, grossDeductions = 0, runningNetPay, topUpMax, serviceFee, netPayRounded = 0;
    /**
     * Session data read off the main thread at start; it is used only to find currencyResult.
     */
    private CountryCurrency countryCurrency;
    /**
     * Currency entry whose code matches countryCode. Its codes go out with the requests, and its
     * currency code ends every formatted amount.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    /**
     * Parsed top-up response, read only to set topUpMax.
     */
    private TopUpChannel topUpChannel;
    /**
     * Dropdown sources rebuilt by setupComponentFields on each call. computationOptions and
     * computationOptionValues run in parallel, as do payoutOptions and payoutOptionIds.
     */
    private ArrayList<String> componentNames, directionLabels, wageTypeLabels, computationLabels, computationValues,
    directionOptions, wageTypeOptions, computationOptions, computationOptionValues, payoutOptions, payoutOptionIds;
    /**
     * Rows shown in the three lists. Entries come first and summary rows are appended after them,
     * so any removal of an entry must also strip and rebuild the summaries. tempServices holds a
     * list while updateServiceLists decides which field it belongs to.
     */
    private ArrayList<SalaryService> earningServices = new ArrayList<>(), otherServices = new ArrayList<>(), tempServices = new ArrayList<>(),
            deductibleServices = new ArrayList<>();
    /**
     * selectedIndex is the tapped row's position, read from the row view's tag, in the list that
     * editAction names.
     */
    private int selectedIndex, creditDebitIndex, wageTypeIndex, computationIndex, periodIndex;
    /**
     * Codes that sendRequest dispatches on; each one maps to one task class.
     */
    private final int attributesRequestCode = 100, payComponentRequestCode = 101, submitRequestCode = 102, payslipRequestCode = 103,
            topUpRequestCode = 104, feeRequestCode = 105;

    /**
     * Takes no arguments; the screen is configured through the setters before it is shown.
     */
    public EditPayslipFragment() {
    }

    /**
     * Compared with compareToIgnoreCase against each currency Result code after the session read,
     * so it has to be set before the view set-up finishes.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * After a submit, receives setPaySlip or setNoPayPaySlip plus setPayslipType(2) when no
     * listFragment is set.
     */
    public void setCallback(SalaryPayFragment callback) {
        this.callback = callback;
    }

    /**
     * Identifies the payslip in the detail request and in the edit submit.
     */
    public void setPayslipId(String payslipId) {
        this.payslipId = payslipId;
    }

    /**
     * When set, it receives the submit result in place of callback.
     */
    public void setListFragment(com.obnomex.slide.userapp.fragment.home.salary.payslip2.SalaryPayFragment listFragment) {
        this.listFragment = listFragment;
    }

    /**
     * Kept only to pass to listFragment along with the result.
     */
    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * Looks up the screen views and sets their fixed behaviour. It must run after rootView is
     * inflated and before anything reads the view fields; the view set-up ensures this by calling
     * it first.
     */
    public void initViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        advancedTextContainer = rootView.findViewById(AppResources.Id.LLTextAddAdvanced);
        addNewContainer = rootView.findViewById(AppResources.Id.LLAddNew);
        dummyFocusView = rootView.findViewById(AppResources.Id.LLDummyFocusView);
        saveContainer = rootView.findViewById(AppResources.Id.btnSave);
        messageContainer = rootView.findViewById(AppResources.Id.LLMessageContainer);
        remarksContainer = rootView.findViewById(AppResources.Id.LLRemarksContainer);
        earningsContainer = rootView.findViewById(AppResources.Id.LLEarnings);
        deductiblesContainer = rootView.findViewById(AppResources.Id.LLDeductibles);
        othersContainer = rootView.findViewById(AppResources.Id.LLOthers);
        fromDateField = rootView.findViewById(AppResources.Id.etFromDate);
        toDateField = rootView.findViewById(AppResources.Id.etToDate);
        basicPayField = rootView.findViewById(AppResources.Id.etBasicPay);
        walletField = rootView.findViewById(AppResources.Id.etWallet);
        cashField = rootView.findViewById(AppResources.Id.etCash);
        messageField = rootView.findViewById(AppResources.Id.etMessage);
        remarksField = rootView.findViewById(AppResources.Id.etRemarks);
        TextView tbTitle = rootView.findViewById(AppResources.Id.tbTitle);
        earningsList = rootView.findViewById(AppResources.Id.lv);
        deductiblesList = rootView.findViewById(AppResources.Id.lv2);
        othersList = rootView.findViewById(AppResources.Id.lv3);
        walletLayout = rootView.findViewById(AppResources.Id.tiWallet);
        TextInputLayout tiMessage = rootView.findViewById(AppResources.Id.tiMessage);
        // Counters for memo and remarks show the 1000-character limit.
        tiMessage.setCounterEnabled(true);
        tiMessage.setCounterMaxLength(1000);
        messageField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        messageField.setImeActionLabel(p().getString(AppResources.StringRes.done), EditorInfo.IME_ACTION_DONE);
        // Any editor action hides the keyboard and moves focus to the container. Returning false
        // lets the field run its default handling as well.
        messageField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppUtils.hideKeyboard(o(), messageField);
                messageContainer.requestFocus();
                return false;
            }
        });
        TextInputLayout tiRemarks = rootView.findViewById(AppResources.Id.tiRemarks);
        tiRemarks.setCounterEnabled(true);
        tiRemarks.setCounterMaxLength(1000);
        remarksField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        remarksField.setImeActionLabel(p().getString(AppResources.StringRes.done), EditorInfo.IME_ACTION_DONE);
        remarksField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppUtils.hideKeyboard(o(), remarksField);
                remarksContainer.requestFocus();
                return false;
            }
        });
        // The title and the visible sections are fixed for edit mode; the earning, deduction and
        // others containers are switched later from list sizes.
        tbTitle.setText(AppResources.StringRes.edit_payslip);
        advancedTextContainer.setVisibility(View.VISIBLE);
        deductiblesList.setVisibility(View.VISIBLE);
        othersList.setVisibility(View.VISIBLE);
        basicPayField.setClearFocus(true);
        walletField.setClearFocus(true);
        cashField.setClearFocus(true);
        // The hint joins a string resource with the fixed word Wallet, and the wrapper gets the
        // same text.
        walletField.setHint(o().getResources().getString(AppResources.StringRes.slide) + " Wallet");
        walletLayout.setHint(o().getResources().getString(AppResources.StringRes.slide) + " Wallet");

    }

    /**
     * Inflates the screen layout without attaching it to container, and keeps the root so that
     * initViews can find views in it.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    /**
     * Sets up the screen in order: views first, then the background currency read that starts the
     * requests, then the date and button listeners. The dates and amounts only get values once the
     * payslip response arrives.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initViews();
        // Parks focus on a dummy view so that no input field starts out focused.
        dummyFocusView.requestFocus();
        // Reads the stored country currency off the main thread. Back on the main thread, it picks
        // the matching currency and starts the requests that need it.
        final AsyncTask<Void, Void, Void> populateCountryCurrencyTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs in the background; only the session read happens here.
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPostExecute(Void params) {
                super.onPostExecute(params);
                // The first Result whose code matches countryCode, ignoring case, becomes
                // currencyResult, and its currency code is kept for stripping amounts. If none
                // matches, both stay null.
                for (com.obnomex.slide.userapp.model.countrycurrency.Result res : countryCurrency.getResult()) {
                    if (res.getCode().compareToIgnoreCase(countryCode) == 0) {
                        currencyResult = res;
                        currencyCode = currencyResult.getCurrencyCode();
                        break;
                    }
                }
                // All five requests start here because the fee and top-up calls need
                // currencyResult's codes. Each task stores its own result in a field when it
                // answers, and this code does not order their arrivals.
                sendRequest(topUpRequestCode);
                sendRequest(feeRequestCode);
                sendRequest(attributesRequestCode);
                sendRequest(payComponentRequestCode);
                sendRequest(payslipRequestCode);
            }
        };
        AppUtils.executeTask(populateCountryCurrencyTask);
        // On finger-up, the picker is moved to the date shown in the field. If that text does not
        // parse, the error is printed and the picker keeps its previous date. The touch is always
        // consumed, after the clear-icon handling.
        fromDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime date = AppUtils.parseDateTime(fromDateField.getText().toString(), "dd MMM yyyy");
                        fromDatePicker.getDatePicker().updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fromDatePicker.show();
                }
                fromDateField.onClearTouch(v, event);
                return true;
            }
        });
        // Focus is pushed away at once, so the date can change only through the picker.
        fromDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                }
            }
        });
        // Built with today's date. Its listener stores the chosen date twice, once as the
        // submitted text and once as the display.
        fromDatePicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month,
                                          int day) {
                // The picker's month is zero-based, as the updateDate call in the touch listener
                // also shows by subtracting one, so one is added before building both texts.
                DateTime date = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                // The field briefly holds year-month-day with zero padding and a trailing space,
                // and that exact text becomes startDate. The field is then overwritten with the dd
                // MMM yyyy display form.
                fromDateField.setText(year + "-"
                        + AppUtils.padZero(String.valueOf(month + 1)) + "-" + AppUtils.padZero(String.valueOf(day)) + " ");
                startDate = fromDateField.getText().toString();
                fromDateField.setText(date.toString("dd MMM yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Same picker handling as the start date, for the end date.
        toDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime date = AppUtils.parseDateTime(toDateField.getText().toString(), "dd MMM yyyy");
                        toDatePicker.getDatePicker().updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toDatePicker.show();
                }
                toDateField.onClearTouch(v, event);
                return true;
            }
        });
        toDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                }
            }
        });
        // Stores the end date the same way: endDate keeps the padded year-month-day text with its
        // trailing space, and the field shows dd MMM yyyy.
        toDatePicker = new DatePickerDialog(o(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month,
                                          int day) {
                DateTime date = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                toDateField.setText(year + "-"
                        + AppUtils.padZero(String.valueOf(month + 1)) + "-" + AppUtils.padZero(String.valueOf(day)) + " ");
                endDate = toDateField.getText().toString();
                toDateField.setText(date.toString("dd MMM yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // A null editAction puts the dialog in add mode, so it opens cleared and btnAdd appends a
        // new entry.
        addNewContainer.setOnClickListener(new View.OnClickListener() {
            @TargetApi(21)
            @Override
            public void onClick(View v) {
                editAction = null;
                showAdvancedDialog();
            }
        });
        // Save runs the field checks first, then the net-pay check, then the wallet rules, and
        // only then sends the submit.
        saveContainer.setOnClickListener(new View.OnClickListener() {
            @TargetApi(21)
            @Override
            public void onClick(View v) {
                com.throrinstudio.android.common.libs.validator.e fromDateVal = new com.throrinstudio.android.common.libs.validator.e(fromDateField);
                fromDateVal.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                com.throrinstudio.android.common.libs.validator.e toDateVal = new com.throrinstudio.android.common.libs.validator.e(toDateField);
                toDateVal.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                com.throrinstudio.android.common.libs.validator.e basicPayVal = new com.throrinstudio.android.common.libs.validator.e(basicPayField);
                basicPayVal.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
                com.throrinstudio.android.common.libs.validator.c_2 walletVal = new com.throrinstudio.android.common.libs.validator.c_2();
                walletVal.a(fromDateVal);
                walletVal.a(toDateVal);
                walletVal.a(basicPayVal);
                if (walletVal.a()) {
                    // Zero or negative net pay stops the save with a message. netPayRounded is set
                    // when the payslip loads or the lists are rebuilt, so it reflects the last NET
                    // PAY row.
                    if ((netPayRounded == 0) || netPayRounded < 0) {
                        CommonHelper.showMessage(o(), a(AppResources.StringRes.nett_pay_cannot_be_negative));
                    } else {
                        if (walletField.getText().length() > 0) {
                            // Only one case is held back: a wallet equal to net pay and at or
                            // above a nonzero topUpMax. It is submitted when net pay is exactly topUpMax;
                            // otherwise the user is told and the amounts are rebalanced without
                            // submitting. Any other wallet amount is submitted as it stands.
                            if (parseAmount(walletField.getText().toString()) == netPayRounded) {
                                if (topUpMax > 0 && parseAmount(walletField.getText().toString()) >= topUpMax) {
                                    if (netPayRounded == topUpMax) {
                                        sendRequest(submitRequestCode);
                                    } else {
                                        CommonHelper.showMessage(o(), a(AppResources.StringRes.wallet_greaterthan_topup));
                                        applySplitLimits();
                                    }
                                } else {
                                    sendRequest(submitRequestCode);
                                }
                            } else {
                                sendRequest(submitRequestCode);
                            }
                        } else {
                            // With the wallet empty, an empty cash field gets a zero amount;
                            // otherwise the wallet gets one. Each write passes through that
                            // field's watcher when it is attached, and the watcher rewrites the
                            // other field from runningNetPay.
                            if (cashField.getText().length() == 0) {
                                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            } else {
                                if (walletField.getText().length() == 0) {
                                    walletField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                                }
                            }
                            sendRequest(submitRequestCode);
                        }
                    }
                } else {
                    // When the combined check fails, focus goes to the first failing field, in the
                    // order start date, end date, basic pay.
                    if (!fromDateVal.a()) {
                        fromDateField.requestFocus();
                    } else {
                        if (!toDateVal.a()) {
                            toDateField.requestFocus();
                        } else {
                            if (!basicPayVal.a()) {
                                basicPayField.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    // Keeps basic pay, wallet and cash amounts in sync with each other.
    private void setupAmountWatchers() {
        // Any basic-pay edit resets the split. Net pay goes wholly to the wallet, cash goes to
        // zero, and updateServiceLists runs with no update and no editAction, so no entry is added
        // or removed; only the NET PAY row, net pay and the split are redone. With basic 3000,
        // gross earnings 500 and gross deductions 200, the wallet becomes 3300.00 and cash 0.00.
        TextWatcher basicPayWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Both watchers are removed here and are not re-added in this method. They
                    // come back only through applySplitLimits, which updateServiceLists calls
                    // near its end.
                    cashField.removeTextChangedListener(cashWatcher);
                    walletField.removeTextChangedListener(walletWatcher);
                    try {
                        if (basicPayField.getText().length() > 0) {
                            double tempNetPay = parseAmount(basicPayField.getText().toString()) + grossEarnings - grossDeductions;
                            walletField.setText(AppUtils.formatDecimal(tempNetPay, 2));
                            cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            // editAction is cleared so that updateServiceLists skips its removal
                            // step; a leftover edit value would remove the selected row again.
                            editAction = null;
                            updateServiceLists((JSONObject) null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A wallet edit sets cash to runningNetPay minus the wallet. With net 3300 and wallet
        // 3000.00, cash becomes 300.00. An emptied wallet first puts the whole net pay into cash.
        // A wallet above topUpMax is then capped through applySplitLimits.
        walletWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    cashField.removeTextChangedListener(cashWatcher);
                    try {
                        // Emptying the wallet first puts all of runningNetPay into cash. The
                        // topUpMax check below then throws on the empty text, which the outer
                        // catch swallows, so no capping runs.
                        if (s.length() == 0)  {
                            cashField.setText(AppUtils.formatDecimal(runningNetPay, 2));
                        }
                        if (walletField.getText().length() > 0) {
                            double tempPay = runningNetPay - parseAmount(walletField.getText().toString());
                            // The test is on the double's text. A result such as -0.005, printed
                            // -0.005, contains -0.00 and leaves cash at zero; any other value,
                            // negative ones included, is written as computed.
                            if (String.valueOf(tempPay).contains("-0.00")) {
                                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            } else {
                                cashField.setText(AppUtils.formatDecimal(tempPay, 2));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // cashWatcher is back in place before applySplitLimits, which removes and
                    // re-adds both watchers itself.
                    cashField.addTextChangedListener(cashWatcher);
                    if (parseAmount(walletField.getText().toString()) > topUpMax) {
                        applySplitLimits();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A cash edit sets the wallet to runningNetPay minus the cash; with net 3300 and cash
        // 500.00, the wallet becomes 2800.00. Emptying cash first puts all of net pay into the
        // wallet. A wallet above topUpMax is then capped through applySplitLimits.
        cashWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // walletWatcher is detached so that the wallet writes below do not rewrite
                    // cash in turn; it is reattached right after them.
                    walletField.removeTextChangedListener(walletWatcher);
                    try {
                        if (s.length() == 0) {
                            walletField.setText(AppUtils.formatDecimal(runningNetPay, 2));
                        }
                        if (cashField.getText().length() > 0) {
                            double tempPay = runningNetPay - parseAmount(cashField.getText().toString());
                            walletField.setText(AppUtils.formatDecimal(tempPay, 2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    walletField.addTextChangedListener(walletWatcher);
                    // While topUpMax is still 0, any positive wallet passes this test and
                    // applySplitLimits runs. Its cap blocks need topUpMax above zero, though, so
                    // only the excess and -0.00 handling apply.
                    if (parseAmount(walletField.getText().toString()) > topUpMax) {
                        applySplitLimits();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // All three watchers are attached only once the loaded amounts are in the fields, because
        // the payslip load calls this method after writing them.
        basicPayField.addTextChangedListener(basicPayWatcher);
        walletField.addTextChangedListener(walletWatcher);
        cashField.addTextChangedListener(cashWatcher);
    }

    // Caps the wallet amount at the net pay and the top-up limit, moving the rest to cash.
    private void applySplitLimits() {
        // Both watchers come off for the whole method so its writes do not feed into each other.
        // They are put back at its end, wallet first and then cash.
        cashField.removeTextChangedListener(cashWatcher);
        walletField.removeTextChangedListener(walletWatcher);
        // A wallet above net pay is pulled down to net pay. The excess, typed wallet minus net
        // pay, goes to cash, unless the new wallet lies between basic pay and topUpMax, in which
        // case cash is zero. With net 3300, basic 3000 and topUpMax 5000, a wallet of 3500 gives
        // 3300.00 and cash 0.00. With topUpMax 3000, cash gets the 200.00 excess before the cap
        // below applies.
        if (parseAmount(walletField.getText().toString()) > netPayRounded) {
            double tempPay = parseAmount(walletField.getText().toString()) - netPayRounded;
            walletField.setText(AppUtils.formatDecimal(netPayRounded, 2));
            if (parseAmount(walletField.getText().toString()) >= parseAmount(basicPayField.getText().toString()) &&
                    parseAmount(walletField.getText().toString()) <= topUpMax) {
                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            } else {
                if (String.valueOf(tempPay).contains("-0.00")) {
                    cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                } else {
                    cashField.setText(AppUtils.formatDecimal(tempPay, 2));
                }
            }
        } else {
            // When the wallet is within net pay, the only change is that a cash text containing
            // -0.00 is set to zero.
            if (cashField.getText().toString().contains("-0.00")) {
                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
        }
        // At or above a nonzero topUpMax, the wallet is set to topUpMax minus ten times serviceFee, and the
        // rest of net pay goes to cash. With topUpMax 1000, serviceFee 2.5 and net pay 1200, the
        // wallet becomes 975.00 and cash 225.00.
        if (topUpMax > 0 && parseAmount(walletField.getText().toString()) >= topUpMax) {
            // The typed wallet plays no part in the formula. Cash is always net pay minus the
            // capped wallet, so the two still add up to net pay.
            double netMinusServiceFee = netPayRounded - (topUpMax - (serviceFee * 10));
            Double topUpWithoutFee = topUpMax - (serviceFee * 10);
            walletField.setText(AppUtils.formatDecimal(topUpWithoutFee, 2));
            // Same -0.00 text test on the computed double, which zeroes cash for tiny negatives
            // such as -0.004.
            if (String.valueOf(netMinusServiceFee).contains("-0.00")) {
                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            } else {
                cashField.setText(AppUtils.formatDecimal(netMinusServiceFee, 2));
            }
        } else {
            if (cashField.getText().toString().contains("-0.00")) {
                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
        }
        // A second pass repeats the cap when the wallet now equals net pay and still reaches a
        // nonzero topUpMax, writing the same formula. Otherwise it only clears a -0.00 cash text.
        if (parseAmount(walletField.getText().toString()) == netPayRounded) {
            if (topUpMax > 0 && parseAmount(walletField.getText().toString()) >= topUpMax) {
                double netMinusServiceFee = netPayRounded - (topUpMax - (serviceFee * 10));
                Double topUpWithoutFee = topUpMax - (serviceFee * 10);
                walletField.setText(AppUtils.formatDecimal(topUpWithoutFee, 2));
                if (String.valueOf(netMinusServiceFee).contains("-0.00")) {
                    cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                } else {
                    cashField.setText(AppUtils.formatDecimal(netMinusServiceFee, 2));
                }
            } else {
                if (cashField.getText().toString().contains("-0.00")) {
                    cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                }
            }
        } else {
            if (cashField.getText().toString().contains("-0.00")) {
                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
        }
        walletField.addTextChangedListener(walletWatcher);
        cashField.addTextChangedListener(cashWatcher);
    }

    /**
     * Opens the add and edit dialog for components, rebinding every dialog field because each call
     * builds a new dialog view. It always starts in earning mode with earning dropdowns. For an
     * edit, it then selects the section of the tapped row and prefills the fields.
     */
    private void showAdvancedDialog() {
        advancedDialog = new MaterialDialog.Builder(o())
                .a(a(AppResources.StringRes.advanced_option))
                .a(p().getColor(AppResources.ColorRes.slide_primary_color))
                .a(GravityEnum.CENTER)
                .a(AppResources.Layout.salary_advance_popup, true)
                .c();
        View view = advancedDialog.f();
        final RadioButton rbEarning = view.findViewById(AppResources.Id.RbEarning);
        final RadioButton rbDeductible = view.findViewById(AppResources.Id.RbDeductible);
        CoordinatorLayout coordinatorLayout = view.findViewById(AppResources.Id.CL);
        LinearLayout llRoot = view.findViewById(AppResources.Id.LLRoot);
        dummyFocusView = view.findViewById(AppResources.Id.LLDummyFocusView);
        periodContainer = view.findViewById(AppResources.Id.llPeriod);
        amountContainer = view.findViewById(AppResources.Id.llAmount);
        payPeriodContainer = view.findViewById(AppResources.Id.llPayPeriod);
        durationContainer = view.findViewById(AppResources.Id.llDuration);
        Button btnAdd = view.findViewById(AppResources.Id.btnAdd);
        Button btnClose = view.findViewById(AppResources.Id.btnClose);
        componentNameField = view.findViewById(AppResources.Id.actComponentName);
        creditDebitField = view.findViewById(AppResources.Id.actCreditDebitTo);
        wageTypeField = view.findViewById(AppResources.Id.actWageType);
        computationField = view.findViewById(AppResources.Id.actAmountComputationType);
        periodField = view.findViewById(AppResources.Id.actPeriod);
        amountField = view.findViewById(AppResources.Id.etAmount);
        payPeriodField = view.findViewById(AppResources.Id.etPayPeriod);
        durationField = view.findViewById(AppResources.Id.etDuration);
        // Any edit action labels the button Save; a null editAction keeps the label from the
        // layout.
        if (editAction!=null) {
            if (editAction.contains("edit")) {
                btnAdd.setText(AppResources.StringRes.save);
            } else {
                btnAdd.setText(AppResources.StringRes.add);
            }
        }
        // The two radio buttons are kept exclusive by hand. Checking one unchecks the other and
        // refills the dialog for its section, or clears it in add mode.
        rbEarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbDeductible.setChecked(false);
                    fillEarningDialog();
                }
            }
        });
        rbDeductible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEarning.setChecked(false);
                    fillDeductibleDialog();
                }
            }
        });
        // Touches on the background drop focus and the keyboard. Returning false lets the touch
        // carry on to the views underneath.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(o());
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(o());
                return false;
            }
        });
        // A component is valid when name, direction, wage type and computation are filled, plus
        // the amount for a flat entry. A rate entry instead needs the period, the pay period and a
        // duration whose text is not exactly 0, so 00 or 0.0 still pass.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = false;
                if (componentNameField.length() > 0 && creditDebitField.length() > 0 && wageTypeField.length() > 0
                        && computationField.length() > 0) {
                    if (!isRateMode){
                        if (amountField.length() > 0) {
                            valid = true;
                        }
                    } else {
                        if (periodField.length() > 0 && durationField.length() > 0 &&
                                !durationField.getText().toString().equals("0") && payPeriodField.length() > 0) {
                            valid = true;
                        }
                    }
                } else {
                    // Each empty field asks for focus in turn, so the last empty one in this order
                    // ends up focused. This branch runs only when one of the four shared fields is
                    // empty.
                    if (componentNameField.length() == 0) {
                        componentNameField.requestFocus();
                    }
                    if (creditDebitField.length() == 0) {
                        creditDebitField.requestFocus();
                    }
                    if (wageTypeField.length() == 0) {
                        wageTypeField.requestFocus();
                    }
                    if (computationField.length() == 0) {
                        computationField.requestFocus();
                    }
                    if (!isRateMode){
                        if (amountField.length() == 0) {
                            amountField.requestFocus();
                        }
                    } else {
                        if (isRateMode) {
                            if (periodField.length() == 0) {
                                periodField.requestFocus();
                            }
                            if (durationField.length() == 0) {
                                durationField.requestFocus();
                            }
                            if (payPeriodField.length() == 0) {
                                payPeriodField.requestFocus();
                            }
                        }
                    }
                }
                if (valid) {
                    try {
                        // component carries the dialog values under the keys that
                        // updateServiceLists reads, and componentUpdate wraps it under earning or
                        // deductible.
                        JSONObject component = new JSONObject();
                        JSONObject componentUpdate = new JSONObject();
                        component.put("description", componentNameField.getText());
                        // An employer direction marks the entry as an other entry, whichever
                        // section it belongs to.
                        if (creditDebitField.getText().toString().contains(a(AppResources.StringRes.employer))) {
                            isOtherEntry = true;
                        }
                        // In edit mode the flags are set from editAction, so updateServiceLists
                        // removes the old row from the right list before adding this one.
                        // edit_other also marks the entry as an other entry.
                        if (editAction!=null) {
                            if (editAction.equalsIgnoreCase("edit_earning")) {
                                isEditingEarning = true;
                                isEditingDeductible = false;
                            } else {
                                if (editAction.equalsIgnoreCase("edit_deductible")) {
                                    isEditingDeductible = true;
                                    isEditingEarning = false;
                                } else {
                                    isOtherEntry = true;
                                    isEditingEarning = false;
                                    isEditingDeductible = false;
                                }
                            }
                        }
                        component.put("direction", creditDebitField.getText());
                        component.put("wage_type", wageTypeField.getText());
                        // A flat entry sends is_rate 0, the amount, and rate_payout flatamount. A
                        // rate entry sends is_rate 1, the amount per period as amount, the chosen
                        // period as rate_payout, and the duration. updateServiceLists multiplies
                        // amount by duration for rates, so 200 per period over 3 gives 600.
                        if (!isRateMode){
                            component.put("is_rate", "0");
                            component.put("amount", amountField.getText().toString());
                            component.put("rate_payout", "flatamount");
                        } else {
                            component.put("is_rate", "1");
                            component.put("amount", payPeriodField.getText().toString());
                            component.put("rate_payout", periodField.getText());
                            component.put("duration", durationField.getText());
                        }
                        // Only one of the two keys is ever set, which is how updateServiceLists
                        // tells an earning from a deduction.
                        if (isEarningMode) {
                            componentUpdate.put("earning", component);
                        } else {
                            componentUpdate.put("deductible", component);
                        }
                        updateServiceLists(componentUpdate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog closes only on valid input, so the user can correct fields in
                    // place.
                    advancedDialog.dismiss();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advancedDialog.dismiss();
            }
        });
        // After the dialog is shown, earning mode and earning dropdowns are the default, and the
        // pick flags are reset.
        advancedDialog.show();
        if (advancedDialog.isShowing()) {
            isEarningMode = true;
            setupComponentFields("Earning");
            isComputationPicked = false;
            isWageTypePicked = false;
            isDirectionPicked = false;
            try {
                if (editAction != null) {
                    if (editAction.equalsIgnoreCase("edit_earning")) {
                        rbEarning.setChecked(true);
                        fillEarningDialog();
                    } else if (editAction.equalsIgnoreCase("edit_deductible")) {
                        rbDeductible.setChecked(true);
                        fillDeductibleDialog();
                    } else if (editAction.equalsIgnoreCase("edit_other")) {
                        // An other row is reopened in the section stored on it, and isOtherEntry
                        // is set so the save goes through the other-entry branches.
                        if (otherServices.get(selectedIndex).getSection().equalsIgnoreCase("deductible")) {
                            rbDeductible.setChecked(true);
                            fillDeductibleDialog();
                        } else {
                            rbEarning.setChecked(true);
                            fillEarningDialog();
                        }
                        isOtherEntry = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefills the dialog from the selected earning row, or from an employer-side earning row for
     * edit_other. It clears the dialog in add mode, for edit_deductible, and for an other row from
     * the deduction section. Every path ends in earning mode with earning dropdowns.
     */
    private void fillEarningDialog () {
        try {
            if (editAction!=null) {
                if (!editAction.equalsIgnoreCase("edit_deductible")) {
                    if (editAction.equalsIgnoreCase("edit_earning")) {
                        if (earningServices.get(selectedIndex).getSection().equalsIgnoreCase("earning")) {
                            componentNameField.setText(earningServices.get(selectedIndex).getName());
                            creditDebitField.setText(earningServices.get(selectedIndex).getDesc2());
                            wageTypeField.setText(earningServices.get(selectedIndex).getDesc());
                            // desc1 holds the is_rate text: 0, 0.00 or 0.0 mean a flat amount, and
                            // anything else means a rate.
                            if (earningServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0") ||
                                    earningServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                    earningServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                computationField.setText(a(AppResources.StringRes.flat_amount));
                                // Employee earnings show as +amount followed by the currency code,
                                // so the text after the plus sign, with the code removed, is the
                                // amount: +250.00 and the code give 250.00.
                                amountField.setText(earningServices.get(selectedIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                periodContainer.setVisibility(View.GONE);
                                durationContainer.setVisibility(View.GONE);
                                payPeriodContainer.setVisibility(View.GONE);
                                amountContainer.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            } else {
                                // Rate rows carry a second line in their name, amount x duration
                                // period, so only the first line is the component name.
                                componentNameField.setText(earningServices.get(selectedIndex).getName().split("\\\n")[0]);
                                computationField.setText(a(AppResources.StringRes.rate));
                                periodField.setText(earningServices.get(selectedIndex).getDatedesc());
                                durationField.setText(earningServices.get(selectedIndex).getDetail());
                                // The pay period is the row total divided by its duration, so a
                                // total of 600.00 over duration 3 shows 200.00. A duration of
                                // exactly 0 shows 0.00.
                                if (!earningServices.get(selectedIndex).getDetail().equalsIgnoreCase("0")) {
                                    Double amountPerPeriod = parseAmount(earningServices.get(selectedIndex).getDescright().
                                            split("\\+")[1].replace(currencyCode, "").trim()) /
                                            parseAmount(earningServices.get(selectedIndex).getDetail());
                                    payPeriodField.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                                } else {
                                    payPeriodField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                                }
                                periodContainer.setVisibility(View.VISIBLE);
                                durationContainer.setVisibility(View.VISIBLE);
                                payPeriodContainer.setVisibility(View.VISIBLE);
                                amountContainer.setVisibility(View.GONE);
                                isRateMode = true;
                            }
                        }
                    } else if (editAction.equalsIgnoreCase("edit_other")) {
                        // Employer rows have no sign, so the whole amount text, minus the code, is
                        // the amount.
                        if (otherServices.get(selectedIndex).getSection().equalsIgnoreCase("earning")) {
                            componentNameField.setText(otherServices.get(selectedIndex).getName());
                            creditDebitField.setText(otherServices.get(selectedIndex).getDesc2());
                            wageTypeField.setText(otherServices.get(selectedIndex).getDesc());
                            if (otherServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0") ||
                                    otherServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                    otherServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                computationField.setText(a(AppResources.StringRes.flat_amount));
                                amountField.setText(otherServices.get(selectedIndex).getDescright().replace(currencyCode, "").trim());
                                periodContainer.setVisibility(View.GONE);
                                durationContainer.setVisibility(View.GONE);
                                payPeriodContainer.setVisibility(View.GONE);
                                amountContainer.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            } else {
                                componentNameField.setText(otherServices.get(selectedIndex).getName().split("\\\n")[0]);
                                computationField.setText(a(AppResources.StringRes.rate));
                                periodField.setText(otherServices.get(selectedIndex).getDatedesc());
                                durationField.setText(otherServices.get(selectedIndex).getDetail());
                                // Here the duration is checked as a number, so 0.0 also shows 0.
                                if (parseAmount(otherServices.get(selectedIndex).getDetail()) != 0) {
                                    Double amountPerPeriod = parseAmount(otherServices.get(selectedIndex).getDescright().
                                            replace(currencyCode, "").trim()) /
                                            parseAmount(otherServices.get(selectedIndex).getDetail());
                                    payPeriodField.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                                } else {
                                    payPeriodField.setText("0");
                                }
                                periodContainer.setVisibility(View.VISIBLE);
                                durationContainer.setVisibility(View.VISIBLE);
                                payPeriodContainer.setVisibility(View.VISIBLE);
                                amountContainer.setVisibility(View.GONE);
                                isRateMode = true;
                            }
                        } else {
                            clearEarningDialog();
                        }
                    } else {
                        clearEarningDialog();
                    }
                } else {
                    clearEarningDialog();
                }
            } else {
                clearEarningDialog();
            }
            // Set after filling, so that both radio listeners and the edit path leave the dialog
            // in earning mode.
            isEarningMode = true;
            setupComponentFields("Earning");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of fillEarningDialog for the deduction section. Every path ends in deduction mode
     * with deduction dropdowns.
     */
    private void fillDeductibleDialog () {
        try {
            if (editAction!=null) {
                if (!editAction.equalsIgnoreCase("edit_earning")) {
                    if (editAction.equalsIgnoreCase("edit_deductible")) {
                        if (deductibleServices.get(selectedIndex).getSection().equalsIgnoreCase("deductible")) {
                            componentNameField.setText(deductibleServices.get(selectedIndex).getName());
                            creditDebitField.setText(deductibleServices.get(selectedIndex).getDesc2());
                            wageTypeField.setText(deductibleServices.get(selectedIndex).getDesc());
                            if (deductibleServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0") ||
                                    deductibleServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                    deductibleServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                computationField.setText(a(AppResources.StringRes.flat_amount));
                                // Deductions show as -amount and the code. Splitting on the minus
                                // sign gives an empty first part and the amount second, so -80.00
                                // yields 80.00.
                                amountField.setText(deductibleServices.get(selectedIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                periodContainer.setVisibility(View.GONE);
                                durationContainer.setVisibility(View.GONE);
                                payPeriodContainer.setVisibility(View.GONE);
                                amountContainer.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            } else {
                                componentNameField.setText(deductibleServices.get(selectedIndex).getName().split("\\\n")[0]);
                                computationField.setText(a(AppResources.StringRes.rate));
                                periodField.setText(deductibleServices.get(selectedIndex).getDatedesc());
                                durationField.setText(deductibleServices.get(selectedIndex).getDetail());
                                // A duration text of exactly 0 gives 0.00 per period; any other
                                // duration divides the total.
                                if (!deductibleServices.get(selectedIndex).getDetail().equalsIgnoreCase("0")) {
                                    Double amountPerPeriod = parseAmount(deductibleServices.get(selectedIndex).getDescright().
                                            split("\\-")[1].replace(currencyCode, "").trim()) /
                                            parseAmount(deductibleServices.get(selectedIndex).getDetail());
                                    payPeriodField.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                                } else {
                                    payPeriodField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                                }
                                periodContainer.setVisibility(View.VISIBLE);
                                durationContainer.setVisibility(View.VISIBLE);
                                payPeriodContainer.setVisibility(View.VISIBLE);
                                amountContainer.setVisibility(View.GONE);
                                isRateMode = true;
                            }
                        }
                    } else if (editAction.equalsIgnoreCase("edit_other")) {
                        // Employer deductions carry no sign, so no split is needed.
                        if (otherServices.get(selectedIndex).getSection().equalsIgnoreCase("deductible")) {
                            componentNameField.setText(otherServices.get(selectedIndex).getName());
                            creditDebitField.setText(otherServices.get(selectedIndex).getDesc2());
                            wageTypeField.setText(otherServices.get(selectedIndex).getDesc());
                            if (otherServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0") ||
                                    otherServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                    otherServices.get(selectedIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                computationField.setText(a(AppResources.StringRes.flat_amount));
                                amountField.setText(otherServices.get(selectedIndex).getDescright().replace(currencyCode, "").trim());
                                periodContainer.setVisibility(View.GONE);
                                durationContainer.setVisibility(View.GONE);
                                payPeriodContainer.setVisibility(View.GONE);
                                amountContainer.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            } else {
                                componentNameField.setText(otherServices.get(selectedIndex).getName().split("\\\n")[0]);
                                computationField.setText(a(AppResources.StringRes.rate));
                                periodField.setText(otherServices.get(selectedIndex).getDatedesc());
                                durationField.setText(otherServices.get(selectedIndex).getDetail());
                                if (!otherServices.get(selectedIndex).getDetail().equalsIgnoreCase("0")) {
                                    Double amountPerPeriod = parseAmount(otherServices.get(selectedIndex).getDescright().
                                            replace(currencyCode, "").trim()) /
                                            parseAmount(otherServices.get(selectedIndex).getDetail());
                                    payPeriodField.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                                } else {
                                    payPeriodField.setText("0");
                                }
                                periodContainer.setVisibility(View.VISIBLE);
                                durationContainer.setVisibility(View.VISIBLE);
                                payPeriodContainer.setVisibility(View.VISIBLE);
                                amountContainer.setVisibility(View.GONE);
                                isRateMode = true;
                            }
                        } else {
                            clearDeductibleDialog();
                        }
                    } else {
                        clearDeductibleDialog();
                    }
                } else {
                    clearDeductibleDialog();
                }
            } else {
                clearDeductibleDialog();
            }
            isEarningMode = false;
            setupComponentFields("Deductible");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every dialog input and hides all four input containers; picking a computation type
     * or a catalogue component shows the right ones again.
     */
    private void clearEarningDialog () {
        componentNameField.setText("");
        creditDebitField.setText("");
        wageTypeField.setText("");
        computationField.setText("");
        durationField.setText("");
        periodField.setText("");
        amountField.setText("");
        payPeriodField.setText("");
        periodContainer.setVisibility(View.GONE);
        durationContainer.setVisibility(View.GONE);
        payPeriodContainer.setVisibility(View.GONE);
        amountContainer.setVisibility(View.GONE);
    }

    /**
     * Same reset as clearEarningDialog, used when the dialog switches to, or opens in, deduction
     * mode.
     */
    private void clearDeductibleDialog () {
        componentNameField.setText("");
        creditDebitField.setText("");
        wageTypeField.setText("");
        computationField.setText("");
        periodField.setText("");
        durationField.setText("");
        amountField.setText("");
        payPeriodField.setText("");
        periodContainer.setVisibility(View.GONE);
        durationContainer.setVisibility(View.GONE);
        payPeriodContainer.setVisibility(View.GONE);
        amountContainer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the three component lists after an add, an edit or a delete, then rebalances wallet
     * and cash. When editAction is set, the selected row is first removed from its list and that
     * list's Gross row is rebuilt; an edit then re-adds the row from componentUpdate. When
     * componentUpdate is null, nothing is added and net pay is recomputed from basic pay and the two
     * gross totals. Summary rows are told apart from entries only by alias: "Gross Earnings",
     * "Gross Deductions", "Gross Other" and "NET PAY".
     */
    private void updateServiceLists (JSONObject componentUpdate) {
        try {
            // Removal step, run only for edits and deletes. The list to remove from is chosen by
            // isEditingEarning and isEditingDeductible first. isEarningMode and isOtherEntry only
            // decide which list is the fallback, so an earning re-saved as a deduction is still
            // taken out of the earnings list.
            if (editAction!=null) {
                if (isEarningMode) {
                    if (isOtherEntry) {
                        if (isEditingEarning) {
                            // An earning leaving the list takes its amount out of net pay: a
                            // running 3300 minus a +300.00 row gives 3000.
                            runningNetPay = runningNetPay - parseAmount(earningServices.get(selectedIndex).getDescright().
                                    split("\\+")[1].replace(currencyCode, "").trim());
                            earningServices.remove(selectedIndex);
                            double tempEarning = 0;
                            // Remaining entries are re-totalled while old Gross Earnings and NET
                            // PAY rows are dropped. The i -= 1 after each removal keeps the loop
                            // on the element that moved into the freed slot. From Bonus +200,
                            // Gross +500 and NET PAY, the total is 200 and only Bonus is left.
                            for (int i = 0; i < earningServices.size(); i++) {
                                if (!earningServices.get(i).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                    if (!earningServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                        tempEarning = tempEarning + parseAmount(earningServices.get(i).getDescright().
                                                split("\\+")[1].replace(currencyCode, "").trim());
                                    } else {
                                        earningServices.remove(i);
                                        i -= 1;
                                    }
                                } else {
                                    earningServices.remove(i);
                                    i -= 1;
                                }
                            }
                            // A fresh Gross Earnings row is appended with the new total, and
                            // grossEarnings follows it for the basic-pay formula.
                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(a(AppResources.StringRes.gross_earnings));
                            grossEarningsRow.setAlias("Gross Earnings");
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currencyResult, tempEarning, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossEarningsRow.setAmt(tempEarning);
                            earningServices.add(grossEarningsRow);
                            grossEarnings = tempEarning;
                            if (earningServices.size() == 0) {
                                earningServices = new ArrayList<>();
                            }
                        } else {
                            if (isEditingDeductible) {
                                // A deduction leaving the list gives its amount back to net pay:
                                // 3000 plus a -100.00 row is 3100.
                                double tempPay = runningNetPay + parseAmount(deductibleServices.get(selectedIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                runningNetPay = tempPay;
                                deductibleServices.remove(selectedIndex);
                                double tempDeductions = 0;
                                for (int i = 0; i < deductibleServices.size(); i++) {
                                    if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                        if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                            tempDeductions = tempDeductions + parseAmount(deductibleServices.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                        } else {
                                            deductibleServices.remove(i);
                                            i -= 1;
                                        }
                                    } else {
                                        deductibleServices.remove(i);
                                        i -= 1;
                                    }
                                }
                                SalaryService grossDeductionsRow = new SalaryService();
                                grossDeductionsRow.setName(a(AppResources.StringRes.gross_deductions));
                                grossDeductionsRow.setAlias("Gross Deductions");
                                grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currencyResult, tempDeductions, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                grossDeductionsRow.setAmt(tempDeductions);
                                deductibleServices.add(grossDeductionsRow);
                                grossDeductions = tempDeductions;
                                if (deductibleServices.size() == 0) {
                                    deductibleServices = new ArrayList<>();
                                }
                            } else {
                                // Employer entries never counted towards net pay, so removing one
                                // only re-totals Gross Other from the unsigned amount texts.
                                otherServices.remove(selectedIndex);
                                double tempOther = 0;
                                for (int i = 0; i < otherServices.size(); i++) {
                                    if (!otherServices.get(i).getAlias().equalsIgnoreCase("Gross Other")) {
                                        tempOther = tempOther + parseAmount(otherServices.get(i).getDescright().replace(currencyCode, "").trim());
                                    } else {
                                        otherServices.remove(i);
                                        i -= 1;
                                    }
                                }
                                SalaryService grossOtherRow = new SalaryService();
                                grossOtherRow.setName(a(AppResources.StringRes.gross_other));
                                grossOtherRow.setAlias("Gross Other");
                                grossOtherRow.setDescright(AppUtils.formatAmount(currencyResult, tempOther, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                grossOtherRow.setAmt(tempOther);
                                otherServices.add(grossOtherRow);
                                if (otherServices.size() == 0) {
                                    otherServices = new ArrayList<>();
                                }
                            }
                        }
                    } else {
                        // Reached in earning mode without an other entry while a deduction is
                        // being edited, for example when a deduction is re-saved as an earning.
                        if (isEditingDeductible) {
                            double tempPay = runningNetPay + parseAmount(deductibleServices.get(selectedIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            runningNetPay = tempPay;
                            deductibleServices.remove(selectedIndex);
                            double tempDeductions = 0;
                            for (int i = 0; i < deductibleServices.size(); i++) {
                                if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                    if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                        tempDeductions = tempDeductions + parseAmount(deductibleServices.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                    } else {
                                        deductibleServices.remove(i);
                                        i -= 1;
                                    }
                                } else {
                                    deductibleServices.remove(i);
                                    i -= 1;
                                }
                            }
                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(a(AppResources.StringRes.gross_deductions));
                            grossDeductionsRow.setAlias("Gross Deductions");
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currencyResult, tempDeductions, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossDeductionsRow.setAmt(tempDeductions);
                            deductibleServices.add(grossDeductionsRow);
                            grossDeductions = tempDeductions;
                            if (deductibleServices.size() == 0) {
                                deductibleServices = new ArrayList<>();
                            }
                        } else {
                            // Plain earning edit or delete in earning mode.
                            runningNetPay = runningNetPay - parseAmount(earningServices.get(selectedIndex).getDescright().
                                    split("\\+")[1].replace(currencyCode, "").trim());
                            earningServices.remove(selectedIndex);
                            double tempEarning = 0;
                            for (int i = 0; i < earningServices.size(); i++) {
                                if (!earningServices.get(i).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                    if (!earningServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                        tempEarning = tempEarning + parseAmount(earningServices.get(i).getDescright().
                                                split("\\+")[1].replace(currencyCode, "").trim());
                                    } else {
                                        earningServices.remove(i);
                                        i -= 1;
                                    }
                                } else {
                                    earningServices.remove(i);
                                    i -= 1;
                                }
                            }
                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(a(AppResources.StringRes.gross_earnings));
                            grossEarningsRow.setAlias("Gross Earnings");
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currencyResult, tempEarning, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossEarningsRow.setAmt(tempEarning);
                            earningServices.add(grossEarningsRow);
                            grossEarnings = tempEarning;
                            if (earningServices.size() == 0) {
                                earningServices = new ArrayList<>();
                            }
                        }
                    }
                } else {
                    if (!isEarningMode) {
                        if (isOtherEntry) {
                            // Deduction mode for an entry with an employer direction or an
                            // edit_other; an edited deduction is removed here.
                            if (isEditingDeductible) {
                                double tempPay = runningNetPay + parseAmount(deductibleServices.get(selectedIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                runningNetPay = tempPay;
                                deductibleServices.remove(selectedIndex);
                                double tempDeductions = 0;
                                for (int i = 0; i < deductibleServices.size(); i++) {
                                    if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                        if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                            tempDeductions = tempDeductions + parseAmount(deductibleServices.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                        } else {
                                            deductibleServices.remove(i);
                                            i -= 1;
                                        }
                                    } else {
                                        deductibleServices.remove(i);
                                        i -= 1;
                                    }
                                }
                                SalaryService grossDeductionsRow = new SalaryService();
                                grossDeductionsRow.setName(a(AppResources.StringRes.gross_deductions));
                                grossDeductionsRow.setAlias("Gross Deductions");
                                grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currencyResult, tempDeductions, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                grossDeductionsRow.setAmt(tempDeductions);
                                deductibleServices.add(grossDeductionsRow);
                                grossDeductions = tempDeductions;
                                if (deductibleServices.size() == 0) {
                                    deductibleServices = new ArrayList<>();
                                }
                            } else {
                                // An earning being edited in deduction mode while marked as other
                                // is removed from the earnings list here.
                                if (isEditingEarning) {
                                    runningNetPay = runningNetPay - parseAmount(earningServices.get(selectedIndex).getDescright().
                                            split("\\+")[1].replace(currencyCode, "").trim());
                                    earningServices.remove(selectedIndex);
                                    double tempEarning = 0;
                                    for (int i = 0; i < earningServices.size(); i++) {
                                        if (!earningServices.get(i).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                            if (!earningServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                                tempEarning = tempEarning + parseAmount(earningServices.get(i).getDescright().
                                                        split("\\+")[1].replace(currencyCode, "").trim());
                                            } else {
                                                earningServices.remove(i);
                                                i -= 1;
                                            }
                                        } else {
                                            earningServices.remove(i);
                                            i -= 1;
                                        }
                                    }
                                    SalaryService grossEarningsRow = new SalaryService();
                                    grossEarningsRow.setName(a(AppResources.StringRes.gross_earnings));
                                    grossEarningsRow.setAlias("Gross Earnings");
                                    grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currencyResult, tempEarning, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                    grossEarningsRow.setAmt(tempEarning);
                                    earningServices.add(grossEarningsRow);
                                    grossEarnings = tempEarning;
                                    if (earningServices.size() == 0) {
                                        earningServices = new ArrayList<>();
                                    }
                                } else {
                                    // Removing an other row; the section it had does not matter to
                                    // the Gross Other total.
                                    otherServices.remove(selectedIndex);
                                    double tempOther = 0;
                                    for (int i = 0; i < otherServices.size(); i++) {
                                        if (!otherServices.get(i).getAlias().equalsIgnoreCase("Gross Other")) {
                                            tempOther = tempOther + parseAmount(otherServices.get(i).getDescright().replace(currencyCode, "").trim());
                                        } else {
                                            otherServices.remove(i);
                                            i -= 1;
                                        }
                                    }
                                    SalaryService grossOtherRow = new SalaryService();
                                    grossOtherRow.setName(a(AppResources.StringRes.gross_other));
                                    grossOtherRow.setAlias("Gross Other");
                                    grossOtherRow.setDescright(AppUtils.formatAmount(currencyResult, tempOther, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                    grossOtherRow.setAmt(tempOther);
                                    otherServices.add(grossOtherRow);
                                    if (otherServices.size() == 0) {
                                        otherServices = new ArrayList<>();
                                    }
                                }
                            }
                        } else {
                            // Deduction mode without an other entry: an earning re-saved as a
                            // deduction is taken out of the earnings list.
                            if (isEditingEarning) {
                                runningNetPay = runningNetPay - parseAmount(earningServices.get(selectedIndex).getDescright().
                                        split("\\+")[1].replace(currencyCode, "").trim());
                                earningServices.remove(selectedIndex);
                                double tempEarning = 0;
                                for (int i = 0; i < earningServices.size(); i++) {
                                    if (!earningServices.get(i).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                        if (!earningServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                            tempEarning = tempEarning + parseAmount(earningServices.get(i).getDescright().
                                                    split("\\+")[1].replace(currencyCode, "").trim());
                                        } else {
                                            earningServices.remove(i);
                                            i -= 1;
                                        }
                                    } else {
                                        earningServices.remove(i);
                                        i -= 1;
                                    }
                                }
                                SalaryService grossEarningsRow = new SalaryService();
                                grossEarningsRow.setName(a(AppResources.StringRes.gross_earnings));
                                grossEarningsRow.setAlias("Gross Earnings");
                                grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currencyResult, tempEarning, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                grossEarningsRow.setAmt(tempEarning);
                                earningServices.add(grossEarningsRow);
                                grossEarnings = tempEarning;
                                if (earningServices.size() == 0) {
                                    earningServices = new ArrayList<>();
                                }
                            } else {
                                // Plain deduction edit or delete.
                                double tempPay = runningNetPay + parseAmount(deductibleServices.get(selectedIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                runningNetPay = tempPay;
                                deductibleServices.remove(selectedIndex);
                                double tempDeductions = 0;
                                for (int i = 0; i < deductibleServices.size(); i++) {
                                    if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                        if (!deductibleServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                                            tempDeductions = tempDeductions + parseAmount(deductibleServices.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                        } else {
                                            deductibleServices.remove(i);
                                            i -= 1;
                                        }
                                    } else {
                                        deductibleServices.remove(i);
                                        i -= 1;
                                    }
                                }
                                SalaryService grossDeductionsRow = new SalaryService();
                                grossDeductionsRow.setName(a(AppResources.StringRes.gross_deductions));
                                grossDeductionsRow.setAlias("Gross Deductions");
                                grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currencyResult, tempDeductions, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                grossDeductionsRow.setAmt(tempDeductions);
                                deductibleServices.add(grossDeductionsRow);
                                grossDeductions = tempDeductions;
                                if (deductibleServices.size() == 0) {
                                    deductibleServices = new ArrayList<>();
                                }
                            }
                        }
                    }
                }
            }
            // The list that may have changed is detached into tempServices, and its field is given
            // a new empty list. The loop below puts the list back under the field its entries
            // belong to. The choice mirrors the removal step, with the editing flags taking
            // priority.
            if (isEarningMode) {
                if (isOtherEntry) {
                    if (isEditingEarning) {
                        tempServices = earningServices;
                        earningServices = new ArrayList<>();
                    } else if (isEditingDeductible) {
                        tempServices = deductibleServices;
                        deductibleServices = new ArrayList<>();
                    } else {
                        tempServices = otherServices;
                        otherServices = new ArrayList<>();
                    }
                } else {
                    if (isEditingDeductible) {
                        tempServices = deductibleServices;
                        deductibleServices = new ArrayList<>();
                    } else {
                        tempServices = earningServices;
                        earningServices = new ArrayList<>();
                    }
                }
            } else {
                if (!isEarningMode) {
                    if (isOtherEntry) {
                        if (isEditingEarning) {
                            tempServices = earningServices;
                            earningServices = new ArrayList<>();
                        } else if (isEditingDeductible) {
                            tempServices = deductibleServices;
                            deductibleServices = new ArrayList<>();
                        } else {
                            tempServices = otherServices;
                            otherServices = new ArrayList<>();
                        }
                    } else {
                        if (isEditingEarning ) {
                            tempServices = earningServices;
                            earningServices = new ArrayList<>();
                        } else {
                            tempServices = deductibleServices;
                            deductibleServices = new ArrayList<>();
                        }
                    }
                }
            }
            // Each non-summary row reassigns the whole list by its own section and direction, so
            // the last entry decides. A list left with only summary rows is not put back. For
            // example, a deduction list holding just Gross Deductions after a delete leaves
            // deductibleServices empty.
            if (tempServices != null) {
                for (int i = 0; i < tempServices.size(); i++) {
                    if (!tempServices.get(i).getAlias().contains("Gross") &&
                            !tempServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                        if (tempServices.get(i).getSection().equalsIgnoreCase("earning")) {
                            if (tempServices.get(i).getDesc2().contains(a(AppResources.StringRes.employer))) {
                                otherServices = tempServices;
                            } else {
                                earningServices = tempServices;
                            }
                        } else {
                            if (tempServices.get(i).getDesc2().contains(a(AppResources.StringRes.employer))) {
                                otherServices = tempServices;
                            } else {
                                deductibleServices = tempServices;
                            }
                        }
                    }
                }
            }
            // componentUpdate comes from the dialog with a single key, "earning" or "deductible", so
            // this loop body runs once.
            if (componentUpdate != null) {
                for (int i = 0; i < componentUpdate.length(); i++) {
                    SalaryService earningService = new SalaryService();
                    double amount;
                    // getJSONObject throws JSONException when the earning key is absent, so the
                    // catch builds the row from the deductible object instead.
                    try {
                        earningService.setName(componentUpdate.getJSONObject("earning").getString("description"));
                        earningService.setDesc2(componentUpdate.getJSONObject("earning").getString("direction"));
                        earningService.setDesc(componentUpdate.getJSONObject("earning").getString("wage_type"));
                        earningService.setDesc1(componentUpdate.getJSONObject("earning").getString("is_rate"));
                        earningService.setAlias(componentUpdate.getJSONObject("earning").getString("description"));
                        // Flat entries keep the entered amount. Rate entries total amount times
                        // duration and get a two-line name: 200 over duration 3 gives 600, and the
                        // second name line shows 200.00 x 3 and the period text.
                        if (componentUpdate.getJSONObject("earning").getString("rate_payout").contains("flatamount")) {
                            amount = parseAmount(componentUpdate.getJSONObject("earning").getString("amount"));
                            earningService.setDatedesc("flatamount");
                            earningService.setDetail("none");
                        } else {
                            amount = parseAmount(componentUpdate.getJSONObject("earning").getString("amount")) *
                                    parseAmount(componentUpdate.getJSONObject("earning").getString("duration"));
                            earningService.setDatedesc(componentUpdate.getJSONObject("earning").getString("rate_payout"));
                            earningService.setDetail(componentUpdate.getJSONObject("earning").getString("duration"));
                            earningService.setName(componentUpdate.getJSONObject("earning").getString("description") + "\n" +
                                    AppUtils.formatDecimal(parseAmount(componentUpdate.getJSONObject("earning").getString("amount")), 2) + " x "
                                    + componentUpdate.getJSONObject("earning").getString("duration") + " " +
                                    componentUpdate.getJSONObject("earning").getString("rate_payout"));
                        }
                        // Employer entries carry no sign. Employee earnings get a plus sign, which
                        // the later splits on the plus sign rely on.
                        if (componentUpdate.getJSONObject("earning").getString("direction").contains(a(AppResources.StringRes.employer))) {
                            earningService.setDescright(AppUtils.formatAmount(currencyResult, amount, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        } else {
                            earningService.setDescright("+" + AppUtils.formatAmount(currencyResult, amount, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        }
                        earningService.setSection("earning");
                        earningService.setAmt(amount);
                    } catch (Exception ign) {
                        earningService.setName(componentUpdate.getJSONObject("deductible").getString("description"));
                        earningService.setDesc2(componentUpdate.getJSONObject("deductible").getString("direction"));
                        earningService.setDesc(componentUpdate.getJSONObject("deductible").getString("wage_type"));
                        earningService.setDesc1(componentUpdate.getJSONObject("deductible").getString("is_rate"));
                        earningService.setAlias(componentUpdate.getJSONObject("deductible").getString("description"));
                        if (componentUpdate.getJSONObject("deductible").getString("rate_payout").contains("flatamount")) {
                            amount = parseAmount(componentUpdate.getJSONObject("deductible").getString("amount"));
                            earningService.setDatedesc("flatamount");
                            earningService.setDetail("none");
                        } else {
                            amount = parseAmount(componentUpdate.getJSONObject("deductible").getString("amount")) *
                                    parseAmount(componentUpdate.getJSONObject("deductible").getString("duration"));
                            earningService.setDatedesc(componentUpdate.getJSONObject("deductible").getString("rate_payout"));
                            earningService.setDetail(componentUpdate.getJSONObject("deductible").getString("duration"));
                            earningService.setName(componentUpdate.getJSONObject("deductible").getString("description") + "\n" +
                                    AppUtils.formatDecimal(parseAmount(componentUpdate.getJSONObject("deductible").getString("amount")), 2) + " x "
                                    + componentUpdate.getJSONObject("deductible").getString("duration") + " " +
                                    componentUpdate.getJSONObject("deductible").getString("rate_payout"));
                        }
                        if (componentUpdate.getJSONObject("deductible").getString("direction").contains(a(AppResources.StringRes.employer))) {
                            earningService.setDescright(AppUtils.formatAmount(currencyResult, amount, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        } else {
                            earningService.setDescright("-" + AppUtils.formatAmount(currencyResult, amount, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        }
                        earningService.setSection("deductible");
                        earningService.setAmt(amount);
                    }
                    // An employer entry joins others. Gross Other is rebuilt from the existing
                    // unsigned entries plus this amount, NET PAY rows leave the earning and
                    // deduction lists to be re-added below, and net pay is untouched.
                    if (earningService.getSection().equalsIgnoreCase("earning")) {
                        if (componentUpdate.getJSONObject("earning").getString("direction").contains(a(AppResources.StringRes.employer))) {
                            double tempOther = 0;
                            for (int j = 0; j < otherServices.size(); j++) {
                                if (!otherServices.get(j).getAlias().equalsIgnoreCase("Gross Other")) {
                                    tempOther = tempOther + parseAmount(otherServices.get(j).getDescright().replace(currencyCode, "").trim());
                                } else {
                                    otherServices.remove(j);
                                    j -= 1;
                                }
                            }
                            for (int k = 0; k < earningServices.size(); k++) {
                                if (earningServices.get(k).getAlias().equalsIgnoreCase("NET PAY")) {
                                    earningServices.remove(k);
                                    k -= 1;
                                }
                            }
                            for (int l = 0; l < deductibleServices.size(); l++) {
                                if (deductibleServices.get(l).getAlias().equalsIgnoreCase("NET PAY")) {
                                    deductibleServices.remove(l);
                                    l -= 1;
                                }
                            }
                            otherServices.add(earningService);
                            isOtherEntry = true;
                            tempOther = tempOther + amount;
                            SalaryService grossOtherRow = new SalaryService();
                            grossOtherRow.setName(a(AppResources.StringRes.gross_other));
                            grossOtherRow.setAlias("Gross Other");
                            grossOtherRow.setDescright(AppUtils.formatAmount(currencyResult, tempOther, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossOtherRow.setAmt(tempOther);
                            otherServices.add(grossOtherRow);
                        } else {
                            // For an employee earning, the old summary rows are dropped and the
                            // entries re-totalled, then the new entry and a Gross Earnings row are
                            // appended. With entries totalling 200 and a new 300, Gross Earnings
                            // shows +500 and grossEarnings becomes 500.
                            double tempEarning = 0;
                            for (int j = 0; j < earningServices.size(); j++) {
                                if (!earningServices.get(j).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                    if (!earningServices.get(j).getAlias().equalsIgnoreCase("NET PAY")) {
                                        tempEarning = tempEarning + parseAmount(earningServices.get(j).getDescright().
                                                split("\\+")[1].replace(currencyCode, "").trim());
                                    } else {
                                        earningServices.remove(j);
                                        j -= 1;
                                    }
                                } else {
                                    earningServices.remove(j);
                                    j -= 1;
                                }
                            }
                            for (int l = 0; l < deductibleServices.size(); l++) {
                                if (deductibleServices.get(l).getAlias().equalsIgnoreCase("NET PAY")) {
                                    deductibleServices.remove(l);
                                    l -= 1;
                                }
                            }
                            // Here runningNetPay moves by the entry's amount. The
                            // componentUpdate-null path instead recomputes it from basic pay.
                            runningNetPay = runningNetPay + amount;
                            earningServices.add(earningService);
                            // isOtherEntry is cleared so that the visibility step below takes the
                            // plain branch.
                            isOtherEntry = false;
                            tempEarning = tempEarning + amount;
                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(a(AppResources.StringRes.gross_earnings));
                            grossEarningsRow.setAlias("Gross Earnings");
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currencyResult, tempEarning, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossEarningsRow.setAmt(tempEarning);
                            earningServices.add(grossEarningsRow);
                            grossEarnings = tempEarning;
                        }
                    } else {
                        // An employer deduction is handled like an employer earning: it goes to
                        // others and leaves net pay alone.
                        if (componentUpdate.getJSONObject("deductible").getString("direction").contains(a(AppResources.StringRes.employer))) {
                            double tempOther = 0;
                            for (int j = 0; j < otherServices.size(); j++) {
                                if (!otherServices.get(j).getAlias().equalsIgnoreCase("Gross Other")) {
                                    tempOther = tempOther + parseAmount(otherServices.get(j).getDescright().replace(currencyCode, "").trim());
                                } else {
                                    otherServices.remove(j);
                                    j -= 1;
                                }
                            }
                            for (int k = 0; k < earningServices.size(); k++) {
                                if (earningServices.get(k).getAlias().equalsIgnoreCase("NET PAY")) {
                                    earningServices.remove(k);
                                    k -= 1;
                                }
                            }
                            for (int l = 0; l < deductibleServices.size(); l++) {
                                if (deductibleServices.get(l).getAlias().equalsIgnoreCase("NET PAY")) {
                                    deductibleServices.remove(l);
                                    l -= 1;
                                }
                            }
                            otherServices.add(earningService);
                            isOtherEntry = true;
                            tempOther = tempOther + amount;
                            SalaryService grossOtherRow = new SalaryService();
                            grossOtherRow.setName(a(AppResources.StringRes.gross_other));
                            grossOtherRow.setAlias("Gross Other");
                            grossOtherRow.setDescright(AppUtils.formatAmount(currencyResult, tempOther, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossOtherRow.setAmt(tempOther);
                            otherServices.add(grossOtherRow);
                        } else {
                            // For an employee deduction, existing deductions are re-totalled, the
                            // new one and a Gross Deductions row are appended, and net pay drops
                            // by its amount, so 3300 with a new 100 deduction becomes 3200.
                            double tempDeductions = 0;
                            for (int j = 0; j < deductibleServices.size(); j++) {
                                if (!deductibleServices.get(j).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                    if (!deductibleServices.get(j).getAlias().equalsIgnoreCase("NET PAY")) {
                                        tempDeductions = tempDeductions + parseAmount(deductibleServices.get(j).getDescright().
                                                split("\\-")[1].replace(currencyCode, "").trim());
                                    } else {
                                        deductibleServices.remove(j);
                                        j -= 1;
                                    }
                                } else {
                                    deductibleServices.remove(j);
                                    j -= 1;
                                }
                            }
                            for (int l = 0; l < earningServices.size(); l++) {
                                if (earningServices.get(l).getAlias().equalsIgnoreCase("NET PAY")) {
                                    earningServices.remove(l);
                                    l -= 1;
                                }
                            }
                            runningNetPay = runningNetPay - amount;
                            deductibleServices.add(earningService);
                            isOtherEntry = false;
                            tempDeductions = tempDeductions + amount;
                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(a(AppResources.StringRes.gross_deductions));
                            grossDeductionsRow.setAlias("Gross Deductions");
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currencyResult, tempDeductions, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            grossDeductionsRow.setAmt(tempDeductions);
                            deductibleServices.add(grossDeductionsRow);
                            grossDeductions = tempDeductions;
                        }
                    }
                    // NET PAY goes to the end of deductions whenever there are any, and otherwise
                    // to the end of earnings, even an empty one. netPayRounded is net pay read
                    // back from its two-decimal text, so it matches what the row and the fields
                    // show.
                    if (earningServices.size()>0 && deductibleServices.size()==0) {
                        SalaryService netPayRow = new SalaryService();
                        netPayRow.setName(a(AppResources.StringRes.nett_pay));
                        netPayRow.setAlias("NET PAY");
                        netPayRow.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        netPayRow.setAmt(runningNetPay);
                        earningServices.add(netPayRow);
                        netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                    } else if (deductibleServices.size()>0) {
                        SalaryService netPayRow = new SalaryService();
                        netPayRow.setName(a(AppResources.StringRes.nett_pay));
                        netPayRow.setAlias("NET PAY");
                        netPayRow.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        netPayRow.setAmt(runningNetPay);
                        deductibleServices.add(netPayRow);
                        netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                    } else {
                        SalaryService netPayRow = new SalaryService();
                        netPayRow.setName(a(AppResources.StringRes.nett_pay));
                        netPayRow.setAlias("NET PAY");
                        netPayRow.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                        netPayRow.setAmt(runningNetPay);
                        earningServices.add(netPayRow);
                        netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                    }
                    // The whole net pay goes to the wallet; applySplitLimits then moves any part
                    // above the limits to cash.
                    walletField.setText(AppUtils.formatDecimal(runningNetPay, 2));
                }
            } else {
                // With no update, NET PAY rows are dropped and net pay is recomputed: basic 3000
                // with gross earnings 200 and gross deductions 100 gives 3100.
                for (int i = 0; i < earningServices.size(); i++) {
                    if (earningServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                        earningServices.remove(i);
                        i -= 1;
                    }
                }
                for (int l = 0; l < deductibleServices.size(); l++) {
                    if (deductibleServices.get(l).getAlias().equalsIgnoreCase("NET PAY")) {
                        deductibleServices.remove(l);
                        l -= 1;
                    }
                }
                runningNetPay = parseAmount(basicPayField.getText().toString()) + grossEarnings - grossDeductions;
                if (earningServices.size()>0 && deductibleServices.size()==0) {
                    SalaryService netPayRow = new SalaryService();
                    netPayRow.setName(a(AppResources.StringRes.nett_pay));
                    netPayRow.setAlias("NET PAY");
                    netPayRow.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                    netPayRow.setAmt(runningNetPay);
                    earningServices.add(netPayRow);
                    netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                } else if (deductibleServices.size()>0) {
                    SalaryService netPayRow = new SalaryService();
                    netPayRow.setName(a(AppResources.StringRes.nett_pay));
                    netPayRow.setAlias("NET PAY");
                    netPayRow.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                    netPayRow.setAmt(runningNetPay);
                    deductibleServices.add(netPayRow);
                    netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                } else {
                    SalaryService netPayRow = new SalaryService();
                    netPayRow.setName(a(AppResources.StringRes.nett_pay));
                    netPayRow.setAlias("NET PAY");
                    netPayRow.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                    netPayRow.setAmt(runningNetPay);
                    earningServices.add(netPayRow);
                    netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                }
                walletField.setText(AppUtils.formatDecimal(runningNetPay, 2));
            }
            // Runs on both paths, after the wallet holds the full net pay, and reattaches both
            // watchers.
            applySplitLimits();
            // Containers follow list sizes. Earnings are hidden when their only row is NET PAY,
            // and a single row of any other kind leaves the container's visibility as it was.
            if (isEarningMode) {
                if (isOtherEntry) {
                    if (otherServices.size()>0) {
                        othersContainer.setVisibility(View.VISIBLE);
                    } else {
                        othersContainer.setVisibility(View.GONE);
                    }
                    if (earningServices.size()==0) {
                        earningsContainer.setVisibility(View.GONE);
                    } else {
                        if (earningServices.size() == 1) {
                            if (earningServices.get(0).getAlias().contains("NET PAY")) {
                                earningsContainer.setVisibility(View.GONE);
                            }
                        } else {
                            earningsContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    if (deductibleServices.size()==0) {
                        deductiblesContainer.setVisibility(View.GONE);
                    } else {
                        deductiblesContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (earningServices.size()>0) {
                        if (earningServices.size() == 1) {
                            if (earningServices.get(0).getAlias().contains("NET PAY")) {
                                earningsContainer.setVisibility(View.GONE);
                            }
                        } else {
                            earningsContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        earningsContainer.setVisibility(View.GONE);
                    }
                    if (otherServices.size()==0) {
                        othersContainer.setVisibility(View.GONE);
                    } else {
                        othersContainer.setVisibility(View.VISIBLE);
                    }
                    if (deductibleServices.size()==0) {
                        deductiblesContainer.setVisibility(View.GONE);
                    } else {
                        deductiblesContainer.setVisibility(View.VISIBLE);
                    }
                }
                // The per-action flags are reset here. editAction is not; only the add button and
                // the basic-pay watcher clear it.
                isOtherEntry = false;
                isEditingEarning = false;
                isEditingDeductible = false;
                // New adapters are needed because the list fields may now point to new ArrayList
                // objects, and each new adapter gets its click listeners again.
                earningsAdapter = new SalaryListAdapter(
                        o(), earningServices, null,2);
                earningsList.setAdapter(earningsAdapter);
                setupEarningsListeners();
                deductiblesAdapter = new SalaryListAdapter(
                        o(), deductibleServices, null,2);
                deductiblesList.setAdapter(deductiblesAdapter);
                setupDeductiblesListeners();
                othersAdapter = new SalaryListAdapter(
                        o(), otherServices, null,2);
                othersList.setAdapter(othersAdapter);
                setupOthersListeners();
            } else {
                if (!isEarningMode) {
                    if (isOtherEntry) {
                        if (otherServices.size()>0) {
                            othersContainer.setVisibility(View.VISIBLE);
                        } else {
                            othersContainer.setVisibility(View.GONE);
                        }
                        if (deductibleServices.size()==0) {
                            deductiblesContainer.setVisibility(View.GONE);
                        } else {
                            deductiblesContainer.setVisibility(View.VISIBLE);
                        }
                        if (earningServices.size()==0) {
                            earningsContainer.setVisibility(View.GONE);
                        } else {
                            if (earningServices.size() == 1) {
                                if (earningServices.get(0).getAlias().contains("NET PAY")) {
                                    earningsContainer.setVisibility(View.GONE);
                                }
                            } else {
                                earningsContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (deductibleServices.size() > 0) {
                            deductiblesContainer.setVisibility(View.VISIBLE);
                        } else {
                            deductiblesContainer.setVisibility(View.GONE);
                        }
                        if (otherServices.size()==0) {
                            othersContainer.setVisibility(View.GONE);
                        } else {
                            othersContainer.setVisibility(View.VISIBLE);
                        }
                        if (earningServices.size()==0) {
                            earningsContainer.setVisibility(View.GONE);
                        } else {
                            if (earningServices.size() == 1) {
                                if (earningServices.get(0).getAlias().contains("NET PAY")) {
                                    earningsContainer.setVisibility(View.GONE);
                                }
                            } else {
                                earningsContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    isOtherEntry = false;
                    isEditingEarning = false;
                    isEditingDeductible = false;
                    othersAdapter = new SalaryListAdapter(
                            o(), otherServices, null,2);
                    othersList.setAdapter(othersAdapter);
                    setupOthersListeners();
                    earningsAdapter = new SalaryListAdapter(
                            o(), earningServices, null,2);
                    earningsList.setAdapter(earningsAdapter);
                    setupEarningsListeners();
                    deductiblesAdapter = new SalaryListAdapter(
                            o(), deductibleServices, null,2);
                    deductiblesList.setAdapter(deductiblesAdapter);
                    setupDeductiblesListeners();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the bottom part of an other row asks to delete it. Tapping its content opens it for
     * editing, unless it is the Gross Other row. The row position comes from the tapped view's
     * tag.
     */
    private void setupOthersListeners () {
        othersAdapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteOther(v);
            }
        });
        othersAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (!otherServices.get(position).getAlias().contains("Gross")) {
                        selectedIndex = position;
                        editAction = "edit_other";
                        showAdvancedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as for others, except that Gross and NET rows are both excluded from editing; the check
     * is a substring match on the alias.
     */
    private void setupEarningsListeners () {
        earningsAdapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteEarning(v);
            }
        });
        earningsAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (!earningServices.get(position).getAlias().contains("Gross") &&
                            !earningServices.get(position).getAlias().contains("NET")) {
                        selectedIndex = position;
                        editAction = "edit_earning";
                        showAdvancedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deduction rows follow the same rules as earnings and open with edit_deductible.
     */
    private void setupDeductiblesListeners () {
        deductiblesAdapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteDeductible(v);
            }
        });
        deductiblesAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (!deductibleServices.get(position).getAlias().contains("Gross") &&
                            !deductibleServices.get(position).getAlias().contains("NET")) {
                        selectedIndex = position;
                        editAction = "edit_deductible";
                        showAdvancedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* Dialog listeners */
    private void confirmDeleteEarning(View v) {
        // The tag gives the row position. Summary rows get the cannot-delete message instead of a
        // confirmation.
        try {
            selectedIndex = Integer.parseInt(v.getTag().toString());
            if (!earningServices.get(selectedIndex).getAlias().contains("Gross") && !earningServices.get(selectedIndex).getAlias().contains("NET")) {
                AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.areyou_sure_delete), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        // Delete reuses the edit path. With componentUpdate null, updateServiceLists
                        // removes the row, rebuilds the Gross row and recomputes net pay from
                        // basic pay.
                        editAction = "edit_earning";
                        // isEditingEarning takes priority in every branch of the removal step, and
                        // isEarningMode makes the later steps treat earnings as the changed list.
                        isEditingEarning = true;
                        isEditingDeductible = false;
                        isEarningMode = true;
                        updateServiceLists((JSONObject) null);
                    }
                }, new CommonHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {

                    }
                });
            } else {
                CommonHelper.showMessage(o(), a(AppResources.StringRes.unable_delete));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same confirmation flow for a deduction row.
     */
    private void confirmDeleteDeductible(View v) {
        try {
            selectedIndex = Integer.parseInt(v.getTag().toString());
            if (!deductibleServices.get(selectedIndex).getAlias().contains("Gross") && !deductibleServices.get(selectedIndex).getAlias().contains("NET")) {
                AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.areyou_sure_delete), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        // isEditingDeductible selects the deduction removal branch whatever
                        // isOtherEntry holds.
                        editAction = "edit_deductible";
                        isEditingDeductible = true;
                        isEditingEarning = false;
                        isEarningMode = false;
                        updateServiceLists((JSONObject) null);
                    }
                }, new CommonHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {

                    }
                });
            } else {
                CommonHelper.showMessage(o(), a(AppResources.StringRes.unable_delete));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deleting an other row: both editing flags are false, so the removal falls back to the others
     * list.
     */
    private void confirmDeleteOther(View v) {
        try {
            selectedIndex = Integer.parseInt(v.getTag().toString());
            if (!otherServices.get(selectedIndex).getAlias().contains("Gross") && !otherServices.get(selectedIndex).getAlias().contains("NET")) {
                AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.areyou_sure_delete), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        editAction = "edit_other";
                        isOtherEntry = true;
                        isEditingEarning = false;
                        isEditingDeductible = false;
                        // isEarningMode follows the row's section, so the visibility and adapter
                        // step use the matching mode. Either way, isOtherEntry makes others the
                        // list that is detached and restored.
                        if (otherServices.get(selectedIndex).getSection().equalsIgnoreCase("deductible")) {
                            isEarningMode = false;
                        } else{
                            isEarningMode = true;
                        }
                        updateServiceLists((JSONObject) null);
                    }
                }, new CommonHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {

                    }
                });
            } else {
                CommonHelper.showMessage(o(), a(AppResources.StringRes.unable_delete));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Service related */
    private void sendRequest(int requestCode) {
        // Starts one request per code, and each task reports in its own onResult. The fee and
        // top-up calls read currencyResult, so they must not run before it is set.
        if (requestCode == feeRequestCode) {
            LoadFeeTask topTask = new LoadFeeTask();
            topTask.setContext(o());
            topTask.setUrl(getApiManager().getSalaryFeeUrl(), getBaseActivity());
            topTask.setMethod("get");
            topTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            topTask.addParam("country_code", currencyResult.getCountryCode());
            topTask.start();
        } else if (requestCode == topUpRequestCode) {
            LoadTopUpTask topTask = new LoadTopUpTask();
            topTask.setUrl(getApiManager().getTopUpChannelUrl(), getBaseActivity());
            topTask.setContext(o());
            topTask.setMethod("get");
            // This request's headers are built without the access-token argument that the other
            // requests pass.
            topTask.setHeaders(AppUtils.getHeaders(o()));
            topTask.addParam("country_currency_code", currencyResult.getCode());
            topTask.start();
        } else if (requestCode == attributesRequestCode) {
            LoadAttributesTask attributesTask = new LoadAttributesTask();
            attributesTask.setContext(o());
            attributesTask.setUrl(getApiManager().getAttributesUrl(), getBaseActivity());
            attributesTask.setMethod("get");
            attributesTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            attributesTask.start();
        } else if (requestCode == payComponentRequestCode) {
            LoadPayComponentTask payComponentTask = new LoadPayComponentTask();
            payComponentTask.setContext(o());
            payComponentTask.setUrl(getApiManager().getPayComponentUrl(), getBaseActivity());
            payComponentTask.setMethod("get");
            payComponentTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            payComponentTask.start();
        } else if (requestCode == payslipRequestCode) {
            LoadPayslipTask payslipTask = new LoadPayslipTask();
            payslipTask.setContext(o());
            payslipTask.setUrl(getApiManager().getPayslipDetailUrl(), getBaseActivity());
            payslipTask.setMethod("get");
            payslipTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            payslipTask.addParam("payslip_id", payslipId);
            payslipTask.start();
        } else if (requestCode == submitRequestCode) {
            // collection_info lists the cash amount under mode CA6, then the wallet amount under
            // EWA, both parsed from the fields.
            JSONObject payModeCash = new JSONObject();
            JSONObject payModeWallet = new JSONObject();
            JSONArray paymentInfo = new JSONArray();
            try {
                payModeCash.put("payment_mode", "CA6");
                payModeCash.put("amount", parseAmount(cashField.getText().toString()));
                payModeWallet.put("payment_mode", "EWA");
                payModeWallet.put("amount", parseAmount(walletField.getText().toString()));
                paymentInfo.put(payModeCash);
                paymentInfo.put(payModeWallet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Components are rebuilt from the lists in this order: employer earnings, employee
            // earnings, employer deductions, employee deductions. Summary rows are skipped, except
            // that the loops read the gross totals from them.
            JSONObject jsonEarning;
            JSONArray jsonEarningArray = new JSONArray();
            JSONObject jsonDeductible;
            JSONArray jsonDeductibleArray = new JSONArray();
            double gross_earning = 0.00;
            double gross_other = 0.00;
            double gross_deductible = 0.00;
            try {
                if (otherServices!=null) {
                    for (int i = 0; i < otherServices.size(); i++) {
                        if (!otherServices.get(i).getAlias().contains("Gross") && !otherServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                            if (otherServices.get(i).getSection().equalsIgnoreCase("earning")) {
                                jsonEarning = new JSONObject();
                                jsonEarning.put("description", otherServices.get(i).getName());
                                jsonEarning.put("direction", labelToDirection(otherServices.get(i).getDesc2()));
                                jsonEarning.put("wage_type", labelToWageType(otherServices.get(i).getDesc()));
                                jsonEarning.put("is_rate", otherServices.get(i).getDesc1());
                                // Flat entries send the stored amount. Rate entries send the
                                // period, the duration, the first line of the name and the amount
                                // per period, which is total over duration: 600 over 3 sends 200,
                                // and a zero duration sends 0.
                                jsonEarning.put("amount", parseAmount(String.valueOf(otherServices.get(i).getAmt())));
                                if (otherServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {

                                } else {
                                    jsonEarning.put("rate_payout", otherServices.get(i).getDatedesc());
                                    jsonEarning.put("duration", otherServices.get(i).getDetail());
                                    jsonEarning.put("description", otherServices.get(i).getName().split("\\\n")[0]);
                                    if (parseAmount(otherServices.get(i).getDetail()) == 0) {
                                        jsonEarning.put("amount", "0");
                                    } else {
                                        jsonEarning.put("amount", parseAmount(String.valueOf(otherServices.get(i).getAmt())) /
                                                parseAmount(otherServices.get(i).getDetail()));
                                    }
                                }
                                jsonEarningArray.put(jsonEarning);
                            }
                        } else {
                            // Any summary row in others supplies gross_other.
                            gross_other = parseAmount(String.valueOf(otherServices.get(i).getAmt()));
                        }
                    }
                }
                if (earningServices!=null) {
                    for (int i = 0; i < earningServices.size(); i++) {
                        if (!earningServices.get(i).getAlias().contains("Gross") && !earningServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                            jsonEarning = new JSONObject();
                            jsonEarning.put("description", earningServices.get(i).getName());
                            jsonEarning.put("direction", labelToDirection(earningServices.get(i).getDesc2()));
                            jsonEarning.put("wage_type", labelToWageType(earningServices.get(i).getDesc()));
                            jsonEarning.put("is_rate", earningServices.get(i).getDesc1());
                            jsonEarning.put("amount", parseAmount(String.valueOf(earningServices.get(i).getAmt())));
                            if (earningServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                            } else {
                                jsonEarning.put("rate_payout", earningServices.get(i).getDatedesc());
                                jsonEarning.put("duration", earningServices.get(i).getDetail());
                                jsonEarning.put("description", earningServices.get(i).getName().split("\\\n")[0]);
                                // Employee rate earnings take the total from the signed display
                                // text rather than the stored amount, then divide it by the
                                // duration: +600.00 over 3 sends 200.
                                if (earningServices.get(i).getDetail().equalsIgnoreCase("0")) {
                                    jsonEarning.put("amount", "0");
                                } else if (parseAmount(earningServices.get(i).getDetail()) != 0) {
                                    jsonEarning.put("amount", parseAmount(earningServices.get(i).getDescright().
                                            split("\\+")[1].replace(currencyCode, "").trim()) /
                                            parseAmount(earningServices.get(i).getDetail()));
                                }
                            }
                            jsonEarningArray.put(jsonEarning);
                        } else {
                            // Among the summary rows only Gross Earnings has a plus sign in its
                            // text, so the NET PAY row in this list is passed over.
                            if (earningServices.get(i).getDescright().contains("+")) {
                                gross_earning = parseAmount(String.valueOf(earningServices.get(i).getAmt()));
                            }
                        }
                    }
                }
                if (otherServices!=null) {
                    for (int i = 0; i < otherServices.size(); i++) {
                        if (!otherServices.get(i).getAlias().contains("Gross") && !otherServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                            if (otherServices.get(i).getSection().equalsIgnoreCase("deductible")) {
                                jsonDeductible = new JSONObject();
                                jsonDeductible.put("description", otherServices.get(i).getName());
                                jsonDeductible.put("direction", labelToDirection(otherServices.get(i).getDesc2()));
                                jsonDeductible.put("wage_type", labelToWageType(otherServices.get(i).getDesc()));
                                jsonDeductible.put("is_rate", otherServices.get(i).getDesc1());
                                jsonDeductible.put("amount", parseAmount(String.valueOf(otherServices.get(i).getAmt())));
                                if (otherServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                                } else {
                                    jsonDeductible.put("rate_payout", otherServices.get(i).getDatedesc());
                                    jsonDeductible.put("duration", otherServices.get(i).getDetail());
                                    jsonDeductible.put("description", otherServices.get(i).getName().split("\\\n")[0]);
                                    if (parseAmount(otherServices.get(i).getDetail()) == 0) {
                                        jsonDeductible.put("amount", "0");
                                    } else {
                                        jsonDeductible.put("amount", parseAmount(String.valueOf(otherServices.get(i).getAmt())) /
                                                parseAmount(otherServices.get(i).getDetail()));
                                    }
                                }
                                jsonDeductibleArray.put(jsonDeductible);
                            }
                        }
                    }
                }
                if (deductibleServices!=null) {
                    for (int i = 0; i < deductibleServices.size(); i++) {
                        if (!deductibleServices.get(i).getAlias().contains("Gross") && !deductibleServices.get(i).getAlias().equalsIgnoreCase("NET PAY")) {
                            jsonDeductible = new JSONObject();
                            jsonDeductible.put("description", deductibleServices.get(i).getName());
                            jsonDeductible.put("direction", labelToDirection(deductibleServices.get(i).getDesc2()));
                            jsonDeductible.put("wage_type", labelToWageType(deductibleServices.get(i).getDesc()));
                            jsonDeductible.put("is_rate", deductibleServices.get(i).getDesc1());
                            jsonDeductible.put("amount", parseAmount(String.valueOf(deductibleServices.get(i).getAmt())));
                            if (deductibleServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                            } else {
                                jsonDeductible.put("rate_payout", deductibleServices.get(i).getDatedesc());
                                jsonDeductible.put("duration", deductibleServices.get(i).getDetail());
                                jsonDeductible.put("description", deductibleServices.get(i).getName().split("\\\n")[0]);
                                if (parseAmount(deductibleServices.get(i).getDetail()) == 0) {
                                    jsonDeductible.put("amount", "0");
                                } else {
                                    jsonDeductible.put("amount", parseAmount(String.valueOf(deductibleServices.get(i).getAmt())) /
                                            parseAmount(deductibleServices.get(i).getDetail()));
                                }
                            }
                            jsonDeductibleArray.put(jsonDeductible);
                        } else {
                            // Gross Deductions is picked out by the minus sign in its text.
                            if (deductibleServices.get(i).getDescright().contains("-")) {
                                gross_deductible = parseAmount(String.valueOf(deductibleServices.get(i).getAmt()));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jsonObjectPaycomponent = new JSONObject();
            try {
                jsonObjectPaycomponent.put("earning", jsonEarningArray);
                jsonObjectPaycomponent.put("deductible", jsonDeductibleArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // net_pay is basic pay, rounded through its two-decimal text, plus gross earnings
            // minus gross deductions. Employer totals are sent separately as other and do not
            // enter it. Basic 3000, earnings 200 and deductions 100 give 3100.
            double net_pay = Double.valueOf(parseAmount(AppUtils.formatDecimal(parseAmount(basicPayField.getText().toString()), 2)))
                    + gross_earning - gross_deductible;
            SubmitPayslipTask submitTask = new SubmitPayslipTask();
            submitTask.setUrl(getApiManager().getEditPayslipUrl(), getBaseActivity());
            submitTask.setContext(o());
            submitTask.setMethod("post");
            // startDate and endDate are the server's own strings, unless a picker replaced them
            // with padded year-month-day text.
            submitTask.addParam("start_date", startDate);
            submitTask.addParam("end_date", endDate);
            submitTask.addParam("employee_id", employeeId);
            submitTask.addParam("country_currency_code", currencyResult.getCode());
            submitTask.addParam("basic_pay", parseAmount(basicPayField.getText().toString()));
            submitTask.addParam("earning", gross_earning);
            submitTask.addParam("deductible", gross_deductible);
            submitTask.addParam("other", gross_other);
            submitTask.addParam("net_pay", net_pay);
            // credit_pay carries the wallet amount.
            submitTask.addParam("credit_pay", parseAmount(walletField.getText().toString()));
            submitTask.addParam("memo", messageField.getText().toString());
            submitTask.addParam("note", remarksField.getText().toString());
            // The "\/" that org.json writes for a slash goes out as "/".
            submitTask.addParam("pay_component",jsonObjectPaycomponent.toString().replace("\\/", "/"));
            // collection_info has every backslash removed before it is sent.
            submitTask.addParam("collection_info",paymentInfo.toString().replaceAll("\\\\",""));
            // Identifies the payslip being edited.
            submitTask.addParam("payslip_id", payslipId);
            submitTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            submitTask.start();
        }
    }

    /**
     * Rebuilds every dropdown source for one section: Earning, or any other value for deductions.
     * The name, direction, wage type and computation dropdowns are wired only when payComponent
     * has results; the payout period list comes from attributes.
     */
    private void setupComponentFields(String typeOfComponent) {
        /* Setup field sources */
        componentNames = new ArrayList<>();
        directionLabels = new ArrayList<>();
        directionOptions = new ArrayList<>();
        wageTypeLabels = new ArrayList<>();
        wageTypeOptions = new ArrayList<>();
        computationLabels = new ArrayList<>();
        computationOptions = new ArrayList<>();
        computationValues = new ArrayList<>();
        computationOptionValues = new ArrayList<>();
        try {
            if (payComponent!=null) {
                if (payComponent.getResult().size() > 0) {
                    for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result pc : payComponent.getResult()) {
                        try {
                            // Only components of the requested type feed the name list, and the
                            // computation labels and values stay parallel to the names.
                            if (typeOfComponent.equalsIgnoreCase("Earning")) {
                                if (pc.getComponentType().equalsIgnoreCase("earning")) {
                                    componentNames.add(pc.getComponentName());
                                    directionLabels.add(directionToLabel(pc.getDirection()));
                                    wageTypeLabels.add(wageTypeToLabel(pc.getWageType()));
                                    if (pc.getIsRate().equalsIgnoreCase("0")) {
                                        computationLabels.add(a(AppResources.StringRes.flat_amount));
                                        computationValues.add(pc.getIsRate());
                                    } else {
                                        computationLabels.add(a(AppResources.StringRes.rate));
                                        computationValues.add(pc.getIsRate());
                                    }
                                }
                            } else {
                                if (pc.getComponentType().equalsIgnoreCase("deductible")) {
                                    componentNames.add(pc.getComponentName());
                                    directionLabels.add(directionToLabel(pc.getDirection()));
                                    wageTypeLabels.add(wageTypeToLabel(pc.getWageType()));
                                    if (pc.getIsRate().equalsIgnoreCase("0")) {
                                        computationLabels.add(a(AppResources.StringRes.flat_amount));
                                        computationValues.add(pc.getIsRate());
                                    } else {
                                        computationLabels.add(a(AppResources.StringRes.rate));
                                        computationValues.add(pc.getIsRate());
                                    }
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // The HashSet removes duplicate wage-type labels, and its iteration order, not
                    // the catalogue's, sets the dropdown order.
                    HashSet<String> set = new HashSet<>(wageTypeLabels);
                    wageTypeOptions = new ArrayList<>(set);
                    // The computation choices are fixed: flat amount at position 0 with value 0,
                    // and rate at position 1 with value 1. The item listener relies on this order.
                    computationOptions.add(a(AppResources.StringRes.flat_amount));
                    computationOptionValues.add("0");
                    computationOptions.add(a(AppResources.StringRes.rate));
                    computationOptionValues.add("1");
                    // Direction choices are always employee, then employer.
                    directionOptions.add(a(AppResources.StringRes.employee));
                    directionOptions.add(a(AppResources.StringRes.employer));
                    ArrayAdapter<String> componentNamesAdapter =
                            new ArrayAdapter<>
                                    (o(), android.R.layout.select_dialog_item, componentNames);
                    componentNameField.setAdapter(componentNamesAdapter);
                    // Suggestions appear after one typed character.
                    componentNameField.setThreshold(1);
                    // Choosing a catalogue name fills direction, wage type and computation from
                    // the first component with that name, ignoring case, and shows the inputs for
                    // its computation type. A flat component marked is_auto 1 narrows the
                    // computation choices to flat amount only.
                    componentNameField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                final int position, long id) {
                            componentNameField.setText(parent.getItemAtPosition(position).toString());
                            isComputationPicked = false;
                            isWageTypePicked = false;
                            isDirectionPicked = false;
                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result pc : payComponent.getResult()) {
                                if (pc.getComponentName().compareToIgnoreCase(parent.getItemAtPosition(position).toString()) == 0) {
                                    creditDebitField.setText(directionToLabel(pc.getDirection()));
                                    wageTypeField.setText(wageTypeToLabel(pc.getWageType()));
                                    if (pc.getIsRate().equalsIgnoreCase("0")) {
                                        if (pc.getIsAuto().equalsIgnoreCase("1")) {
                                            computationLabels.clear();
                                            computationValues.clear();
                                            computationOptions.clear();
                                            computationOptionValues.clear();
                                            computationOptions.add(a(AppResources.StringRes.flat_amount));
                                            computationOptionValues.add("0");
                                        }
                                        computationField.setText(a(AppResources.StringRes.flat_amount));
                                        payPeriodContainer.setVisibility(View.GONE);
                                        durationContainer.setVisibility(View.GONE);
                                        periodContainer.setVisibility(View.GONE);
                                        amountContainer.setVisibility(View.VISIBLE);
                                        isRateMode = false;
                                    } else {
                                        computationField.setText(a(AppResources.StringRes.rate));
                                        payPeriodContainer.setVisibility(View.VISIBLE);
                                        durationContainer.setVisibility(View.VISIBLE);
                                        periodContainer.setVisibility(View.VISIBLE);
                                        amountContainer.setVisibility(View.GONE);
                                        isRateMode = true;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    FilterableStringAdapter directionAdapter = new FilterableStringAdapter(
                            o(), directionOptions);
                    creditDebitField.setAdapter(directionAdapter);
                    creditDebitField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The chosen direction text is taken from directionOptions by
                            // position.
                            creditDebitField.setText(directionOptions.get(position));
                            creditDebitIndex = position;
                            isDirectionPicked = true;
                        }
                    });
                    // A touch hides the keyboard, opens the list and is consumed, so the field
                    // acts as a picker rather than a text box.
                    creditDebitField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            creditDebitField.showDropDown();
                            creditDebitField.handleTouch(v, event);
                            return true;
                        }
                    });
                    // Gaining focus has the same effect, for example when btnAdd asks this field
                    // for focus.
                    creditDebitField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                creditDebitField.showDropDown();
                            }
                        }
                    });
                    FilterableStringAdapter wageTypeAdapter = new FilterableStringAdapter(
                            o(), wageTypeOptions);
                    wageTypeField.setAdapter(wageTypeAdapter);
                    wageTypeField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            wageTypeField.setText(wageTypeOptions.get(position));
                            wageTypeIndex = position;
                            isWageTypePicked = true;
                        }
                    });
                    wageTypeField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            wageTypeField.showDropDown();
                            wageTypeField.handleTouch(v, event);
                            return true;
                        }
                    });
                    wageTypeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                wageTypeField.showDropDown();
                            }
                        }
                    });
                    FilterableStringAdapter computationAdapter = new FilterableStringAdapter(
                            o(), computationOptions);
                    computationField.setAdapter(computationAdapter);
                    computationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Position 0 is the flat amount, so it shows the single amount input;
                            // any other position shows the rate inputs.
                            if (position == 0) {
                                payPeriodContainer.setVisibility(View.GONE);
                                durationContainer.setVisibility(View.GONE);
                                periodContainer.setVisibility(View.GONE);
                                amountContainer.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            } else {
                                payPeriodContainer.setVisibility(View.VISIBLE);
                                durationContainer.setVisibility(View.VISIBLE);
                                periodContainer.setVisibility(View.VISIBLE);
                                amountContainer.setVisibility(View.GONE);
                                isRateMode = true;
                            }
                            computationField.setText(computationOptions.get(position));
                            computationIndex = position;
                            isComputationPicked = true;
                        }
                    });
                    computationField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            computationField.showDropDown();
                            computationField.handleTouch(v, event);
                            return true;
                        }
                    });
                    computationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                computationField.showDropDown();
                            }
                        }
                    });
                }
            }
            // Payout choices come from the attribute whose code is rate_payout, with ids kept in
            // step. attributes is filled by LoadAttributesTask; until then, the outer catch ends
            // this method here.
            payoutOptions = new ArrayList<>();
            payoutOptionIds =  new ArrayList<>();
            if (attributes.getResult().size()>0) {
                for (com.obnomex.slide.userapp.model.salary.attributes.Result res : attributes.getResult()) {
                    if (res.getAttribute().getCode().equalsIgnoreCase("rate_payout")) {
                        for (None none : res.getList().getNone()) {
                            payoutOptions.add(none.getValue());
                            payoutOptionIds.add(none.getId());
                        }
                    }
                }
            }
            FilterableStringAdapter payoutAdapter = new FilterableStringAdapter(
                    o(), payoutOptions);
            periodField.setAdapter(payoutAdapter);
            // The chosen period text is what btnAdd sends as rate_payout.
            periodField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    periodField.setText(payoutOptions.get(position));
                    periodIndex = position;
                }
            });
            periodField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                    periodField.showDropDown();
                    periodField.handleTouch(v, event);
                    return true;
                }
            });
            periodField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(o());
                        periodField.showDropDown();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every comma before parsing, so 1,234.50 reads as 1234.5. Empty or non-numeric text
     * throws NumberFormatException and null throws NullPointerException; each caller's own catch
     * handles these or lets them pass on.
     */
    private static double parseAmount(String load) {
        return Double.parseDouble(load.replaceAll(",", ""));
    }

    /**
     * Maps the API's employer or employee, in any letter case, to the matching string resource;
     * any other value gives null.
     */
    private String directionToLabel(String direction) {
        String label = null;
        if (direction.equalsIgnoreCase("employer")) {
            label = a(AppResources.StringRes.employer);
        } else {
            if (direction.equalsIgnoreCase("employee")) {
                label = a(AppResources.StringRes.employee);
            }
        }
        return label;
    }

    /**
     * Inverse of directionToLabel, used for the submit; a label that matches neither resource
     * gives null.
     */
    private String labelToDirection(String label) {
        String direction = null;
        if (label.equalsIgnoreCase(a(AppResources.StringRes.employer))) {
            direction = "employer";
        } else {
            if (label.equalsIgnoreCase(a(AppResources.StringRes.employee))) {
                direction = "employee";
            }
        }
        return direction;
    }

    /**
     * Maps ordinary, none and additional to their resource labels; any other value gives null.
     */
    private String wageTypeToLabel(String wageType) {
        String label = null;
        if (wageType.equalsIgnoreCase("ordinary")) {
            label = a(AppResources.StringRes.ordinary);
        } else {
            if (wageType.equalsIgnoreCase("none")) {
                label = a(AppResources.StringRes.none);
            } else {
                if (wageType.equalsIgnoreCase("additional")) {
                    label = a(AppResources.StringRes.additional);
                }
            }
        }
        return label;
    }

    /**
     * Inverse of wageTypeToLabel, used for the submit; unmatched labels give null.
     */
    private String labelToWageType(String label) {
        String wage = null;
        if (label.equalsIgnoreCase(a(AppResources.StringRes.ordinary))) {
            wage = "ordinary";
        } else {
            if (label.equalsIgnoreCase(a(AppResources.StringRes.none))) {
                wage = "none";
            } else {
                if (label.equalsIgnoreCase(a(AppResources.StringRes.additional))) {
                    wage = "additional";
                }
            }
        }
        return wage;
    }

    /**
     * Fetches the attribute lists. If the response fails the validity check, attributes keeps its
     * old value.
     */
    private class LoadAttributesTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, o(), EditPayslipFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    attributes = gson.fromJson(response.body, Attributes.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the component catalogue. A failed check throws only to reach the catch, which prints
     * it, so payComponent stays as it was and no message is shown.
     */
    private class LoadPayComponentTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, o(), EditPayslipFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    payComponent = gson.fromJson(response.body, PayComponent.class);
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the edit response. A PaySlip with status 14054 or 14056 shows its message, is handed
     * to listFragment or else to callback, and the screen goes back. Any other outcome falls
     * through the catch to a second parse.
     */
    private class SubmitPayslipTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            String message = null;
            try {
                Gson gson = new GsonBuilder().create();
                // The error text is read before parsing, so every failure path below can show it.
                message = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), EditPayslipFragment.this)) {
                    paySlip = gson.fromJson(response.body, PaySlip.class);
                    if (paySlip.getStatusCode() == 14054 ||
                            paySlip.getStatusCode() == 14056) {
                        CommonHelper.showMessage(o(), paySlip.getMessage());
                        // listFragment also gets the row position; callback also gets payslip type
                        // 2.
                        if (listFragment!=null) {
                            listFragment.setSelectedIndex(listPosition);
                            listFragment.setPaySlip(paySlip);
                        } else {
                            if (callback!=null) {
                                callback.setPaySlip(paySlip);
                                callback.setPayslipType(2);
                            }
                        }
                        // Leaves the screen once the result has been handed over.
                        getBaseActivity().onBackPressed();
                    } else {
                        throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                // The same body is tried as a Payslip_NoPayComponent with the same two status
                // codes. If that also fails, the error text is shown.
                e.printStackTrace();
                try {
                    Gson gson = new GsonBuilder().create();
                    noComponentPaySlip = gson.fromJson(response.body, Payslip_NoPayComponent.class);
                    if (noComponentPaySlip.getStatusCode() == 14054 ||
                            noComponentPaySlip.getStatusCode() == 14056) {
                        CommonHelper.showMessage(o(), noComponentPaySlip.getMessage());
                        if (listFragment!=null) {
                            listFragment.setSelectedIndex(listPosition);
                            listFragment.setNoPayPayslip(noComponentPaySlip);
                        } else {
                            if (callback!=null) {
                                callback.setNoPayPaySlip(noComponentPaySlip);
                                callback.setPayslipType(2);
                            }
                        }
                        getBaseActivity().onBackPressed();
                    } else {
                        throw new Exception(message);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    CommonHelper.showMessage(o(), message);
                }
            }
        }
    }

    /**
     * Reads the top-up limit. Status 9150 sets topUpMax from the max value; any other status or
     * any parse failure sets it to 0; an invalid response leaves it unchanged. Loading is hidden
     * only after all of that.
     */
    private class LoadTopUpTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {

            Context context = o();
            if (AppUtils.isResponseValid(response, context, EditPayslipFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    topUpChannel = gson.fromJson(response.body, TopUpChannel.class);
                    if (Integer.parseInt(topUpChannel.getStatusCode()) == 9150) {
                        topUpMax = parseAmount(topUpChannel.getResult().getInfo().getMaxValue());
                    } else {
                        topUpMax = parseAmount("0");
                    }
                }catch (Exception  e) {
                    e.printStackTrace();
                    topUpMax = parseAmount("0");
                }
            }
            loadingView.hideLoading();
        }
    }

    /**
     * Reads the total service fee when the status is 9100. Otherwise it shows the error message
     * and leaves serviceFee as it was, which is 0 at first.
     */
    private class LoadFeeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            Context context = o();
            String message = null;
            try {
                message = AppUtils.getErrorMessage(context, response);
                if (AppUtils.isResponseValid(response, context, EditPayslipFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    FeePaySlip feePayslip = gson.fromJson(response.body, FeePaySlip.class);
                    if (feePayslip.getStatusCode() == 9100)
                    {
                        serviceFee = feePayslip.getResult().getSalarySend().getTotalServiceFee();

                    } else {
                        throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showMessage(context, message);
            }
            loadingView.hideLoading();
        }
    }

    /**
     * Loads the payslip into the form. A PaySlip with status 14052 fills the dates, basic pay, the
     * wallet and cash split, the three component lists, and the memo and note. On any failure, the
     * body is parsed again as a Payslip_NoPayComponent.
     */
    private class LoadPayslipTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();
            String message = null;
            // One Gson instance serves both the main parse and the fallback.
            Gson gson = new GsonBuilder().create();
            try {
                message = AppUtils.getErrorMessage(o(), response);
                if (AppUtils.isResponseValid(response, o(), EditPayslipFragment.this)) {
                    paySlip = gson.fromJson(response.body, PaySlip.class);
                    // Only status 14052 fills the form; a null result leaves it empty without an
                    // error.
                    if (paySlip.getStatusCode() == 14052) {
                        if (paySlip.getResult()==null) {
                        } else {
                            // employeeId is taken only from this response and is sent with the
                            // submit.
                            employeeId = paySlip.getResult().getEmployeeId();
                            // The tries cover each pairing of the two input patterns, with and
                            // without time, for start and end. The last pairing is not guarded, so
                            // if it fails too, the outer catch runs the no-component parse.
                            try {
                                fromDateField.setText(AppUtils.formatDate(paySlip.getResult().getStartDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                toDateField.setText(AppUtils.formatDate(paySlip.getResult().getEndDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } catch (Exception ex1) {
                                try {
                                    ex1.printStackTrace();
                                    fromDateField.setText(AppUtils.formatDate(paySlip.getResult().getStartDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    toDateField.setText(AppUtils.formatDate(paySlip.getResult().getEndDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                } catch (Exception ex2) {
                                    try {
                                        ex2.printStackTrace();
                                        fromDateField.setText(AppUtils.formatDate(paySlip.getResult().getStartDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateField.setText(AppUtils.formatDate(paySlip.getResult().getEndDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    } catch (Exception ex3) {
                                        ex3.printStackTrace();
                                        fromDateField.setText(AppUtils.formatDate(paySlip.getResult().getStartDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateField.setText(AppUtils.formatDate(paySlip.getResult().getEndDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                    }
                                }
                            }
                            // The raw server strings, not the display text, are kept for the
                            // submit.
                            startDate = paySlip.getResult().getStartDate();
                            endDate = paySlip.getResult().getEndDate();
                            // Basic pay is written before setupAmountWatchers runs, so loading it
                            // does not reset the split.
                            basicPayField.setText(AppUtils.formatDecimal(parseAmount(paySlip.getResult().getBasicPay()), 2));
                            // Each collection entry fills cash when its mode contains CA6, and the
                            // wallet otherwise, and adds its amount to runningNetPay. Net pay
                            // therefore starts as cash plus wallet: 300 and 3000 give 3300.
                            for (int i=0;i<paySlip.getResult().getCollectionInfo().size();i++) {
                                if (paySlip.getResult().getCollectionInfo().get(i).getPaymentMode().contains("CA6")) {
                                    cashField.setText(AppUtils.formatDecimal(parseAmount(paySlip.getResult().getCollectionInfo().get(i).getAmount()), 2));
                                    runningNetPay = parseAmount(paySlip.getResult().getCollectionInfo().get(i).getAmount())   +
                                            runningNetPay;
                                } else {
                                    walletField.setText(AppUtils.formatDecimal(parseAmount(paySlip.getResult().getCollectionInfo().get(i).getAmount()), 2));
                                    runningNetPay = parseAmount(paySlip.getResult().getCollectionInfo().get(i).getAmount()) +
                                            runningNetPay;
                                }
                            }
                            // A missing mode leaves its field empty, so a zero amount is written
                            // to keep later parses working.
                            if (cashField.getText().length() == 0) {
                                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            if (walletField.getText().length() == 0) {
                                walletField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            // The watchers start only after all three amount fields hold their
                            // loaded values.
                            setupAmountWatchers();
                            if (paySlip==null) {
                            } else {
                                // The three lists are rebuilt from the response: employee-side
                                // rows go to earnings and deductions, and employer-side rows go to
                                // others.
                                earningServices = new ArrayList<>();
                                deductibleServices = new ArrayList<>();
                                otherServices = new ArrayList<>();
                                // Local total that shadows the field; it is copied to the field
                                // only when there are earnings.
                                double grossEarnings = 0;
                                if (paySlip.getResult().getPayComponent().getEarning()==null ||
                                        CommonHelper.isNullOrBlank(paySlip.getResult().getPayComponent().getEarning() + "")) {
                                } else {
                                    for (Earning earning : paySlip.getResult().getPayComponent().getEarning()) {
                                        SalaryService earningStr = new SalaryService();
                                        // Directions without employee in them are skipped here and
                                        // picked up by the others pass.
                                        if (!String.valueOf(earning.getDirection()).contains("employee")) {
                                        } else {
                                            String description = String.valueOf(earning.getDescription()), isRate = String.valueOf(earning.getIsRate()),
                                                    direction = directionToLabel(String.valueOf(earning.getDirection())),
                                                    wageType = wageTypeToLabel(String.valueOf(earning.getWageType())), amount;
                                            earningStr.setName(description);
                                            earningStr.setAlias(description);
                                            earningStr.setDesc2(direction);
                                            earningStr.setDesc(wageType);
                                            earningStr.setDesc1(isRate);
                                            earningStr.setSection("earning");
                                            double dAmount = 0;
                                            if (earning.getAmount() != null) {
                                                if (earning.getAmount().toString().equals("false") || earning.getAmount().toString().equals("true")) {
                                                    // boolean amounts count as zero
                                                } else {
                                                    dAmount = parseAmount(String.valueOf(earning.getAmount()));
                                                }
                                            }
                                            // amount is the per-period text used in the second
                                            // name line. descright first shows this amount and is
                                            // redone below when a duration multiplies it.
                                            amount = AppUtils.formatDecimal(dAmount, 2);
                                            earningStr.setDescright("+" + AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                    " " + currencyResult.getCurrencyCode());
                                            earningStr.setAmt(dAmount);
                                            // An empty or missing rate payout means a flat entry;
                                            // otherwise the name gets a second line. A missing
                                            // duration shows x 1 and stores 1. A positive duration
                                            // multiplies the total, so 200 with duration 3 is
                                            // named with 200.00 x 3.0 and shows +600.00. A zero
                                            // duration shows x 1 but stores 0.0.
                                            if (earning.getRatePayout() != null) {
                                                if (String.valueOf(earning.getRatePayout()).length() <= 0) {
                                                    earningStr.setDatedesc("flatamount");
                                                    earningStr.setDetail("none");
                                                    isRateMode = false;
                                                } else {
                                                    String datedesc = String.valueOf(earning.getRatePayout());
                                                    if (earning.getDuration() == null) {
                                                        earningStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        earningStr.setDetail("1");
                                                    } else {
                                                        double duration = parseAmount(String.valueOf(earning.getDuration()));
                                                        if (duration > 0) {
                                                            earningStr.setName(description + "\n" + amount + " x " + String.valueOf(duration) + " " + datedesc);
                                                            dAmount = dAmount * duration;
                                                            earningStr.setDescright("+" + AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                                    " " + currencyResult.getCurrencyCode());
                                                        } else if (duration == 0) {
                                                            earningStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        }
                                                        earningStr.setDetail(String.valueOf(duration));
                                                    }
                                                    earningStr.setDatedesc(datedesc);
                                                    isRateMode = true;
                                                }
                                            } else {
                                                earningStr.setDatedesc("flatamount");
                                                earningStr.setDetail("none");
                                                isRateMode = false;
                                            }
                                            // Gross earnings add the total, after any duration
                                            // multiply.
                                            grossEarnings = grossEarnings + dAmount;
                                            earningServices.add(earningStr);
                                        }
                                    }
                                }
                                // Gross Earnings is appended only when there is at least one
                                // earning, and adding it also shows the earnings container.
                                SalaryService earningStr = new SalaryService();
                                try {
                                    if (earningServices.size() > 0) {
                                        earningStr.setName(a(AppResources.StringRes.gross_earnings));
                                        earningStr.setAlias("Gross Earnings");
                                        earningStr.setDescright("+" + AppUtils.formatAmount(currencyResult, grossEarnings, 2,useThousandsSeparator) +
                                                " " + currencyResult.getCurrencyCode());
                                        earningStr.setAmt(grossEarnings);
                                        earningServices.add(earningStr);
                                        earningsContainer.setVisibility(View.VISIBLE);
                                        EditPayslipFragment.this.grossEarnings = grossEarnings;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Deductions are built the same way with a minus sign; here the
                                // stored amount is also set to the total when a duration
                                // multiplies it.
                                double grossDeductions = 0;
                                if (paySlip.getResult().getPayComponent().getDeductible() == null ||
                                        CommonHelper.isNullOrBlank(paySlip.getResult().getPayComponent().getDeductible() + "")) {
                                } else {
                                    for (Deductible deductible : paySlip.getResult().getPayComponent().getDeductible()) {
                                        SalaryService deductibleStr = new SalaryService();
                                        if (!String.valueOf(deductible.getDirection()).contains("employee")) {
                                        } else {
                                            String description = String.valueOf(deductible.getDescription()), isRate = String.valueOf(deductible.getIsRate()),
                                                    direction = directionToLabel(String.valueOf(deductible.getDirection())),
                                                    wageType = wageTypeToLabel(String.valueOf(deductible.getWageType())), amount;
                                            deductibleStr.setName(description);
                                            deductibleStr.setAlias(description);
                                            deductibleStr.setDesc2(direction);
                                            deductibleStr.setDesc(wageType);
                                            deductibleStr.setDesc1(isRate);
                                            deductibleStr.setSection("deductible");
                                            double dAmount = 0;
                                            if (deductible.getAmount() != null) {
                                                if (deductible.getAmount().toString().equals("false") || deductible.getAmount().toString().equals("true")) {
                                                    // boolean amounts count as zero
                                                } else {
                                                    dAmount = parseAmount(String.valueOf(deductible.getAmount()));
                                                }
                                            }
                                            amount = AppUtils.formatDecimal(dAmount, 2);
                                            deductibleStr.setDescright("-" + AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                    " " + currencyResult.getCurrencyCode());
                                            deductibleStr.setAmt(dAmount);
                                            if (deductible.getRatePayout() != null) {
                                                if (String.valueOf(deductible.getRatePayout()).length() <= 0) {
                                                    deductibleStr.setDatedesc("flatamount");
                                                    deductibleStr.setDetail("none");
                                                    isRateMode = false;
                                                } else {
                                                    String datedesc = String.valueOf(deductible.getRatePayout());
                                                    if (deductible.getDuration() == null) {
                                                        deductibleStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        deductibleStr.setDetail("1");
                                                    } else {
                                                        double duration = parseAmount(String.valueOf(deductible.getDuration()));
                                                        if (duration > 0) {
                                                            deductibleStr.setName(description + "\n" + amount + " x " + String.valueOf(duration) + " " + datedesc);
                                                            dAmount = dAmount * duration;
                                                            deductibleStr.setAmt(dAmount);
                                                            deductibleStr.setDescright("-" + AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) + " " +
                                                                    currencyResult.getCurrencyCode());
                                                        } else if (duration == 0) {
                                                            deductibleStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        }
                                                        deductibleStr.setDetail(String.valueOf(duration));
                                                    }
                                                    deductibleStr.setDatedesc(datedesc);
                                                    isRateMode = true;
                                                }
                                            } else {
                                                deductibleStr.setDatedesc("flatamount");
                                                deductibleStr.setDetail("none");
                                                isRateMode = false;
                                            }
                                            grossDeductions = grossDeductions + dAmount;
                                            deductibleServices.add(deductibleStr);
                                        }
                                    }
                                }
                                // Gross Deductions appears only when there is at least one
                                // deduction.
                                SalaryService deductibleStr = new SalaryService();
                                try {
                                    if (deductibleServices.size() > 0) {
                                        deductibleStr.setName(a(AppResources.StringRes.gross_deductions));
                                        deductibleStr.setAlias("Gross Deductions");
                                        deductibleStr.setDescright("-" + AppUtils.formatAmount(currencyResult, grossDeductions, 2,useThousandsSeparator) +
                                                " " + currencyResult.getCurrencyCode());
                                        deductibleStr.setAmt(grossDeductions);
                                        deductibleServices.add(deductibleStr);
                                        deductiblesContainer.setVisibility(View.VISIBLE);
                                        EditPayslipFragment.this.grossDeductions = grossDeductions;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // NET PAY is placed as in updateServiceLists, but its value is
                                // runningNetPay from the collection amounts, not basic pay plus
                                // and minus the totals.
                                try {
                                    if (earningServices.size() > 0 && deductibleServices.size() == 0) {
                                        earningStr = new SalaryService();
                                        earningStr.setName(a(AppResources.StringRes.nett_pay));
                                        earningStr.setAlias("NET PAY");
                                        earningStr.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                        earningStr.setAmt(runningNetPay);
                                        earningServices.add(earningStr);
                                        netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                                    } else {
                                        if (deductibleServices.size() > 0) {
                                            deductibleStr = new SalaryService();
                                            deductibleStr.setName(a(AppResources.StringRes.nett_pay));
                                            deductibleStr.setAlias("NET PAY");
                                            deductibleStr.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                            deductibleStr.setAmt(runningNetPay);
                                            deductibleServices.add(deductibleStr);
                                            netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                                        } else {
                                            earningStr = new SalaryService();
                                            earningStr.setName(a(AppResources.StringRes.nett_pay));
                                            earningStr.setAlias("NET PAY");
                                            earningStr.setDescright(AppUtils.formatAmount(currencyResult, runningNetPay, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                            earningStr.setAmt(runningNetPay);
                                            earningServices.add(earningStr);
                                            netPayRounded = parseAmount(AppUtils.formatDecimal(runningNetPay, 2));
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The earning and deduction adapters are bound before the others
                                // list is built.
                                earningsAdapter = new SalaryListAdapter(
                                        o(), earningServices, null,2);
                                earningsList.setAdapter(earningsAdapter);
                                setupEarningsListeners();
                                deductiblesAdapter = new SalaryListAdapter(
                                        o(), deductibleServices, null,2);
                                deductiblesList.setAdapter(deductiblesAdapter);
                                setupDeductiblesListeners();
                                // Others gather the employer-direction rows from both arrays, each
                                // keeping the section of the array it came from.
                                double grossOther = 0;
                                if (paySlip.getResult().getPayComponent().getEarning()==null ||
                                        CommonHelper.isNullOrBlank(paySlip.getResult().getPayComponent().getEarning() + "") ) {
                                } else {
                                    for (Earning earning : paySlip.getResult().getPayComponent().getEarning()) {
                                        SalaryService otherStr = new SalaryService();
                                        // Employer entries get no sign and are left out of the
                                        // earning and deduction totals and of runningNetPay; they
                                        // add up to the Gross Other row instead.
                                        if (!String.valueOf(earning.getDirection()).contains("employer")) {
                                        } else {
                                            String description = String.valueOf(earning.getDescription()), isRate = String.valueOf(earning.getIsRate()),
                                                    direction = directionToLabel(String.valueOf(earning.getDirection())),
                                                    wageType = wageTypeToLabel(String.valueOf(earning.getWageType())), amount;
                                            otherStr.setName(description);
                                            otherStr.setAlias(description);
                                            otherStr.setDesc2(direction);
                                            otherStr.setDesc(wageType);
                                            otherStr.setDesc1(isRate);
                                            otherStr.setSection("earning");
                                            double dAmount = 0;
                                            if (earning.getAmount() != null) {
                                                if (earning.getAmount().toString().equals("false") || earning.getAmount().toString().equals("true")) {
                                                    // boolean amounts count as zero
                                                } else {
                                                    dAmount = parseAmount(String.valueOf(earning.getAmount()));
                                                }
                                            }
                                            amount = AppUtils.formatDecimal(dAmount, 2);
                                            otherStr.setDescright(AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                    " " + currencyResult.getCurrencyCode());
                                            otherStr.setAmt(dAmount);
                                            if (earning.getRatePayout() != null) {
                                                if (String.valueOf(earning.getRatePayout()).length() <= 0) {
                                                    otherStr.setDatedesc("flatamount");
                                                    otherStr.setDetail("none");
                                                    isRateMode = false;
                                                } else {
                                                    String datedesc = String.valueOf(earning.getRatePayout());
                                                    if (earning.getDuration() == null) {
                                                        otherStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        otherStr.setDetail("1");
                                                    } else {
                                                        double duration = parseAmount(String.valueOf(earning.getDuration()));
                                                        if (duration > 0) {
                                                            otherStr.setName(description + "\n" + amount + " x " + String.valueOf(duration) + " " + datedesc);
                                                            dAmount = dAmount * duration;
                                                            otherStr.setAmt(dAmount);
                                                            otherStr.setDescright(AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                                    " " + currencyResult.getCurrencyCode());
                                                        } else if (duration == 0) {
                                                            otherStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        }
                                                        otherStr.setDetail(String.valueOf(duration));
                                                    }
                                                    otherStr.setDatedesc(datedesc);
                                                    isRateMode = true;
                                                }
                                            } else {
                                                otherStr.setDatedesc("flatamount");
                                                otherStr.setDetail("none");
                                                isRateMode = false;
                                            }
                                            grossOther = grossOther + dAmount;
                                            otherServices.add(otherStr);
                                        }
                                    }
                                }
                                if (paySlip.getResult().getPayComponent().getDeductible()==null ||
                                        CommonHelper.isNullOrBlank(paySlip.getResult().getPayComponent().getDeductible() + "") ) {
                                } else {
                                    for (Deductible deductible : paySlip.getResult().getPayComponent().getDeductible()) {
                                        SalaryService otherStr = new SalaryService();
                                        if (!String.valueOf(deductible.getDirection()).contains("employer")) {
                                        } else {
                                            String description = String.valueOf(deductible.getDescription()), isRate = String.valueOf(deductible.getIsRate()),
                                                    direction = directionToLabel(String.valueOf(deductible.getDirection())),
                                                    wageType = wageTypeToLabel(String.valueOf(deductible.getWageType())), amount;
                                            otherStr.setName(description);
                                            otherStr.setAlias(description);
                                            otherStr.setDesc2(direction);
                                            otherStr.setDesc(wageType);
                                            otherStr.setDesc1(isRate);
                                            otherStr.setSection("deductible");
                                            double dAmount = 0;
                                            if (deductible.getAmount() != null) {
                                                if (deductible.getAmount().toString().equals("false") || deductible.getAmount().toString().equals("true")) {
                                                    // boolean amounts count as zero
                                                } else {
                                                    dAmount = parseAmount(String.valueOf(deductible.getAmount()));
                                                }
                                            }
                                            amount = AppUtils.formatDecimal(dAmount, 2);
                                            otherStr.setDescright(AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                    " " + currencyResult.getCurrencyCode());
                                            otherStr.setAmt(dAmount);
                                            if (deductible.getRatePayout() != null) {
                                                if (String.valueOf(deductible.getRatePayout()).length() <= 0) {
                                                    otherStr.setDatedesc("flatamount");
                                                    otherStr.setDetail("none");
                                                    isRateMode = false;
                                                } else {
                                                    String datedesc = String.valueOf(deductible.getRatePayout());
                                                    if (deductible.getDuration() == null) {
                                                        otherStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        otherStr.setDetail("1");
                                                    } else {
                                                        double duration = parseAmount(String.valueOf(deductible.getDuration()));
                                                        if (duration > 0) {
                                                            otherStr.setName(description + "\n" + amount + " x " + String.valueOf(duration) + " " + datedesc);
                                                            dAmount = dAmount * duration;
                                                            otherStr.setAmt(dAmount);
                                                            otherStr.setDescright(AppUtils.formatAmount(currencyResult, dAmount, 2,useThousandsSeparator) +
                                                                    " " + currencyResult.getCurrencyCode());
                                                        } else if (duration == 0) {
                                                            otherStr.setName(description + "\n" + amount + " x 1 " + datedesc);
                                                        }
                                                        otherStr.setDetail(String.valueOf(duration));
                                                    }
                                                    otherStr.setDatedesc(datedesc);
                                                    isRateMode = true;
                                                }
                                            } else {
                                                otherStr.setDatedesc("flatamount");
                                                otherStr.setDetail("none");
                                                isRateMode = false;
                                            }
                                            grossOther = grossOther + dAmount;
                                            otherServices.add(otherStr);
                                        }
                                    }
                                }
                                // Gross Other is added only when there is at least one employer
                                // row.
                                if (otherServices.size()>0) {
                                    SalaryService otherStr = new SalaryService();
                                    otherStr.setName(a(AppResources.StringRes.gross_other));
                                    otherStr.setAlias("Gross Other");
                                    otherStr.setDescright(AppUtils.formatAmount(currencyResult, grossOther, 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                                    otherStr.setAmt(grossOther);
                                    otherServices.add(otherStr);
                                    othersContainer.setVisibility(View.VISIBLE);
                                }
                                othersAdapter = new SalaryListAdapter(
                                        o(), otherServices, null,2);
                                othersList.setAdapter(othersAdapter);
                                setupOthersListeners();
                            }
                            // Memo and note fill their fields, and the fields are cleared when the
                            // values are blank.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(paySlip.getResult().getMemo()))) {
                                messageField.setText((String.valueOf(paySlip.getResult().getMemo())));
                            } else {
                                messageField.setText("");
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(paySlip.getResult().getNote()))) {
                                remarksField.setText((String.valueOf(paySlip.getResult().getNote())));
                            } else {
                                remarksField.setText("");
                            }
                        }
                    } else {
                        // Any other status is raised with the server's error text, so the fallback
                        // parse is tried.
                        throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    noComponentPaySlip = gson.fromJson(response.body, Payslip_NoPayComponent.class);
                    if (noComponentPaySlip.getStatusCode() == 14052) {
                        if (noComponentPaySlip.getResult()==null) {
                        } else {
                            employeeId = noComponentPaySlip.getResult().getEmployeeId();
                            try {
                                fromDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getStartDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                toDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getEndDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } catch (Exception ex1) {
                                try {
                                    ex1.printStackTrace();
                                    fromDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getStartDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    toDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getEndDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                } catch (Exception ex2) {
                                    try {
                                        ex2.printStackTrace();
                                        fromDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getStartDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getEndDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    } catch (Exception ex3) {
                                        ex3.printStackTrace();
                                        fromDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getStartDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateField.setText(AppUtils.formatDate(noComponentPaySlip.getResult().getEndDate().trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                    }
                                }
                            }
                            startDate = noComponentPaySlip.getResult().getStartDate();
                            endDate = noComponentPaySlip.getResult().getEndDate();
                            basicPayField.setText(AppUtils.formatDecimal(parseAmount(noComponentPaySlip.getResult().getBasicPay()), 2));
                            // Without components, the net pay shown is basic pay, and
                            // netPayRounded is set from it for the save check.
                            SalaryService payment = new SalaryService();
                            payment.setName(a(AppResources.StringRes.nett_pay));
                            payment.setAlias("NET PAY");
                            payment.setDescright(AppUtils.formatAmount(currencyResult, parseAmount(basicPayField.getText().toString()), 2,useThousandsSeparator) + " " + currencyResult.getCurrencyCode());
                            payment.setAmt(parseAmount(basicPayField.getText().toString()));
                            earningServices.add(payment);
                            netPayRounded = parseAmount(AppUtils.formatDecimal(parseAmount(basicPayField.getText().toString()), 2));
                            // This adapter gets no click listeners, so the NET PAY row can be
                            // neither edited nor deleted.
                            SalaryListAdapter noComponentAdapter = new SalaryListAdapter(
                                    o(), earningServices, null,2);
                            earningsList.setAdapter(noComponentAdapter);
                            // runningNetPay is built from the collection amounts, as in the main
                            // path.
                            for (int i=0;i<noComponentPaySlip.getResult().getCollectionInfo().size();i++) {
                                if (noComponentPaySlip.getResult().getCollectionInfo().get(i).getPaymentMode().contains("CA6")) {
                                    cashField.setText(AppUtils.formatDecimal(parseAmount(noComponentPaySlip.getResult().getCollectionInfo().get(i).getAmount()), 2));
                                    runningNetPay = parseAmount(noComponentPaySlip.getResult().getCollectionInfo().get(i).getAmount()) +
                                            runningNetPay;
                                } else {
                                    walletField.setText(AppUtils.formatDecimal(parseAmount(noComponentPaySlip.getResult().getCollectionInfo().get(i).getAmount()), 2));
                                    runningNetPay = parseAmount(noComponentPaySlip.getResult().getCollectionInfo().get(i).getAmount()) +
                                            runningNetPay;
                                }
                            }
                            if (cashField.getText().length() == 0) {
                                cashField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            if (walletField.getText().length() == 0) {
                                walletField.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(noComponentPaySlip.getResult().getMemo()))) {
                                messageField.setText((String.valueOf(noComponentPaySlip.getResult().getMemo())));
                            } else {
                                messageField.setText("");
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(noComponentPaySlip.getResult().getNote()))) {
                                remarksField.setText((String.valueOf(noComponentPaySlip.getResult().getNote())));
                            } else {
                                remarksField.setText("");
                            }
                            // Watchers are attached last, after every field holds its loaded
                            // value.
                            setupAmountWatchers();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    CommonHelper.showMessage(o(), message);
                }
            }
        }
    }
}
