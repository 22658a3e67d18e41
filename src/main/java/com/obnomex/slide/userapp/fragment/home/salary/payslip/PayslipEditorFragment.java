/*
 * Builds, edits and submits one employee payslip. It loads the existing payslip, pay component
 * names, rate periods, top-up limit and service fee from the API, lets the user add, edit and
 * delete earning and deductible rows through a dialog, and posts the result with a wallet and cash
 * split. Rows live in three SalaryService lists (employee earnings, employee deductions, employer
 * items), and each list ends in summary rows told apart by alias. Every row change goes through
 * saveComponent, which removes the old row, adds the new one, rebuilds the gross and NET PAY rows,
 * recomputes netPay and recreates the adapters. netPay is shared with three text watchers and
 * applySplitLimits, which derive cash from wallet or wallet from cash and hold the wallet under
 * maxNettPay and maxTopUp. The setters must run before the view is created; the payslip response
 * then fills the form and attaches the watchers, and a successful submit pushes the next fragment.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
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
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.Attributes;
import com.obnomex.slide.userapp.model.salary.attributes.None;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Deductible;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Earning;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;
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
 * All editing state sits in instance fields shared by the view listeners, the dialog and the
 * request tasks. The ApiTask subclasses at the end are inner classes, so their response handlers
 * write straight into these fields and into the views bound by initViews.
 */
public class PayslipEditorFragment extends AuthFragment
{
    /**
     * Only requestData compares against these codes; each one selects one endpoint and one ApiTask
     * subclass. The numbers themselves are never sent to the server.
     */
    private final int requestCodeAttributes = 100,
            requestCodePayComponent = 101,
            requestCodeSubmit = 102,
            requestCodePayslip = 103,
            requestCodeTopUp = 104,
            requestCodeFee = 105;

    /**
     * Captured once when the fragment is constructed. onViewCreated builds dueDate from it, and
     * both date pickers open on its year, month and day until a shown date is parsed into them.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * netPay is the amount that walletEdit and cashEdit are split from; it starts at 0 and the
     * payslip load adds every collection amount to it. maxNettPay is netPay passed through
     * formatDecimal and parsed back, refreshed whenever a NET PAY row is built. maxTopUp and
     * serviceFee stay 0 until their requests answer. grossEarnings and grossDeductions hold the
     * sums of the employee earning and deductible rows and feed every netPay recalculation from
     * basic pay.
     */
    private double netPay, maxTopUp, maxNettPay, serviceFee, grossEarnings = 0.0, grossDeductions = 0.0;
    private View rootView;
    /**
     * earningsLayout, deductiblesLayout and othersLayout wrap the three lists and are shown or
     * hidden by row count. The amount, duration, period and pay-period layouts belong to the
     * advanced dialog and are looked up again each time it opens.
     */
    private LinearLayout
            earningsLayout,
            deductiblesLayout,
            othersLayout,
            addNewLayout,
            addAdvancedLayout,
            durationLayout,
            amountLayout,
            periodLayout,
            payPeriodLayout,
            saveLayout,
            dummyFocusLayout,
            messageLayout,
            remarksLayout;
    private LoadingCompound loadingView;
    /**
     * Never updated in place: saveComponent and the payslip load build a new adapter over the
     * current list object after every change and bind its click listeners again.
     */
    private com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter earningsAdapter, deductiblesAdapter, othersAdapter;
    private ExpandedListView earningsList, deductiblesList, othersList;
    /**
     * These pickers and the edits below live in the advanced dialog. showAdvancedDialog reassigns
     * them on every open, so they always point at the most recently built dialog's views.
     */
    private ClearableAutoCompleteTextViewAsDropDown directionView, wageTypeView, amountTypeView, periodView;
    private ClearableEditText amountEdit,
            payPeriodEdit;
    private AutoCompleteTextView componentNameView;
    /**
     * Holds, in payComponent order, the names offered for the current section; the name picker's
     * click handler reads it by dropdown position.
     */
    private ArrayList<String> componentNames;
    private ArrayList<String> directionNames;
    /**
     * walletEdit and cashEdit hold the two parts of the pay split; basicPayEdit drives netPay
     * through its watcher, and all three are read with parseAmount when submitting.
     */
    private ClearableEditText
            fromDateEdit,
            toDateEdit,
            basicPayEdit,
            durationEdit,
            walletEdit,
            cashEdit;
    /**
     * Their text is sent unchanged as memo and note; the counters set in initViews cap neither.
     */
    private EditText messageEdit, remarksEdit;
    /**
     * Replaced each time showAdvancedDialog runs; the add and close handlers dismiss whichever
     * dialog is current.
     */
    private MaterialDialog advancedDialog;
    /**
     * Option lists for the dialog dropdowns, rebuilt by every loadComponents call. amountTypeNames
     * and amountTypeValues are paired by index with flat amount first, and the amount type click
     * handler depends on that order. rateOptions and rateIds are paired by index too.
     */
    private ArrayList<String> wageTypeValues, directionOptions, wageTypeOptions,
            isRateValues, amountTypeOptions, amountTypeNames, amountTypeValues, rateOptions, rateIds;
    /**
     * startDate and endDate are what submit sends as start_date and end_date: they hold either the
     * server text from the payslip load or a picker's yyyy-MM-dd form with a trailing space, while
     * the fields show dd MMM yyyy. editAction is null when adding and edit_earning,
     * edit_deductible or edit_other when changing or deleting the row at itemIndex.
     */
    private String
            currencyCode,
            payslipKey,
            startDate,
            endDate,
            dueDate,
            editAction;
    /**
     * Kept in fields so the watchers and applySplitLimits can detach and reattach them around
     * their own setText calls; without that, each write would fire the other watcher and the two
     * fields would keep rewriting each other.
     */
    private TextWatcher
            walletWatcher,
            cashWatcher;
    /**
     * Built in onViewCreated after the touch listeners that open them; those listeners only run on
     * a later touch, by which time both pickers exist.
     */
    private DatePickerDialog
            fromDatePicker,
            toDatePicker;
    /**
     * Used after a successful submit to push SalaryPayFragment, and handed to it as its navigator;
     * it must be set before then.
     */
    private HomeTabFragment callback;
    private NewUserLogin userLogin;
    /**
     * itemIndex is the position, in the list that editAction names, of the row being edited or
     * deleted; it comes from the row view's tag. submitCount counts successful submits and makes
     * onViewCreated pop this fragment when its view is rebuilt. The other indexes record the last
     * dropdown pick.
     */
    private int directionIndex, wageTypeIndex, amountTypeIndex, rateIndex, itemIndex, submitCount = 0;
    /**
     * isRate tells the add button which fields to require and send. isEarningMode is the section
     * chosen in the dialog. hasEmployerItem, editingEarning and editingDeductible together decide
     * which list saveComponent removes from and rebuilds, and saveComponent sets all three back to
     * false at the end of its rebuild.
     */
    private boolean
            amountTypeChanged,
            wageTypeChanged,
            rateChanged,
            isRate,
            isEarningMode,
            hasEmployerItem = false,
            editingEarning = false,
            editingDeductible = false;
    private TopUpChannel topUpChannel;
    private PayComponent payComponent;
    private Attributes attributes;
    private String employeeId;
    /**
     * Submit hands only the first non-null of these three, checked in the order declared, to
     * SalaryPayFragment.
     */
    private EmployeeDetail employeeDetail;
    private EmployeeDetail_NoComplete employeeDetailNoComplete;
    private EmployeeDetail_NoComplete2 employeeDetailNoComplete2;
    private TextInputLayout walletLayoutInput;
    /**
     * Supplies currencyCode, the country code for the fee request, the code for the top-up and
     * submit requests, and the code appended to every amount row. It must be set before the view
     * is created.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    /**
     * Passed to every formatAmount call and never set to true in this class; parseAmount strips
     * commas either way, so amounts parse back the same.
     */
    private Boolean groupDigits = false;
    /**
     * In earningItems, deductibleItems and othersItems the summary rows come last. othersItems holds
     * employer rows with unsigned amounts and their Gross Other row. Amounts are read back by parsing
     * each row's descright text, so that text format must not change.
     */
    private ArrayList<SalaryService> pendingItems, othersItems = new ArrayList<>(), earningItems = new ArrayList<>(), deductibleItems = new ArrayList<>();
    private final int layoutId = R.layout.salary_newpayslip_layout;

    /**
     * Must be set before a submit succeeds, since the response handler pushes the next fragment
     * through it.
     */
    public void setCallback(HomeTabFragment callback)
    {
        this.callback = callback;
    }

    /**
     * Only passed on to SalaryPayFragment after a successful submit.
     */
    public void setUserLogin(NewUserLogin userLogin)
    {
        this.userLogin = userLogin;
    }

    /**
     * Sent as employee_id both when loading the payslip and when submitting it.
     */
    public void setEmployeeId(String employeeId)
    {
        this.employeeId = employeeId;
    }

    /**
     * This and the next two setters feed only the submit step, which forwards the first non-null
     * of employeeDetail, employeeDetailNoComplete and employeeDetailNoComplete2.
     */
    public void setEmployeeDetail(EmployeeDetail employeeDetail)
    {
        this.employeeDetail = employeeDetail;
    }

    public void setEmployeeDetailNoComplete(EmployeeDetail_NoComplete employeeDetailNoComplete)
    {
        this.employeeDetailNoComplete = employeeDetailNoComplete;
    }

    public void setEmployeeDetailNoComplete2(EmployeeDetail_NoComplete2 employeeDetailNoComplete2)
    {
        this.employeeDetailNoComplete2 = employeeDetailNoComplete2;
    }


    /**
     * Must be called before the view is created: onViewCreated reads the currency code at once,
     * and every request and amount row uses this object afterwards.
     */
    public void setCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result currency)
    {
        this.currency = currency;
    }

    /**
     * Passed to SalaryPayFragment as its company id after submit; nothing else here reads it.
     */
    public void setPayslipKey(String payslipKey)
    {
        this.payslipKey = payslipKey;
    }

    /**
     * Binds rootView's widgets to fields and configures the message and remarks inputs. It must
     * run after onCreateView has stored rootView and before the listener setup in onViewCreated,
     * which uses the fields bound here.
     */
    public void initViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        earningsLayout = (LinearLayout) rootView.findViewById(R.id.LLEarnings);
        deductiblesLayout = (LinearLayout) rootView.findViewById(R.id.LLDeductibles);
        addAdvancedLayout = (LinearLayout) rootView.findViewById(R.id.LLTextAddAdvanced);
        addNewLayout = (LinearLayout) rootView.findViewById(R.id.LLAddNew);
        othersLayout = (LinearLayout) rootView.findViewById(R.id.LLOthers);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.LLMessageContainer);
        remarksLayout = (LinearLayout) rootView.findViewById(R.id.LLRemarksContainer);
        saveLayout = (LinearLayout) rootView.findViewById(R.id.btnSave);
        fromDateEdit = (ClearableEditText) rootView.findViewById(R.id.etFromDate);
        toDateEdit = (ClearableEditText) rootView.findViewById(R.id.etToDate);
        basicPayEdit = (ClearableEditText) rootView.findViewById(R.id.etBasicPay);
        walletEdit = (ClearableEditText) rootView.findViewById(R.id.etWallet);
        cashEdit = (ClearableEditText) rootView.findViewById(R.id.etCash);
        messageEdit = (EditText) rootView.findViewById(R.id.etMessage);
        remarksEdit = (EditText) rootView.findViewById(R.id.etRemarks);
        earningsList = (ExpandedListView) rootView.findViewById(R.id.lv);
        deductiblesList = (ExpandedListView) rootView.findViewById(R.id.lv2);
        othersList = (ExpandedListView) rootView.findViewById(R.id.lv3);
        walletLayoutInput = (TextInputLayout) rootView.findViewById(R.id.tiWallet);

        // The message and remarks inputs both show a character counter against a limit of 1000.
        TextInputLayout messageInput = (TextInputLayout) rootView.findViewById(R.id.tiMessage);
        messageInput.setCounterEnabled(true);
        messageInput.setCounterMaxLength(1000);

        messageEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        messageEdit.setImeActionLabel(getResources().getString(R.string.done), EditorInfo.IME_ACTION_DONE);
        // The done key hides the keyboard and moves focus to the surrounding container; returning
        // false lets the default editor action handling run as well.
        messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                AppUtils.hideKeyboard(getActivity(), messageEdit);
                messageLayout.requestFocus();
                return false;
            }
        });

        TextInputLayout remarksInput = (TextInputLayout) rootView.findViewById(R.id.tiRemarks);
        remarksInput.setCounterEnabled(true);
        remarksInput.setCounterMaxLength(1000);

        remarksEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        remarksEdit.setImeActionLabel(getResources().getString(R.string.done), EditorInfo.IME_ACTION_DONE);
        // Same done handling as the message field, applied to remarks and its container.
        remarksEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                AppUtils.hideKeyboard(getActivity(), remarksEdit);
                remarksLayout.requestFocus();
                return false;
            }
        });

        // The list views themselves start visible; saveComponent and the payslip load show or hide
        // the wrapping layouts instead.
        othersList.setVisibility(View.VISIBLE);
        deductiblesList.setVisibility(View.VISIBLE);
        addAdvancedLayout.setVisibility(View.VISIBLE);
        basicPayEdit.setClearFocus(true);
        walletEdit.setClearFocus(true);
        cashEdit.setClearFocus(true);
        // The wallet hint is the app name string followed by Wallet, set on both the edit and its
        // TextInputLayout so they read the same.
        walletEdit.setHint(getActivity().getResources().getString(R.string.slide) + " Wallet");
        walletLayoutInput.setHint(getActivity().getResources().getString(R.string.slide) + " Wallet");
    }

    /**
     * Inflates without attaching to the container and keeps the root so initViews can look up its
     * children afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s)
    {
        rootView = i.inflate(layoutId, c, false);
        return rootView;
    }

    /**
     * Order matters: widgets are bound first, then currency is read and the five requests started,
     * then the date pickers and the add and save handlers are installed. The wallet and cash
     * watchers are not attached here; the payslip response does that after filling the fields.
     */
    @Override
    public void onViewCreated(View v, Bundle b)
    {
        super.onViewCreated(v, b);

        initViews();
        // Parks focus on the dummy container so no text field holds focus when the screen appears.
        dummyFocusLayout.requestFocus();

        // A nonzero count means a submit already succeeded and the next screen was pushed; when
        // this view is built again on the way back, the fragment asks to be popped.
        if (submitCount > 0)
        {
            getBaseActivity().onBackPressed();
        }

        // currencyCode is stripped from row texts before they are parsed, so it must be the same
        // code the rows were formatted with, which comes from this same currency object.
        currencyCode = currency.getCurrencyCode();
        int year = calendar.get(Calendar.YEAR), month = calendar.get(Calendar.MONTH), day = calendar.get(Calendar.DAY_OF_MONTH);
        // Due date sent with the payslip request. The month index plus one goes through padZero,
        // while the day is appended as it is, so a single-digit day stays one digit.
        dueDate = year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" + day;

        // The requests start in this order. Until their responses are stored, maxTopUp and
        // serviceFee stay 0 and payComponent and attributes stay null, so the dialog's dropdowns
        // have nothing to offer.
        requestData(requestCodeTopUp);
        requestData(requestCodeFee);
        requestData(requestCodeAttributes);
        requestData(requestCodePayComponent);
        requestData(requestCodePayslip);

        // On finger up the picker is first moved to the date the field shows, then opened. Empty
        // or unparseable text is caught and the picker keeps its previous date. Returning true
        // consumes the touch, so typing never starts in the field.
        fromDateEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (e.getAction() == MotionEvent.ACTION_UP)
                {
                    try
                    {
                        DateTime dt = AppUtils.parseDateTime(fromDateEdit.getText().toString(), "dd MMM yyyy");
                        fromDatePicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    fromDatePicker.show();
                }

                // onClearTouch receives every phase of the touch, not only the finger-up that
                // opens the picker.
                fromDateEdit.onClearTouch(v, e);
                return true;
            }
        });
        // Any focus the field gains is passed straight to the dummy container, so the date can
        // only change through the picker.
        fromDateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    dummyFocusLayout.requestFocus();
                }
            }
        });

        // Two setText calls in a row: the first writes year, padded month and padded day joined by
        // dashes with a trailing space, and that text is copied into startDate; the second
        // replaces it with the dd MMM yyyy form the user sees. startDate therefore never equals
        // the field text.
        fromDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day)
            {
                // DateTime.now() supplies the time of day; only its year, month (picker month plus
                // one) and day are replaced before it is formatted for display.
                DateTime dt = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                fromDateEdit.setText(year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" +
                        AppUtils.padZero(String.valueOf(day)) + " ");
                startDate = fromDateEdit.getText().toString();
                fromDateEdit.setText(dt.toString("dd MMM yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Same touch, focus and picker handling as the start date, feeding endDate instead of
        // startDate.
        toDateEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (e.getAction() == MotionEvent.ACTION_UP)
                {
                    try
                    {
                        DateTime dt = AppUtils.parseDateTime(toDateEdit.getText().toString(), "dd MMM yyyy");
                        toDatePicker.getDatePicker().updateDate(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    toDatePicker.show();
                }

                toDateEdit.onClearTouch(v, e);
                return true;
            }
        });
        toDateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    dummyFocusLayout.requestFocus();
                }
            }
        });
        // Same two-step write as the start date picker: the dashed form with a trailing space goes
        // to endDate and the field ends up showing dd MMM yyyy.
        toDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day)
            {
                DateTime dt = DateTime.now().withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
                toDateEdit.setText(year + "-" + AppUtils.padZero(String.valueOf(month + 1)) + "-" +
                        AppUtils.padZero(String.valueOf(day)) + " ");
                endDate = toDateEdit.getText().toString();
                toDateEdit.setText(dt.toString("dd MMM yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // A null editAction puts the dialog in add mode; a leftover edit action would make
        // saveComponent remove the row at itemIndex before adding the new one.
        addNewLayout.setOnClickListener(new View.OnClickListener()
        {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view)
            {
                editAction = null;
                showAdvancedDialog();
            }
        });

        // Three objects from the validator package are built, one each for the two date edits and
        // basic pay, and added to a fourth. Its a() result decides between the submit checks and
        // moving focus.
        saveLayout.setOnClickListener(new View.OnClickListener()
        {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view)
            {
                com.throrinstudio.android.common.libs.validator.e fromDateValidate =
                        new com.throrinstudio.android.common.libs.validator.e(fromDateEdit);
                fromDateValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.e toDateValidate =
                        new com.throrinstudio.android.common.libs.validator.e(toDateEdit);
                toDateValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.e basicPayValidate =
                        new com.throrinstudio.android.common.libs.validator.e(basicPayEdit);
                basicPayValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.c_2 validation =
                        new com.throrinstudio.android.common.libs.validator.c_2();
                validation.a(fromDateValidate);
                validation.a(toDateValidate);
                validation.a(basicPayValidate);

                // On the true branch, whether to submit depends only on maxNettPay, maxTopUp and
                // the split fields; nothing here checks the lists themselves.
                if (validation.a() == true)
                {
                    // True only for a positive maxNettPay; zero or negative net pay shows a
                    // message and nothing is sent.
                    if (maxNettPay != 0 && !(maxNettPay < 0))
                    {
                        // A non-empty wallet goes to the full-wallet top-up check or straight to
                        // submit; an empty wallet goes to the zero-fill branch below.
                        if (walletEdit.getText().length() > 0)
                        {
                            // Only a wallet holding the whole net pay is checked against the
                            // top-up cap here; any other wallet amount is sent as it stands.
                            if (parseAmount(walletEdit.getText().toString()) == maxNettPay)
                            {
                                // Example: maxNettPay 1000, maxTopUp 800, serviceFee 5 and wallet
                                // 1000 land here. As 1000 is not 800, the message shows and
                                // applySplitLimits sets the wallet to 750 and cash to 250; nothing
                                // is sent, so the user presses save again.
                                if (maxTopUp > 0 && parseAmount(walletEdit.getText().toString()) >= maxTopUp)
                                {
                                    // When net pay equals maxTopUp exactly, the whole amount may
                                    // go to the wallet.
                                    if (maxNettPay == maxTopUp)
                                    {
                                        requestData(requestCodeSubmit);
                                    }
                                    else
                                    {
                                        CommonHelper.showMessage(getActivity(), getString(R.string.wallet_greaterthan_topup));
                                        applySplitLimits();
                                    }
                                }
                                else
                                {
                                    requestData(requestCodeSubmit);
                                }
                            }
                            else
                            {
                                requestData(requestCodeSubmit);
                            }
                        }
                        else
                        {
                            // Reached with an empty wallet. An empty cash field gets zero;
                            // otherwise the wallet, which is empty here, gets zero. With the split
                            // watchers attached, writing zero cash makes cashWatcher set the
                            // wallet to netPay minus zero, so the request below sends the full
                            // netPay as wallet.
                            if (cashEdit.getText().length() == 0)
                            {
                                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            else if (walletEdit.getText().length() == 0)
                            {
                                walletEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }

                            requestData(requestCodeSubmit);
                        }
                    }
                    else
                    {
                        CommonHelper.showMessage(getActivity(), getString(R.string.nett_pay_cannot_be_negative));
                    }
                }
                else
                {
                    // Focus goes to the first edit, in from date, to date, basic pay order, whose
                    // own a() returns false.
                    if (!fromDateValidate.a())
                    {
                        fromDateEdit.requestFocus();
                    }
                    else if (!toDateValidate.a())
                    {
                        toDateEdit.requestFocus();
                    }
                    else if (!basicPayValidate.a())
                    {
                        basicPayEdit.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Creates the basic pay, wallet and cash watchers and attaches all three. It is called from
     * the payslip response after those fields were filled, so the loaded values are not
     * recalculated. Each call creates and attaches new watcher objects.
     */
    private void walletWatcherSetup()
    {
        // Any edit of basic pay resets the split to all wallet: the wallet becomes basic pay plus
        // grossEarnings minus grossDeductions and cash becomes zero. Basic 1000 with earnings 200
        // and deductions 150 puts 1050 in the wallet.
        final TextWatcher basicPayWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                try
                {
                    // Both split watchers are detached first so the two writes below do not
                    // recompute each other.
                    cashEdit.removeTextChangedListener(cashWatcher);
                    walletEdit.removeTextChangedListener(walletWatcher);

                    try
                    {
                        // An empty basic pay skips the update; parseAmount throws on empty text.
                        if (basicPayEdit.getText().length() > 0)
                        {
                            double basicPayAmount = parseAmount(basicPayEdit.getText().toString());
                            double withEarnings = basicPayAmount + grossEarnings;
                            double walletAmount = withEarnings - grossDeductions;
                            walletEdit.setText(AppUtils.formatDecimal(walletAmount, 2));
                            cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            // A null editAction and a null component make saveComponent only
                            // rebuild the NET PAY rows. Its call to applySplitLimits is what
                            // attaches the split watchers again.
                            editAction = null;
                            saveComponent(null);
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };

        // Keeps cash equal to netPay minus the wallet: netPay 1000 and wallet 600 give cash 400.
        // An emptied wallet puts all of netPay in cash. cashWatcher is detached around these
        // writes so it does not rewrite the wallet in turn.
        walletWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                try
                {
                    cashEdit.removeTextChangedListener(cashWatcher);

                    try
                    {
                        if (editable.length() == 0)
                        {
                            // An emptied wallet moves the whole netPay into cash; the next check
                            // then does nothing because the wallet is empty.
                            cashEdit.setText(AppUtils.formatDecimal(netPay, 2));
                        }

                        if (walletEdit.getText().length() > 0)
                        {
                            double cashAmount = netPay - parseAmount(walletEdit.getText().toString());
                            // String.valueOf of a double gives text such as -0.004 for a tiny
                            // negative remainder; such results are written as zero cash instead of
                            // a negative amount.
                            if (String.valueOf(cashAmount).contains("-0.00"))
                            {
                                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            else
                            {
                                cashEdit.setText(AppUtils.formatDecimal(cashAmount, 2));
                            }
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // Reattached before the cap check so applySplitLimits finds both watchers
                    // attached and detaches and reattaches them itself.
                    cashEdit.addTextChangedListener(cashWatcher);

                    // A wallet above maxTopUp sends the split through applySplitLimits. While
                    // maxTopUp is still 0 any positive wallet gets there, but then only the
                    // maxNettPay cap can change anything.
                    if (parseAmount(walletEdit.getText().toString()) > maxTopUp)
                    {
                        applySplitLimits();
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        // The mirror of walletWatcher: the wallet becomes netPay minus cash, and an emptied cash
        // field puts all of netPay in the wallet. netPay 1000 and cash 250 give a wallet of 750.
        cashWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                try
                {
                    walletEdit.removeTextChangedListener(walletWatcher);

                    try
                    {
                        // An emptied cash field moves the whole netPay into the wallet.
                        if (editable.length() == 0)
                        {
                            walletEdit.setText(AppUtils.formatDecimal(netPay, 2));
                        }

                        if (cashEdit.getText().length() > 0)
                        {
                            double walletAmount = netPay - parseAmount(cashEdit.getText().toString());
                            walletEdit.setText(AppUtils.formatDecimal(walletAmount, 2));
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    walletEdit.addTextChangedListener(walletWatcher);

                    // The wallet derived from cash is held to the same caps. With netPay 1000,
                    // maxTopUp 800 and serviceFee 5, typing cash 100 gives wallet 900, which
                    // applySplitLimits turns into wallet 750 and cash 250.
                    if (parseAmount(walletEdit.getText().toString()) > maxTopUp)
                    {
                        applySplitLimits();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        // From here on every change to these three fields, including setText calls made by code,
        // runs the matching watcher unless it has been detached.
        basicPayEdit.addTextChangedListener(basicPayWatcher);
        walletEdit.addTextChangedListener(walletWatcher);
        cashEdit.addTextChangedListener(cashWatcher);
    }

    /**
     * This method shows nothing itself. It applies the two wallet caps and rewrites cash to match,
     * with both split watchers detached until the end. The first step caps the wallet at
     * maxNettPay. The second caps it at a nonzero maxTopUp minus ten times serviceFee.
     */
    private void applySplitLimits()
    {
        // Both watchers are detached for the whole method, so the several setText calls below
        // settle the split without triggering each other.
        cashEdit.removeTextChangedListener(cashWatcher);
        walletEdit.removeTextChangedListener(walletWatcher);

        // First cap: a wallet above maxNettPay is cut to maxNettPay. Cash becomes zero when the
        // capped wallet covers basic pay and fits under maxTopUp; otherwise cash gets the amount
        // that was cut off. Wallet 1200 with maxNettPay 1000, basic pay 900 and maxTopUp 1500 ends
        // as wallet 1000 and cash 0.
        if (parseAmount(walletEdit.getText().toString()) > maxNettPay)
        {
            double excess = parseAmount(walletEdit.getText().toString()) - maxNettPay;
            walletEdit.setText(AppUtils.formatDecimal(maxNettPay, 2));
            if (parseAmount(walletEdit.getText().toString()) >= parseAmount(basicPayEdit.getText().toString()) &&
                    parseAmount(walletEdit.getText().toString()) <= maxTopUp)
            {
                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
            else
            {
                if (String.valueOf(excess).contains("-0.00"))
                {
                    cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                }
                else
                {
                    cashEdit.setText(AppUtils.formatDecimal(excess, 2));
                }
            }
        }
        else
        {
            // With the wallet within maxNettPay, the only change is that a cash text showing -0.00
            // is replaced with zero.
            if (cashEdit.getText().toString().contains("-0.00"))
            {
                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
        }


        // The wallet becomes maxTopUp minus ten times serviceFee, and cash takes maxNettPay minus
        // that wallet. For maxTopUp 800, serviceFee 5 and maxNettPay 1000 the result is wallet 750
        // and cash 250.
        if (maxTopUp > 0 && parseAmount(walletEdit.getText().toString()) >= maxTopUp)
        {
            Double amount = maxTopUp - (serviceFee * 10);
            double cashAmount = maxNettPay - amount;
            walletEdit.setText(AppUtils.formatDecimal(amount, 2));

            if (String.valueOf(cashAmount).contains("-0.00"))
            {
                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
            else
            {
                cashEdit.setText(AppUtils.formatDecimal(cashAmount, 2));
            }
        }
        else
        {
            if (cashEdit.getText().toString().contains("-0.00"))
            {
                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
        }

        if (parseAmount(walletEdit.getText().toString()) == maxNettPay)
        {
            if (maxTopUp > 0 && parseAmount(walletEdit.getText().toString()) >= maxTopUp)
            {
                Double amount = maxTopUp - (serviceFee * 10);
                double cashAmount = maxNettPay - amount;
                walletEdit.setText(AppUtils.formatDecimal(amount, 2));

                if (String.valueOf(cashAmount).contains("-0.00"))
                {
                    cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                }
                else
                {
                    cashEdit.setText(AppUtils.formatDecimal(cashAmount, 2));
                }
            }
            else
            {
                if (cashEdit.getText().toString().contains("-0.00"))
                {
                    cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                }
            }
        }
        else
        {
            if (cashEdit.getText().toString().contains("-0.00"))
            {
                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
            }
        }

        // Both watchers go back on before returning; the basic pay watcher and the save handler
        // rely on this to leave the split live again.
        walletEdit.addTextChangedListener(walletWatcher);
        cashEdit.addTextChangedListener(cashWatcher);
    }

    /**
     * Builds a fresh dialog on every call, binds its widgets into the shared fields and wires the
     * radios and buttons. After showing it, the dialog starts in earning mode with earning
     * options; for an edit it checks the radio that matches the row's section and fills the form
     * from that row.
     */
    private void showAdvancedDialog()
    {
        advancedDialog = new MaterialDialog.Builder(getActivity())
                .a(getString(R.string.advanced_option))
                .a(getResources().getColor(R.color.slide_primary_color))
                .a(GravityEnum.CENTER)
                .a(R.layout.salary_advance_popup, true)
                .c();

        View dialogView = advancedDialog.f();

        final RadioButton
                earningButton,
                deductibleButton;

        earningButton = (RadioButton) dialogView.findViewById(R.id.RbEarning);
        deductibleButton = (RadioButton) dialogView.findViewById(R.id.RbDeductible);

        CoordinatorLayout dialogCL = (CoordinatorLayout) dialogView.findViewById(R.id.CL);
        LinearLayout rootViewDialog = (LinearLayout) dialogView.findViewById(R.id.LLRoot);

        // This replaces dummyFocusLayout for every later user, including the date fields' focus
        // listeners on the main screen, and it keeps pointing at this dialog's view after the
        // dialog closes.
        dummyFocusLayout = (LinearLayout) dialogView.findViewById(R.id.LLDummyFocusView);
        periodLayout = (LinearLayout) dialogView.findViewById(R.id.llPeriod);
        amountLayout = (LinearLayout) dialogView.findViewById(R.id.llAmount);
        payPeriodLayout = (LinearLayout) dialogView.findViewById(R.id.llPayPeriod);
        durationLayout = (LinearLayout) dialogView.findViewById(R.id.llDuration);
        Button addButton = (Button) dialogView.findViewById(R.id.btnAdd);
        Button closeButton = (Button) dialogView.findViewById(R.id.btnClose);

        componentNameView = (AutoCompleteTextView) dialogView.findViewById(R.id.actComponentName);
        directionView = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actCreditDebitTo);

        wageTypeView = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actWageType);
        amountTypeView = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actAmountComputationType);
        periodView = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actPeriod);

        amountEdit = (ClearableEditText) dialogView.findViewById(R.id.etAmount);
        payPeriodEdit = (ClearableEditText) dialogView.findViewById(R.id.etPayPeriod);
        durationEdit = (ClearableEditText) dialogView.findViewById(R.id.etDuration);

        // Every non-null editAction contains edit, so edits label the button Save; in add mode the
        // label from the layout stays.
        if (editAction != null)
        {
            if (editAction.contains("edit"))
            {
                addButton.setText(R.string.save);
            }
            else
            {
                addButton.setText(R.string.add);
            }
        }

        // The two radios are kept exclusive by hand: checking one unchecks the other and fills the
        // form for its section, which also reloads that section's dropdown options.
        earningButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    deductibleButton.setChecked(false);
                    fillEarningForm();
                }
            }
        });
        deductibleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if (isChecked)
                {
                    earningButton.setChecked(false);
                    fillDeductibleForm();
                }
            }
        });

        // Touching the dialog's background moves focus to the dummy view and hides the keyboard;
        // returning false lets the touch carry on.
        dialogCL.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                dummyFocusLayout.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                return false;
            }
        });
        dialogView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                dummyFocusLayout.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                return false;
            }
        });

        // Builds the component JSON, keyed earning or deductible by isEarningMode, and hands it to
        // saveComponent. The dialog closes only when the input is complete.
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Required: name, direction, wage type and amount type, plus either period,
                // duration and pay per period for a rate, or an amount for a flat component.
                boolean isValid = false;

                if (componentNameView.length() > 0 &&
                        directionView.length() > 0 &&
                        wageTypeView.length() > 0 &&
                        amountTypeView.length() > 0)
                {
                    if (isRate)
                    {
                        // The duration text must not be exactly 0; a value such as 0.0 still
                        // passes this check.
                        if (periodView.length() > 0 &&
                                durationEdit.length() > 0 &&
                                !durationEdit.getText().toString().equals("0") &&
                                payPeriodEdit.length() > 0)
                        {
                            isValid = true;
                        }
                    }
                    else
                    {
                        if (amountEdit.length() > 0)
                        {
                            isValid = true;
                        }
                    }

                }
                else
                {
                    // Each empty field requests focus in turn, so focus ends on the last empty one
                    // in this order. This branch only runs when one of the first four fields is
                    // empty; with those filled but a rate or amount field empty, the click does
                    // nothing visible.
                    if (componentNameView.length() == 0)
                    {
                        componentNameView.requestFocus();
                    }
                    if (directionView.length() == 0)
                    {
                        directionView.requestFocus();
                    }
                    if (wageTypeView.length() == 0)
                    {
                        wageTypeView.requestFocus();
                    }
                    if (amountTypeView.length() == 0)
                    {
                        amountTypeView.requestFocus();
                    }

                    if (isRate == false)
                    {
                        if (amountEdit.length() == 0)
                        {
                            amountEdit.requestFocus();
                        }
                    }
                    else if (isRate)
                    {
                        if (periodView.length() == 0)
                        {
                            periodView.requestFocus();
                        }
                        if (durationEdit.length() == 0)
                        {
                            durationEdit.requestFocus();
                        }
                        if (payPeriodEdit.length() == 0)
                        {
                            payPeriodEdit.requestFocus();
                        }
                    }
                }

                if (isValid)
                {
                    try
                    {
                        JSONObject parentObject = new JSONObject();
                        JSONObject component = new JSONObject();

                        // The text objects themselves are stored; saveComponent reads them back
                        // with getString, which turns them into their text.
                        component.put("description", componentNameView.getText());


                        // hasEmployerItem is raised by the chosen direction here and, for
                        // edit_other, below; saveComponent uses it with the editing flags to pick
                        // the list to rebuild.
                        if (directionView.getText().toString().contains(getString(R.string.employer)))
                        {
                            hasEmployerItem = true;
                        }
                        // For an edit, the flags name the list that holds the old row; edit_other
                        // falls into the last branch and marks an employer row. In add mode the
                        // editing flags keep their last values, which saveComponent set back to
                        // false.
                        if (editAction != null)
                        {
                            if (editAction.equalsIgnoreCase("edit_earning"))
                            {
                                editingEarning = true;
                                editingDeductible = false;
                            }
                            else if (editAction.equalsIgnoreCase("edit_deductible"))
                            {
                                editingDeductible = true;
                                editingEarning = false;
                            }
                            else
                            {
                                hasEmployerItem = true;
                                editingEarning = false;
                                editingDeductible = false;
                            }
                        }

                        component.put("direction", directionView.getText());
                        component.put("wage_type", wageTypeView.getText());

                        // Flat components send their amount with rate_payout flatamount; rates
                        // send the per-period amount with the chosen period and duration, which
                        // saveComponent multiplies, so 500 per period over duration 3 becomes a
                        // 1500 row.
                        if (!isRate)
                        {
                            component.put("is_rate", "0");
                            component.put("amount", amountEdit.getText().toString());
                            component.put("rate_payout", "flatamount");
                        }
                        else
                        {
                            component.put("is_rate", "1");
                            component.put("amount", payPeriodEdit.getText().toString());
                            component.put("rate_payout", periodView.getText());
                            component.put("duration", durationEdit.getText());
                        }

                        // The radio, not the direction, picks the key; saveComponent later sends
                        // employer rows to othersItems whichever key they carry.
                        if (isEarningMode)
                        {
                            parentObject.put("earning", component);
                        }
                        else
                        {
                            parentObject.put("deductible", component);
                        }

                        saveComponent(parentObject);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Dismissed after the attempt even when building the JSON failed.
                    advancedDialog.dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                advancedDialog.dismiss();
            }
        });

        advancedDialog.show();

        // Every open starts in earning mode with earning options and cleared change flags. For an
        // edit, the row's section picks the radio; if that radio was not already checked, its
        // listener fills the form first and the explicit call that follows fills it again.
        if (advancedDialog.isShowing() == true)
        {
            isEarningMode = true;
            loadComponents("Earning");
            amountTypeChanged = false;
            wageTypeChanged = false;
            rateChanged = false;
            try
            {
                if (editAction != null)
                {
                    if (editAction.equalsIgnoreCase("edit_earning"))
                    {
                        earningButton.setChecked(true);
                        fillEarningForm();
                    }
                    else if (editAction.equalsIgnoreCase("edit_deductible"))
                    {
                        deductibleButton.setChecked(true);
                        fillDeductibleForm();
                    }
                    else if (editAction.equalsIgnoreCase("edit_other"))
                    {
                        // An employer row's section decides the radio; hasEmployerItem is set so
                        // saving or deleting from this dialog targets othersItems.
                        if (othersItems.get(itemIndex).getSection().equalsIgnoreCase("deductible"))
                        {
                            deductibleButton.setChecked(true);
                            fillDeductibleForm();
                        }
                        else
                        {
                            earningButton.setChecked(true);
                            fillEarningForm();
                        }

                        hasEmployerItem = true;
                    }
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * For edit_earning with an earning row, or edit_other with an employer earning row, copies
     * that row into the dialog; edit_earning with another section leaves the form as it is, and
     * every other case clears it. It always ends in earning mode with earning options reloaded.
     */
    private void fillEarningForm()
    {
        try
        {
            if (editAction != null)
            {
                if (editAction.equalsIgnoreCase("edit_earning"))
                {
                    if (earningItems.get(itemIndex).getSection().equalsIgnoreCase("earning"))
                    {
                        componentNameView.setText(earningItems.get(itemIndex).getName());
                        directionView.setText(earningItems.get(itemIndex).getDesc2());
                        wageTypeView.setText(earningItems.get(itemIndex).getDesc());

                        // desc1 holds the is_rate text; zero in any of these three spellings means
                        // a flat amount, anything else a rate.
                        if (earningItems.get(itemIndex).getDesc1().equalsIgnoreCase("0") ||
                                earningItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                earningItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.0"))
                        {
                            amountTypeView.setText(getString(R.string.flat_amount));
                            // The amount is read back from descright: the part after the plus sign
                            // with the currency code removed and trimmed. A descright of +1500.00,
                            // a space and the code gives 1500.00.
                            amountEdit.setText(earningItems.get(itemIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            periodLayout.setVisibility(View.GONE);
                            durationLayout.setVisibility(View.GONE);
                            payPeriodLayout.setVisibility(View.GONE);
                            amountLayout.setVisibility(View.VISIBLE);
                            isRate = false;
                        }
                        else
                        {
                            // Rate rows keep the description, a newline and the per-period
                            // calculation in their name; only the first line goes back into the
                            // name field.
                            componentNameView.setText(earningItems.get(itemIndex).getName().split("\\\n")[0]);
                            amountTypeView.setText(getString(R.string.rate));
                            periodView.setText(earningItems.get(itemIndex).getDatedesc());
                            durationEdit.setText(earningItems.get(itemIndex).getDetail());

                            // Pay per period is the row total divided by detail, the duration: a
                            // total of 1500 over duration 3 gives 500 per period. A detail of
                            // exactly 0 shows zero instead of dividing.
                            if (!earningItems.get(itemIndex).getDetail().equalsIgnoreCase("0"))
                            {
                                Double amountPerPeriod =
                                        parseAmount(earningItems.get(itemIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim()) /
                                                parseAmount(earningItems.get(itemIndex).getDetail());
                                payPeriodEdit.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                            }
                            else
                            {
                                payPeriodEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            periodLayout.setVisibility(View.VISIBLE);
                            durationLayout.setVisibility(View.VISIBLE);
                            payPeriodLayout.setVisibility(View.VISIBLE);
                            amountLayout.setVisibility(View.GONE);
                            isRate = true;
                        }
                    }
                }
                else if (editAction.equalsIgnoreCase("edit_other"))
                {
                    // Employer rows carry no sign in descright, so the whole text after removing
                    // the currency code is the amount.
                    if (othersItems.get(itemIndex).getSection().equalsIgnoreCase("earning"))
                    {
                        componentNameView.setText(othersItems.get(itemIndex).getName());
                        directionView.setText(othersItems.get(itemIndex).getDesc2());
                        wageTypeView.setText(othersItems.get(itemIndex).getDesc());

                        if (othersItems.get(itemIndex).getDesc1().equalsIgnoreCase("0") ||
                                othersItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                othersItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.0"))
                        {
                            amountTypeView.setText(getString(R.string.flat_amount));
                            amountEdit.setText(othersItems.get(itemIndex).getDescright().replace(currencyCode, "").trim());
                            periodLayout.setVisibility(View.GONE);
                            durationLayout.setVisibility(View.GONE);
                            payPeriodLayout.setVisibility(View.GONE);
                            amountLayout.setVisibility(View.VISIBLE);
                            isRate = false;
                        }
                        else
                        {
                            componentNameView.setText(othersItems.get(itemIndex).getName().split("\\\n")[0]);
                            amountTypeView.setText(getString(R.string.rate));
                            periodView.setText(othersItems.get(itemIndex).getDatedesc());
                            durationEdit.setText(othersItems.get(itemIndex).getDetail());

                            if (!othersItems.get(itemIndex).getDetail().equalsIgnoreCase("0"))
                            {
                                Double amountPerPeriod =
                                        parseAmount(othersItems.get(itemIndex).getDescright().replace(currencyCode, "").trim()) /
                                                parseAmount(othersItems.get(itemIndex).getDetail());
                                payPeriodEdit.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                            }
                            else
                            {
                                payPeriodEdit.setText("0");
                            }
                            periodLayout.setVisibility(View.VISIBLE);
                            durationLayout.setVisibility(View.VISIBLE);
                            payPeriodLayout.setVisibility(View.VISIBLE);
                            amountLayout.setVisibility(View.GONE);
                            isRate = true;
                        }
                    }
                    else
                    {
                        clearEarningForm();
                    }
                }
                else
                {
                    clearEarningForm();
                }
            }
            else
            {
                clearEarningForm();
            }

            // Set after filling so loadComponents rebuilds earning options whichever branch ran;
            // the radio listener reaches this too.
            isEarningMode = true;
            loadComponents("Earning");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Mirror of fillEarningForm for deductions: amounts follow the minus sign in descright and
     * employer rows come from othersItems. It clears the form for edit_earning and in add mode,
     * and always ends in deductible mode with deductible options.
     */
    private void fillDeductibleForm()
    {
        try
        {
            if (editAction != null)
            {
                if (editAction.equalsIgnoreCase("edit_earning"))
                {
                    clearDeductibleForm();
                }
                else if (editAction.equalsIgnoreCase("edit_deductible"))
                {
                    if (deductibleItems.get(itemIndex).getSection().equalsIgnoreCase("deductible"))
                    {
                        componentNameView.setText(deductibleItems.get(itemIndex).getName());
                        directionView.setText(deductibleItems.get(itemIndex).getDesc2());
                        wageTypeView.setText(deductibleItems.get(itemIndex).getDesc());

                        if (deductibleItems.get(itemIndex).getDesc1().equalsIgnoreCase("0") ||
                                deductibleItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                deductibleItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.0"))
                        {
                            amountTypeView.setText(getString(R.string.flat_amount));
                            // Splitting on the minus sign and taking index 1 drops the sign: a
                            // descright of -200.00, a space and the code gives 200.00.
                            amountEdit.setText(deductibleItems.get(itemIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            periodLayout.setVisibility(View.GONE);
                            durationLayout.setVisibility(View.GONE);
                            payPeriodLayout.setVisibility(View.GONE);
                            amountLayout.setVisibility(View.VISIBLE);
                            isRate = false;
                        }
                        else
                        {
                            componentNameView.setText(deductibleItems.get(itemIndex).getName().split("\\\n")[0]);
                            amountTypeView.setText(getString(R.string.rate));
                            periodView.setText(deductibleItems.get(itemIndex).getDatedesc());
                            durationEdit.setText(deductibleItems.get(itemIndex).getDetail());

                            if (!deductibleItems.get(itemIndex).getDetail().equalsIgnoreCase("0"))
                            {
                                Double amountPerPeriod =
                                        parseAmount(deductibleItems.get(itemIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim()) /
                                                parseAmount(deductibleItems.get(itemIndex).getDetail());
                                payPeriodEdit.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                            }
                            else
                            {
                                payPeriodEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            periodLayout.setVisibility(View.VISIBLE);
                            durationLayout.setVisibility(View.VISIBLE);
                            payPeriodLayout.setVisibility(View.VISIBLE);
                            amountLayout.setVisibility(View.GONE);
                            isRate = true;
                        }
                    }
                }
                else if (editAction.equalsIgnoreCase("edit_other"))
                {
                    if (othersItems.get(itemIndex).getSection().equalsIgnoreCase("deductible"))
                    {
                        componentNameView.setText(othersItems.get(itemIndex).getName());
                        directionView.setText(othersItems.get(itemIndex).getDesc2());
                        wageTypeView.setText(othersItems.get(itemIndex).getDesc());

                        if (othersItems.get(itemIndex).getDesc1().equalsIgnoreCase("0") ||
                                othersItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.00") ||
                                othersItems.get(itemIndex).getDesc1().equalsIgnoreCase("0.0"))
                        {
                            amountTypeView.setText(getString(R.string.flat_amount));
                            amountEdit.setText(othersItems.get(itemIndex).getDescright().replace(currencyCode, "").trim());
                            periodLayout.setVisibility(View.GONE);
                            durationLayout.setVisibility(View.GONE);
                            payPeriodLayout.setVisibility(View.GONE);
                            amountLayout.setVisibility(View.VISIBLE);
                            isRate = false;
                        }
                        else
                        {
                            componentNameView.setText(othersItems.get(itemIndex).getName().split("\\\n")[0]);
                            amountTypeView.setText(getString(R.string.rate));
                            periodView.setText(othersItems.get(itemIndex).getDatedesc());
                            durationEdit.setText(othersItems.get(itemIndex).getDetail());

                            if (!othersItems.get(itemIndex).getDetail().equalsIgnoreCase("0"))
                            {
                                Double amountPerPeriod =
                                        parseAmount(othersItems.get(itemIndex).getDescright().replace(currencyCode, "").trim()) /
                                                parseAmount(othersItems.get(itemIndex).getDetail());
                                payPeriodEdit.setText(AppUtils.formatDecimal(amountPerPeriod, 2));
                            }
                            else
                            {
                                payPeriodEdit.setText("0");
                            }
                            periodLayout.setVisibility(View.VISIBLE);
                            durationLayout.setVisibility(View.VISIBLE);
                            payPeriodLayout.setVisibility(View.VISIBLE);
                            amountLayout.setVisibility(View.GONE);
                            isRate = true;
                        }
                    }
                    else
                    {
                        clearDeductibleForm();
                    }
                }
                else
                {
                    clearDeductibleForm();
                }
            }
            else
            {
                clearDeductibleForm();
            }

            // Deductible mode is set after filling so the option lists match the section shown.
            isEarningMode = false;
            loadComponents("Deductible");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Empties every dialog field and hides all four amount sections, so none shows until an amount
     * type or component name is picked.
     */
    private void clearEarningForm()
    {
        componentNameView.setText("");
        directionView.setText("");
        wageTypeView.setText("");
        amountTypeView.setText("");
        durationEdit.setText("");
        periodView.setText("");
        amountEdit.setText("");
        payPeriodEdit.setText("");
        periodLayout.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        payPeriodLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
    }

    /**
     * Same effect as clearEarningForm; the two clear the fields in a slightly different order.
     */
    private void clearDeductibleForm()
    {
        componentNameView.setText("");
        directionView.setText("");
        wageTypeView.setText("");
        amountTypeView.setText("");
        periodView.setText("");
        durationEdit.setText("");
        amountEdit.setText("");
        payPeriodEdit.setText("");
        periodLayout.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        payPeriodLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
    }

    // Removes the item being edited or deleted, adds the new component if one is given,
    // then rebuilds the gross and net pay rows and the three lists.
    private void saveComponent(JSONObject parentObject)
    {
        try
        {
            // A non-null editAction means an edit or a delete, so the old row at itemIndex is
            // removed first. The list is earningItems when editingEarning, deductibleItems when
            // editingDeductible, and otherwise othersItems when hasEmployerItem, else the list
            // matching isEarningMode. Each case then drops the list's summary rows and rebuilds
            // its gross row from what remains.
            if (editAction != null)
            {
                if (isEarningMode == true)
                {
                    if (hasEmployerItem == true)
                    {
                        if (editingEarning == true)
                        {
                            // Removing an earning lowers netPay by its amount: 1300 with a 300 row
                            // removed leaves 1000.
                            netPay = netPay - parseAmount(earningItems.get(itemIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            earningItems.remove(itemIndex);

                            double earningsSum = 0.0;
                            // Summary rows are removed while the rest is summed; stepping c back
                            // after each removal keeps the next row from being skipped.
                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("Gross Earnings"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(earningItems.get(c).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                    earningsSum += amount;
                                }
                            }

                            // The gross row is added back even when no ordinary rows remain, so
                            // the list then holds only a zero gross row.
                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(getString(R.string.gross_earnings));
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currency, earningsSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossEarningsRow.setAlias("Gross Earnings");
                            earningItems.add(grossEarningsRow);
                            // grossEarnings feeds the netPay recalculation in the basic pay
                            // watcher and in the no-component branch further down.
                            grossEarnings = earningsSum;
                            if (earningItems.size() == 0)
                            {
                                earningItems = new ArrayList<>();
                            }
                        }
                        else if (editingDeductible == true)
                        {
                            // Removing a deduction adds its amount back: netPay 1000 with a 200
                            // deduction removed becomes 1200.
                            double oldNetPay = netPay;
                            double removedAmount = parseAmount(deductibleItems.get(itemIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            netPay = removedAmount + oldNetPay;
                            deductibleItems.remove(itemIndex);

                            double deductiblesSum = 0.0;
                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("Gross Deductions"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(deductibleItems.get(c).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                    deductiblesSum += amount;
                                }
                            }

                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(getString(R.string.gross_deductions));
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currency, deductiblesSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossDeductionsRow.setAlias("Gross Deductions");
                            deductibleItems.add(grossDeductionsRow);
                            grossDeductions = deductiblesSum;
                            if (deductibleItems.size() == 0)
                            {
                                deductibleItems = new ArrayList<>();
                            }
                        }
                        else
                        {
                            // Employer rows never count toward netPay, so removing one only drops
                            // the row and rebuilds the Gross Other row.
                            othersItems.remove(itemIndex);

                            double othersSum = 0.0;
                            for (int c = 0; c < othersItems.size(); c++)
                            {
                                if (othersItems.get(c).getAlias().equalsIgnoreCase("Gross Other"))
                                {
                                    othersItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(othersItems.get(c).getDescright().replace(currencyCode, "").trim());
                                    othersSum += amount;
                                }
                            }

                            SalaryService grossOtherRow = new SalaryService();
                            grossOtherRow.setName(getString(R.string.gross_other));
                            grossOtherRow.setDescright(AppUtils.formatAmount(currency, othersSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossOtherRow.setAlias("Gross Other");
                            othersItems.add(grossOtherRow);

                            if (othersItems.size() == 0)
                            {
                                othersItems = new ArrayList<>();
                            }
                        }
                    }
                    else
                    {
                        // Without the employer flag, the removal runs on deductibleItems when
                        // editingDeductible and on earningItems otherwise.
                        if (editingDeductible == true)
                        {
                            double oldNetPay = netPay;
                            double removedAmount = parseAmount(deductibleItems.get(itemIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            netPay = removedAmount + oldNetPay;
                            deductibleItems.remove(itemIndex);

                            double deductiblesSum = 0.0;
                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("Gross Deductions"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(deductibleItems.get(c).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                    deductiblesSum += amount;
                                }
                            }

                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(getString(R.string.gross_deductions));
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currency, deductiblesSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossDeductionsRow.setAlias("Gross Deductions");
                            deductibleItems.add(grossDeductionsRow);
                            grossDeductions = deductiblesSum;
                            if (deductibleItems.size() == 0)
                            {
                                deductibleItems = new ArrayList<>();
                            }
                        }
                        else
                        {
                            netPay = netPay - parseAmount(earningItems.get(itemIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            earningItems.remove(itemIndex);

                            double earningsSum = 0.0;
                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("Gross Earnings"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(earningItems.get(c).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                    earningsSum += amount;
                                }
                            }

                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(getString(R.string.gross_earnings));
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currency, earningsSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossEarningsRow.setAlias("Gross Earnings");
                            earningItems.add(grossEarningsRow);
                            grossEarnings = earningsSum;
                            if (earningItems.size() == 0)
                            {
                                earningItems = new ArrayList<>();
                            }
                        }
                    }
                }
                else if (isEarningMode == false)
                {
                    // Deductible mode makes the same three-way choice as earning mode, checking
                    // the deductible flag first.
                    if (hasEmployerItem == true)
                    {
                        if (editingDeductible == true)
                        {
                            double oldNetPay = netPay;
                            double removedAmount = parseAmount(deductibleItems.get(itemIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            netPay = removedAmount + oldNetPay;
                            deductibleItems.remove(itemIndex);

                            double deductiblesSum = 0.0;
                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("Gross Deductions"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(deductibleItems.get(c).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                    deductiblesSum += amount;
                                }
                            }

                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(getString(R.string.gross_deductions));
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currency, deductiblesSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossDeductionsRow.setAlias("Gross Deductions");
                            deductibleItems.add(grossDeductionsRow);
                            grossDeductions = deductiblesSum;
                            if (deductibleItems.size() == 0)
                            {
                                deductibleItems = new ArrayList<>();
                            }
                        }
                        else if (editingEarning == true)
                        {
                            netPay = netPay - parseAmount(earningItems.get(itemIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            earningItems.remove(itemIndex);

                            double earningsSum = 0.0;
                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("Gross Earnings"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(earningItems.get(c).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                    earningsSum += amount;
                                }
                            }

                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(getString(R.string.gross_earnings));
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currency, earningsSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossEarningsRow.setAlias("Gross Earnings");
                            earningItems.add(grossEarningsRow);
                            grossEarnings = earningsSum;
                            if (earningItems.size() == 0)
                            {
                                earningItems = new ArrayList<>();
                            }
                        }
                        else
                        {
                            othersItems.remove(itemIndex);

                            double othersSum = 0.0;
                            for (int c = 0; c < othersItems.size(); c++)
                            {
                                if (othersItems.get(c).getAlias().equalsIgnoreCase("Gross Other"))
                                {
                                    othersItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount = parseAmount(othersItems.get(c).getDescright().replace(currencyCode, "").trim());
                                    othersSum += amount;
                                }
                            }

                            SalaryService grossOtherRow = new SalaryService();
                            grossOtherRow.setName(getString(R.string.gross_other));
                            grossOtherRow.setDescright(AppUtils.formatAmount(currency, othersSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossOtherRow.setAlias("Gross Other");
                            othersItems.add(grossOtherRow);

                            if (othersItems.size() == 0)
                            {
                                othersItems = new ArrayList<>();
                            }
                        }
                    }
                    else
                    {
                        // Without the employer flag in deductible mode, the removal runs on
                        // earningItems when editingEarning and on deductibleItems otherwise.
                        if (editingEarning == true)
                        {
                            netPay = netPay - parseAmount(earningItems.get(itemIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            earningItems.remove(itemIndex);

                            double earningsSum = 0.0;
                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("Gross Earnings"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(earningItems.get(c).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                    earningsSum += amount;
                                }
                            }

                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(getString(R.string.gross_earnings));
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currency, earningsSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossEarningsRow.setAlias("Gross Earnings");
                            earningItems.add(grossEarningsRow);
                            grossEarnings = earningsSum;
                            if (earningItems.size() == 0)
                            {
                                earningItems = new ArrayList<>();
                            }
                        }
                        else
                        {
                            double oldNetPay = netPay;
                            double removedAmount = parseAmount(deductibleItems.get(itemIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            netPay = removedAmount + oldNetPay;
                            deductibleItems.remove(itemIndex);

                            double deductiblesSum = 0.0;
                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("Gross Deductions"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    Double amount =
                                            parseAmount(deductibleItems.get(c).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                    deductiblesSum += amount;
                                }
                            }

                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(getString(R.string.gross_deductions));
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currency, deductiblesSum, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossDeductionsRow.setAlias("Gross Deductions");
                            deductibleItems.add(grossDeductionsRow);
                            grossDeductions = deductiblesSum;
                            if (deductibleItems.size() == 0)
                            {
                                deductibleItems = new ArrayList<>();
                            }
                        }
                    }
                }
            }

            // The list picked by the same flags as the removal is moved to pendingItems and its
            // field replaced by an empty list; the loop below gives it back to a field. If
            // pendingItems holds only summary rows, no field receives it and that field stays
            // empty.
            if (isEarningMode)
            {
                if (hasEmployerItem)
                {
                    if (editingEarning)
                    {
                        pendingItems = earningItems;
                        earningItems = new ArrayList<>();
                    }
                    else if (editingDeductible)
                    {
                        pendingItems = deductibleItems;
                        deductibleItems = new ArrayList<>();
                    }
                    else
                    {
                        pendingItems = othersItems;
                        othersItems = new ArrayList<>();
                    }
                }
                else
                {
                    if (editingDeductible)
                    {
                        pendingItems = deductibleItems;
                        deductibleItems = new ArrayList<>();
                    }
                    else
                    {
                        pendingItems = earningItems;
                        earningItems = new ArrayList<>();
                    }
                }
            }
            else
            {
                if (hasEmployerItem)
                {
                    if (editingEarning)
                    {
                        pendingItems = earningItems;
                        earningItems = new ArrayList<>();
                    }
                    else if (editingDeductible)
                    {
                        pendingItems = deductibleItems;
                        deductibleItems = new ArrayList<>();
                    }
                    else
                    {
                        pendingItems = othersItems;
                        othersItems = new ArrayList<>();
                    }
                }
                else
                {
                    if (editingEarning)
                    {
                        pendingItems = earningItems;
                        earningItems = new ArrayList<>();
                    }
                    else
                    {
                        pendingItems = deductibleItems;
                        deductibleItems = new ArrayList<>();
                    }
                }
            }


            // Each ordinary row reassigns the whole list by its section and direction, so the last
            // such row decides where the list goes; a row whose direction contains the employer
            // label sends it to othersItems.
            if (pendingItems != null)
            {
                for (int c = 0; c < pendingItems.size(); c++)
                {
                    if (pendingItems.get(c).getAlias().contains("Gross") ||
                            pendingItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                    {

                    }
                    else
                    {
                        if (pendingItems.get(c).getSection().equalsIgnoreCase("earning"))
                        {
                            if (pendingItems.get(c).getDesc2().contains(getString(R.string.employer)))
                            {
                                othersItems = pendingItems;
                            }
                            else
                            {
                                earningItems = pendingItems;
                            }
                        }
                        else
                        {
                            if (pendingItems.get(c).getDesc2().contains(getString(R.string.employer)))
                            {
                                othersItems = pendingItems;
                            }
                            else
                            {
                                deductibleItems = pendingItems;
                            }
                        }
                    }
                }
            }

            // A new component: parentObject holds one key, so the loop runs once. Reading it as an
            // earning throws when the key is deductible, and the catch builds the row from the
            // deductible entry instead.
            if (parentObject != null)
            {
                for (int i = 0; i < parentObject.length(); i++)
                {
                    double componentAmount = 0.0;
                    SalaryService component = new SalaryService();

                    try
                    {
                        // The description is also stored as alias, which is how ordinary rows are
                        // told apart from summary rows later.
                        component.setName(parentObject.getJSONObject("earning").getString("description"));
                        component.setDesc2(parentObject.getJSONObject("earning").getString("direction"));
                        component.setDesc(parentObject.getJSONObject("earning").getString("wage_type"));
                        // desc1 keeps is_rate as sent, 0 or 1, which the fill methods read back to
                        // choose flat or rate.
                        component.setDesc1(parentObject.getJSONObject("earning").getString("is_rate"));
                        component.setAlias(parentObject.getJSONObject("earning").getString("description"));
                        // For a rate, the row amount is per-period amount times duration, and the
                        // name gains a second line with that calculation: 500 per period, duration
                        // 3 and period P give the description, a newline, 500 formatted to two
                        // decimals, x 3 P, and an amount of 1500.
                        if (parentObject.getJSONObject("earning").getString("rate_payout").contains("flatamount"))
                        {
                            componentAmount = parseAmount(parentObject.getJSONObject("earning").getString("amount"));
                            // Flat rows store flatamount in datedesc and none in detail; submit
                            // checks datedesc to decide whether to send rate fields.
                            component.setDatedesc("flatamount");
                            component.setDetail("none");
                        }
                        else
                        {
                            double amount = parseAmount(parentObject.getJSONObject("earning").getString("amount"));
                            double duration = parseAmount(parentObject.getJSONObject("earning").getString("duration"));
                            componentAmount = amount * duration;

                            component.setDatedesc(parentObject.getJSONObject("earning").getString("rate_payout"));
                            component.setDetail(parentObject.getJSONObject("earning").getString("duration"));

                            component.setName(parentObject.getJSONObject("earning").getString("description") + "\n" +
                                    AppUtils.formatDecimal(parseAmount(parentObject.getJSONObject("earning").getString("amount")), 2) + " x " +
                                    parentObject.getJSONObject("earning").getString("duration") + " "
                                    + parentObject.getJSONObject("earning").getString("rate_payout"));
                        }
                        // Employer rows are stored unsigned; every reader of othersItems parses
                        // them without splitting on a sign.
                        if (parentObject.getJSONObject("earning").getString("direction").contains(getString(R.string.employer)))
                        {
                            component.setDescright(AppUtils.formatAmount(currency, componentAmount, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                        }
                        else
                        {
                            component.setDescright("+" + AppUtils.formatAmount(currency, componentAmount, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                        }
                        // section records the JSON key, not the direction, so employer rows in
                        // othersItems still say earning or deductible for submit to sort them.
                        component.setSection("earning");
                    } catch (Exception ex)
                    {
                        component.setName(parentObject.getJSONObject("deductible").getString("description"));
                        component.setDesc2(parentObject.getJSONObject("deductible").getString("direction"));
                        component.setDesc(parentObject.getJSONObject("deductible").getString("wage_type"));
                        component.setDesc1(parentObject.getJSONObject("deductible").getString("is_rate"));
                        component.setAlias(parentObject.getJSONObject("deductible").getString("description"));
                        if (parentObject.getJSONObject("deductible").getString("rate_payout").contains("flatamount"))
                        {
                            componentAmount = parseAmount(parentObject.getJSONObject("deductible").getString("amount"));
                            component.setDatedesc("flatamount");
                            component.setDetail("none");
                        }
                        else
                        {
                            double amount = parseAmount(parentObject.getJSONObject("deductible").getString("amount"));
                            double duration = parseAmount(parentObject.getJSONObject("deductible").getString("duration"));
                            componentAmount = amount * duration;

                            component.setDatedesc(parentObject.getJSONObject("deductible").getString("rate_payout"));
                            component.setDetail(parentObject.getJSONObject("deductible").getString("duration"));

                            component.setName(parentObject.getJSONObject("deductible").getString("description") + "\n" +
                                    AppUtils.formatDecimal(parseAmount(parentObject.getJSONObject("deductible").getString("amount")), 2) + " x " +
                                    parentObject.getJSONObject("deductible").getString("duration") + " "
                                    + parentObject.getJSONObject("deductible").getString("rate_payout"));
                        }
                        if (parentObject.getJSONObject("deductible").getString("direction").contains(getString(R.string.employer)))
                        {
                            component.setDescright(AppUtils.formatAmount(currency, componentAmount, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                        }

                        else
                        {
                            component.setDescright("-" + AppUtils.formatAmount(currency, componentAmount, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                        }
                        component.setSection("deductible");
                    }

                    if (component.getSection().equalsIgnoreCase("earning"))
                    {
                        // Employer rows go to othersItems with their Gross Other row and leave
                        // netPay unchanged. The NET PAY rows are removed here and added again below.
                        if (parentObject.getJSONObject("earning").getString("direction")
                                .contains(getString(R.string.employer)))
                        {
                            // Existing employer rows are summed and the old Gross Other row
                            // dropped, so the rebuilt one equals that sum plus the new amount.
                            double sum = 0.0;
                            for (int c = 0; c < othersItems.size(); c++)
                            {
                                if (othersItems.get(c).getAlias().equalsIgnoreCase("Gross Other"))
                                {
                                    othersItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    double rowAmount = parseAmount(othersItems.get(c).getDescright().replace(currencyCode, "").trim());
                                    sum += rowAmount;
                                }
                            }

                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                            }

                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                            }

                            othersItems.add(component);
                            hasEmployerItem = true;

                            SalaryService grossOtherRow = new SalaryService();
                            grossOtherRow.setName(getString(R.string.gross_other));
                            grossOtherRow.setDescright(AppUtils.formatAmount(currency, sum + componentAmount, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossOtherRow.setAlias("Gross Other");
                            othersItems.add(grossOtherRow);
                        }
                        else
                        {
                            // Employee earning: summary rows are dropped while summing, netPay
                            // rises by the row amount and the Gross Earnings row is rebuilt.
                            // Existing earnings of 300 plus a new 1500 row give a gross of 1800.
                            double sum = 0.0;
                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("Gross Earnings"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                    {
                                        earningItems.remove(c);
                                        c--;
                                    }
                                    else
                                    {
                                        double rowAmount = parseAmount(earningItems.get(c).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                        sum += rowAmount;
                                    }
                                }
                            }

                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                            }

                            netPay = netPay + componentAmount;
                            earningItems.add(component);
                            // hasEmployerItem now reflects the row just added, for the visibility
                            // step below.
                            hasEmployerItem = false;

                            double newGross = sum + componentAmount;

                            SalaryService grossEarningsRow = new SalaryService();
                            grossEarningsRow.setName(getString(R.string.gross_earnings));
                            grossEarningsRow.setDescright("+" + AppUtils.formatAmount(currency, newGross, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossEarningsRow.setAlias("Gross Earnings");
                            earningItems.add(grossEarningsRow);
                            grossEarnings = newGross;
                        }
                    }
                    else
                    {
                        if (parentObject.getJSONObject("deductible").getString("direction")
                                .contains(getString(R.string.employer)))
                        {
                            double sum = 0.0;
                            for (int c = 0; c < othersItems.size(); c++)
                            {
                                if (othersItems.get(c).getAlias().equalsIgnoreCase("Gross Other"))
                                {
                                    othersItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    double rowAmount =
                                            parseAmount(othersItems.get(c).getDescright().replace(currencyCode, "").trim());
                                    sum += rowAmount;
                                }
                            }

                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                            }

                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                            }

                            othersItems.add(component);
                            hasEmployerItem = true;

                            SalaryService grossOtherRow = new SalaryService();
                            grossOtherRow.setName(getString(R.string.gross_other));
                            grossOtherRow.setDescright(AppUtils.formatAmount(currency, sum + componentAmount, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossOtherRow.setAlias("Gross Other");
                            othersItems.add(grossOtherRow);
                        }
                        else
                        {
                            // Employee deduction: netPay falls by the row amount and Gross
                            // Deductions is rebuilt; NET PAY rows are removed from both lists so
                            // exactly one is added back below.
                            double sum = 0.0;
                            for (int c = 0; c < deductibleItems.size(); c++)
                            {
                                if (deductibleItems.get(c).getAlias().equalsIgnoreCase("Gross Deductions"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    deductibleItems.remove(c);
                                    c--;
                                }
                                else
                                {
                                    double rowAmount = parseAmount(deductibleItems.get(c).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                    sum += rowAmount;
                                }
                            }

                            for (int c = 0; c < earningItems.size(); c++)
                            {
                                if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                                {
                                    earningItems.remove(c);
                                    c--;
                                }
                            }

                            netPay = netPay - componentAmount;
                            deductibleItems.add(component);
                            hasEmployerItem = false;

                            double newGross = sum + componentAmount;

                            SalaryService grossDeductionsRow = new SalaryService();
                            grossDeductionsRow.setName(getString(R.string.gross_deductions));
                            grossDeductionsRow.setDescright("-" + AppUtils.formatAmount(currency, newGross, 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            grossDeductionsRow.setAlias("Gross Deductions");
                            deductibleItems.add(grossDeductionsRow);
                            grossDeductions = newGross;
                        }
                    }

                    // One NET PAY row is added back: at the end of earningItems when there are
                    // earnings and no deductions, at the end of deductibleItems when there are any
                    // deductions, and to earningItems when both are empty. maxNettPay follows
                    // netPay through formatDecimal with two places.
                    if (earningItems.size() > 0 && deductibleItems.size() == 0)
                    {
                        SalaryService netPayRow = new SalaryService();
                        netPayRow.setName(getString(R.string.nett_pay));
                        netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                                + " " + currency.getCurrencyCode());
                        netPayRow.setAlias("NET PAY");
                        earningItems.add(netPayRow);
                        maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                    }
                    else if (deductibleItems.size() > 0)
                    {
                        SalaryService netPayRow = new SalaryService();
                        netPayRow.setName(getString(R.string.nett_pay));
                        netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                                + " " + currency.getCurrencyCode());
                        netPayRow.setAlias("NET PAY");
                        deductibleItems.add(netPayRow);
                        maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                    }
                    else
                    {
                        SalaryService netPayRow = new SalaryService();
                        netPayRow.setName(getString(R.string.nett_pay));
                        netPayRow.setAlias("NET PAY");
                        netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                                + " " + currency.getCurrencyCode());
                        earningItems.add(netPayRow);
                        maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                    }

                    // Writing the wallet runs walletWatcher when it is attached, which sets cash
                    // to netPay minus the wallet, that is zero.
                    walletEdit.setText(AppUtils.formatDecimal(netPay, 2));
                }
            }
            else
            {
                // No new component, after a delete or from the basic pay watcher. NET PAY rows are
                // removed from both lists and netPay is recomputed from basic pay, replacing any
                // adjustment made during removal: basic 1000 with gross earnings 300 and
                // deductions 100 gives 1200.
                for (int c = 0; c < earningItems.size(); c++)
                {
                    if (earningItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                    {
                        earningItems.remove(c);
                        c--;
                    }
                }

                for (int c = 0; c < deductibleItems.size(); c++)
                {
                    if (deductibleItems.get(c).getAlias().equalsIgnoreCase("NET PAY"))
                    {
                        deductibleItems.remove(c);
                        c--;
                    }
                }

                netPay = parseAmount(basicPayEdit.getText().toString()) + grossEarnings - grossDeductions;

                if (earningItems.size() > 0 && deductibleItems.size() == 0)
                {
                    SalaryService netPayRow = new SalaryService();
                    netPayRow.setName(getString(R.string.nett_pay));
                    netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                            + " " + currency.getCurrencyCode());
                    netPayRow.setAlias("NET PAY");
                    earningItems.add(netPayRow);
                    maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                }
                else if (deductibleItems.size() > 0)
                {
                    SalaryService netPayRow = new SalaryService();
                    netPayRow.setName(getString(R.string.nett_pay));
                    netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                            + " " + currency.getCurrencyCode());
                    netPayRow.setAlias("NET PAY");
                    deductibleItems.add(netPayRow);
                    maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                }
                else
                {
                    SalaryService netPayRow = new SalaryService();
                    netPayRow.setName(getString(R.string.nett_pay));
                    netPayRow.setAlias("NET PAY");
                    netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                            + " " + currency.getCurrencyCode());
                    earningItems.add(netPayRow);
                    maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                }

                walletEdit.setText(AppUtils.formatDecimal(netPay, 2));
            }

            // Caps the freshly written wallet and reattaches both split watchers.
            applySplitLimits();

            // Both mode branches apply the same visibility rules: others and deductions show only
            // when non-empty, and earnings hide when empty or holding only the NET PAY row, show
            // with two or more rows, and keep their current visibility with one ordinary row.
            if (isEarningMode == true)
            {
                if (hasEmployerItem == true)
                {
                    if (othersItems.size() > 0)
                    {
                        othersLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        othersLayout.setVisibility(View.GONE);
                    }

                    if (earningItems.size() == 0)
                    {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    else if (earningItems.size() == 1)
                    {
                        if (earningItems.get(0).getAlias().contains("NET PAY"))
                        {
                            earningsLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }

                    if (deductibleItems.size() == 0)
                    {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (earningItems.size() > 0)
                    {
                        if (earningItems.size() == 1)
                        {
                            if (earningItems.get(0).getAlias().contains("NET PAY"))
                            {
                                earningsLayout.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            earningsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        earningsLayout.setVisibility(View.GONE);
                    }

                    if (othersItems.size() == 0)
                    {
                        othersLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        othersLayout.setVisibility(View.VISIBLE);
                    }

                    if (deductibleItems.size() == 0)
                    {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                }


                editingEarning = false;
                editingDeductible = false;
                hasEmployerItem = false;

                // Adapters are rebuilt over the current list objects, since this method may have
                // swapped those objects, and their click handlers are bound again.
                earningsAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), earningItems, null, 2);
                earningsList.setAdapter(earningsAdapter);
                bindEarningsAdapter();

                deductiblesAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), deductibleItems, null, 2);
                deductiblesList.setAdapter(deductiblesAdapter);
                bindDeductiblesAdapter();

                othersAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), othersItems, null, 2);
                othersList.setAdapter(othersAdapter);
                bindOthersAdapter();
            }
            else
            {
                if (hasEmployerItem == true)
                {
                    if (othersItems.size() > 0)
                    {
                        othersLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        othersLayout.setVisibility(View.GONE);
                    }

                    if (deductibleItems.size() == 0)
                    {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }

                    if (earningItems.size() == 0)
                    {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    else if (earningItems.size() == 1)
                    {
                        if (earningItems.get(0).getAlias().contains("NET PAY"))
                        {
                            earningsLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (deductibleItems.size() > 0)
                    {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        deductiblesLayout.setVisibility(View.GONE);
                    }

                    if (othersItems.size() == 0)
                    {
                        othersLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        othersLayout.setVisibility(View.VISIBLE);
                    }

                    if (earningItems.size() == 0)
                    {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    else if (earningItems.size() == 1)
                    {
                        if (earningItems.get(0).getAlias().contains("NET PAY"))
                        {
                            earningsLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }
                }

                editingEarning = false;
                editingDeductible = false;
                hasEmployerItem = false;

                othersAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), othersItems, null, 2);
                othersList.setAdapter(othersAdapter);
                bindOthersAdapter();

                earningsAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), earningItems, null, 2);
                earningsList.setAdapter(earningsAdapter);
                bindEarningsAdapter();

                deductiblesAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), deductibleItems, null, 2);
                deductiblesList.setAdapter(deductiblesAdapter);
                bindDeductiblesAdapter();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Delete goes through deleteOther, and tapping an ordinary row opens the dialog in edit_other
     * mode for it. Rows are told apart only by alias text: summary aliases contain Gross, and
     * ordinary rows use their description as alias, so a description containing Gross is treated
     * as a summary row.
     */
    private void bindOthersAdapter()
    {
        try
        {
            othersAdapter.setBottomClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    deleteOther(view);
                }
            });
            othersAdapter.setContentClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // The row view's tag carries its list position as text.
                        int index = Integer.parseInt(view.getTag().toString());
                        if (!othersItems.get(index).getAlias().contains("Gross"))
                        {
                            itemIndex = index;
                            editAction = "edit_other";
                            showAdvancedDialog();
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same wiring as bindOthersAdapter for employee earnings; an alias containing NET is also
     * skipped, so the NET PAY row cannot be opened.
     */
    private void bindEarningsAdapter()
    {
        earningsAdapter.setBottomClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                deleteEarning(view);
            }
        });
        earningsAdapter.setContentClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    int index = Integer.parseInt(view.getTag().toString());
                    if (earningItems.get(index).getAlias().contains("Gross") ||
                            earningItems.get(index).getAlias().contains("NET"))
                    {

                    }
                    else
                    {
                        itemIndex = index;
                        editAction = "edit_earning";
                        showAdvancedDialog();
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Same wiring for employee deductions, which may also hold the NET PAY row.
     */
    private void bindDeductiblesAdapter()
    {
        deductiblesAdapter.setBottomClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                deleteDeductible(view);
            }
        });
        deductiblesAdapter.setContentClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    int index = Integer.parseInt(view.getTag().toString());
                    if (deductibleItems.get(index).getAlias().contains("Gross") ||
                            deductibleItems.get(index).getAlias().contains("NET"))
                    {

                    }
                    else
                    {
                        itemIndex = index;
                        editAction = "edit_deductible";
                        showAdvancedDialog();
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Summary rows get a message and stay; any other row is removed only after confirmation.
     * itemIndex is stored before the dialog, so the confirm callback removes the row at that
     * position.
     */
    private void deleteEarning(View v)
    {
        try
        {
            itemIndex = Integer.parseInt(v.getTag().toString());
            if (earningItems.get(itemIndex).getAlias().contains("Gross") ||
                    earningItems.get(itemIndex).getAlias().contains("NET"))
            {
                CommonHelper.showMessageDialog(getActivity(), "", getString(R.string.unable_delete),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
            }
            else
            {
                // The removal runs later, in the positive callback; cancelling leaves the lists
                // and flags unchanged.
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.areyou_sure_delete),
                        new CommonHelper.PositiveCallback()
                        {
                            @Override
                            public void onPositive()
                            {
                                // These flags send saveComponent to earningItems for both the
                                // removal and the list hand-back; the null component means nothing
                                // is added.
                                editAction = "edit_earning";
                                editingEarning = true;
                                editingDeductible = false;
                                isEarningMode = true;
                                saveComponent(null);
                            }
                        }, new CommonHelper.NegativeCallback()
                        {
                            @Override
                            public void onNegative()
                            {

                            }
                        });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as deleteEarning for an employee deduction.
     */
    private void deleteDeductible(View v)
    {
        try
        {
            itemIndex = Integer.parseInt(v.getTag().toString());
            if (deductibleItems.get(itemIndex).getAlias().contains("Gross") ||
                    deductibleItems.get(itemIndex).getAlias().contains("NET"))
            {
                CommonHelper.showMessageDialog(getActivity(), "", getString(R.string.unable_delete),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
            }
            else
            {
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.areyou_sure_delete),
                        new CommonHelper.PositiveCallback()
                        {
                            @Override
                            public void onPositive()
                            {
                                // These flags send saveComponent to deductibleItems for the
                                // removal and the hand-back.
                                editAction = "edit_deductible";
                                editingDeductible = true;
                                editingEarning = false;
                                isEarningMode = false;
                                saveComponent(null);
                            }
                        }, new CommonHelper.NegativeCallback()
                        {
                            @Override
                            public void onNegative()
                            {

                            }
                        });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as deleteEarning for an employer row.
     */
    private void deleteOther(View v)
    {
        try
        {
            itemIndex = Integer.parseInt(v.getTag().toString());
            if (othersItems.get(itemIndex).getAlias().contains("Gross") ||
                    othersItems.get(itemIndex).getAlias().contains("NET"))
            {
                CommonHelper.showMessageDialog(getActivity(), "", getString(R.string.unable_delete),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
            }
            else
            {
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.areyou_sure_delete),
                        new CommonHelper.PositiveCallback()
                        {
                            @Override
                            public void onPositive()
                            {
                                // hasEmployerItem with both editing flags false sends the removal
                                // to othersItems; the row's section only sets isEarningMode.
                                editAction = "edit_other";
                                hasEmployerItem = true;
                                editingEarning = false;
                                editingDeductible = false;

                                if (othersItems.get(itemIndex).getSection().equalsIgnoreCase("deductible"))
                                {
                                    isEarningMode = false;
                                }
                                else
                                {
                                    isEarningMode = true;
                                }

                                saveComponent(null);
                            }
                        }, new CommonHelper.NegativeCallback()
                        {
                            @Override
                            public void onNegative()
                            {

                            }
                        });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts one request per code. Each task gets the activity, an endpoint from getApiManager, a
     * method and headers; every request except the top-up lookup passes the session access token
     * to getHeaders.
     */
    private void requestData(int requestCode)
    {
        if (requestCode == requestCodeFee)
        {
            LoadFeeTask task = new LoadFeeTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getSalaryFeeUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // The fee lookup is keyed by the currency's country code, the top-up lookup below by
            // its code.
            task.addParam("country_code", currency.getCountryCode());
            task.execute();
        }
        else if (requestCode == requestCodeTopUp)
        {
            LoadTopUpChannelTask task = new LoadTopUpChannelTask();
            task.setUrl(getApiManager().getTopUpChannelUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity()));
            task.addParam("country_currency_code", currency.getCode());
            task.execute();
        }
        else if (requestCode == requestCodePayslip)
        {
            LoadPayslipTask task = new LoadPayslipTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getPayslipUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // The payslip is looked up by employee and by dueDate, the date built in
            // onViewCreated.
            task.addPostParam("employee_id", employeeId);
            task.addPostParam("salary_due", dueDate);
            task.execute();
        }
        else if (requestCode == requestCodeAttributes)
        {
            LoadAttributesTask task = new LoadAttributesTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getAttributesUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
        else if (requestCode == requestCodePayComponent)
        {
            LoadPayComponentTask task = new LoadPayComponentTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getPayComponentUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
        else if (requestCode == requestCodeSubmit)
        {
            // collection_info carries two entries: the cash amount under mode CA6 and the wallet
            // amount under mode EWA. The payslip load uses the same CA6 string to fill cash and
            // sends every other mode to the wallet.
            JSONObject cashPayment = new JSONObject();
            JSONObject walletPayment = new JSONObject();
            JSONArray paymentArray = new JSONArray();

            try
            {
                cashPayment.put("payment_mode", "CA6");
                cashPayment.put("amount", parseAmount(cashEdit.getText().toString()));

                walletPayment.put("payment_mode", "EWA");
                walletPayment.put("amount", parseAmount(walletEdit.getText().toString()));

                paymentArray.put(cashPayment);
                paymentArray.put(walletPayment);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            JSONArray earningsArray = new JSONArray();
            JSONArray deductiblesArray = new JSONArray();
            double totalEarnings = 0.0;
            double totalOthers = 0.0;
            double totalDeductibles = 0.0;
            // Components are sent in this order: employer earnings, employee earnings, employer
            // deductions, employee deductions. Summary rows are skipped apart from reading totals.
            try
            {
                if (othersItems != null)
                {
                    for (int i = 0; i < othersItems.size(); i++)
                    {
                        if (othersItems.get(i).getAlias().contains("Gross") ||
                                othersItems.get(i).getAlias().equalsIgnoreCase("NET PAY"))
                        {
                            // The Gross Other row gives totalOthers, parsed whole since employer
                            // amounts are unsigned.
                            totalOthers =
                                    parseAmount(othersItems.get(i).getDescright().replace(currencyCode, "").trim());
                        }
                        else
                        {
                            if (othersItems.get(i).getSection().equalsIgnoreCase("earning"))
                            {
                                JSONObject component = new JSONObject();
                                component.put("description", othersItems.get(i).getName());
                                component.put("direction", labelToDirection(othersItems.get(i).getDesc2()));
                                component.put("wage_type", labelToWageType(othersItems.get(i).getDesc()));
                                component.put("is_rate", othersItems.get(i).getDesc1());
                                // descright holds the row total; for a rate row it is replaced
                                // below by total over duration, so 1500 over duration 3 is sent as
                                // 500, and a duration of exactly 0 sends amount 0.
                                component.put("amount", parseAmount(othersItems.get(i).getDescright().replace(currencyCode, "").trim()));
                                if (!othersItems.get(i).getDatedesc().equalsIgnoreCase("flatamount"))
                                {
                                    component.put("rate_payout", othersItems.get(i).getDatedesc());
                                    component.put("duration", othersItems.get(i).getDetail());

                                    // Rate row names carry a second line with the calculation;
                                    // only the first line is sent as description.
                                    component.put("description", othersItems.get(i).getName().split("\\\n")[0]);
                                    if (othersItems.get(i).getDetail().equalsIgnoreCase("0"))
                                    {
                                        component.put("amount", "0");
                                    }
                                    else
                                    {
                                        double amount = parseAmount(othersItems.get(i).getDescright().replace(currencyCode, "").trim()) /
                                                parseAmount(othersItems.get(i).getDetail());
                                        component.put("amount", amount);
                                    }
                                }

                                earningsArray.put(component);
                            }
                        }
                    }
                }

                if (earningItems != null)
                {
                    for (int i = 0; i < earningItems.size(); i++)
                    {
                        if (earningItems.get(i).getAlias().contains("Gross") ||
                                earningItems.get(i).getAlias().equalsIgnoreCase("NET PAY"))
                        {
                            // Only a summary row whose descright contains a plus sign sets
                            // totalEarnings; this class writes Gross Earnings with a leading plus
                            // and NET PAY without one.
                            if (earningItems.get(i).getDescright().contains("+"))
                            {
                                totalEarnings =
                                        parseAmount(earningItems.get(i).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            }
                        }
                        else
                        {
                            JSONObject component = new JSONObject();
                            component.put("description", earningItems.get(i).getName());
                            // Direction and wage type are stored as display labels and turned back
                            // into API values here; a label matching none of the known strings
                            // gives null.
                            component.put("direction", labelToDirection(earningItems.get(i).getDesc2()));
                            component.put("wage_type", labelToWageType(earningItems.get(i).getDesc()));
                            component.put("is_rate", earningItems.get(i).getDesc1());
                            component.put("amount", parseAmount(earningItems.get(i).getDescright().split("\\+")[1].replace(currencyCode, "").trim()));
                            if (!earningItems.get(i).getDatedesc().equalsIgnoreCase("flatamount"))
                            {
                                component.put("rate_payout", earningItems.get(i).getDatedesc());
                                component.put("duration", earningItems.get(i).getDetail());

                                component.put("description", earningItems.get(i).getName().split("\\\n")[0]);
                                if (earningItems.get(i).getDetail().equalsIgnoreCase("0"))
                                {
                                    component.put("amount", "0");
                                }
                                else
                                {
                                    double amount = parseAmount(earningItems.get(i).getDescright().split("\\+")[1].replace(currencyCode, "").trim()) /
                                            parseAmount(earningItems.get(i).getDetail());
                                    component.put("amount", amount);
                                }
                            }

                            earningsArray.put(component);
                        }
                    }
                }

                // A second pass over othersItems takes the employer deductions, so each array
                // lists employer rows ahead of employee rows.
                if (othersItems != null)
                {
                    for (int i = 0; i < othersItems.size(); i++)
                    {
                        if (othersItems.get(i).getAlias().contains("Gross") ||
                                othersItems.get(i).getAlias().equalsIgnoreCase("NET PAY"))
                        {

                        }
                        else
                        {
                            if (othersItems.get(i).getSection().equalsIgnoreCase("deductible"))
                            {
                                JSONObject component = new JSONObject();
                                component.put("description", othersItems.get(i).getName());
                                component.put("direction", labelToDirection(othersItems.get(i).getDesc2()));
                                component.put("wage_type", labelToWageType(othersItems.get(i).getDesc()));
                                component.put("is_rate", othersItems.get(i).getDesc1());
                                component.put("amount", parseAmount(othersItems.get(i).getDescright().replace(currencyCode, "").trim()));
                                if (!othersItems.get(i).getDatedesc().equalsIgnoreCase("flatamount"))
                                {
                                    component.put("rate_payout", othersItems.get(i).getDatedesc());
                                    component.put("duration", othersItems.get(i).getDetail());

                                    component.put("description", othersItems.get(i).getName().split("\\\n")[0]);
                                    if (othersItems.get(i).getDetail().equalsIgnoreCase("0"))
                                    {
                                        component.put("amount", "0");
                                    }
                                    else
                                    {
                                        double amount = parseAmount(othersItems.get(i).getDescright().replace(currencyCode, "").trim()) /
                                                parseAmount(othersItems.get(i).getDetail());
                                        component.put("amount", amount);
                                    }
                                }

                                deductiblesArray.put(component);
                            }
                        }
                    }
                }

                if (deductibleItems != null)
                {
                    for (int i = 0; i < deductibleItems.size(); i++)
                    {
                        if (deductibleItems.get(i).getAlias().contains("Gross") ||
                                deductibleItems.get(i).getAlias().equalsIgnoreCase("NET PAY"))
                        {
                            if (deductibleItems.get(i).getDescright().contains("-"))
                            {
                                // totalDeductibles comes from the summary row whose descright
                                // contains a minus sign, which this class writes for Gross
                                // Deductions.
                                totalDeductibles =
                                        parseAmount(deductibleItems.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            }
                        }
                        else
                        {
                            JSONObject component = new JSONObject();
                            component.put("description", deductibleItems.get(i).getName());
                            component.put("direction", labelToDirection(deductibleItems.get(i).getDesc2()));
                            component.put("wage_type", labelToWageType(deductibleItems.get(i).getDesc()));
                            component.put("is_rate", deductibleItems.get(i).getDesc1());
                            component.put("amount", parseAmount(deductibleItems.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim()));
                            if (!deductibleItems.get(i).getDatedesc().equalsIgnoreCase("flatamount"))
                            {
                                component.put("rate_payout", deductibleItems.get(i).getDatedesc());
                                component.put("duration", deductibleItems.get(i).getDetail());

                                component.put("description", deductibleItems.get(i).getName().split("\\\n")[0]);
                                if (deductibleItems.get(i).getDetail().equalsIgnoreCase("0"))
                                {
                                    component.put("amount", "0");
                                }
                                else
                                {
                                    double amount = parseAmount(deductibleItems.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim()) /
                                            parseAmount(deductibleItems.get(i).getDetail());
                                    component.put("amount", amount);
                                }
                            }

                            deductiblesArray.put(component);
                        }
                    }
                }
            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }

            // The two arrays are grouped under the same earning and deductible keys the dialog's
            // JSON uses.
            JSONObject payComponent = new JSONObject();
            try
            {
                payComponent.put("earning", earningsArray);
                payComponent.put("deductible", deductiblesArray);
            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }

            // This local netPay shadows the field and is rebuilt from the sent figures: basic pay
            // through formatDecimal with two places, plus totalEarnings, minus totalDeductibles.
            // Basic 1000, earnings 300 and deductions 100 send 1200; totalOthers is sent on its
            // own and does not enter it.
            double netPay =
                    Double.valueOf(parseAmount(AppUtils.formatDecimal(parseAmount(basicPayEdit.getText().toString()), 2))) +
                            totalEarnings - totalDeductibles;

            SubmitPayslipTask task = new SubmitPayslipTask();
            task.setUrl(getApiManager().getSubmitPayslipUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            // startDate and endDate are sent, not the displayed field text.
            task.addPostParam("start_date", startDate);
            task.addPostParam("end_date", endDate);
            task.addPostParam("employee_id", employeeId);
            task.addPostParam("country_currency_code", currency.getCode());
            task.addParam("basic_pay", parseAmount(basicPayEdit.getText().toString()));
            task.addParam("earning", totalEarnings);
            task.addParam("deductible", totalDeductibles);
            task.addParam("other", totalOthers);
            task.addParam("net_pay", netPay);
            // credit_pay is the wallet amount as shown, after any capping already applied.
            task.addParam("credit_pay", parseAmount(walletEdit.getText().toString()));
            task.addPostParam("memo", messageEdit.getText().toString());
            task.addPostParam("note", remarksEdit.getText().toString());
            // org.json escapes "/" as "\/"; only that escape is undone.
            task.addPostParam("pay_component", payComponent.toString().replace("\\/", "/"));
            // replaceAll with this pattern strips every backslash from the collection JSON text.
            task.addPostParam("collection_info", paymentArray.toString().replaceAll("\\\\", ""));
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
    }

    /**
     * Rebuilds the dialog's option lists for one section from payComponent, and the rate periods
     * from attributes, then rewires the dropdowns. With payComponent null or empty the lists stay
     * empty and the name, direction, wage type and amount type fields get no new adapter. With
     * attributes null the call throws and the catch leaves the period field without options.
     */
    private void loadComponents(String componentType)
    {
        componentNames = new ArrayList<>();
        directionNames = new ArrayList<>();
        directionOptions = new ArrayList<>();
        wageTypeValues = new ArrayList<>();
        wageTypeOptions = new ArrayList<>();
        amountTypeOptions = new ArrayList<>();
        amountTypeNames = new ArrayList<>();
        isRateValues = new ArrayList<>();
        amountTypeValues = new ArrayList<>();

        try
        {
            if (payComponent != null)
            {
                if (payComponent.getResult().size() > 0)
                {
                    for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result item : payComponent.getResult())
                    {
                        try
                        {
                            // componentType is compared ignoring case: Earning keeps results of
                            // type earning, and any other argument keeps type deductible.
                            if (componentType.equalsIgnoreCase("Earning"))
                            {
                                if (item.getComponentType().equalsIgnoreCase("earning"))
                                {
                                    componentNames.add(item.getComponentName());
                                    directionNames.add(directionToLabel(item.getDirection()));
                                    wageTypeValues.add(wageTypeToLabel(item.getWageType()));

                                    if (item.getIsRate().equalsIgnoreCase("0"))
                                    {
                                        amountTypeOptions.add(getString(R.string.flat_amount));
                                        isRateValues.add(item.getIsRate());
                                    }
                                    else
                                    {
                                        amountTypeOptions.add(getString(R.string.rate));
                                        isRateValues.add(item.getIsRate());
                                    }
                                }
                            }
                            else
                            {
                                if (item.getComponentType().equalsIgnoreCase("deductible"))
                                {
                                    componentNames.add(item.getComponentName());
                                    directionNames.add(directionToLabel(item.getDirection()));
                                    wageTypeValues.add(wageTypeToLabel(item.getWageType()));

                                    if (item.getIsRate().equalsIgnoreCase("0"))
                                    {
                                        amountTypeOptions.add(getString(R.string.flat_amount));
                                        isRateValues.add(item.getIsRate());
                                    }
                                    else
                                    {
                                        amountTypeOptions.add(getString(R.string.rate));
                                        isRateValues.add(item.getIsRate());
                                    }
                                }
                            }
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    // Wage type labels are deduplicated through a HashSet, so their dropdown order
                    // is not the payComponent order.
                    HashSet<String> uniqueWageTypes = new HashSet<>(wageTypeValues);
                    wageTypeOptions = new ArrayList<>(uniqueWageTypes);

                    // Fixed pairs, flat amount with 0 and then rate with 1; the amount type click
                    // handler treats position 0 as flat.
                    amountTypeNames.add(getString(R.string.flat_amount));
                    amountTypeValues.add("0");
                    amountTypeNames.add(getString(R.string.rate));
                    amountTypeValues.add("1");

                    // The direction choices are always these two labels; picking a component name
                    // fills the field from the component's own direction.
                    directionOptions.add(getString(R.string.employee));
                    directionOptions.add(getString(R.string.employer));

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, componentNames);
                    componentNameView.setAdapter(adapter);
                    // Suggestions start after one typed character.
                    componentNameView.setThreshold(1);
                    // Picking a name finds the first result with that name, ignoring case, and
                    // fills direction, wage type and amount type from it, showing either the
                    // amount field or the rate fields. A flat component whose is_auto is 1 also
                    // clears the amount type lists and refills the names and values with flat
                    // amount only.
                    componentNameView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                        {
                            componentNameView.setText(adapterView.getItemAtPosition(position).toString());
                            amountTypeChanged = false;
                            wageTypeChanged = false;
                            rateChanged = false;

                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result item : payComponent.getResult())
                            {
                                if (item.getComponentName().compareToIgnoreCase(componentNames.get(position)) == 0)
                                {
                                    directionView.setText(directionToLabel(item.getDirection()));
                                    wageTypeView.setText(wageTypeToLabel(item.getWageType()));
                                    if (item.getIsRate().equalsIgnoreCase("0"))
                                    {
                                        if (item.getIsAuto().equalsIgnoreCase("1"))
                                        {
                                            amountTypeOptions.clear();
                                            isRateValues.clear();
                                            amountTypeNames.clear();
                                            amountTypeValues.clear();
                                            amountTypeNames.add(getString(R.string.flat_amount));
                                            amountTypeValues.add("0");
                                        }
                                        amountTypeView.setText(getString(R.string.flat_amount));
                                        payPeriodLayout.setVisibility(View.GONE);
                                        durationLayout.setVisibility(View.GONE);
                                        periodLayout.setVisibility(View.GONE);
                                        amountLayout.setVisibility(View.VISIBLE);
                                        isRate = false;
                                    }
                                    else
                                    {
                                        amountTypeView.setText(getString(R.string.rate));
                                        payPeriodLayout.setVisibility(View.VISIBLE);
                                        durationLayout.setVisibility(View.VISIBLE);
                                        periodLayout.setVisibility(View.VISIBLE);
                                        amountLayout.setVisibility(View.GONE);
                                        isRate = true;
                                    }
                                    break;
                                }
                            }
                        }
                    });

                    FilterableStringAdapter directionAdapter = new FilterableStringAdapter(getActivity(), directionOptions);
                    directionView.setAdapter(directionAdapter);
                    directionView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                        {
                            directionView.setText(directionOptions.get(position));
                            directionIndex = position;
                            rateChanged = true;
                        }
                    });
                    // This and the wage type, amount type and period fields act as pickers: a
                    // touch moves focus away, hides the keyboard and opens the dropdown, and
                    // returning true keeps the text field from handling the touch itself, with
                    // handleTouch still receiving it.
                    directionView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent e)
                        {
                            dummyFocusLayout.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            directionView.showDropDown();
                            directionView.handleTouch(v, e);
                            return true;
                        }
                    });
                    directionView.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            if (hasFocus)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                directionView.showDropDown();
                            }
                        }
                    });

                    FilterableStringAdapter wageTypeAdapter = new FilterableStringAdapter(getActivity(), wageTypeOptions);
                    wageTypeView.setAdapter(wageTypeAdapter);
                    wageTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                        {
                            wageTypeView.setText(wageTypeOptions.get(position));
                            wageTypeIndex = position;
                            wageTypeChanged = true;
                        }
                    });
                    wageTypeView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent e)
                        {
                            dummyFocusLayout.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            wageTypeView.showDropDown();
                            wageTypeView.handleTouch(v, e);
                            return true;
                        }
                    });
                    wageTypeView.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            if (hasFocus)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                wageTypeView.showDropDown();
                            }
                        }
                    });

                    FilterableStringAdapter amountTypeAdapter = new FilterableStringAdapter(getActivity(), amountTypeNames);
                    amountTypeView.setAdapter(amountTypeAdapter);
                    // Position 0 is flat amount and shows only the amount field; any other
                    // position is rate and shows period, duration and pay per period.
                    amountTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                        {
                            if (position == 0)
                            {
                                payPeriodLayout.setVisibility(View.GONE);
                                durationLayout.setVisibility(View.GONE);
                                periodLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                                isRate = false;
                            }
                            else
                            {
                                payPeriodLayout.setVisibility(View.VISIBLE);
                                durationLayout.setVisibility(View.VISIBLE);
                                periodLayout.setVisibility(View.VISIBLE);
                                amountLayout.setVisibility(View.GONE);
                                isRate = true;
                            }

                            amountTypeView.setText(amountTypeNames.get(position));
                            amountTypeIndex = position;
                            amountTypeChanged = true;
                        }
                    });
                    amountTypeView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent e)
                        {
                            dummyFocusLayout.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            amountTypeView.showDropDown();
                            amountTypeView.handleTouch(v, e);
                            return true;
                        }
                    });
                    amountTypeView.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            if (hasFocus)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                amountTypeView.showDropDown();
                            }
                        }
                    });
                }
            }

            // Rate periods come from the attributes result whose attribute code is rate_payout;
            // each value and id are kept at the same index.
            rateOptions = new ArrayList<>();
            rateIds = new ArrayList<>();
            if (attributes.getResult().size() > 0)
            {
                for (com.obnomex.slide.userapp.model.salary.attributes.Result item : attributes.getResult())
                {
                    if (item.getAttribute().getCode().equalsIgnoreCase("rate_payout"))
                    {
                        for (None item2 : item.getList().getNone())
                        {
                            rateOptions.add(item2.getValue());
                            rateIds.add(item2.getId());
                        }
                    }
                }
            }
            // The period picker is set up whatever componentType is, so both sections offer the
            // same periods.
            FilterableStringAdapter rateAdapter = new FilterableStringAdapter(getActivity(), rateOptions);
            periodView.setAdapter(rateAdapter);
            periodView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    periodView.setText(rateOptions.get(position));
                    rateIndex = position;
                }
            });
            periodView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent e)
                {
                    dummyFocusLayout.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    periodView.showDropDown();
                    periodView.handleTouch(v, e);
                    return true;
                }
            });
            periodView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        dummyFocusLayout.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        periodView.showDropDown();
                    }
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Commas are removed before parsing, so 1,234.50 becomes 1234.5. Empty or non-numeric text
     * throws NumberFormatException, which is why most callers sit inside a try block or check the
     * length first.
     */
    private static double parseAmount(String amount)
    {
        return Double.parseDouble(amount.replaceAll(",", ""));
    }

    /**
     * Maps the API direction value to its display label, ignoring case; any other value gives
     * null.
     */
    private String directionToLabel(String value)
    {
        String result = null;
        if (value.equalsIgnoreCase("employer"))
        {
            result = getString(R.string.employer);
        }
        else if (value.equalsIgnoreCase("employee"))
        {
            result = getString(R.string.employee);
        }
        return result;
    }

    /**
     * Reverse of directionToLabel, used when submitting; a label matching neither string gives
     * null.
     */
    private String labelToDirection(String value)
    {
        String result = null;
        if (value.equalsIgnoreCase(getString(R.string.employer)))
        {
            result = "employer";
        }
        else if (value.equalsIgnoreCase(getString(R.string.employee)))
        {
            result = "employee";
        }
        return result;
    }

    /**
     * Maps the API wage types ordinary, none and additional to display labels, ignoring case; any
     * other value gives null, which is then stored in the row's desc.
     */
    private String wageTypeToLabel(String value)
    {
        String result = null;
        if (value.equalsIgnoreCase("ordinary"))
        {
            result = getString(R.string.ordinary);
        }
        else if (value.equalsIgnoreCase("none"))
        {
            result = getString(R.string.none);
        }
        else if (value.equalsIgnoreCase("additional"))
        {
            result = getString(R.string.additional);
        }
        return result;
    }

    /**
     * Reverse of wageTypeToLabel, used when submitting; an unknown label gives null.
     */
    private String labelToWageType(String value)
    {
        String result = null;
        if (value.equalsIgnoreCase(getString(R.string.ordinary)))
        {
            result = "ordinary";
        }
        else if (value.equalsIgnoreCase(getString(R.string.none)))
        {
            result = "none";
        }
        else if (value.equalsIgnoreCase(getString(R.string.additional)))
        {
            result = "additional";
        }
        return result;
    }

    /**
     * Stores the pay component list that loadComponents reads. An invalid or unparseable response
     * is only logged, so payComponent keeps its previous value and the name, direction, wage type
     * and amount type lists stay empty if it was never loaded.
     */
    private class LoadPayComponentTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            loadingView.hideLoading();
            try
            {
                if (AppUtils.isResponseValid(response, getActivity(), PayslipEditorFragment.this))
                {
                    Gson gson = new GsonBuilder().create();
                    payComponent = gson.fromJson(response.body, PayComponent.class);

                }
                else
                {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets maxTopUp from the top-up channel info. Status code 9150 takes the max value; any other
     * code or a parse error sets 0. With maxTopUp at 0, the wallet is not capped at maxTopUp.
     */
    private class LoadTopUpChannelTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            loadingView.hideLoading();
            // An invalid response leaves maxTopUp unchanged.
            if (AppUtils.isResponseValid(response, getActivity(), PayslipEditorFragment.this))
            {
                try
                {
                    Gson gson = new GsonBuilder().create();
                    topUpChannel = gson.fromJson(response.body, TopUpChannel.class);

                    String code = topUpChannel.getStatusCode();
                    // The status code arrives as text and is parsed; a non-numeric code lands in
                    // the catch, which also sets 0.
                    if (Integer.parseInt(code) == 9150)
                    {
                        maxTopUp = parseAmount(topUpChannel.getResult().getInfo().getMaxValue());
                    }
                    else
                    {
                        maxTopUp = parseAmount("0");
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    maxTopUp = parseAmount("0");
                }
            }
        }
    }

    /**
     * Loads the existing payslip into the form. Parsed as PaySlip with status 14052, it fills the
     * dates, basic pay, split and all three lists; 14037 shows the message and leaves the screen.
     * Any other code or any exception on the way falls back to parsing as Payslip_NoPayComponent,
     * which fills the dates, basic pay and split with a single NET PAY row equal to basic pay.
     */
    private class LoadPayslipTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            String statusMessage = null;
            loadingView.hideLoading();

            PaySlip paySlip_created = null;
            Payslip_NoPayComponent paySlip_created2 = null;
            Gson gson = new GsonBuilder().create();

            try
            {
                // statusMessage is read before the validity check so every failure path below can
                // show it.
                statusMessage = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), PayslipEditorFragment.this))
                {
                    paySlip_created = gson.fromJson(response.body, PaySlip.class);
                    if (paySlip_created.getStatusCode() == 14052)
                    {
                        if (paySlip_created.getResult() != null)
                        {
                            // Start and end dates may each come with or without a time part; the
                            // nested attempts try both with time, then end without, then start
                            // without, then both without.
                            try
                            {
                                fromDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getStartDate().trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                toDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getEndDate().trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } catch (Exception ex1)
                            {
                                try
                                {
                                    ex1.printStackTrace();
                                    fromDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getStartDate().trim(),
                                            "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    toDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getEndDate().trim(),
                                            "yyyy-MM-dd", "dd MMM yyyy"));
                                } catch (Exception ex2)
                                {
                                    try
                                    {
                                        ex2.printStackTrace();
                                        fromDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getStartDate().trim(),
                                                "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getEndDate().trim(),
                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    } catch (Exception ex3)
                                    {
                                        ex3.printStackTrace();
                                        fromDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getStartDate().trim(),
                                                "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateEdit.setText(AppUtils.formatDate(paySlip_created.getResult().getEndDate().trim(),
                                                "yyyy-MM-dd", "dd MMM yyyy"));
                                    }
                                }
                            }

                            // The server text is kept as it is; submit sends it unless a picker
                            // replaces it.
                            startDate = paySlip_created.getResult().getStartDate();
                            endDate = paySlip_created.getResult().getEndDate();
                            // basicPayEdit is filled before walletWatcherSetup, so this write does
                            // not run the basic pay watcher.
                            basicPayEdit.setText(AppUtils.formatDecimal(parseAmount(paySlip_created.getResult().getBasicPay()), 2));

                            // Each collection entry fills cash when its mode contains CA6 and the
                            // wallet otherwise, and netPay grows by its amount: cash 200 and
                            // wallet 800 with netPay at 0 give 1000.
                            for (int i = 0; i < paySlip_created.getResult().getCollectionInfo().size(); i++)
                            {
                                if (paySlip_created.getResult().getCollectionInfo().get(i).getPaymentMode().contains("CA6"))
                                {
                                    cashEdit.setText(paySlip_created.getResult().getCollectionInfo().get(i).getAmount());
                                    netPay = parseAmount(paySlip_created.getResult().getCollectionInfo().get(i).getAmount()) + netPay;
                                }
                                else
                                {
                                    walletEdit.setText(paySlip_created.getResult().getCollectionInfo().get(i).getAmount());
                                    netPay = parseAmount(paySlip_created.getResult().getCollectionInfo().get(i).getAmount()) + netPay;
                                }
                            }

                            // A split field that got no entry is set to zero.
                            if (cashEdit.getText().length() == 0)
                            {
                                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            if (walletEdit.getText().length() == 0)
                            {
                                walletEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }

                            // The watchers go on only now, after the split has been written, so
                            // the loaded split is not recomputed.
                            walletWatcherSetup();

                            if (paySlip_created != null)
                            {
                                // All three lists are replaced, dropping any rows from an earlier
                                // load.
                                earningItems = new ArrayList<>();
                                deductibleItems = new ArrayList<>();
                                othersItems = new ArrayList<>();

                                double totalEarningsAmount = 0.0;
                                // A null or blank component list skips its pass.
                                if (paySlip_created.getResult().getPayComponent().getEarning() != null &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(paySlip_created.getResult().getPayComponent().getEarning())))
                                {
                                    for (Earning item : paySlip_created.getResult().getPayComponent().getEarning())
                                    {
                                        SalaryService temp = new SalaryService();

                                        // This pass keeps employee earnings only; employer rows
                                        // are read in a later pass into othersItems.
                                        if (String.valueOf(item.getDirection()).contains("employee"))
                                        {
                                            String description = String.valueOf(item.getDescription());
                                            String isRateText = String.valueOf(item.getIsRate());
                                            String direction = directionToLabel(String.valueOf(item.getDirection()));
                                            String wageType = wageTypeToLabel(String.valueOf(item.getWageType()));

                                            temp.setName(description);
                                            temp.setAlias(description);
                                            temp.setDesc2(direction);
                                            temp.setDesc(wageType);
                                            temp.setDesc1(isRateText);
                                            temp.setSection("earning");

                                            double amount = 0.0;
                                            if (item.getAmount() != null)
                                            {
                                                // An amount that is a boolean counts as zero, and a
                                                // null amount stays zero.
                                                if (item.getAmount().toString().equals("false") || item.getAmount().toString().equals("true"))
                                                {
                                                    amount = 0.0;
                                                }
                                                else
                                                {
                                                    amount = parseAmount(String.valueOf(item.getAmount()));
                                                }
                                            }


                                            // This local string shadows the amountEdit field; it
                                            // holds the amount before any duration multiplication,
                                            // for the second line of a rate row's name.
                                            String amountEdit = AppUtils.formatDecimal(amount, 2);
                                            temp.setDescright("+"
                                                    + AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                    + " " + currency.getCurrencyCode());

                                            // A non-empty rate_payout makes a rate row. With no
                                            // duration the name says x 1, detail is 1 and the
                                            // amount is not multiplied. With a positive duration
                                            // the amount is multiplied and descright rewritten:
                                            // 500 with duration 3 gives 1500, and the name shows
                                            // 3.0, the double's text. A zero duration names it x 1
                                            // but stores detail 0.0 and the single amount.
                                            if (item.getRatePayout() != null)
                                            {
                                                if (String.valueOf(item.getRatePayout()).length() > 0)
                                                {
                                                    String periodText = String.valueOf(item.getRatePayout());
                                                    if (item.getDuration() == null)
                                                    {
                                                        temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        temp.setDetail("1");
                                                    }
                                                    else
                                                    {
                                                        double durationText = (parseAmount(String.valueOf(item.getDuration())));
                                                        if (durationText > 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x " + String.valueOf(durationText) + " " + periodText);
                                                            amount = amount * durationText;
                                                            temp.setDescright("+"
                                                                    + AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                                    + " " + currency.getCurrencyCode());
                                                        }
                                                        else if (durationText == 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        }

                                                        temp.setDetail(String.valueOf(durationText));
                                                    }
                                                    temp.setDatedesc(periodText);
                                                    // isRate is overwritten by every row, so after
                                                    // loading it holds the mode of the last row read
                                                    // until the dialog sets it.
                                                    isRate = true;
                                                }
                                                else
                                                {
                                                    temp.setDatedesc("flatamount");
                                                    temp.setDetail("none");
                                                    isRate = false;
                                                }
                                            }
                                            else
                                            {
                                                temp.setDatedesc("flatamount");
                                                temp.setDetail("none");
                                                isRate = false;
                                            }

                                            // Row totals are summed after any duration
                                            // multiplication and become grossEarnings below.
                                            totalEarningsAmount += amount;
                                            earningItems.add(temp);
                                        }
                                    }
                                }

                                try
                                {
                                    // The gross row and grossEarnings are set only when at least
                                    // one employee earning exists; otherwise grossEarnings keeps
                                    // its previous value.
                                    if (earningItems.size() > 0)
                                    {
                                        SalaryService grossEarningsRow = new SalaryService();
                                        grossEarningsRow.setName(getString(R.string.gross_earnings));
                                        grossEarningsRow.setAlias("Gross Earnings");
                                        grossEarningsRow.setDescright("+"
                                                + AppUtils.formatAmount(currency, totalEarningsAmount, 2, groupDigits)
                                                + " " + currency.getCurrencyCode());
                                        earningItems.add(grossEarningsRow);
                                        earningsLayout.setVisibility(View.VISIBLE);
                                        grossEarnings = totalEarningsAmount;
                                    }
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                // Same pass for employee deductions, with a minus sign in
                                // descright and the total kept in grossDeductions.
                                double totalDeductibleAmount = 0.0;
                                if (paySlip_created.getResult().getPayComponent().getDeductible() != null &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(paySlip_created.getResult().getPayComponent().getDeductible())))
                                {
                                    for (Deductible item : paySlip_created.getResult().getPayComponent().getDeductible())
                                    {
                                        SalaryService temp = new SalaryService();

                                        if (String.valueOf(item.getDirection()).contains("employee"))
                                        {
                                            String description = String.valueOf(item.getDescription());
                                            String isRateText = String.valueOf(item.getIsRate());
                                            String direction = directionToLabel(String.valueOf(item.getDirection()));
                                            String wageType = wageTypeToLabel(String.valueOf(item.getWageType()));

                                            temp.setName(description);
                                            temp.setAlias(description);
                                            temp.setDesc2(direction);
                                            temp.setDesc(wageType);
                                            temp.setDesc1(isRateText);
                                            temp.setSection("deductible");

                                            double amount = 0.0;
                                            if (item.getAmount() != null)
                                            {
                                                if (item.getAmount().toString().equals("false") || item.getAmount().toString().equals("true"))
                                                {
                                                    amount = 0.0;
                                                }
                                                else
                                                {
                                                    amount = parseAmount(String.valueOf(item.getAmount()));
                                                }
                                            }


                                            String amountEdit = AppUtils.formatDecimal(amount, 2);
                                            temp.setDescright("-"
                                                    + AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                    + " " + currency.getCurrencyCode());

                                            if (item.getRatePayout() != null)
                                            {
                                                if (String.valueOf(item.getRatePayout()).length() > 0)
                                                {
                                                    String periodText = String.valueOf(item.getRatePayout());
                                                    if (item.getDuration() == null)
                                                    {
                                                        temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        temp.setDetail("1");
                                                    }
                                                    else
                                                    {
                                                        double durationText = (parseAmount(String.valueOf(item.getDuration())));
                                                        if (durationText > 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x " + String.valueOf(durationText) + " " + periodText);
                                                            amount = amount * durationText;
                                                            temp.setDescright("-"
                                                                    + AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                                    + " " + currency.getCurrencyCode());
                                                        }
                                                        else if (durationText == 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        }

                                                        temp.setDetail(String.valueOf(durationText));
                                                    }
                                                    temp.setDatedesc(periodText);
                                                    isRate = true;
                                                }
                                                else
                                                {
                                                    temp.setDatedesc("flatamount");
                                                    temp.setDetail("none");
                                                    isRate = false;
                                                }
                                            }
                                            else
                                            {
                                                temp.setDatedesc("flatamount");
                                                temp.setDetail("none");
                                                isRate = false;
                                            }

                                            totalDeductibleAmount += amount;
                                            deductibleItems.add(temp);
                                        }
                                    }
                                }

                                try
                                {
                                    if (deductibleItems.size() > 0)
                                    {
                                        SalaryService grossDeductionsRow = new SalaryService();
                                        grossDeductionsRow.setName(getString(R.string.gross_deductions));
                                        grossDeductionsRow.setAlias("Gross Deductions");
                                        grossDeductionsRow.setDescright("-"
                                                + AppUtils.formatAmount(currency, totalDeductibleAmount, 2, groupDigits)
                                                + " " + currency.getCurrencyCode());
                                        deductibleItems.add(grossDeductionsRow);
                                        deductiblesLayout.setVisibility(View.VISIBLE);
                                        grossDeductions = totalDeductibleAmount;
                                    }
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                try
                                {
                                    // NET PAY is placed by the same rule as in saveComponent,
                                    // using netPay summed from the collection entries rather than
                                    // from the rows.
                                    if (earningItems.size() > 0 && deductibleItems.size() == 0)
                                    {
                                        SalaryService netPayRow = new SalaryService();
                                        netPayRow.setName(getString(R.string.nett_pay));
                                        netPayRow.setAlias("NET PAY");
                                        netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                                                + " " + currency.getCurrencyCode());
                                        earningItems.add(netPayRow);
                                        maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                                    }
                                    else if (deductibleItems.size() > 0)
                                    {
                                        SalaryService netPayRow = new SalaryService();
                                        netPayRow.setName(getString(R.string.nett_pay));
                                        netPayRow.setAlias("NET PAY");
                                        netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                                                + " " + currency.getCurrencyCode());
                                        deductibleItems.add(netPayRow);
                                        maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                                    }
                                    else
                                    {
                                        SalaryService netPayRow = new SalaryService();
                                        netPayRow.setName(getString(R.string.nett_pay));
                                        netPayRow.setAlias("NET PAY");
                                        netPayRow.setDescright(AppUtils.formatAmount(currency, netPay, 2, groupDigits)
                                                + " " + currency.getCurrencyCode());
                                        earningItems.add(netPayRow);
                                        maxNettPay = parseAmount(AppUtils.formatDecimal(netPay, 2));
                                    }

                                    // A loaded wallet larger than the new maxNettPay is cut to it
                                    // and cash zeroed; these writes run through the watchers
                                    // attached above.
                                    if (parseAmount(walletEdit.getText().toString()) > maxNettPay)
                                    {
                                        walletEdit.setText(AppUtils.formatDecimal(maxNettPay, 2));
                                        cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                                    }
                                } catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                // The earnings and deductions adapters are built before the
                                // employer pass, which only touches othersItems.
                                earningsAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), earningItems, null, 2);
                                earningsList.setAdapter(earningsAdapter);
                                bindEarningsAdapter();

                                deductiblesAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), deductibleItems, null, 2);
                                deductiblesList.setAdapter(deductiblesAdapter);
                                bindDeductiblesAdapter();

                                double totalOtherAmount = 0.0;
                                if (paySlip_created.getResult().getPayComponent().getEarning() != null &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(paySlip_created.getResult().getPayComponent().getEarning())))
                                {
                                    for (Earning item : paySlip_created.getResult().getPayComponent().getEarning())
                                    {
                                        SalaryService temp = new SalaryService();

                                        // Employer earnings and deductions go unsigned into
                                        // othersItems; their totals, after duration
                                        // multiplication, form the Gross Other row and never
                                        // change netPay.
                                        if (String.valueOf(item.getDirection()).contains("employer"))
                                        {
                                            String description = String.valueOf(item.getDescription());
                                            String isRateText = String.valueOf(item.getIsRate());
                                            String direction = directionToLabel(String.valueOf(item.getDirection()));
                                            String wageType = wageTypeToLabel(String.valueOf(item.getWageType()));

                                            temp.setName(description);
                                            temp.setAlias(description);
                                            temp.setDesc2(direction);
                                            temp.setDesc(wageType);
                                            temp.setDesc1(isRateText);
                                            temp.setSection("earning");

                                            double amount = 0.0;
                                            if (item.getAmount() != null)
                                            {
                                                if (item.getAmount().toString().equals("false") || item.getAmount().toString().equals("true"))
                                                {
                                                    amount = 0.0;
                                                }
                                                else
                                                {
                                                    amount = parseAmount(String.valueOf(item.getAmount()));
                                                }
                                            }


                                            String amountEdit = AppUtils.formatDecimal(amount, 2);
                                            temp.setDescright(AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                    + " " + currency.getCurrencyCode());

                                            if (item.getRatePayout() != null)
                                            {
                                                if (String.valueOf(item.getRatePayout()).length() > 0)
                                                {
                                                    String periodText = String.valueOf(item.getRatePayout());
                                                    if (item.getDuration() == null)
                                                    {
                                                        temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        temp.setDetail("1");
                                                    }
                                                    else
                                                    {
                                                        double durationText = (parseAmount(String.valueOf(item.getDuration())));
                                                        if (durationText > 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x " + String.valueOf(durationText) + " " + periodText);
                                                            amount = amount * durationText;
                                                            temp.setDescright(AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                                    + " " + currency.getCurrencyCode());
                                                        }
                                                        else if (durationText == 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        }

                                                        temp.setDetail(String.valueOf(durationText));
                                                    }
                                                    temp.setDatedesc(periodText);
                                                    isRate = true;
                                                }
                                                else
                                                {
                                                    temp.setDatedesc("flatamount");
                                                    temp.setDetail("none");
                                                    isRate = false;
                                                }
                                            }
                                            else
                                            {
                                                temp.setDatedesc("flatamount");
                                                temp.setDetail("none");
                                                isRate = false;
                                            }

                                            totalOtherAmount += amount;
                                            othersItems.add(temp);
                                        }
                                    }
                                }

                                if (paySlip_created.getResult().getPayComponent().getDeductible() != null &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(paySlip_created.getResult().getPayComponent().getDeductible())))
                                {
                                    for (Deductible item : paySlip_created.getResult().getPayComponent().getDeductible())
                                    {
                                        SalaryService temp = new SalaryService();

                                        if (String.valueOf(item.getDirection()).contains("employer"))
                                        {
                                            String description = String.valueOf(item.getDescription());
                                            String isRateText = String.valueOf(item.getIsRate());
                                            String direction = directionToLabel(String.valueOf(item.getDirection()));
                                            String wageType = wageTypeToLabel(String.valueOf(item.getWageType()));

                                            temp.setName(description);
                                            temp.setAlias(description);
                                            temp.setDesc2(direction);
                                            temp.setDesc(wageType);
                                            temp.setDesc1(isRateText);
                                            temp.setSection("deductible");

                                            double amount = 0.0;
                                            if (item.getAmount() != null)
                                            {
                                                if (item.getAmount().toString().equals("false") || item.getAmount().toString().equals("true"))
                                                {
                                                    amount = 0.0;
                                                }
                                                else
                                                {
                                                    amount = parseAmount(String.valueOf(item.getAmount()));
                                                }
                                            }


                                            String amountEdit = AppUtils.formatDecimal(amount, 2);
                                            temp.setDescright(AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                    + " " + currency.getCurrencyCode());

                                            if (item.getRatePayout() != null)
                                            {
                                                if (String.valueOf(item.getRatePayout()).length() > 0)
                                                {

                                                    String periodText = String.valueOf(item.getRatePayout());
                                                    if (item.getDuration() == null)
                                                    {
                                                        temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        temp.setDetail("1");
                                                    }
                                                    else
                                                    {
                                                        double durationText = (parseAmount(String.valueOf(item.getDuration())));
                                                        if (durationText > 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x " + String.valueOf(durationText) + " " + periodText);
                                                            amount = amount * durationText;
                                                            temp.setDescright(AppUtils.formatAmount(currency, amount, 2, groupDigits)
                                                                    + " " + currency.getCurrencyCode());
                                                        }
                                                        else if (durationText == 0)
                                                        {
                                                            temp.setName(description + "\n" + amountEdit + " x 1 " + periodText);
                                                        }

                                                        temp.setDetail(String.valueOf(durationText));
                                                    }
                                                    temp.setDatedesc(periodText);
                                                    isRate = true;
                                                }
                                                else
                                                {
                                                    temp.setDatedesc("flatamount");
                                                    temp.setDetail("none");
                                                    isRate = false;
                                                }
                                            }
                                            else
                                            {
                                                temp.setDatedesc("flatamount");
                                                temp.setDetail("none");
                                                isRate = false;
                                            }

                                            totalOtherAmount += amount;
                                            othersItems.add(temp);
                                        }
                                    }
                                }

                                // Gross Other is added only when there is at least one employer
                                // row; the others adapter is built either way.
                                if (othersItems.size() > 0)
                                {
                                    SalaryService grossOtherRow = new SalaryService();
                                    grossOtherRow.setName(getString(R.string.gross_other));
                                    grossOtherRow.setDescright(AppUtils.formatAmount(currency, totalOtherAmount, 2, groupDigits)
                                            + " " + currency.getCurrencyCode());
                                    grossOtherRow.setAlias("Gross Other");
                                    othersItems.add(grossOtherRow);
                                    othersLayout.setVisibility(View.VISIBLE);
                                }
                                othersAdapter = new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), othersItems, null, 2);
                                othersList.setAdapter(othersAdapter);
                                bindOthersAdapter();
                            }
                        }
                    }
                    else if (paySlip_created.getStatusCode() == 14037)
                    {
                        // This screen is left without loading anything; the server message is
                        // shown first.
                        CommonHelper.showMessage(getActivity(), statusMessage);
                        getBaseActivity().onBackPressed();
                    }
                    else
                    {
                        throw new Exception(statusMessage);
                    }
                }
                else
                {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex)
            {
                // Fallback: the same body is parsed again without pay components. An error here
                // ends with the status message shown.
                ex.printStackTrace();
                try
                {
                    paySlip_created2 = gson.fromJson(response.body, Payslip_NoPayComponent.class);
                    if (paySlip_created2.getStatusCode() == 14052)
                    {
                        if (paySlip_created2.getResult() != null)
                        {
                            try
                            {
                                fromDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getStartDate().trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                toDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getEndDate().trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } catch (Exception ex1)
                            {
                                try
                                {
                                    ex1.printStackTrace();
                                    fromDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getStartDate().trim(),
                                            "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    toDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getEndDate().trim(),
                                            "yyyy-MM-dd", "dd MMM yyyy"));
                                } catch (Exception ex2)
                                {
                                    try
                                    {
                                        ex2.printStackTrace();
                                        fromDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getStartDate().trim(),
                                                "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getEndDate().trim(),
                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    } catch (Exception ex3)
                                    {
                                        ex3.printStackTrace();
                                        fromDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getStartDate().trim(),
                                                "yyyy-MM-dd", "dd MMM yyyy"));
                                        toDateEdit.setText(AppUtils.formatDate(paySlip_created2.getResult().getEndDate().trim(),
                                                "yyyy-MM-dd", "dd MMM yyyy"));
                                    }
                                }
                            }

                            startDate = paySlip_created2.getResult().getStartDate();
                            endDate = paySlip_created2.getResult().getEndDate();
                            basicPayEdit.setText(AppUtils.formatDecimal(parseAmount(paySlip_created2.getResult().getBasicPay()), 2));

                            // With no components the only row is NET PAY, equal to basic pay, and
                            // maxNettPay follows basic pay through formatDecimal. No click
                            // listeners are bound to this adapter.
                            SalaryService netPayRow = new SalaryService();
                            netPayRow.setName(getString(R.string.nett_pay));
                            netPayRow.setAlias("NET PAY");
                            netPayRow.setDescright(AppUtils.formatAmount(currency, parseAmount(basicPayEdit.getText().toString()), 2, groupDigits)
                                    + " " + currency.getCurrencyCode());
                            earningItems.add(netPayRow);
                            maxNettPay = parseAmount(AppUtils.formatDecimal(parseAmount(basicPayEdit.getText().toString()), 2));
                            com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter netPayAdapter =
                                    new com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter(getActivity(), earningItems, null, 2);
                            earningsList.setAdapter(netPayAdapter);

                            for (int i = 0; i < paySlip_created2.getResult().getCollectionInfo().size(); i++)
                            {
                                if (paySlip_created2.getResult().getCollectionInfo().get(i).getPaymentMode().contains("CA6"))
                                {
                                    cashEdit.setText(paySlip_created2.getResult().getCollectionInfo().get(i).getAmount());
                                    // netPay again sums the collection amounts, so it can differ
                                    // from the NET PAY row, which shows basic pay.
                                    netPay = parseAmount(paySlip_created2.getResult().getCollectionInfo().get(i).getAmount()) + netPay;
                                }
                                else
                                {
                                    walletEdit.setText(paySlip_created2.getResult().getCollectionInfo().get(i).getAmount());
                                    netPay = parseAmount(paySlip_created2.getResult().getCollectionInfo().get(i).getAmount()) + netPay;
                                }
                            }

                            if (cashEdit.getText().length() == 0)
                            {
                                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }
                            if (walletEdit.getText().length() == 0)
                            {
                                walletEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }

                            // The wallet is held to maxNettPay before walletWatcherSetup is called
                            // here, so this write is not mirrored into cash by the new watchers.
                            if (parseAmount(walletEdit.getText().toString()) > maxNettPay)
                            {
                                walletEdit.setText(AppUtils.formatDecimal(maxNettPay, 2));
                                cashEdit.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                            }

                            walletWatcherSetup();
                        }
                    }
                    else if (paySlip_created2.getStatusCode() == 14037)
                    {
                        CommonHelper.showMessage(getActivity(), statusMessage);
                        getBaseActivity().onBackPressed();
                    }
                    else
                    {
                        throw new Exception(statusMessage);
                    }
                } catch (Exception ex2)
                {
                    ex2.printStackTrace();
                    CommonHelper.showMessage(getActivity(), statusMessage);
                }
            }
        }
    }

    /**
     * Sets serviceFee when the fee response has status code 9100; any other outcome shows the
     * status message and leaves serviceFee as it was, 0 if never set. serviceFee only matters
     * inside applySplitLimits, which subtracts ten times it from maxTopUp.
     */
    private class LoadFeeTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            FeePaySlip paySlip_fee = null;
            String statusMessage = null;
            try
            {
                statusMessage = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), PayslipEditorFragment.this))
                {
                    paySlip_fee = new GsonBuilder().create().fromJson(response.body, FeePaySlip.class);
                    if (paySlip_fee.getStatusCode() == 9100)
                    {
                        // The total service fee is stored as a number straight from the parsed
                        // response, without parseAmount.
                        serviceFee = paySlip_fee.getResult().getSalarySend().getTotalServiceFee();
                    }
                    else
                    {
                        throw new Exception(statusMessage);
                    }
                }
                else
                {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), statusMessage);
            }
            // Unlike the other tasks, the loading view is hidden after the response is handled, on
            // success and failure alike.
            loadingView.hideLoading();
        }
    }

    /**
     * Stores the attribute lists whose rate_payout entry feeds the period dropdown. An invalid
     * response is ignored without a message, leaving attributes null if it was never loaded.
     */
    private class  LoadAttributesTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            loadingView.hideLoading();
            try
            {
                if (AppUtils.isResponseValid(response, getActivity(), PayslipEditorFragment.this))
                {
                    Gson gson = new GsonBuilder().create();
                    attributes = gson.fromJson(response.body, Attributes.class);
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Status 14054 shows the server message, counts the submit and pushes SalaryPayFragment with
     * the employee detail, payslipKey as company id and the returned payslip. Any other result or
     * error retries the parse as Payslip_NoPayComponent and, on 14054, pushes the same fragment
     * with that object; otherwise the status message is shown.
     */
    private class SubmitPayslipTask extends ApiTask
    {
        @Override
        protected void onStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response)
        {
            loadingView.hideLoading();
            PaySlip paySlip_submit = null;
            Payslip_NoPayComponent paySlip_submit2 = null;
            Gson gson = new GsonBuilder().create();
            String statusMessage = null;
            try
            {
                statusMessage = AppUtils.getErrorMessage(getActivity(), response);
                if (AppUtils.isResponseValid(response, getActivity(), PayslipEditorFragment.this))
                {
                    paySlip_submit = gson.fromJson(response.body, PaySlip.class);
                    if (paySlip_submit.getStatusCode() == 14054)
                    {
                        CommonHelper.showMessage(getActivity(), paySlip_submit.getMessage());
                        // submitCount makes onViewCreated pop this fragment if its view is built
                        // again after the push.
                        submitCount++;
                        SalaryPayFragment salaryPayFragment = new SalaryPayFragment();
                        salaryPayFragment.setUserLogin(userLogin);
                        salaryPayFragment.setHomeNavigator(callback);
                        // Only the first non-null detail is passed, checked in this order.
                        if (employeeDetail != null)
                        {
                            salaryPayFragment.setEmployeeDetail(employeeDetail);
                        }
                        else if (employeeDetailNoComplete != null)
                        {
                            salaryPayFragment.setEmployeeDetailNoComplete(employeeDetailNoComplete);
                        }
                        else if (employeeDetailNoComplete2 != null)
                        {
                            salaryPayFragment.setEmployeeDetailNoComplete2(employeeDetailNoComplete2);
                        }
                        // payslipKey goes over as the company id, and payslip type 2 is set on
                        // both the full and fallback paths.
                        salaryPayFragment.setCompanyId(payslipKey);
                        salaryPayFragment.setPaySlip(paySlip_submit);
                        salaryPayFragment.setPayslipType(2);
                        callback.pushChildFragment(salaryPayFragment);
                    }
                    else
                    {
                        throw new Exception(statusMessage);
                    }
                }
                else
                {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
                // The fallback parse also runs when the first path failed only after parsing, for
                // example on a status code other than 14054.
                try
                {
                    paySlip_submit2 = gson.fromJson(response.body, Payslip_NoPayComponent.class);
                    if (paySlip_submit2.getStatusCode() == 14054)
                    {
                        CommonHelper.showMessage(getActivity(), paySlip_submit2.getMessage());
                        submitCount++;
                        SalaryPayFragment salaryPayFragment = new SalaryPayFragment();
                        salaryPayFragment.setUserLogin(userLogin);
                        salaryPayFragment.setHomeNavigator(callback);
                        if (employeeDetail != null)
                        {
                            salaryPayFragment.setEmployeeDetail(employeeDetail);
                        }
                        else if (employeeDetailNoComplete != null)
                        {
                            salaryPayFragment.setEmployeeDetailNoComplete(employeeDetailNoComplete);
                        }
                        else if (employeeDetailNoComplete2 != null)
                        {
                            salaryPayFragment.setEmployeeDetailNoComplete2(employeeDetailNoComplete2);
                        }
                        salaryPayFragment.setCompanyId(payslipKey);
                        salaryPayFragment.setNoPayPaySlip(paySlip_submit2);
                        salaryPayFragment.setPayslipType(2);
                        callback.pushChildFragment(salaryPayFragment);
                    }
                    else
                    {
                        throw new Exception(statusMessage);
                    }
                } catch (Exception ex2)
                {
                    ex2.printStackTrace();
                    CommonHelper.showMessage(getActivity(), statusMessage);
                }
            }
        }
    }
}
