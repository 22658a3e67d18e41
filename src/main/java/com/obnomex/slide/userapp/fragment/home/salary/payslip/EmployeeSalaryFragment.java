/*
 * Edits one employee's salary set-up (pay period, currency, basic salary, payment date, bank
 * account, pay components and a fixed-component checklist) and posts it back in one save request.
 * loadInitialData reads stored currencies and the wallet balance off the main thread, then fires
 * four requests; the employee-detail response fills the form and lists and only then requests
 * employer pay components, whose response builds the checklist through loadShgList.
 * showComponentDialog, the fill helpers and updateComponentList add, edit and delete components,
 * sharing editMode, editIndex and the isEarning, isOtherComponent and edit flags. setEmployeeId
 * and setDataListener must be called before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.paymentattributes.ID;
import com.obnomex.slide.userapp.model.paymentattributes.List;
import com.obnomex.slide.userapp.model.paymentattributes.SG;
import com.obnomex.slide.userapp.model.salary.attributes.Attributes;
import com.obnomex.slide.userapp.model.salary.attributes.None;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Deductible;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Earning;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;
import com.obnomex.slide.userapp.model.salary.employer.PayComponent.PayComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The hosting parent must call setEmployeeId and setDataListener before the view exists. The id is
 * read by the detail and save requests, and the listener by the back arrow and by a successful
 * save. All other state lives in instance fields that the view listeners and the ApiTask
 * subclasses at the end of the class fill in as their responses arrive.
 */
public class EmployeeSalaryFragment extends AuthFragment {

    /**
     * Set in onCreateView. initViews looks up every fragment-level widget through it, so initViews
     * must not run before onCreateView has returned.
     */
    private View rootView;

    /**
     * Shared progress view. Each ApiTask subclass shows it in onStart and hides it on response,
     * and the start-up AsyncTask does the same, so with several requests in flight each response
     * hides it again as it arrives.
     */
    private LoadingCompound loadingView;
    /**
     * The four expanded lists are, in order: lv for employee earnings, lv2 for the fixed-component
     * checklist, lv3 for employee deductibles and lv4 for employer-direction rows. Each gets a new
     * adapter whenever its backing list is rebuilt.
     */
    private ExpandedListView earningsList;
    private ExpandedListView shgList;
    private ExpandedListView deductiblesList;
    private ExpandedListView othersList;

    /**
     * These drop-down fields open their list on touch and on focus instead of showing the
     * keyboard. periodInput and currencyInput get adapters only once their data has arrived, and
     * bankInput is rebound on every loadBankOptions call.
     */
    private ClearableAutoCompleteTextViewAsDropDown periodInput;
    private ClearableAutoCompleteTextViewAsDropDown currencyInput;
    private ClearableAutoCompleteTextViewAsDropDown bankInput;

    /**
     * The basic salary text goes through parseAmount on save, so thousands separators are
     * accepted. The payment date field only displays dd MMM yyyy; the value sent is kept
     * separately in salaryDueDate.
     */
    private ClearableEditText basicSalaryInput;
    private ClearableEditText paymentDateInput;
    /**
     * Plain text fields filled from the employee's bank info and sent unchanged inside bank_info.
     */
    private EditText accountNoInput;
    private EditText accountHolderInput;

    /**
     * saveButton runs the field checks and the save request. addNewLayout opens the component
     * dialog in add mode.
     */
    private LinearLayout saveButton;
    /**
     * Focus sink. Touch and focus handlers move focus here so that drop-down and date fields never
     * bring up the keyboard. showComponentDialog points this field at the dialog's own sink, and
     * from then on the redirects in the fragment's listeners target that dialog view.
     */
    private LinearLayout dummyFocusView;
    private LinearLayout addNewLayout;
    /**
     * fixedComponentLayout holds the checklist, and loadShgList hides it for non-SG hosts or when
     * it fails. The earnings, deductibles and others layouts are shown or hidden by whether their
     * lists are empty.
     */
    private LinearLayout fixedComponentLayout;
    private LinearLayout earningsLayout;
    private LinearLayout deductiblesLayout;

    /**
     * Currency code that ends every amount string in the lists. It is removed before parseAmount
     * reads a row, so it must equal the code the rows were formatted with. It is set from the
     * wallet match and from the employee detail.
     */
    private String currencyCode;
    /**
     * Combined country-currency code. loadBankOptions compares it with ID-IDR and SG-SGD, and save
     * posts it as country_currency_code. It is set from the wallet match, the currency drop-down
     * or the employee detail.
     */
    private String countryCurrencyCode;
    /**
     * Bank picked in the drop-down or loaded from the employee's bank info. Both values go into
     * bank_info on save and stay null when neither source sets them.
     */
    private String bankCode;
    private String bankName;

    /**
     * Created in onViewCreated after the touch listener that shows it. That listener only fires on
     * a user touch, so the dialog exists by the time it is used.
     */
    private DatePickerDialog datePicker;
    /**
     * Posted as salary_due. It holds either the picker's year-month-day text with a trailing
     * space, or the trimmed salary_due string from the employee detail. It does not depend on the
     * dd MMM yyyy text shown in paymentDateInput.
     */
    private String salaryDueDate;

    /**
     * Component dialog widgets. showComponentDialog looks them up again in each new dialog, so
     * they always refer to the dialog built most recently.
     */
    private ClearableAutoCompleteTextViewAsDropDown directionInput;
    private ClearableAutoCompleteTextViewAsDropDown wageTypeInput;
    private ClearableAutoCompleteTextViewAsDropDown amountTypeInput;
    private ClearableAutoCompleteTextViewAsDropDown ratePayoutInput;
    private ClearableEditText amountInput;
    private ClearableEditText payPeriodInput;
    private ClearableEditText durationInput;
    private AutoCompleteTextView componentNameInput;
    /**
     * Optional dialog sections: rate payout (periodLayout), flat amount, pay period and duration.
     * Which ones are visible follows isRateMode, and the fill helpers and the drop-down handlers
     * switch them.
     */
    private LinearLayout periodLayout;
    private LinearLayout amountLayout;
    private LinearLayout payPeriodLayout;
    private LinearLayout durationLayout;
    /**
     * Null when the dialog adds a new component; otherwise edit_earning, edit_deductible or
     * edit_other. The list click handlers and the delete confirmations set it together with
     * editIndex.
     */
    private String editMode;
    /**
     * Set true when the user picks a direction, wage type or amount type from its drop-down. Reset
     * to false when the dialog opens and when a component name is picked.
     */
    private boolean amountTypeChanged;
    private boolean wageTypeChanged;
    private boolean directionChanged;
    /**
     * True while the rate fields (rate payout, duration, pay period) are shown instead of the flat
     * amount field. btnAdd uses it to decide which fields must be filled, whether is_rate is 1,
     * and whether amount comes from the pay-period input.
     */
    private boolean isRateMode;

    private LinearLayout othersLayout;
    /**
     * Fragment root. The bank field and the date field pass focus to it, which keeps the keyboard
     * closed.
     */
    private RelativeLayout rootRelativeLayout;

    /**
     * The component dialog currently open; btnAdd and btnClose dismiss it.
     */
    private MaterialDialog dialog;

    /**
     * End date from the employee detail. It is set to null before each detail parse and is posted
     * as end_date only when non-null.
     */
    private String endDate;
    /**
     * Country-currency entry whose code matches the wallet balance. Every amount string built here
     * is formatted through it and ends with its currency code.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    private String countryCode;
    /**
     * Wallet balance read in the background; only its country-currency code is used, to pick
     * countryCurrency.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    /**
     * All country-currency entries stored in the session. They supply the currency drop-down and
     * the lookup of the employee's own currency.
     */
    private CountryCurrency countryCurrencyList;
    /**
     * Pay components from two requests. The employer ones feed the fixed-component checklist in
     * loadShgList; the employee ones feed the name, direction and wage-type suggestions in
     * setupComponentDropdowns.
     */
    private PayComponent employerPayComponents;
    private PayComponent employeePayComponents;
    /**
     * Salary attributes response. Its basic_pay_period list fills the period drop-down and its
     * rate_payout list fills the rate payout drop-down.
     */
    private Attributes salaryAttributes;
    /**
     * Three model shapes for the same employee-detail body. EmployeeDetailCallback tries them in
     * the order full, NoComplete2, NoComplete and nulls the earlier ones when it falls back.
     * loadShgList reads whichever is non-null, in the order full, NoComplete, NoComplete2.
     */
    private EmployeeDetail employeeDetail;
    private EmployeeDetail_NoComplete employeeDetailNoComplete;
    private EmployeeDetail_NoComplete2 employeeDetailNoComplete2;
    private String employeeId;
    /**
     * Parent screen told to reload this employee when the user goes back or a save succeeds.
     */
    private EmployeeDetailFragment2 dataListener;
    /**
     * Payment attributes from the bank-attribute request; loadBankOptions reads their bank_code
     * lists.
     */
    private com.obnomex.slide.userapp.model.paymentattributes.Attributes paymentAttributes;
    /**
     * Bank entries behind the bank drop-down, sorted by name, so a clicked position indexes this
     * list directly.
     */
    private ArrayList<Value> bankValues;
    /**
     * Rows of the fixed-component checklist. Their check flags decide cpf_required, sdl_required
     * and shg_required on save.
     */
    private ArrayList<SalaryService> shgServices;
    /**
     * Index-aligned pair: position i of the name list and of the id list describe the same period.
     * Save sends the pair at selectedPeriodIndex as id,name.
     */
    private ArrayList<String> basicPayPeriodNames;
    private ArrayList<String> basicPayPeriodIds;
    /**
     * Index-aligned pair built from countryCurrencyList: the currency code shown in the drop-down,
     * and the combined code stored in countryCurrencyCode when that position is picked.
     */
    private ArrayList<String> currencyNames;
    private ArrayList<String> currencyCodes;
    /**
     * Index into the basic pay period lists. It starts at 0 and changes only when a period is
     * picked or matched in the employee detail, so save uses the first period unless one of those
     * happened.
     */
    private int selectedPeriodIndex;
    private String selectedCurrencyName;
    /**
     * True while the dialog holds an earning, false for a deductible. It chooses the earning or
     * deductible key in the component JSON and the arm that updateComponentList takes.
     */
    private boolean isEarning;
    /**
     * Positions last picked in the direction, wage-type, amount-type and rate payout drop-downs.
     */
    private int selectedDirectionIndex;
    private int selectedWageIndex;
    private int selectedAmountTypeIndex;
    private int selectedRateIndex;
    /**
     * Position of the row being edited or deleted, in the list named by editMode; taken from the
     * clicked view's tag.
     */
    private int editIndex;
    /**
     * Holding slot used by updateComponentList to take a list out of its field and hand it back to
     * the field its rows belong to.
     */
    private ArrayList<SalaryService> pendingServices;
    /**
     * Checklist rows the user has switched from ticked to unticked; a row leaves the list again
     * when it is re-ticked.
     */
    private ArrayList<SalaryService> checkedShgServices;
    /**
     * Suggestion lists that setupComponentDropdowns rebuilds for the current category. Component
     * names, amount-type labels and isRate values are appended together for each component.
     */
    private ArrayList<String> componentNames;
    private ArrayList<String> directionNames;
    private ArrayList<String> wageTypeNames;
    /**
     * Fixed option lists for the direction and wage-type drop-downs. When built, directionOptions
     * is employee then employer, and wageTypeOptions holds the distinct wage-type labels.
     */
    private ArrayList<String> directionOptions;
    private ArrayList<String> wageTypeOptions;
    private ArrayList<String> isRateValues;
    private ArrayList<String> amountTypeNames;
    /**
     * Options for the amount-type drop-down: position 0 is flat amount with value 0, position 1 is
     * rate with value 1. The click handler treats position 0 as flat.
     */
    private ArrayList<String> amountTypeOptions;
    private ArrayList<String> amountTypeValues;
    /**
     * Values of the rate_payout attribute and their ids, index-aligned.
     */
    private ArrayList<String> ratePayoutNames;
    private ArrayList<String> ratePayoutIds;
    /**
     * Adapters are recreated whenever their list object is replaced. The matching bind method must
     * be called on each new adapter to restore the edit and delete clicks.
     */
    private SalaryListAdapter earningsAdapter;
    private SalaryListAdapter deductiblesAdapter;
    private SalaryListAdapter othersAdapter;

    /**
     * Request codes that requestData dispatches on; each code starts exactly one API call.
     */
    private final int REQUEST_EMPLOYEE_DETAIL = 100;
    private final int REQUEST_SALARY_ATTRIBUTES = 101;
    private final int REQUEST_SAVE = 102;
    private final int REQUEST_BANK_ATTRIBUTES = 103;
    private final int REQUEST_EMPLOYEE_PAY_COMPONENT = 104;
    private final int REQUEST_EMPLOYER_PAY_COMPONENT = 105;
    /**
     * Passed to AppUtils.formatAmount for every amount string built in this class.
     */
    private Boolean withDecimals = false;
    /**
     * Captured when the fragment object is created; its year, month and day seed the date picker.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Component rows for each section. The earning and deductible lists end with a row aliased
     * Gross Earnings or Gross Deductions that holds the section total; the employer-direction list
     * gets no total row here. Total rows are found by alias, so these alias strings must stay as
     * they are.
     */
    private ArrayList<SalaryService> otherServices = new ArrayList<>();
    private ArrayList<SalaryService> earningServices = new ArrayList<>();
    private ArrayList<SalaryService> deductibleServices = new ArrayList<>();
    /**
     * Layout inflated by onCreateView.
     */
    private final int layoutResId = R.layout.salary_detail_salary_employee_layout;

    /**
     * Back arrow. It asks the parent to reload this employee before leaving, so the parent shows
     * any change that was saved here.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dataListener.reloadEmployee(employeeId);
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so the employee id and
     * listener arrive through the setters instead.
     */
    public EmployeeSalaryFragment() {
    }

    /**
     * Sent as employee_id by both the detail request and the save request.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Notified on back navigation and after a successful save; it must be set before either can
     * happen.
     */
    public void setDataListener(EmployeeDetailFragment2 dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Binds every fragment-level view. It relies on rootView from onCreateView and must run before
     * anything else touches these fields.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The back listener given here runs the reload-then-back sequence from backClickListener.
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        rootRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootRelativeLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        earningsList = (ExpandedListView) rootView.findViewById(R.id.lv);
        shgList = (ExpandedListView) rootView.findViewById(R.id.lv2);
        deductiblesList = (ExpandedListView) rootView.findViewById(R.id.lv3);
        othersList = (ExpandedListView) rootView.findViewById(R.id.lv4);

        periodInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actSalaryPeriod);
        currencyInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actCurrency);
        bankInput = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actBank);

        basicSalaryInput = (ClearableEditText) rootView.findViewById(R.id.etBasicSalary);
        paymentDateInput = (ClearableEditText) rootView.findViewById(R.id.etSalaryPaymentDate);
        accountNoInput = (EditText) rootView.findViewById(R.id.etBankAccountNo);
        accountHolderInput = (EditText) rootView.findViewById(R.id.etAccountHolderName);

        addNewLayout = (LinearLayout) rootView.findViewById(R.id.LLAddNew);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        earningsLayout = (LinearLayout) rootView.findViewById(R.id.LLEarnings);
        deductiblesLayout = (LinearLayout) rootView.findViewById(R.id.LLDeductibles);
        othersLayout = (LinearLayout) rootView.findViewById(R.id.LLOthers);
        fixedComponentLayout = (LinearLayout) rootView.findViewById(R.id.LLFixedComponent);
        saveButton = (LinearLayout) rootView.findViewById(R.id.btnSave);

        // The deductible and employer lists start visible; empty sections are hidden through their
        // enclosing layouts instead.
        deductiblesList.setVisibility(View.VISIBLE);
        othersList.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound first, because every step below and every callback started by
        // loadInitialData reads these fields.
        initViews();

        // Created before any request starts, so the handlers that use them never find null lists.
        pendingServices = new ArrayList<>();
        checkedShgServices = new ArrayList<>();

        // Puts focus on the empty sink so that no input takes it and opens the keyboard when the
        // screen appears.
        dummyFocusView.requestFocus();

        // Starts the chain of loads. The listeners set up below need only the views, not the data.
        loadInitialData();

        // The date field behaves like a button: its touches are consumed and never reach text
        // editing.
        paymentDateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On release, the shown dd MMM yyyy text is parsed and loaded into the picker; the
                // picker's month is 0-based, hence the minus one. Empty or unparsable text is only
                // logged, and the picker opens on its previous or initial date.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime test = AppUtils.parseDateTime(paymentDateInput.getText().toString(), "dd MMM yyyy");
                        datePicker.getDatePicker().updateDate(test.getYear(), test.getMonthOfYear()-1, test.getDayOfMonth());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    datePicker.show();
                }
                // Passes the same touch to the clear control; returning true consumes the event so
                // that no caret or keyboard appears.
                paymentDateInput.onClearTouch(view, event);
                return true;
            }
        });
        // If focus reaches the date field some other way, it is handed back to the sinks and the
        // keyboard is hidden.
        paymentDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    rootRelativeLayout.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                }
            }
        });
        // The picker starts on the day captured in calendar until a shown date has been parsed
        // into it.
        datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so it is raised by one for Joda and for the stored text.
                // The time of day comes from now and is not shown.
                DateTime pickedDate = DateTime.now().withYear(year).withMonthOfYear(monthOfYear+1).withDayOfMonth(dayOfMonth);
                // The field is first set to the year-month-day form and read back into
                // salaryDueDate, then replaced by the display form. For monthOfYear 2 and
                // dayOfMonth 5 the stored text is the year, a hyphen, month 3 and day 5 passed
                // through AppUtils.padZero, and a trailing space; the field then shows 05 Mar and
                // the year in an English locale.
                paymentDateInput.setText(new StringBuilder().append(year).append("-").append(AppUtils.padZero(String.valueOf(monthOfYear + 1))).append("-").append(AppUtils.padZero(String.valueOf(dayOfMonth))).append(" "));
                salaryDueDate = paymentDateInput.getText().toString();
                paymentDateInput.setText(pickedDate.toString("dd MMM yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Opening the dialog with editMode null means add mode: the form starts empty and btnAdd
        // appends a new row.
        addNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                editMode = null;
                showComponentDialog();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Four fields are each wrapped and added to one chain. When the chain's result is
                // true the save request is sent. Otherwise focus moves to the first field, in the
                // order period, currency, basic salary, payment date, whose own wrapper returns
                // false.
                com.throrinstudio.android.common.libs.validator.e periodValidator = new com.throrinstudio.android.common.libs.validator.e(periodInput);
                periodValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.e currencyValidator = new com.throrinstudio.android.common.libs.validator.e(currencyInput);
                currencyValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.e basicSalaryValidator = new com.throrinstudio.android.common.libs.validator.e(basicSalaryInput);
                basicSalaryValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                com.throrinstudio.android.common.libs.validator.e paymentDateValidator = new com.throrinstudio.android.common.libs.validator.e(paymentDateInput);
                paymentDateValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                com.throrinstudio.android.common.libs.validator.c_2 validatorChain = new com.throrinstudio.android.common.libs.validator.c_2();
                validatorChain.a(periodValidator);
                validatorChain.a(currencyValidator);
                validatorChain.a(basicSalaryValidator);
                validatorChain.a(paymentDateValidator);

                // Because of the else-if order, only the earliest failing field is focused, even
                // when several fail.
                if (validatorChain.a()) {
                    requestData(REQUEST_SAVE);
                } else if (!periodValidator.a()) {
                    periodInput.requestFocus();
                } else if (!currencyValidator.a()) {
                    currencyInput.requestFocus();
                } else if (!basicSalaryValidator.a()) {
                    basicSalaryInput.requestFocus();
                } else if (!paymentDateValidator.a()) {
                    paymentDateInput.requestFocus();
                }
            }
        });
    }

    /**
     * Builds a new dialog on every open and rebinds all dialog fields to it, replacing the
     * references from any earlier dialog. Listeners are attached before show; the defaults and the
     * edit prefill run only when isShowing reports true.
     */
    private void showComponentDialog() {
        // The dialog uses the salary_advance_popup layout; the form widgets are looked up in the
        // custom view fetched below.
        dialog = new MaterialDialog.Builder(getActivity())
                .a(getString(R.string.fix_salary_component))
                .a(getResources().getColor(R.color.slide_primary_color))
                .a(GravityEnum.CENTER)
                .a(R.layout.salary_advance_popup, true)
                .c();

        View dialogView = dialog.getCustomView();
        // Radio buttons for the two sections. They act as a pair only through the listeners below.
        final RadioButton rbEarning = (RadioButton) dialogView.findViewById(R.id.RbEarning);
        final RadioButton rbDeductible = (RadioButton) dialogView.findViewById(R.id.RbDeductible);
        final CoordinatorLayout dialogContainer = (CoordinatorLayout) dialogView.findViewById(R.id.CL);
        final LinearLayout dialogRoot = (LinearLayout) dialogView.findViewById(R.id.LLRoot);
        // From here on the field refers to the dialog's sink, so every later focus redirect,
        // including those in fragment-level listeners, goes to this dialog.
        dummyFocusView = (LinearLayout) dialogView.findViewById(R.id.LLDummyFocusView);
        periodLayout = (LinearLayout) dialogView.findViewById(R.id.llPeriod);
        amountLayout = (LinearLayout) dialogView.findViewById(R.id.llAmount);
        payPeriodLayout = (LinearLayout) dialogView.findViewById(R.id.llPayPeriod);
        durationLayout = (LinearLayout) dialogView.findViewById(R.id.llDuration);
        final Button btnAdd = (Button) dialogView.findViewById(R.id.btnAdd);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        componentNameInput = (AutoCompleteTextView) dialogView.findViewById(R.id.actComponentName);
        directionInput = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actCreditDebitTo);
        wageTypeInput = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actWageType);
        amountTypeInput = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actAmountComputationType);
        ratePayoutInput = (ClearableAutoCompleteTextViewAsDropDown) dialogView.findViewById(R.id.actPeriod);
        amountInput = (ClearableEditText) dialogView.findViewById(R.id.etAmount);
        payPeriodInput = (ClearableEditText) dialogView.findViewById(R.id.etPayPeriod);
        durationInput = (ClearableEditText) dialogView.findViewById(R.id.etDuration);

        // The label changes only in edit modes: a mode containing edit gives save, any other
        // non-null mode gives add. In add mode (null) the layout's own label stays.
        if (editMode != null) {
            if (editMode.contains("edit")) {
                btnAdd.setText(R.string.save);
            } else {
                btnAdd.setText(R.string.add);
            }
        }

        // The radios are kept exclusive by hand. Checking one unchecks the other and refills the
        // form for its section; the uncheck event does nothing.
        rbEarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rbDeductible.setChecked(false);
                    fillComponentDialog();
                }
            }
        });
        rbDeductible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rbEarning.setChecked(false);
                    fillDeductibleForm();
                }
            }
        });
        // A touch outside the inputs moves focus to the sink and hides the keyboard. Returning
        // false lets the touch carry on to other handlers.
        dialogContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                return false;
            }
        });
        // Same keyboard dismissal for touches on the dialog view itself.
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                return false;
            }
        });
        // Checks the form, builds a one-key component object and passes it to updateComponentList.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                // With the four base fields filled, flat mode also needs an amount. Rate mode
                // needs a rate payout, a pay period and a duration that is neither empty nor the
                // exact text 0. A miss in this branch cancels without moving focus.
                if (componentNameInput.length() > 0 && directionInput.length() > 0 && wageTypeInput.length() > 0 && amountTypeInput.length() > 0) {
                    if (!isRateMode) {
                        if (amountInput.length() <= 0) {
                            cancel = true;
                        }
                    }
                    else if (isRateMode) {
                        if (ratePayoutInput.length() <= 0 || durationInput.length() <= 0 || durationInput.getText().toString().equals("0") || payPeriodInput.length() <= 0) {
                            cancel = true;
                        }
                    }
                } else {
                    // When a base field is empty, each empty field requests focus in turn, so the
                    // last empty one in this order keeps it. Example in flat mode with name and
                    // amount empty: the name is focused first, then the amount, and the amount
                    // keeps focus.
                    cancel = true;
                    if (componentNameInput.length() == 0) {
                        componentNameInput.requestFocus();
                    }
                    if (directionInput.length() == 0) {
                        directionInput.requestFocus();
                    }
                    if (wageTypeInput.length() == 0) {
                        wageTypeInput.requestFocus();
                    }
                    if (amountTypeInput.length() == 0) {
                        amountTypeInput.requestFocus();
                    }
                    if (!isRateMode) {
                        if (amountInput.length() == 0) {
                            amountInput.requestFocus();
                        }
                    }
                    else if (isRateMode) {
                        if (ratePayoutInput.length() == 0) {
                            ratePayoutInput.requestFocus();
                        }
                        if (durationInput.length() == 0) {
                            durationInput.requestFocus();
                        }
                        if (payPeriodInput.length() == 0) {
                            payPeriodInput.requestFocus();
                        }
                    }
                }
                // Only a complete form builds a component; a cancelled attempt keeps the dialog
                // open with its input.
                if (!cancel) {
                    try {
                        // The object gets a single key, earning or deductible, chosen by
                        // isEarning. updateComponentList tells the two apart by trying the earning
                        // key first.
                        JSONObject payComponent = new JSONObject();
                        JSONObject earning = new JSONObject();
                        earning.put("description", componentNameInput.getText());
                        // A direction containing the employee label sets isOtherComponent before
                        // the edit flags are set. The flag chooses the removal branch in
                        // updateComponentList.
                        if (directionInput.getText().toString().contains(getString(R.string.employee))) {
                            isOtherComponent = true;
                        }
                        // The edit flags follow editMode: edit_earning and edit_deductible name
                        // the list that holds the old row, and any other non-null mode is handled
                        // as an edit in the employer list. In add mode the flags keep their
                        // values, which the end of each updateComponentList run sets to false.
                        if (editMode != null) {
                            if (editMode.equalsIgnoreCase("edit_earning")) {
                                isEarningEdit = true;
                                isDeductibleEdit = false;
                            } else if (editMode.equalsIgnoreCase("edit_deductible")) {
                                isDeductibleEdit = true;
                                isEarningEdit = false;
                            } else {
                                isOtherComponent = true;
                                isEarningEdit = false;
                                isDeductibleEdit = false;
                            }
                        }
                        // direction and wage_type carry the display labels, not API words.
                        // updateComponentList copies them into the row, and save maps them back.
                        earning.put("direction", directionInput.getText());
                        earning.put("wage_type", wageTypeInput.getText());
                        // Flat: amount is the typed total and rate_payout carries the flatamount
                        // marker. Rate: amount is the per-period rate from the pay-period input
                        // and duration is sent separately. updateComponentList multiplies the two,
                        // so a rate of 500 with duration 3 gives a total of 1500.
                        if (!isRateMode) {
                            earning.put("is_rate", "0");
                            earning.put("amount", amountInput.getText().toString());
                            earning.put("rate_payout", "flatamount");
                        } else {
                            earning.put("is_rate", "1");
                            earning.put("amount", payPeriodInput.getText().toString());
                            earning.put("rate_payout", ratePayoutInput.getText());
                            earning.put("duration", durationInput.getText());
                        }
                        if (isEarning) {
                            payComponent.put("earning", earning);
                        }
                        else {
                            payComponent.put("deductible", earning);
                        }
                        // dismiss sits outside the try, so the dialog closes even when building
                        // the JSON fails.
                        updateComponentList(payComponent);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        });
        // Close only dismisses the dialog and leaves every list unchanged.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // After showing, the dialog starts as an earning form with Earning suggestions and cleared
        // change flags; edit modes then check the matching radio and prefill.
        if (dialog.isShowing()) {
            isEarning = true;
            setupComponentDropdowns("Earning");

            amountTypeChanged = false;
            wageTypeChanged = false;
            directionChanged = false;

            // Prefill errors are only logged, and the dialog stays open with whatever was filled.
            try {
                if (editMode != null) {
                    if (editMode.equalsIgnoreCase("edit_earning")){
                        // Checking the radio fires its listener when the state changes; when the
                        // radio was already checked, only the direct call after it fills the form.
                        rbEarning.setChecked(true);
                        fillComponentDialog();
                    } else if (editMode.equalsIgnoreCase("edit_deductible")){
                        rbDeductible.setChecked(true);
                        fillDeductibleForm();
                    } else if (editMode.equalsIgnoreCase("edit_other")){
                        // For employer-list rows the radio follows the row's section, and
                        // isOtherComponent is set so that updateComponentList removes the old row
                        // from the employer list.
                        if (otherServices.get(editIndex).getSection().equalsIgnoreCase("deductible")) {
                            rbDeductible.setChecked(true);
                            fillDeductibleForm();
                        }
                        else {
                            rbEarning.setChecked(true);
                            fillComponentDialog();
                        }
                        isOtherComponent = true;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefills the earning form from the row being edited, or clears it. Unless an exception
     * occurs, it ends by marking the form as an earning and loading Earning suggestions. Any
     * exception, such as an index outside the list, is logged and skips the rest.
     */
    private void fillComponentDialog() {
        try {
            if (editMode != null) {
                if (!editMode.equalsIgnoreCase("edit_deductible")){
                    if (editMode.equalsIgnoreCase("edit_earning")) {
                        // Only rows whose section is earning are copied; for a row of another
                        // section nothing is filled or cleared.
                        if (earningServices.get(editIndex).getSection().equalsIgnoreCase("earning")) {
                            componentNameInput.setText(earningServices.get(editIndex).getName());
                            directionInput.setText(earningServices.get(editIndex).getDesc2());
                            wageTypeInput.setText(earningServices.get(editIndex).getDesc());
                            // is_rate text other than 0, 0.0 or 0.00 marks a rate row. Such a
                            // row's name holds the description, a line break and the
                            // rate-times-duration text, so only the first line goes back into the
                            // name field.
                            if (!earningServices.get(editIndex).getDesc1().equalsIgnoreCase("0") && !earningServices.get(editIndex).getDesc1().equalsIgnoreCase("0.00") && !earningServices.get(editIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                componentNameInput.setText(earningServices.get(editIndex).getName().split("\\\n")[0]);
                                amountTypeInput.setText(getString(R.string.rate));
                                ratePayoutInput.setText(earningServices.get(editIndex).getDatedesc());
                                durationInput.setText(earningServices.get(editIndex).getDetail());
                                if (!earningServices.get(editIndex).getDetail().equalsIgnoreCase("0")) {
                                    // The per-period rate is the row total divided by duration. An
                                    // earning total reads + then 1,500.00 then the currency code.
                                    // Splitting on + keeps the part after the sign, the code is
                                    // removed, parseAmount drops the commas, and 1500 with
                                    // duration 3.0 gives 500.00.
                                    Double number = parseAmount(earningServices.get(editIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim()) / parseAmount(earningServices.get(editIndex).getDetail());
                                    payPeriodInput.setText(AppUtils.formatDecimal(number, 2));
                                } else {
                                    // A duration of exactly 0 skips the division and shows zero.
                                    payPeriodInput.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                                }
                                // Rate rows show rate payout, duration and pay period and hide the
                                // flat amount; the flat branch below does the reverse.
                                periodLayout.setVisibility(View.VISIBLE);
                                durationLayout.setVisibility(View.VISIBLE);
                                payPeriodLayout.setVisibility(View.VISIBLE);
                                amountLayout.setVisibility(View.GONE);
                                isRateMode = true;
                            } else {
                                // Flat rows put the total, taken after the + sign, straight into
                                // the amount field.
                                amountTypeInput.setText(getString(R.string.flat_amount));
                                amountInput.setText(earningServices.get(editIndex).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                periodLayout.setVisibility(View.GONE);
                                durationLayout.setVisibility(View.GONE);
                                payPeriodLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            }
                        }
                    } else if (editMode.equalsIgnoreCase("edit_other")) {
                        // Employer-list rows carry no sign in their amount text, so only the
                        // currency code is stripped before parsing.
                        if (otherServices.get(editIndex).getSection().equalsIgnoreCase("earning")) {
                            componentNameInput.setText(otherServices.get(editIndex).getName());
                            directionInput.setText(otherServices.get(editIndex).getDesc2());
                            wageTypeInput.setText(otherServices.get(editIndex).getDesc());
                            if (!otherServices.get(editIndex).getDesc1().equalsIgnoreCase("0") && !otherServices.get(editIndex).getDesc1().equalsIgnoreCase("0.00") && !otherServices.get(editIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                componentNameInput.setText(otherServices.get(editIndex).getName().split("\\\n")[0]);
                                amountTypeInput.setText(getString(R.string.rate));
                                ratePayoutInput.setText(otherServices.get(editIndex).getDatedesc());
                                durationInput.setText(otherServices.get(editIndex).getDetail());
                                if (!otherServices.get(editIndex).getDetail().equalsIgnoreCase("0")) {
                                    // Example: an employer total of 1,500.00 with detail 3.0 shows
                                    // 500.00 as the pay period.
                                    Double number = parseAmount(otherServices.get(editIndex).getDescright().replace(currencyCode, "").trim()) / parseAmount(otherServices.get(editIndex).getDetail());
                                    payPeriodInput.setText(AppUtils.formatDecimal(number, 2));
                                } else {
                                    // Here a zero duration shows the plain text 0 rather than a
                                    // formatted zero.
                                    payPeriodInput.setText("0");
                                }
                                periodLayout.setVisibility(View.VISIBLE);
                                durationLayout.setVisibility(View.VISIBLE);
                                payPeriodLayout.setVisibility(View.VISIBLE);
                                amountLayout.setVisibility(View.GONE);
                                isRateMode = true;
                            } else {
                                amountTypeInput.setText(getString(R.string.flat_amount));
                                amountInput.setText(otherServices.get(editIndex).getDescright().replace(currencyCode, "").trim());
                                periodLayout.setVisibility(View.GONE);
                                durationLayout.setVisibility(View.GONE);
                                payPeriodLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            }
                        }
                        else {
                            // An employer row from the deductible section leaves the earning form
                            // empty.
                            resetEarningForm();
                        }
                    }
                    else {
                        // Edit modes other than edit_earning and edit_other clear the form.
                        resetEarningForm();
                    }
                }
                else {
                    // Switching to the earning radio while editing a deductible shows an empty
                    // earning form, not the deductible's values.
                    resetEarningForm();
                }
            }
            else {
                // Add mode starts from an empty form.
                resetEarningForm();
            }
            // Set after filling, so that btnAdd files the values under the earning key. The
            // suggestion lists are rebuilt for earning components on each switch.
            isEarning = true;
            setupComponentDropdowns("Earning");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deductible counterpart of fillComponentDialog. Deductible totals start with a minus sign, so
     * amounts are read from the part after the first -, and it ends by setting isEarning false and
     * loading Deductible suggestions.
     */
    private void fillDeductibleForm() {
        try {
            if (editMode != null) {
                if (!editMode.equalsIgnoreCase("edit_earning")){
                    if (editMode.equalsIgnoreCase("edit_deductible")) {
                        // Only rows whose section is deductible are copied; for a row of another
                        // section nothing changes.
                        if (deductibleServices.get(editIndex).getSection().equalsIgnoreCase("deductible")) {
                            componentNameInput.setText(deductibleServices.get(editIndex).getName());
                            directionInput.setText(deductibleServices.get(editIndex).getDesc2());
                            wageTypeInput.setText(deductibleServices.get(editIndex).getDesc());
                            if (!deductibleServices.get(editIndex).getDesc1().equalsIgnoreCase("0") && !deductibleServices.get(editIndex).getDesc1().equalsIgnoreCase("0.00") && !deductibleServices.get(editIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                componentNameInput.setText(deductibleServices.get(editIndex).getName().split("\\\n")[0]);
                                amountTypeInput.setText(getString(R.string.rate));
                                ratePayoutInput.setText(deductibleServices.get(editIndex).getDatedesc());
                                durationInput.setText(deductibleServices.get(editIndex).getDetail());
                                if (!deductibleServices.get(editIndex).getDetail().equalsIgnoreCase("0")) {
                                    // Example: a total of -300.00 plus the code with duration 2.0
                                    // gives 300 / 2, so 150.00 appears as the pay period.
                                    Double number = parseAmount(deductibleServices.get(editIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim()) / parseAmount(deductibleServices.get(editIndex).getDetail());
                                    payPeriodInput.setText(AppUtils.formatDecimal(number, 2));
                                } else {
                                    payPeriodInput.setText(AppUtils.formatDecimal(parseAmount("0"), 2));
                                }
                                periodLayout.setVisibility(View.VISIBLE);
                                durationLayout.setVisibility(View.VISIBLE);
                                payPeriodLayout.setVisibility(View.VISIBLE);
                                amountLayout.setVisibility(View.GONE);
                                isRateMode = true;
                            } else {
                                amountTypeInput.setText(getString(R.string.flat_amount));
                                // Flat deductibles put the number after the minus sign into the
                                // amount field.
                                amountInput.setText(deductibleServices.get(editIndex).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                periodLayout.setVisibility(View.GONE);
                                durationLayout.setVisibility(View.GONE);
                                payPeriodLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            }
                        }
                    } else if (editMode.equalsIgnoreCase("edit_other")) {
                        // Employer deductibles are unsigned as well, so their totals are read and
                        // divided without splitting on a sign.
                        if (otherServices.get(editIndex).getSection().equalsIgnoreCase("deductible")) {
                            componentNameInput.setText(otherServices.get(editIndex).getName());
                            directionInput.setText(otherServices.get(editIndex).getDesc2());
                            wageTypeInput.setText(otherServices.get(editIndex).getDesc());
                            if (!otherServices.get(editIndex).getDesc1().equalsIgnoreCase("0") && !otherServices.get(editIndex).getDesc1().equalsIgnoreCase("0.00") && !otherServices.get(editIndex).getDesc1().equalsIgnoreCase("0.0")) {
                                componentNameInput.setText(otherServices.get(editIndex).getName().split("\\\n")[0]);
                                amountTypeInput.setText(getString(R.string.rate));
                                ratePayoutInput.setText(otherServices.get(editIndex).getDatedesc());
                                durationInput.setText(otherServices.get(editIndex).getDetail());
                                if (!otherServices.get(editIndex).getDetail().equalsIgnoreCase("0")) {
                                    Double number = parseAmount(otherServices.get(editIndex).getDescright().replace(currencyCode, "").trim()) / parseAmount(otherServices.get(editIndex).getDetail());
                                    payPeriodInput.setText(AppUtils.formatDecimal(number, 2));
                                } else {
                                    payPeriodInput.setText("0");
                                }
                                periodLayout.setVisibility(View.VISIBLE);
                                durationLayout.setVisibility(View.VISIBLE);
                                payPeriodLayout.setVisibility(View.VISIBLE);
                                amountLayout.setVisibility(View.GONE);
                                isRateMode = true;
                            } else {
                                amountTypeInput.setText(getString(R.string.flat_amount));
                                amountInput.setText(otherServices.get(editIndex).getDescright().replace(currencyCode, "").trim());
                                periodLayout.setVisibility(View.GONE);
                                durationLayout.setVisibility(View.GONE);
                                payPeriodLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            }
                        }
                        else {
                            // An employer row from the earning section leaves the deductible form
                            // empty.
                            resetDeductibleForm();
                        }
                    }
                    else {
                        // Edit modes other than edit_deductible and edit_other clear the form.
                        resetDeductibleForm();
                    }
                }
                else {
                    // Switching to the deductible radio while editing an earning shows an empty
                    // deductible form.
                    resetDeductibleForm();
                }
            }
            else {
                // Add mode starts from an empty form.
                resetDeductibleForm();
            }
            // Cleared so that btnAdd files the values under the deductible key.
            isEarning = false;
            setupComponentDropdowns("Deductible");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every input and hides all four optional sections, so only the base fields show until
     * an amount type or a component name is picked.
     */
    private void resetEarningForm() {
        componentNameInput.setText("");
        directionInput.setText("");
        wageTypeInput.setText("");
        amountTypeInput.setText("");
        durationInput.setText("");
        ratePayoutInput.setText("");
        amountInput.setText("");
        payPeriodInput.setText("");
        periodLayout.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        payPeriodLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the same fields and hides the same sections as resetEarningForm, in a slightly
     * different order.
     */
    private void resetDeductibleForm() {
        componentNameInput.setText("");
        directionInput.setText("");
        wageTypeInput.setText("");
        amountTypeInput.setText("");
        ratePayoutInput.setText("");
        durationInput.setText("");
        amountInput.setText("");
        payPeriodInput.setText("");
        periodLayout.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        payPeriodLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
    }

    /**
     * Edit flags naming the list that holds the row being replaced or deleted: earnings,
     * deductibles, or neither, which with isOtherComponent means the employer list. btnAdd and the
     * delete confirmations set them, and updateComponentList sets them to false at its end.
     */
    private boolean isEarningEdit;
    private boolean isDeductibleEdit;

    // Drops the edited entry (if any), recomputes the gross rows, adds the new component and refreshes the lists.
    private void updateComponentList(JSONObject earning) {
        // The argument is a one-key object from btnAdd, or null when a delete calls in; then only
        // removal, regrouping and refresh run. The list that loses a row is chosen by isEarning,
        // then isOtherComponent, then the edit flags, so callers must set all of them first.
        try {
            // Removal runs only in edit modes, and editIndex must still point at the row the user
            // clicked.
            if (editMode != null) {
                // Earning-form arm: isOtherComponent is checked before the edit flags.
                if (isEarning) {
                    if (isOtherComponent) {
                        // An earning edit in this arm takes the old row out of earningServices.
                        if (isEarningEdit) {
                            // The old row goes before the totals are summed, so its amount drops
                            // out of the rebuilt gross value.
                            earningServices.remove(editIndex);
                            // Stepping back with j-- after a removal keeps the row that slides
                            // into slot j from being skipped. Old total rows are dropped and the
                            // rest summed, so +100, +50 and a stale total give earningsGross 150.
                            double earningsGross = 0;
                            for (int j = 0; j < earningServices.size(); j++) {
                                if (earningServices.get(j).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                    earningServices.remove(j);
                                    j--;
                                } else {
                                    earningsGross += parseAmount(earningServices.get(j).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                }
                            }
                            // The rebuilt total is appended last, which keeps the total row at the
                            // end of the list.
                            SalaryService service = new SalaryService();
                            service.setName(getString(R.string.gross_earnings));
                            service.setAlias("Gross Earnings");
                            service.setDescright("+" + AppUtils.formatAmount(countryCurrency, earningsGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                            earningServices.add(service);
                            if (earningServices.size() == 0) {
                                earningServices = new ArrayList<>();
                            }
                        }
                        else if (isDeductibleEdit) {
                            deductibleServices.remove(editIndex);
                            double deductiblesGross = 0;
                            for (int j = 0; j < deductibleServices.size(); j++) {
                                if (deductibleServices.get(j).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                    deductibleServices.remove(j);
                                    j--;
                                }
                                else {
                                    deductiblesGross += parseAmount(deductibleServices.get(j).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                }
                            }
                            SalaryService service = new SalaryService();
                            service.setName(getString(R.string.gross_deductions));
                            service.setAlias("Gross Deductions");
                            service.setDescright("-" + AppUtils.formatAmount(countryCurrency, deductiblesGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                            deductibleServices.add(service);
                            if (deductibleServices.size() == 0) {
                                deductibleServices = new ArrayList<>();
                            }
                        }
                        else {
                            otherServices.remove(editIndex);
                            double othersGross = 0;
                            for (int j = 0; j < otherServices.size(); j++) {
                                if (otherServices.get(j).getAlias().equalsIgnoreCase("Gross Other")) {
                                    otherServices.remove(j);
                                    j--;
                                }
                                else {
                                    othersGross += parseAmount(otherServices.get(j).getDescright().replace(currencyCode, "").trim());
                                }
                            }
                            if (otherServices.size() == 0) {
                                otherServices = new ArrayList<>();
                            }
                        }
                    }
                    else if (isDeductibleEdit) {
                        deductibleServices.remove(editIndex);
                        double deductiblesGross = 0;
                        for (int j = 0; j < deductibleServices.size(); j++) {
                            if (deductibleServices.get(j).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                deductibleServices.remove(j);
                                j--;
                            }
                            else {
                                deductiblesGross += parseAmount(deductibleServices.get(j).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            }
                        }
                        SalaryService service = new SalaryService();
                        service.setName(getString(R.string.gross_deductions));
                        service.setAlias("Gross Deductions");
                        service.setDescright("-" + AppUtils.formatAmount(countryCurrency, deductiblesGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        deductibleServices.add(service);
                        if (deductibleServices.size() == 0) {
                            deductibleServices = new ArrayList<>();
                        }
                    }
                    else {
                        earningServices.remove(editIndex);
                        double earningsGross = 0;
                        for (int j = 0; j < earningServices.size(); j++) {
                            if (earningServices.get(j).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                earningServices.remove(j);
                                j--;
                            }
                            else {
                                earningsGross += parseAmount(earningServices.get(j).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            }
                        }
                        SalaryService service = new SalaryService();
                        service.setName(getString(R.string.gross_earnings));
                        service.setAlias("Gross Earnings");
                        service.setDescright("+" + AppUtils.formatAmount(countryCurrency, earningsGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        earningServices.add(service);
                        if (earningServices.size() == 0) {
                            earningServices = new ArrayList<>();
                        }
                    }
                }
                else if (!isEarning) {
                    if (isOtherComponent) {
                        if (isDeductibleEdit) {
                            deductibleServices.remove(editIndex);
                            double deductiblesGross = 0;
                            for (int j = 0; j < deductibleServices.size(); j++) {
                                if (deductibleServices.get(j).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                    deductibleServices.remove(j);
                                    j--;
                                } else {
                                    deductiblesGross += parseAmount(deductibleServices.get(j).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                }
                            }
                            SalaryService service = new SalaryService();
                            service.setName(getString(R.string.gross_deductions));
                            service.setAlias("Gross Deductions");
                            service.setDescright("-" + AppUtils.formatAmount(countryCurrency, deductiblesGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                            deductibleServices.add(service);
                            if (deductibleServices.size() == 0) {
                                deductibleServices = new ArrayList<>();
                            }
                        }
                        else if (isEarningEdit) {
                            earningServices.remove(editIndex);
                            double earningsGross = 0;
                            for (int j = 0; j < earningServices.size(); j++) {
                                if (earningServices.get(j).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                    earningServices.remove(j);
                                    j--;
                                } else {
                                    earningsGross += parseAmount(earningServices.get(j).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                }
                            }
                            SalaryService service = new SalaryService();
                            service.setName(getString(R.string.gross_earnings));
                            service.setAlias("Gross Earnings");
                            service.setDescright("+" + AppUtils.formatAmount(countryCurrency, earningsGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                            earningServices.add(service);
                            if (earningServices.size() == 0) {
                                earningServices = new ArrayList<>();
                            }
                        }
                        else {
                            otherServices.remove(editIndex);
                            double othersGross = 0;
                            for (int j = 0; j < otherServices.size(); j++) {
                                if (otherServices.get(j).getAlias().equalsIgnoreCase("Gross Other")) {
                                    otherServices.remove(j);
                                    j--;
                                } else {
                                    othersGross += parseAmount(otherServices.get(j).getDescright().replace(currencyCode, "").trim());
                                }
                            }
                            if (otherServices.size() == 0) {
                                otherServices = new ArrayList<>();
                            }
                        }
                    }
                    else if (isEarningEdit) {
                        earningServices.remove(editIndex);
                        double earningsGross = 0;
                        for (int j = 0; j < earningServices.size(); j++) {
                            if (earningServices.get(j).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                earningServices.remove(j);
                                j--;
                            } else {
                                earningsGross += parseAmount(earningServices.get(j).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                            }
                        }
                        SalaryService service = new SalaryService();
                        service.setName(getString(R.string.gross_earnings));
                        service.setAlias("Gross Earnings");
                        service.setDescright("+" + AppUtils.formatAmount(countryCurrency, earningsGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        earningServices.add(service);
                        if (earningServices.size() == 0) {
                            earningServices = new ArrayList<>();
                        }
                    }
                    else {
                        deductibleServices.remove(editIndex);
                        double deductiblesGross = 0;
                        for (int j = 0; j < deductibleServices.size(); j++) {
                            if (deductibleServices.get(j).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                deductibleServices.remove(j);
                                j--;
                            } else {
                                deductiblesGross += parseAmount(deductibleServices.get(j).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                            }
                        }
                        SalaryService service = new SalaryService();
                        service.setName(getString(R.string.gross_deductions));
                        service.setAlias("Gross Deductions");
                        service.setDescright("-" + AppUtils.formatAmount(countryCurrency, deductiblesGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        deductibleServices.add(service);
                        if (deductibleServices.size() == 0) {
                            deductibleServices = new ArrayList<>();
                        }
                    }
                }
            }
            // The touched list is lifted into pendingServices and its field gets a new empty list.
            // The loop below hands it back to whichever field its rows belong to.
            if (isEarning) {
                if (isOtherComponent) {
                    if (isEarningEdit){
                        pendingServices = earningServices;
                        earningServices = new ArrayList<>();
                    } else if (isDeductibleEdit) {
                        pendingServices = deductibleServices;
                        deductibleServices = new ArrayList<>();
                    } else {
                        pendingServices = otherServices;
                        otherServices = new ArrayList<>();
                    }
                }
                else if (isDeductibleEdit) {
                    pendingServices = deductibleServices;
                    deductibleServices = new ArrayList<>();
                } else {
                    pendingServices = earningServices;
                    earningServices = new ArrayList<>();
                }
            }
            else if (!isEarning) {
                if (isOtherComponent) {
                    if (isEarningEdit) {
                        pendingServices = earningServices;
                        earningServices = new ArrayList<>();
                    } else if (isDeductibleEdit) {
                        pendingServices = deductibleServices;
                        deductibleServices = new ArrayList<>();
                    } else {
                        pendingServices = otherServices;
                        otherServices = new ArrayList<>();
                    }
                }
                else if (isEarningEdit) {
                    pendingServices = earningServices;
                    earningServices = new ArrayList<>();
                } else {
                    pendingServices = deductibleServices;
                    deductibleServices = new ArrayList<>();
                }
            }
            // Each non-total row reassigns the whole list: employer-direction rows send it to
            // otherServices, other earning rows to earningServices, the rest to
            // deductibleServices, so with mixed rows the last one decides. A list left with only
            // its total row is not reassigned; deleting the last earning thus empties
            // earningServices and hides that section.
            if (pendingServices != null) {
                for (int k = 0; k < pendingServices.size(); k++) {
                    if (!pendingServices.get(k).getAlias().contains("Gross")) {
                        if (pendingServices.get(k).getSection().equalsIgnoreCase("earning")) {
                            // Rows are grouped by whether their direction text contains the
                            // localized employer label.
                            if (pendingServices.get(k).getDesc2().contains(getString(R.string.employer))) {
                                otherServices = pendingServices;
                            } else {
                                earningServices = pendingServices;
                            }
                        } else {
                            if (pendingServices.get(k).getDesc2().contains(getString(R.string.employer))) {
                                otherServices = pendingServices;
                            } else {
                                deductibleServices = pendingServices;
                            }
                        }
                    }
                }
            }
            // JSONObject.length() counts keys and btnAdd sends one key, so for an add the body
            // runs once.
            if (earning != null) {
                for (int i = 0; i < earning.length(); i++) {
                    double amount;
                    double componentAmount;
                    SalaryService service = new SalaryService();
                    // The earning key is tried first. getJSONObject throws when the key is
                    // missing, and the catch builds the row from the deductible key instead. An
                    // exception inside that catch reaches the outer handler, and the refresh below
                    // does not run.
                    try {
                        service.setName(earning.getJSONObject("earning").getString("description"));
                        service.setDesc2(earning.getJSONObject("earning").getString("direction"));
                        service.setDesc(earning.getJSONObject("earning").getString("wage_type"));
                        service.setDesc1(earning.getJSONObject("earning").getString("is_rate"));
                        service.setAlias(earning.getJSONObject("earning").getString("description"));
                        // Flat rows store the flatamount marker and detail none. Rate rows store
                        // payout and duration, take amount times duration as the total and add a
                        // second name line. Example: amount 500, duration 3 and payout P give a
                        // total of 1500 and a name of the description, a line break, then 500.00 x
                        // 3 P.
                        if (earning.getJSONObject("earning").getString("rate_payout").contains("flatamount")) {
                            componentAmount = parseAmount(earning.getJSONObject("earning").getString("amount"));
                            service.setDatedesc("flatamount");
                            service.setDetail("none");
                        }
                        else {
                            componentAmount = parseAmount(earning.getJSONObject("earning").getString("amount")) * parseAmount(earning.getJSONObject("earning").getString("duration"));
                            service.setDatedesc(earning.getJSONObject("earning").getString("rate_payout"));
                            service.setDetail(earning.getJSONObject("earning").getString("duration"));
                            // The fill helpers and the save step read back only the first line of
                            // this name.
                            service.setName(earning.getJSONObject("earning").getString("description") + "\n" + AppUtils.formatDecimal(parseAmount(earning.getJSONObject("earning").getString("amount")), 2) + " x " + earning.getJSONObject("earning").getString("duration") + " " + earning.getJSONObject("earning").getString("rate_payout"));
                        }
                        // Employer-direction rows get an unsigned total. Employee earnings are
                        // prefixed with + and deductibles with -, the signs that the later splits
                        // on + and - depend on.
                        if (earning.getJSONObject("earning").getString("direction").contains(getString(R.string.employer))) {
                            service.setDescright(AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        }
                        else {
                            service.setDescright("+" + AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        }
                        service.setSection("earning");
                        amount = componentAmount;
                    } catch (Exception e) {
                        // Deductible counterpart of the block above, with section deductible and -
                        // as the sign.
                        service.setName(earning.getJSONObject("deductible").getString("description"));
                        service.setDesc2(earning.getJSONObject("deductible").getString("direction"));
                        service.setDesc(earning.getJSONObject("deductible").getString("wage_type"));
                        service.setDesc1(earning.getJSONObject("deductible").getString("is_rate"));
                        service.setAlias(earning.getJSONObject("deductible").getString("description"));
                        if (earning.getJSONObject("deductible").getString("rate_payout").contains("flatamount")) {
                            componentAmount = parseAmount(earning.getJSONObject("deductible").getString("amount"));
                            service.setDatedesc("flatamount");
                            service.setDetail("none");
                        }
                        else {
                            componentAmount = parseAmount(earning.getJSONObject("deductible").getString("amount")) * parseAmount(earning.getJSONObject("deductible").getString("duration"));
                            service.setDatedesc(earning.getJSONObject("deductible").getString("rate_payout"));
                            service.setDetail(earning.getJSONObject("deductible").getString("duration"));
                            service.setName(earning.getJSONObject("deductible").getString("description") + "\n" + AppUtils.formatDecimal(parseAmount(earning.getJSONObject("deductible").getString("amount")), 2) + " x " + earning.getJSONObject("deductible").getString("duration") + " " + earning.getJSONObject("deductible").getString("rate_payout"));
                        }
                        if (earning.getJSONObject("deductible").getString("direction").contains(getString(R.string.employer))) {
                            service.setDescright(AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        } else {
                            service.setDescright("-" + AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                        }
                        service.setSection("deductible");
                        amount = componentAmount;
                    }
                    // Employer-direction rows go to otherServices. Other rows are appended to
                    // their section, followed by a new total of the older rows plus this amount.
                    // Example: rows +100 and +50 with a total of +150, plus a new 200, leave 100,
                    // 50, 200 and a total of 350.
                    if (service.getSection().equalsIgnoreCase("earning")) {
                        // The direction is read again from the earning key, which a row with
                        // section earning always came from.
                        if (earning.getJSONObject("earning").getString("direction").contains(getString(R.string.employer))) {
                            double othersGross = 0;
                            // Stale Gross Other rows are removed before the new employer row is
                            // appended.
                            for (int j = 0; j < otherServices.size(); j++) {
                                if (otherServices.get(j).getAlias().equalsIgnoreCase("Gross Other")) {
                                    otherServices.remove(j);
                                    j--;
                                }
                                else {
                                    othersGross += parseAmount(otherServices.get(j).getDescright().replace(currencyCode, "").trim());
                                }
                            }
                            // isOtherComponent now records that the new row went to the employer
                            // list; the visibility step below reads it and then clears it.
                            otherServices.add(service);
                            isOtherComponent = true;
                        }
                        else {
                            // The old total row is dropped and the remaining rows are summed from
                            // the text after their + sign.
                            double earningsGross = 0;
                            for (int j = 0; j < earningServices.size(); j++) {
                                if (earningServices.get(j).getAlias().equalsIgnoreCase("Gross Earnings")) {
                                    earningServices.remove(j);
                                    j--;
                                }
                                else {
                                    earningsGross += parseAmount(earningServices.get(j).getDescright().split("\\+")[1].replace(currencyCode, "").trim());
                                }
                            }
                            earningServices.add(service);
                            isOtherComponent = false;
                            SalaryService grossRow = new SalaryService();
                            grossRow.setName(getString(R.string.gross_earnings));
                            grossRow.setAlias("Gross Earnings");
                            // The new total adds this row's amount to the sum of the older rows.
                            grossRow.setDescright("+" + AppUtils.formatAmount(countryCurrency, earningsGross + amount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                            earningServices.add(grossRow);
                        }
                    }
                    else {
                        // Deductible rows are placed the same way, with Gross Deductions and -
                        // signs.
                        if (earning.getJSONObject("deductible").getString("direction").contains(getString(R.string.employer))) {
                            double othersGross = 0;
                            for (int j = 0; j < otherServices.size(); j++) {
                                if (otherServices.get(j).getAlias().equalsIgnoreCase("Gross Other")) {
                                    otherServices.remove(j);
                                    j--;
                                }
                                else {
                                    othersGross += parseAmount(otherServices.get(j).getDescright().replace(currencyCode, "").trim());
                                }
                            }
                            otherServices.add(service);
                            isOtherComponent = true;
                        }
                        else {
                            double deductiblesGross = 0;
                            for (int j = 0; j < deductibleServices.size(); j++) {
                                if (deductibleServices.get(j).getAlias().equalsIgnoreCase("Gross Deductions")) {
                                    deductibleServices.remove(j);
                                    j--;
                                }
                                else {
                                    deductiblesGross += parseAmount(deductibleServices.get(j).getDescright().split("\\-")[1].replace(currencyCode, "").trim());
                                }
                            }
                            deductibleServices.add(service);
                            isOtherComponent = false;
                            SalaryService grossRow = new SalaryService();
                            grossRow.setName(getString(R.string.gross_deductions));
                            grossRow.setAlias("Gross Deductions");
                            grossRow.setDescright("-" + AppUtils.formatAmount(countryCurrency, deductiblesGross + amount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                            deductibleServices.add(grossRow);
                        }
                    }
                }

            }
            // Both arms show a section exactly when its list is non-empty and differ only in the
            // order of the checks. Flags are then cleared and all three adapters rebuilt, since
            // the list fields may now be different objects.
            if (isEarning) {
                if (isOtherComponent) {
                    if (otherServices.size() > 0) {
                        othersLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        othersLayout.setVisibility(View.GONE);
                    }
                    if (earningServices.size() == 0) {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    else {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }
                    if (deductibleServices.size() == 0) {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    else {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (earningServices.size() > 0) {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    if (otherServices.size() == 0) {
                        othersLayout.setVisibility(View.GONE);
                    }
                    else {
                        othersLayout.setVisibility(View.VISIBLE);
                    }
                    if (deductibleServices.size() == 0) {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    else {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Cleared so that the next add starts with no edit context.
                isOtherComponent = false;
                isEarningEdit = false;
                isDeductibleEdit = false;
                // New adapters are needed because the list fields may now point at new objects;
                // each bind call restores the row edit and delete clicks.
                earningsAdapter = new SalaryListAdapter(getActivity(), earningServices, null, 2);
                earningsList.setAdapter(earningsAdapter);
                bindEarningsAdapter();

                deductiblesAdapter = new SalaryListAdapter(getActivity(), deductibleServices, null, 2);
                deductiblesList.setAdapter(deductiblesAdapter);
                bindDeductiblesAdapter();

                othersAdapter = new SalaryListAdapter(getActivity(), otherServices, null, 2);
                othersList.setAdapter(othersAdapter);
                bindOthersAdapter();
            }
            else {
                // Deductible-form arm: same visibility rule, flag clearing and adapter refresh.
                if (isOtherComponent) {
                    if (otherServices.size() > 0) {
                        othersLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        othersLayout.setVisibility(View.GONE);
                    }
                    if (deductibleServices.size() == 0) {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    else {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                    if (earningServices.size() == 0) {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    else {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (deductibleServices.size() > 0) {
                        deductiblesLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        deductiblesLayout.setVisibility(View.GONE);
                    }
                    if (otherServices.size() == 0) {
                        othersLayout.setVisibility(View.GONE);
                    }
                    else {
                        othersLayout.setVisibility(View.VISIBLE);
                    }
                    if (earningServices.size() == 0) {
                        earningsLayout.setVisibility(View.GONE);
                    }
                    else {
                        earningsLayout.setVisibility(View.VISIBLE);
                    }
                }
                isOtherComponent = false;
                isEarningEdit = false;
                isDeductibleEdit = false;
                earningsAdapter = new SalaryListAdapter(getActivity(), earningServices, null, 2);
                earningsList.setAdapter(earningsAdapter);
                bindEarningsAdapter();

                deductiblesAdapter = new SalaryListAdapter(getActivity(), deductibleServices, null, 2);
                deductiblesList.setAdapter(deductiblesAdapter);
                bindDeductiblesAdapter();

                othersAdapter = new SalaryListAdapter(getActivity(), otherServices, null, 2);
                othersList.setAdapter(othersAdapter);
                bindOthersAdapter();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row's bottom control asks to delete it. Tapping the row opens the dialog in edit_other
     * mode unless it is a total row. Positions come from the row view's tag.
     */
    private void bindOthersAdapter() {
        othersAdapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteOther(view);
            }
        });

        othersAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A missing or non-numeric tag throws here and is only logged.
                    int pos = Integer.parseInt(view.getTag().toString());
                    // Employer rows are skipped on tap only when their alias contains Gross.
                    if (!otherServices.get(pos).getAlias().contains("Gross")) {
                        editIndex = pos;
                        editMode = "edit_other";
                        showComponentDialog();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Earning rows whose alias contains Gross or NET can be neither edited nor deleted.
     */
    private void bindEarningsAdapter() {
        earningsAdapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteEarning(view);
            }
        });

        earningsAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int pos = Integer.parseInt(view.getTag().toString());
                    // Edit mode and index are set before showComponentDialog, which reads them
                    // during its prefill.
                    if (!earningServices.get(pos).getAlias().contains("Gross") && !earningServices.get(pos).getAlias().contains("NET")) {
                        editIndex = pos;
                        editMode = "edit_earning";
                        showComponentDialog();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deductible rows follow the same rules as earnings: Gross and NET rows are protected, other
     * rows open edit_deductible.
     */
    private void bindDeductiblesAdapter() {
        deductiblesAdapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteDeductible(view);
            }
        });

        deductiblesAdapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int pos = Integer.parseInt(view.getTag().toString());
                    if (!deductibleServices.get(pos).getAlias().contains("Gross") && !deductibleServices.get(pos).getAlias().contains("NET")) {
                        editIndex = pos;
                        editMode = "edit_deductible";
                        showComponentDialog();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * editIndex is taken from the tag before the confirmation. The positive callback sets the edit
     * context so that updateComponentList(null) removes that row, rebuilds the earning total and
     * refreshes all lists.
     */
    private void confirmDeleteEarning(View view) {
        try {
            editIndex = Integer.parseInt(view.getTag().toString());
            if (!earningServices.get(editIndex).getAlias().contains("Gross") && !earningServices.get(editIndex).getAlias().contains("NET")) {
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.areyou_sure_delete), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        editMode = "edit_earning";
                        isEarningEdit = true;
                        isDeductibleEdit = false;
                        isEarning = true;
                        updateComponentList(null);
                    }
                }, new CommonHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {
                    }
                });
            }
            else {
                // Total rows only get an unable-to-delete message.
                CommonHelper.showMessageDialog(getActivity(), "", getString(R.string.unable_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deductible counterpart: the positive callback clears isEarning, so the deductible arm of
     * updateComponentList removes the row and rebuilds its total.
     */
    private void confirmDeleteDeductible(View view) {
        try {
            editIndex = Integer.parseInt(view.getTag().toString());
            if (!deductibleServices.get(editIndex).getAlias().contains("Gross") && !deductibleServices.get(editIndex).getAlias().contains("NET")) {
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.areyou_sure_delete), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        editMode = "edit_deductible";
                        isDeductibleEdit = true;
                        isEarningEdit = false;
                        isEarning = false;
                        updateComponentList(null);
                    }
                }, new CommonHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {
                    }
                });
            }
            else {
                CommonHelper.showMessageDialog(getActivity(), "", getString(R.string.unable_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isEarning follows the row's section so that updateComponentList enters the matching arm.
     * With isOtherComponent set and both edit flags false, the row is removed from the employer
     * list.
     */
    private void confirmDeleteOther(View view) {
        try {
            editIndex = Integer.parseInt(view.getTag().toString());
            if (!otherServices.get(editIndex).getAlias().contains("Gross") && !otherServices.get(editIndex).getAlias().contains("NET")) {
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.areyou_sure_delete), new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        editMode = "edit_other";
                        isOtherComponent = true;
                        isEarningEdit = false;
                        isDeductibleEdit = false;
                        if (otherServices.get(editIndex).getSection().equalsIgnoreCase("deductible")) {
                            isEarning = false;
                        }
                        else {
                            isEarning = true;
                        }
                        updateComponentList(null);
                    }
                }, new CommonHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {
                    }
                });
            }
            else {
                CommonHelper.showMessageDialog(getActivity(), "", getString(R.string.unable_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the API call selected by request. Each call sends headers built from the session
     * access token, and its response goes to the matching callback class.
     */
    private void requestData(int request) {

        // Detail request for the one employee in employeeId.
        if (request == REQUEST_EMPLOYEE_DETAIL) {
            EmployeeDetailCallback task = new EmployeeDetailCallback();
            task.setUrl(getApiManager().getEmployeeSalaryUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.addParam("employee_id", employeeId);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();
        }

        if (request == REQUEST_SALARY_ATTRIBUTES) {
            SalaryAttributesCallback task = new SalaryAttributesCallback();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getSalaryAttributesUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();
        }

        // Employee pay components feed the dialog's name, direction and wage-type suggestions.
        if (request == REQUEST_EMPLOYEE_PAY_COMPONENT) {
            EmployeePayComponentCallback task = new EmployeePayComponentCallback();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getEmployeePayComponentUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();
        }

        if (request == REQUEST_BANK_ATTRIBUTES) {
            PaymentAttributesCallback task = new PaymentAttributesCallback();
            task.setUrl(getApiManager().getPaymentAttributesUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // Bank attributes are requested with payment_code BT2, and cache settings are passed
            // to the task under the key getAllBankAttributeList.
            task.addParam("payment_code", "BT2");
            task.setCache(getActivity(), true, "getAllBankAttributeList", 604800);
            task.start();
        }

        // Employer pay components are requested only from EmployeeDetailCallback, after a detail
        // has been parsed, never at start-up.
        if (request == REQUEST_EMPLOYER_PAY_COMPONENT) {
            PayComponentCallback task = new PayComponentCallback();
            task.setUrl(getApiManager().getEmployerPayComponentUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();
        }

        // Save: collects bank info, all non-total component rows, the checklist ticks and the form
        // fields into one POST.
        if (request == REQUEST_SAVE) {
            // Bank fields may be null when no bank was chosen; org.json leaves a key out when it
            // is given a null value.
            JSONObject bankInfo = new JSONObject();
            try {
                bankInfo.put("bank_name", bankName);
                bankInfo.put("bank_code", bankCode);
                bankInfo.put("account_no", accountNoInput.getText().toString());
                bankInfo.put("account_holder_name", accountHolderInput.getText().toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // Both arrays end up under pay_component as earning and deductible.
            JSONArray earnings = new JSONArray();
            JSONArray deductibles = new JSONArray();

            // Earnings are written as employer earning rows first and then employee earning rows,
            // and deductibles the same way. Rows whose alias contains Gross are skipped.
            try {
                if (otherServices != null) {
                    for (int i = 0; i < otherServices.size(); i++) {
                        if (!otherServices.get(i).getAlias().contains("Gross")) {
                            if (otherServices.get(i).getSection().equalsIgnoreCase("earning")) {
                                JSONObject component = new JSONObject();
                                component.put("description", otherServices.get(i).getName());
                                // Labels are mapped back to API words. An unknown label gives
                                // null, and put with null leaves that key out.
                                component.put("direction", displayToDirection(otherServices.get(i).getDesc2()));
                                component.put("wage_type", displayToWageType(otherServices.get(i).getDesc()));
                                component.put("is_rate", otherServices.get(i).getDesc1());
                                // Employer rows are unsigned, so their amount is read without
                                // splitting on a sign.
                                component.put("amount", parseAmount(otherServices.get(i).getDescright().replace(currencyCode, "").trim()));
                                // Rate rows send the per-period rate rather than the total, plus
                                // payout and duration, and the first name line as description.
                                // Example: a total of 1,500.00 with duration 3.0 sends amount
                                // 500.0; a duration of exactly 0 sends the text 0.
                                if (!otherServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                                    component.put("rate_payout", otherServices.get(i).getDatedesc());
                                    component.put("duration", otherServices.get(i).getDetail());
                                    component.put("description", otherServices.get(i).getName().split("\\\n")[0]);
                                    if (otherServices.get(i).getDetail().equalsIgnoreCase("0")) {
                                        component.put("amount", "0");
                                    }
                                    else {
                                        component.put("amount", parseAmount(otherServices.get(i).getDescright().replace(currencyCode, "").trim()) / parseAmount(otherServices.get(i).getDetail()));
                                    }
                                }
                                earnings.put(component);
                            }
                        }
                    }
                }

                if (earningServices != null) {
                    for (int i = 0; i < earningServices.size(); i++) {
                        if (!earningServices.get(i).getAlias().contains("Gross")) {
                            JSONObject component = new JSONObject();
                            component.put("description", earningServices.get(i).getName());
                            component.put("direction", displayToDirection(earningServices.get(i).getDesc2()));
                            component.put("wage_type", displayToWageType(earningServices.get(i).getDesc()));
                            component.put("is_rate", earningServices.get(i).getDesc1());
                            // Employee earning totals start with +, so the amount is the part
                            // after that sign.
                            component.put("amount", parseAmount(earningServices.get(i).getDescright().split("\\+")[1].replace(currencyCode, "").trim()));
                            if (!earningServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                                component.put("rate_payout", earningServices.get(i).getDatedesc());
                                component.put("duration", earningServices.get(i).getDetail());
                                component.put("description", earningServices.get(i).getName().split("\\\n")[0]);
                                if (earningServices.get(i).getDetail().equalsIgnoreCase("0")) {
                                    component.put("amount", "0");
                                }
                                else {
                                    component.put("amount", parseAmount(earningServices.get(i).getDescright().split("\\+")[1].replace(currencyCode, "").trim()) / parseAmount(earningServices.get(i).getDetail()));
                                }
                            }
                            earnings.put(component);
                        }
                    }
                }

                // Employer deductible rows are added to the deductible array before the employee
                // deductibles.
                if (otherServices != null) {
                    for (int i = 0; i < otherServices.size(); i++) {
                        if (!otherServices.get(i).getAlias().contains("Gross")) {
                            if (otherServices.get(i).getSection().equalsIgnoreCase("deductible")) {
                                JSONObject component = new JSONObject();
                                component.put("description", otherServices.get(i).getName());
                                component.put("direction", displayToDirection(otherServices.get(i).getDesc2()));
                                component.put("wage_type", displayToWageType(otherServices.get(i).getDesc()));
                                component.put("is_rate", otherServices.get(i).getDesc1());
                                component.put("amount", parseAmount(otherServices.get(i).getDescright().replace(currencyCode, "").trim()));
                                if (!otherServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                                    component.put("rate_payout", otherServices.get(i).getDatedesc());
                                    component.put("duration", otherServices.get(i).getDetail());
                                    component.put("description", otherServices.get(i).getName().split("\\\n")[0]);
                                    if (otherServices.get(i).getDetail().equalsIgnoreCase("0")) {
                                        component.put("amount", "0");
                                    } else {
                                        component.put("amount", parseAmount(otherServices.get(i).getDescright().replace(currencyCode, "").trim()) / parseAmount(otherServices.get(i).getDetail()));
                                    }
                                }
                                deductibles.put(component);
                            }
                        }
                    }
                }

                if (deductibleServices != null) {
                    for (int i = 0; i < deductibleServices.size(); i++) {
                        if (!deductibleServices.get(i).getAlias().contains("Gross")) {
                            JSONObject component = new JSONObject();
                            component.put("description", deductibleServices.get(i).getName());
                            component.put("direction", displayToDirection(deductibleServices.get(i).getDesc2()));
                            component.put("wage_type", displayToWageType(deductibleServices.get(i).getDesc()));
                            component.put("is_rate", deductibleServices.get(i).getDesc1());
                            // Employee deductible totals start with -, so the amount is the part
                            // after that sign.
                            component.put("amount", parseAmount(deductibleServices.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim()));
                            if (!deductibleServices.get(i).getDatedesc().equalsIgnoreCase("flatamount")) {
                                component.put("rate_payout", deductibleServices.get(i).getDatedesc());
                                component.put("duration", deductibleServices.get(i).getDetail());
                                component.put("description", deductibleServices.get(i).getName().split("\\\n")[0]);
                                if (deductibleServices.get(i).getDetail().equalsIgnoreCase("0")) {
                                    component.put("amount", "0");
                                }
                                else {
                                    component.put("amount", parseAmount(deductibleServices.get(i).getDescright().split("\\-")[1].replace(currencyCode, "").trim()) / parseAmount(deductibleServices.get(i).getDetail()));
                                }
                            }
                            deductibles.put(component);
                        }
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject payComponent = new JSONObject();
            try {
                payComponent.put("earning", earnings);
                payComponent.put("deductible", deductibles);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // Only ticked rows count. A date label containing SHG adds desc,name to the SHG array,
            // one containing Skills sets sdl_required, and one equal to CPF ignoring case sets
            // cpf_required. With nothing ticked, the defaults are 0 and shg_required 0.
            String sdlRequired = "0";
            String cpfRequired = "0";
            Boolean shgRequired = false;
            JSONArray shgRequiredArray = new JSONArray();
            if (shgServices != null) {
                for (int i = 0; i < shgServices.size(); i++) {
                    if (shgServices.get(i).getCheck()) {
                        if (shgServices.get(i).getDate().contains("SHG")) {
                            // Rows built from employer components keep the component id in desc,
                            // so their entries read id,name, the shape loadShgList splits on the
                            // comma when ticking rows.
                            shgRequiredArray.put(shgServices.get(i).getDesc() + "," + shgServices.get(i).getName());
                            shgRequired = true;
                        }
                        // The levy row built in loadShgList carries a date label containing
                        // Skills.
                        if (shgServices.get(i).getDate().contains("Skills")) {
                            sdlRequired = "1";
                        }
                        if (shgServices.get(i).getDate().equalsIgnoreCase("CPF")) {
                            cpfRequired = "1";
                        }
                    }
                }
            }

            SaveComponentCallback task = new SaveComponentCallback();
            task.setContext(getActivity());
            // The save goes to the update URL as a POST with the same session headers as the
            // loads.
            task.setUrl(getApiManager().getUpdateEmployeeSalaryUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.addPostParam("employee_id", employeeId);
            // place_of_work is always sent as an empty string.
            task.addPostParam("place_of_work", "");
            task.addPostParam("country_currency_code", countryCurrencyCode);
            // basic_pay is added through addParam, not addPostParam like the fields around it, and
            // is sent as the parsed number.
            task.addParam("basic_pay", parseAmount(basicSalaryInput.getText().toString()));
            // The period is sent as id,name from the index-aligned lists, which the
            // salary-attributes response fills.
            task.addPostParam("basic_pay_period", basicPayPeriodIds.get(selectedPeriodIndex) + "," + basicPayPeriodNames.get(selectedPeriodIndex));
            // org.json writes a slash as backslash-slash in toString; the replace turns those back
            // into plain slashes in descriptions and payout names.
            task.addPostParam("pay_component", payComponent.toString().replace("\\/", "/"));
            task.addPostParam("bank_info", bankInfo.toString());
            task.addPostParam("cpf_required", cpfRequired);
            // shg_required is the JSON array text when any SHG row is ticked, otherwise the string
            // 0.
            if (shgRequired) {
                task.addPostParam("shg_required", shgRequiredArray.toString());
            }
            else {
                task.addPostParam("shg_required", "0");
            }
            task.addPostParam("sdl_required", sdlRequired);
            task.addPostParam("salary_due", salaryDueDate);
            // end_date is sent only when the employee detail supplied one.
            if (endDate != null) {
                task.addPostParam("end_date", endDate);
            }
            task.start();

        }
    }

    /**
     * Reads the stored country-currency list and wallet balance on a background thread, then on
     * the main thread picks the wallet's currency, sets up the currency drop-down and starts the
     * four start-up requests.
     */
    private void loadInitialData() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Only these session reads run off the main thread; every view change happens in
                // onPostExecute.
                countryCurrencyList = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                walletBalance = AppUtils.getEwalletBalance((Context) getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void value) {
                super.onPostExecute(value);

                try {
                    // Each entry's code is compared with the wallet's country-currency code
                    // ignoring case, and the first match wins. With no match countryCurrency stays
                    // null, the next check throws, and the currency drop-down is left unset,
                    // though the requests below still start.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result rsl : countryCurrencyList.getResult()) {
                        if (rsl.getCode().compareToIgnoreCase(walletBalance.getCountryCurrencyCode()) == 0) {
                            countryCurrency = rsl;
                            countryCode = rsl.getCountryCode();
                            break;
                        }
                    }

                    if (countryCurrency.getCurrencyCode()!=null) {
                        currencyCode = countryCurrency.getCurrencyCode();
                        countryCurrencyCode = countryCurrency.getCode();

                        // While paymentAttributes is still null this yields an empty bank list;
                        // PaymentAttributesCallback calls loadBankOptions again once the data
                        // arrives.
                        loadBankOptions();
                    }

                    // One currency option per country-currency entry, so both lists line up with
                    // the list order.
                    currencyNames = new ArrayList<>();
                    currencyCodes = new ArrayList<>();
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result r : countryCurrencyList.getResult()) {
                        currencyNames.add(r.getCurrencyCode());
                        currencyCodes.add(r.getCode());
                    }
                    FilterableStringAdapter adapter = new FilterableStringAdapter(getActivity(), currencyNames);
                    currencyInput.setAdapter(adapter);
                    // Picking a currency changes the code posted on save and rebuilds the bank
                    // list for it; currencyCode, used to strip amounts, is not changed.
                    currencyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectedCurrencyName = currencyNames.get(position);
                            countryCurrencyCode = currencyCodes.get(position);
                            loadBankOptions();
                        }
                    });
                    // A touch moves focus to the sink, hides the keyboard and opens the list. The
                    // event is then passed to handleTouch and consumed, so the keyboard never
                    // opens.
                    currencyInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            currencyInput.showDropDown();
                            currencyInput.handleTouch(view, event);
                            return true;
                        }
                    });
                    // Focus arriving by other means is redirected the same way and opens the list.
                    currencyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                currencyInput.showDropDown();
                            }
                        }
                    });

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Loading is hidden and the four requests start in this order whether or not the
                // currency setup succeeded.
                loadingView.hideLoading();
                requestData(REQUEST_SALARY_ATTRIBUTES);
                requestData(REQUEST_EMPLOYEE_PAY_COMPONENT);
                requestData(REQUEST_BANK_ATTRIBUTES);
                requestData(REQUEST_EMPLOYEE_DETAIL);
            }
        });
    }

    // Amounts may carry thousands separators.
    private static double parseAmount(String value) {
        // Example: 1,234.50 becomes 1234.50 and parses to 1234.5. A null value throws
        // NullPointerException and empty or non-numeric text throws NumberFormatException; callers
        // leave these to their surrounding catch blocks.
        String plainValue = value.replaceAll(",","");
        return Double.parseDouble(plainValue);
    }

    /**
     * Marks that the current add or edit concerns the employer list; btnAdd also sets it when the
     * direction contains the employee label. updateComponentList reads it to pick branches and
     * clears it at its end.
     */
    private boolean isOtherComponent;

    /**
     * Maps the employer and employee labels back to API words, ignoring case; any other text
     * returns null. Inverse of displayToDirectionName.
     */
    private String displayToDirection(String displayValue) {
        String value = null;
        if (displayValue.equalsIgnoreCase(getString(R.string.employer))) {
            value = "employer";
        }
        else if (displayValue.equalsIgnoreCase(getString(R.string.employee))) {
            value = "employee";
        }
        return value;
    }

    /**
     * Maps an API wage-type word to its label, ignoring case; unknown words return null.
     */
    private String wageTypeToDisplay(String wageTypeValue) {
        String display = null;
        if (wageTypeValue.equalsIgnoreCase("ordinary")) {
            display = getString(R.string.ordinary);
        }
        else if (wageTypeValue.equalsIgnoreCase("none")) {
            display = getString(R.string.none);
        }
        else if (wageTypeValue.equalsIgnoreCase("additional")) {
            display = getString(R.string.additional);
        }
        return display;
    }

    /**
     * Inverse of wageTypeToDisplay, used when saving; unknown labels return null.
     */
    private String displayToWageType(String displayValue) {
        String value = null;
        if (displayValue.equalsIgnoreCase(getString(R.string.ordinary))) {
            value = "ordinary";
        }
        else if (displayValue.equalsIgnoreCase(getString(R.string.none))) {
            value = "none";
        }
        else if (displayValue.equalsIgnoreCase(getString(R.string.additional))) {
            value = "additional";
        }
        return value;
    }

    /**
     * Rebuilds bankValues from the bank_code attribute for the current countryCurrencyCode. ID-IDR
     * and SG-SGD use their own groups; any other code gets a single none entry with code 0. It
     * runs at start-up, on currency change, after the employee detail and when payment attributes
     * arrive.
     */
    private void loadBankOptions() {
        try {
            bankValues = new ArrayList<>();
            // A null paymentAttributes or country code throws into the catch, leaving bankValues
            // empty but still sorted and bound below.
            for (com.obnomex.slide.userapp.model.paymentattributes.Result result : paymentAttributes.getResult()) {
                List listGroup = result.getList();
                if (result.getAttribute().getCode().equalsIgnoreCase("bank_code")) {
                    // Codes are compared ignoring case; an absent group adds nothing and leaves
                    // the drop-down empty.
                    if (countryCurrencyCode.equalsIgnoreCase("ID-IDR")) {
                        if (listGroup.getID() != null) {
                            for (ID iD : listGroup.getID()) {
                                Value value = new Value();
                                value.setCode(iD.getCode());
                                value.setValue(iD.getValue());
                                bankValues.add(value);
                            }
                        }
                    }
                    else if (countryCurrencyCode.equalsIgnoreCase("SG-SGD")) {
                        if (listGroup.getSG() != null) {
                            for (SG sG : listGroup.getSG()) {
                                Value value = new Value();
                                value.setCode(sG.getCode());
                                value.setValue(sG.getValue());
                                bankValues.add(value);
                            }
                        }
                    }
                    else {
                        // The single none entry is added for each result whose attribute code is
                        // bank_code.
                        Value value = new Value();
                        value.setCode("0");
                        value.setValue(getString(R.string.none));
                        bankValues.add(value);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sorting before the adapter is built keeps adapter positions and bankValues positions
            // the same for the click handler.
            Collections.sort(bankValues, new Comparator<Value>() {
                @Override
                public int compare(Value lhs, Value rhs) {
                    return lhs.getValue().compareToIgnoreCase(rhs.getValue());
                }
            });
            ValueAdapter bankAdapter = new ValueAdapter(getActivity(), bankValues);
            bankInput.setAdapter(bankAdapter);
            // A touch focuses the root layout, hides the keyboard and opens the list; the field
            // never becomes editable by touch.
            bankInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    rootRelativeLayout.requestFocus();
                    ImageLoader2.hideKeyboard(getActivity());
                    bankInput.showDropDown();
                    return true;
                }
            });
            // Focus arriving another way hides the keyboard and is moved to the root layout.
            bankInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ImageLoader2.hideKeyboard(getActivity());
                        rootRelativeLayout.requestFocus();
                    }
                }
            });
            // Stores the chosen bank for bank_info, read at the clicked position of the sorted
            // list.
            bankInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bankCode = bankValues.get(position).getCode();
                    bankName = bankValues.get(position).getValue();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the dialog's suggestion lists and drop-down handlers for category Earning, or any
     * other value, which is treated as deductible. The name, direction, wage-type and amount-type
     * parts run only when employee pay components exist and are non-empty. The rate payout part
     * needs salaryAttributes and is skipped through the catch while it is null.
     */
    private void setupComponentDropdowns(final String category) {
        componentNames = new ArrayList<>();
        directionNames = new ArrayList<>();
        directionOptions = new ArrayList<>();
        wageTypeNames = new ArrayList<>();
        wageTypeOptions = new ArrayList<>();
        amountTypeNames = new ArrayList<>();
        amountTypeOptions = new ArrayList<>();
        isRateValues = new ArrayList<>();
        amountTypeValues = new ArrayList<>();

        try {
            // Without employee pay components none of the handlers inside this block are attached,
            // and those fields keep whatever was set up before.
            if (employeePayComponents != null) {
                if (employeePayComponents.getResult().size() > 0) {
                    for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result result : employeePayComponents.getResult()) {
                        try {
                            // Components are filtered by componentType: earning for the Earning
                            // category, deductible for any other category.
                            if (category.equalsIgnoreCase("Earning")) {
                                if (result.getComponentType().equalsIgnoreCase("earning")) {
                                    componentNames.add(result.getComponentName());
                                    directionNames.add(displayToDirectionName(result.getDirection()));
                                    wageTypeNames.add(wageTypeToDisplay(result.getWageType()));
                                    // is_rate 0 gives the flat label and anything else the rate
                                    // label; the raw value goes into isRateValues alongside.
                                    if (result.getIsRate().equalsIgnoreCase("0")) {
                                        amountTypeNames.add(getString(R.string.flat_amount));
                                        isRateValues.add(result.getIsRate());
                                    } else {
                                        amountTypeNames.add(getString(R.string.rate));
                                        isRateValues.add(result.getIsRate());
                                    }
                                }
                            } else {
                                if (result.getComponentType().equalsIgnoreCase("deductible")) {
                                    componentNames.add(result.getComponentName());
                                    directionNames.add(displayToDirectionName(result.getDirection()));
                                    wageTypeNames.add(wageTypeToDisplay(result.getWageType()));
                                    if (result.getIsRate().equalsIgnoreCase("0")) {
                                        amountTypeNames.add(getString(R.string.flat_amount));
                                        isRateValues.add(result.getIsRate());
                                    } else {
                                        amountTypeNames.add(getString(R.string.rate));
                                        isRateValues.add(result.getIsRate());
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            // A component that throws is logged and the loop moves on to the next
                            // one.
                            e.printStackTrace();
                        }
                    }
                    // Duplicates are removed through a HashSet, so the wage-type options come out
                    // in no fixed order.
                    HashSet<String> hashSet = new HashSet<>(wageTypeNames);
                    wageTypeOptions = new ArrayList<String>(hashSet);

                    // Amount types are the same for both categories: flat with value 0 first, rate
                    // with value 1 second.
                    amountTypeOptions.add(getString(R.string.flat_amount));
                    amountTypeValues.add("0");
                    amountTypeOptions.add(getString(R.string.rate));
                    amountTypeValues.add("1");

                    // Direction options are always employee first and employer second.
                    directionOptions.add(getString(R.string.employee));
                    directionOptions.add(getString(R.string.employer));

                    // Component names use a plain platform list layout and suggest after one typed
                    // character.
                    ArrayAdapter<String> cnAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, componentNames);
                    componentNameInput.setAdapter(cnAdapter);
                    componentNameInput.setThreshold(1);
                    componentNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            componentNameInput.setText(parent.getItemAtPosition(position).toString());

                            amountTypeChanged = false;
                            wageTypeChanged = false;
                            directionChanged = false;

                            // Picking a name fills direction, wage type and amount type from the
                            // first pay component whose name equals the clicked suggestion,
                            // ignoring case. The changed flags are reset first.
                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result result : employeePayComponents.getResult()) {
                                if (result.getComponentName().compareToIgnoreCase(parent.getItemAtPosition(position).toString()) == 0) {
                                    directionInput.setText(displayToDirectionName(result.getDirection()));
                                    wageTypeInput.setText(wageTypeToDisplay(result.getWageType()));
                                    if (result.getIsRate().equalsIgnoreCase("0")) {
                                        // For a flat component with is_auto 1 the amount-type
                                        // lists are cut down to the flat option alone.
                                        if (result.getIsAuto().equalsIgnoreCase("1")) {
                                            amountTypeNames.clear();
                                            isRateValues.clear();
                                            amountTypeOptions.clear();
                                            amountTypeValues.clear();
                                            amountTypeOptions.add(getString(R.string.flat_amount));
                                            amountTypeValues.add("0");
                                        }
                                        // Flat components show only the amount field; rate
                                        // components show payout, duration and pay period.
                                        amountTypeInput.setText(getString(R.string.flat_amount));
                                        payPeriodLayout.setVisibility(View.GONE);
                                        durationLayout.setVisibility(View.GONE);
                                        periodLayout.setVisibility(View.GONE);
                                        amountLayout.setVisibility(View.VISIBLE);
                                        isRateMode = false;
                                    } else {
                                        amountTypeInput.setText(getString(R.string.rate));
                                        payPeriodLayout.setVisibility(View.VISIBLE);
                                        durationLayout.setVisibility(View.VISIBLE);
                                        periodLayout.setVisibility(View.VISIBLE);
                                        amountLayout.setVisibility(View.GONE);
                                        isRateMode = true;
                                    }
                                    break;
                                }
                            }
                        }
                    });
                    // Direction picks write the option text back, record the position and set
                    // directionChanged.
                    FilterableStringAdapter directionAdapter = new FilterableStringAdapter(getActivity(), directionOptions);
                    directionInput.setAdapter(directionAdapter);
                    directionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            directionInput.setText(directionOptions.get(position));
                            selectedDirectionIndex = position;
                            directionChanged = true;
                        }
                    });
                    // A touch moves focus to the sink, hides the keyboard and opens the list, then
                    // passes the event to handleTouch and consumes it.
                    directionInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            directionInput.showDropDown();
                            directionInput.handleTouch(view, event);
                            return true;
                        }
                    });
                    directionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                directionInput.showDropDown();
                            }
                        }
                    });
                    // Wage-type picks record their position in wageTypeOptions, whose order comes
                    // from the HashSet.
                    FilterableStringAdapter wageAdapter = new FilterableStringAdapter(getActivity(), wageTypeOptions);
                    wageTypeInput.setAdapter(wageAdapter);
                    wageTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            wageTypeInput.setText(wageTypeOptions.get(position));
                            selectedWageIndex = position;
                            wageTypeChanged = true;
                        }
                    });
                    wageTypeInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            wageTypeInput.showDropDown();
                            wageTypeInput.handleTouch(view, event);
                            return true;
                        }
                    });
                    wageTypeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                wageTypeInput.showDropDown();
                            }
                        }
                    });
                    // Amount-type picks switch the visible sections and isRateMode.
                    FilterableStringAdapter amountAdapter = new FilterableStringAdapter(getActivity(), amountTypeOptions);
                    amountTypeInput.setAdapter(amountAdapter);
                    amountTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is flat and shows only the amount field; any other
                            // position is rate and shows payout, duration and pay period. This
                            // relies on the order of amountTypeOptions.
                            if (position == 0) {
                                payPeriodLayout.setVisibility(View.GONE);
                                durationLayout.setVisibility(View.GONE);
                                periodLayout.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                                isRateMode = false;
                            } else {
                                payPeriodLayout.setVisibility(View.VISIBLE);
                                durationLayout.setVisibility(View.VISIBLE);
                                periodLayout.setVisibility(View.VISIBLE);
                                amountLayout.setVisibility(View.GONE);
                                isRateMode = true;
                            }
                            // The label is written back from amountTypeOptions at the same
                            // position, so that list and the adapter's items must stay in step.
                            amountTypeInput.setText(amountTypeOptions.get(position));
                            selectedAmountTypeIndex = position;
                            amountTypeChanged = true;
                        }
                    });
                    amountTypeInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(getActivity());
                            amountTypeInput.showDropDown();
                            amountTypeInput.handleTouch(view, event);
                            return true;
                        }
                    });
                    amountTypeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                amountTypeInput.showDropDown();
                            }
                        }
                    });
                }
            }
            // Rate payout options are rebuilt for every category from the rate_payout attribute of
            // the salary attributes.
            ratePayoutNames = new ArrayList<>();
            ratePayoutIds = new ArrayList<>();
            if (salaryAttributes.getResult().size() > 0) {
                for (com.obnomex.slide.userapp.model.salary.attributes.Result result : salaryAttributes.getResult()) {
                    if (result.getAttribute().getCode().equalsIgnoreCase("rate_payout")) {
                        for (None none : result.getList().getNone()) {
                            ratePayoutNames.add(none.getValue());
                            ratePayoutIds.add(none.getId());
                        }
                    }
                }
            }
            // Picking a payout writes its name into the field; that text is what btnAdd sends as
            // rate_payout.
            FilterableStringAdapter payPeriodAdapter = new FilterableStringAdapter(getActivity(), ratePayoutNames);
            ratePayoutInput.setAdapter(payPeriodAdapter);
            ratePayoutInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ratePayoutInput.setText(ratePayoutNames.get(position));
                    selectedRateIndex = position;
                }
            });
            ratePayoutInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    ratePayoutInput.showDropDown();
                    ratePayoutInput.handleTouch(view, event);
                    return true;
                }
            });
            ratePayoutInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        ratePayoutInput.showDropDown();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an API direction word to its label, ignoring case; anything else returns null.
     */
    private String displayToDirectionName(String direction) {
        String displayName = null;
        if (direction.equalsIgnoreCase("employer")) {
            displayName = getString(R.string.employer);
        }
        else if (direction.equalsIgnoreCase("employee")) {
            displayName = getString(R.string.employee);
        }
        return displayName;
    }

    // Fixed components (CPF, SHG funds, SDL) are only listed for hosts in Singapore.
    private void loadShgList() {
        try {
            // Starts a fresh checklist. The full, NoComplete and NoComplete2 models are tried in
            // that order with the same rules; a host other than SG, a blank host or no model at
            // all hides the fixed-component section.
            shgServices = new ArrayList<>();
            if (employeeDetail != null) {
                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostCountryCode()))) {
                    // Only a host country code of SG, compared ignoring case, builds rows.
                    if (employeeDetail.getResult().getUserProfile().getHostCountryCode().equalsIgnoreCase("SG")) {
                        // The CPF row is added only when the employee dialing code reads 65. When
                        // cpf_required is present it decides the tick, 1 meaning ticked, replacing
                        // the value set for an NRIC identity card just before.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getEmployeeDialingCode()))) {
                            if (String.valueOf(employeeDetail.getResult().getEmployeeDialingCode()).equalsIgnoreCase("65")) {
                                SalaryService service = new SalaryService();
                                service.setName(getString(R.string.cpf));
                                service.setDate(getString(R.string.cpf));
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostIdentityCard()))) {
                                    if (employeeDetail.getResult().getUserProfile().getHostIdentityCard().equalsIgnoreCase("NRIC")) {
                                        service.setCheck(false);
                                    }
                                }
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCpfRequired()))) {
                                    if (String.valueOf(employeeDetail.getResult().getCpfRequired()).equalsIgnoreCase("1")) {
                                        service.setCheck(true);
                                    } else {
                                        service.setCheck(false);
                                    }
                                }
                                shgServices.add(service);
                            }
                        }

                        // Each employer pay component becomes a row named after it, with its id
                        // kept in desc. A row is ticked when shg_required, a JSON array of id,name
                        // strings, has an entry whose text after the comma equals the name
                        // ignoring case. Example: an entry 7,X ticks the component named X.
                        if (employerPayComponents.getResult() != null) {
                            for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result rsl : employerPayComponents.getResult()) {
                                SalaryService service = new SalaryService();
                                service.setName(rsl.getComponentName());
                                service.setDate(rsl.getComponentName());
                                service.setDesc(rsl.getId());

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired()))) {
                                    if (!employeeDetail.getResult().getShgRequired().equals("0")) {
                                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired()))) {
                                            // shg_required is parsed as JSON text only when it is
                                            // not 0. An entry without a comma throws, which ends
                                            // the method in the catch and hides the section.
                                            JSONArray shgRequired = new JSONArray(String.valueOf(employeeDetail.getResult().getShgRequired()));

                                            for (int i = 0; i < shgRequired.length(); i++) {
                                                if (shgRequired.get(i).toString().split("\\,")[1].equalsIgnoreCase(rsl.getComponentName())) {
                                                    service.setCheck(true);
                                                }
                                            }
                                        }
                                    }
                                }
                                shgServices.add(service);
                            }
                        }
                        else {
                            // Without employer components, four fixed SHG rows are listed and
                            // ticked by the same name match, restricted to rows whose label
                            // contains SHG.
                            SalaryService service = new SalaryService();
                            service.setName("SHG (SINDA)");
                            service.setDate("SHG (SINDA)");
                            shgServices.add(service);

                            service = new SalaryService();
                            service.setName("SHG (CDAC)");
                            service.setDate("SHG (CDAC)");
                            shgServices.add(service);

                            service = new SalaryService();
                            service.setName("SHG (MBMF)");
                            service.setDate("SHG (MBMF)");
                            shgServices.add(service);

                            service = new SalaryService();
                            service.setName("SHG (EUF)");
                            service.setDate("SHG (EUF)");
                            shgServices.add(service);

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired()))) {
                                if (!employeeDetail.getResult().getShgRequired().equals("0")) {
                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getShgRequired()))) {
                                        JSONArray shgRequired = new JSONArray(String.valueOf(employeeDetail.getResult().getShgRequired()));

                                        for (int i = 0; i < shgRequired.length(); i++) {
                                            for (SalaryService shg : shgServices) {
                                                if (shg.getDate().contains("SHG") && shgRequired.get(i).toString().split("\\,")[1].equalsIgnoreCase(shg.getDate())) {
                                                    shg.setCheck(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The levy row is added last for SG hosts; its date label contains Skills,
                        // which the save step looks for. sdl_required of 1 ticks it.
                        SalaryService service = new SalaryService();
                        service.setName(getString(R.string.sdl));
                        service.setDate("Skills Development Levy");
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSdlRequired()))) {
                            if (String.valueOf(employeeDetail.getResult().getSdlRequired()).equalsIgnoreCase("1")) {
                                service.setCheck(true);
                            } else {
                                service.setCheck(false);
                            }
                        }
                        shgServices.add(service);
                    }
                    else {
                        // Non-SG hosts get no rows and a hidden section.
                        fixedComponentLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    fixedComponentLayout.setVisibility(View.GONE);
                }
            }
            else {
                // NoComplete branch, reached only when the full model is null; same rules with
                // that model's fields.
                if (employeeDetailNoComplete != null) {
                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostCountryCode()))) {
                        if (employeeDetailNoComplete.getResult().getUserProfile().getHostCountryCode().equalsIgnoreCase("SG")) {
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeDialingCode()))) {
                                if (String.valueOf(employeeDetailNoComplete.getResult().getEmployeeDialingCode()).equalsIgnoreCase("65")) {
                                    SalaryService service = new SalaryService();
                                    service.setName(getString(R.string.cpf));
                                    service.setDate(getString(R.string.cpf));
                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentityCard()))) {
                                        if (employeeDetailNoComplete.getResult().getUserProfile().getHostIdentityCard().equalsIgnoreCase("NRIC")) {
                                            service.setCheck(false);
                                        }
                                    }
                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCpfRequired()))) {
                                        if (String.valueOf(employeeDetailNoComplete.getResult().getCpfRequired()).equalsIgnoreCase("1")) {
                                            service.setCheck(true);
                                        } else {
                                            service.setCheck(false);
                                        }
                                    }
                                    shgServices.add(service);
                                }
                            }

                            if (employerPayComponents.getResult() != null) {
                                for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result rsl : employerPayComponents.getResult()) {
                                    SalaryService service = new SalaryService();
                                    service.setName(rsl.getComponentName());
                                    service.setDate(rsl.getComponentName());
                                    service.setDesc(rsl.getId());

                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()))) {
                                        if (!employeeDetailNoComplete.getResult().getShgRequired().equals("0")) {
                                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()))) {
                                                JSONArray shgRequired = new JSONArray(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()));

                                                for (int i = 0; i < shgRequired.length(); i++) {
                                                    if (shgRequired.get(i).toString().split("\\,")[1].equalsIgnoreCase(rsl.getComponentName())) {
                                                        service.setCheck(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    shgServices.add(service);
                                }
                            }
                            else {
                                SalaryService service = new SalaryService();
                                service.setName("SHG (SINDA)");
                                service.setDate("SHG (SINDA)");
                                shgServices.add(service);

                                service = new SalaryService();
                                service.setName("SHG (CDAC)");
                                service.setDate("SHG (CDAC)");
                                shgServices.add(service);

                                service = new SalaryService();
                                service.setName("SHG (MBMF)");
                                service.setDate("SHG (MBMF)");
                                shgServices.add(service);

                                service = new SalaryService();
                                service.setName("SHG (EUF)");
                                service.setDate("SHG (EUF)");
                                shgServices.add(service);

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()))) {
                                    if (!employeeDetailNoComplete.getResult().getShgRequired().equals("0")) {
                                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()))) {
                                            JSONArray shgRequired = new JSONArray(String.valueOf(employeeDetailNoComplete.getResult().getShgRequired()));

                                            for (int i = 0; i < shgRequired.length(); i++) {
                                                for (SalaryService shg : shgServices) {
                                                    if (shg.getDate().contains("SHG") && shgRequired.get(i).toString().split("\\,")[1].equalsIgnoreCase(shg.getDate())) {
                                                        shg.setCheck(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            SalaryService service = new SalaryService();
                            service.setName(getString(R.string.sdl));
                            service.setDate("Skills Development Levy");
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSdlRequired()))) {
                                if (String.valueOf(employeeDetailNoComplete.getResult().getSdlRequired()).equalsIgnoreCase("1")) {
                                    service.setCheck(true);
                                } else {
                                    service.setCheck(false);
                                }
                            }
                            shgServices.add(service);
                        }
                        else {
                            fixedComponentLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        fixedComponentLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    // NoComplete2 branch, reached when both other models are null; same rules
                    // again.
                    if (employeeDetailNoComplete2 != null) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostCountryCode()))) {
                            if (employeeDetailNoComplete2.getResult().getUserProfile().getHostCountryCode().equalsIgnoreCase("SG")) {
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeDialingCode()))) {
                                    if (String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeDialingCode()).equalsIgnoreCase("65")) {
                                        SalaryService service = new SalaryService();
                                        service.setName(getString(R.string.cpf));
                                        service.setDate(getString(R.string.cpf));
                                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentityCard()))) {
                                            if (employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentityCard().equalsIgnoreCase("NRIC")) {
                                                service.setCheck(false);
                                            }
                                        }
                                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCpfRequired()))) {
                                            if (String.valueOf(employeeDetailNoComplete2.getResult().getCpfRequired()).equalsIgnoreCase("1")) {
                                                service.setCheck(true);
                                            } else {
                                                service.setCheck(false);
                                            }
                                        }
                                        shgServices.add(service);
                                    }
                                }

                                if (employerPayComponents.getResult() != null) {
                                    for (com.obnomex.slide.userapp.model.salary.employer.PayComponent.Result rsl : employerPayComponents.getResult()) {
                                        SalaryService service = new SalaryService();
                                        service.setName(rsl.getComponentName());
                                        service.setDate(rsl.getComponentName());
                                        service.setDesc(rsl.getId());

                                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()))) {
                                            if (!employeeDetailNoComplete2.getResult().getShgRequired().equals("0")) {
                                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()))) {
                                                    JSONArray shgRequired = new JSONArray(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()));

                                                    for (int i = 0; i < shgRequired.length(); i++) {
                                                        if (shgRequired.get(i).toString().split("\\,")[1].equalsIgnoreCase(rsl.getComponentName())) {
                                                            service.setCheck(true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        shgServices.add(service);
                                    }
                                }
                                else {
                                    SalaryService service = new SalaryService();
                                    service.setName("SHG (SINDA)");
                                    service.setDate("SHG (SINDA)");
                                    shgServices.add(service);

                                    service = new SalaryService();
                                    service.setName("SHG (CDAC)");
                                    service.setDate("SHG (CDAC)");
                                    shgServices.add(service);

                                    service = new SalaryService();
                                    service.setName("SHG (MBMF)");
                                    service.setDate("SHG (MBMF)");
                                    shgServices.add(service);

                                    service = new SalaryService();
                                    service.setName("SHG (EUF)");
                                    service.setDate("SHG (EUF)");
                                    shgServices.add(service);

                                    if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()))) {
                                        if (!employeeDetailNoComplete2.getResult().getShgRequired().equals("0")) {
                                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()))) {
                                                JSONArray shgRequired = new JSONArray(String.valueOf(employeeDetailNoComplete2.getResult().getShgRequired()));

                                                for (int i = 0; i < shgRequired.length(); i++) {
                                                    for (SalaryService shg : shgServices) {
                                                        if (shg.getDate().contains("SHG") && shgRequired.get(i).toString().split("\\,")[1].equalsIgnoreCase(shg.getDate())) {
                                                            shg.setCheck(true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                SalaryService service = new SalaryService();
                                service.setName(getString(R.string.sdl));
                                service.setDate("Skills Development Levy");
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSdlRequired()))) {
                                    if (String.valueOf(employeeDetailNoComplete2.getResult().getSdlRequired()).equalsIgnoreCase("1")) {
                                        service.setCheck(true);
                                    } else {
                                        service.setCheck(false);
                                    }
                                }
                                shgServices.add(service);
                            }
                            else {
                                fixedComponentLayout.setVisibility(View.GONE);
                            }
                        }
                        else {
                            fixedComponentLayout.setVisibility(View.GONE);
                        }
                    }
                    else {
                        fixedComponentLayout.setVisibility(View.GONE);
                    }
                }
            }

            // The checklist adapter is set after whichever branch ran, including one that produced
            // no rows.
            final SalaryAdapter adapter = new SalaryAdapter(getActivity(), shgServices, 13);
            shgList.setAdapter(adapter);
            shgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap flips the tick. A row being ticked gets desc1 cleared and leaves
                    // checkedShgServices; a row being unticked gets desc1 check and joins it. Save
                    // reads only the tick.
                    if (!shgServices.get(position).getCheck()) {
                        shgServices.get(position).setDesc1("");
                        shgServices.get(position).setCheck(true);
                        adapter.notifyDataSetChanged();
                        checkedShgServices.remove(shgServices.get(position));
                    }
                    else {
                        shgServices.get(position).setDesc1("check");
                        shgServices.get(position).setCheck(false);
                        adapter.notifyDataSetChanged();
                        checkedShgServices.add(shgServices.get(position));
                    }
                }
            });
        }
        catch (Exception e) {
            // Any failure, such as a null employerPayComponents or a missing nested field, hides
            // the whole fixed-component section.
            e.printStackTrace();
            fixedComponentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the employee detail in up to three model shapes and fills the form; only the full
     * shape also fills the three component lists. Each path that parses ends by requesting
     * employer pay components, since loadShgList reads the detail stored here.
     */
    private class EmployeeDetailCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            // isResponseValid is given the fragment. With an invalid response nothing is parsed
            // and no employer request follows.
            if (AppUtils.isResponseValid(response, getActivity(), EmployeeSalaryFragment.this)) {
                Gson gson = new GsonBuilder().create();
                try {
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                    employeeDetail = gson.fromJson(response.body, EmployeeDetail.class);
                    // Status 14038 is the only one handled. Any other status, or any exception
                    // while filling, throws into the fallback parses below.
                    if (employeeDetail.getStatusCode() == 14038) {
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod()))) {
                            // The last period whose name equals the stored one wins; with no match
                            // selectedPeriodIndex keeps its earlier value, and that period's name
                            // is shown.
                            for(int i = 0; i < basicPayPeriodNames.size(); i++) {
                                if (basicPayPeriodNames.get(i).equals(String.valueOf(employeeDetail.getResult().getBasicPayPeriod()))) {
                                    selectedPeriodIndex = i;
                                }
                            }
                            periodInput.setText(basicPayPeriodNames.get(selectedPeriodIndex));
                        }

                        // Currency and bank list are updated only when the host address is
                        // present, with the code taken from the detail's country_currency_code.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostAddress()))) {
                            for (com.obnomex.slide.userapp.model.countrycurrency.Result rsl : countryCurrencyList.getResult()) {
                                if (rsl.getCode().compareToIgnoreCase(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode())) == 0) {
                                    currencyCode = rsl.getCurrencyCode();
                                    countryCurrencyCode = rsl.getCode();
                                    break;
                                }
                            }
                            currencyInput.setText(currencyCode);
                            loadBankOptions();
                        }

                        // Basic pay is parsed and shown through formatDecimal with two decimals.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay()))) {
                            basicSalaryInput.setText(AppUtils.formatDecimal(parseAmount(String.valueOf(employeeDetail.getResult().getBasicPay())), 2));
                        }

                        // Bank name and code come from the bank info when it is present.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBankInfo()))) {
                            bankInput.setText(employeeDetail.getResult().getBankInfo().getBankName());
                            bankName = employeeDetail.getResult().getBankInfo().getBankName();
                            bankCode = employeeDetail.getResult().getBankInfo().getBankCode();
                        }

                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue()))) {
                            // The server sends yyyy-MM-dd HH:mm:ss. The field shows dd MMM yyyy
                            // while the trimmed raw value is kept for saving.
                            paymentDateInput.setText(AppUtils.formatDate(String.valueOf(employeeDetail.getResult().getSalaryDue()).trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            salaryDueDate = String.valueOf(employeeDetail.getResult().getSalaryDue()).trim();
                        }

                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBankInfo()))) {
                            accountNoInput.setText(employeeDetail.getResult().getBankInfo().getAccountNo());
                        }

                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBankInfo()))) {
                            accountHolderInput.setText(employeeDetail.getResult().getBankInfo().getAccountHolderName());
                        }

                        // Lists are rebuilt from scratch in four passes: employee earnings,
                        // employee deductibles, then employer earnings and employer deductibles
                        // into the employer list. Employee passes take directions containing
                        // employee, employer passes those containing employer, both
                        // case-sensitive.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail))) {
                            earningServices = new ArrayList<>();
                            deductibleServices = new ArrayList<>();
                            otherServices = new ArrayList<>();
                            double othersGross = 0;
                            double earningsGross = 0;
                            double deductiblesGross = 0;
                            double amount = 0;
                            double componentAmount = 0;

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getPayComponent().getEarning()))) {
                                for (Earning earning : employeeDetail.getResult().getPayComponent().getEarning()) {
                                    SalaryService service = new SalaryService();
                                    if (String.valueOf(earning.getDirection()).contains("employee")) {
                                        String desc = String.valueOf(earning.getDescription());
                                        String isRate = String.valueOf(earning.getIsRate());
                                        String direction = null;
                                        // Direction and wage type are mapped to labels inline, the
                                        // same mapping that displayToDirectionName and
                                        // wageTypeToDisplay perform.
                                        if (String.valueOf(earning.getDirection()).equalsIgnoreCase("employer")) {
                                            direction = getString(R.string.employer);
                                        } else if (String.valueOf(earning.getDirection()).equalsIgnoreCase("employee")) {
                                            direction = getString(R.string.employee);
                                        }
                                        String wageType = null;
                                        if (String.valueOf(earning.getWageType()).equalsIgnoreCase("ordinary")) {
                                            wageType = getString(R.string.ordinary);
                                        } else if (String.valueOf(earning.getWageType()).equalsIgnoreCase("none")) {
                                            wageType = getString(R.string.none);
                                        } else if (String.valueOf(earning.getWageType()).equalsIgnoreCase("additional")) {
                                            wageType = getString(R.string.additional);
                                        }
                                        service.setName(desc);
                                        service.setAlias(desc);
                                        service.setDesc2(direction);
                                        service.setDesc(wageType);
                                        service.setDesc1(isRate);
                                        service.setSection("earning");

                                        if (earning.getAmount() != null) {
                                            // An amount whose text is true or false counts as 0,
                                            // as does a missing one.
                                            if (earning.getAmount().toString().equals("false") || earning.getAmount().toString().equals("true")) {
                                                amount = 0;
                                            }
                                            else {
                                                amount = parseAmount(String.valueOf(earning.getAmount()));
                                            }
                                        }
                                        else {
                                            amount = 0;
                                        }
                                        // The rate is formatted before any duration
                                        // multiplication, so the label shows the per-period rate.
                                        String amountFormatted = AppUtils.formatDecimal(amount, 2);
                                        service.setDescright("+" + AppUtils.formatAmount(countryCurrency, amount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                        // A non-empty rate payout marks a rate row. No duration:
                                        // the label says x 1, detail is 1 and the total is
                                        // unchanged. Duration above 0: the total becomes amount
                                        // times duration, so 500 with duration 3 gives 1500, label
                                        // x 3.0 and detail 3.0. Duration 0: the label says x 1,
                                        // the total is unchanged and detail is 0.0.
                                        if (earning.getRatePayout() != null) {
                                            if (String.valueOf(earning.getRatePayout()).length() > 0) {
                                                String payout = String.valueOf(earning.getRatePayout());
                                                if (earning.getDuration() == null) {
                                                    service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    service.setDetail("1");
                                                }
                                                else {
                                                    double duration = parseAmount(String.valueOf(earning.getDuration()));
                                                    if (duration > 0) {
                                                        amount = amount * duration;
                                                        service.setName(desc + "\n" + amountFormatted + " x " + String.valueOf(duration) + " " + payout);
                                                        service.setDescright("+" + AppUtils.formatAmount(countryCurrency, amount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                                    }
                                                    else if (duration == 0) {
                                                        service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    }
                                                    service.setDetail(String.valueOf(duration));
                                                }
                                                service.setDatedesc(payout);
                                                isRateMode = true;
                                            }
                                            else {
                                                service.setDatedesc("flatamount");
                                                service.setDetail("none");
                                                isRateMode = false;
                                            }
                                        } else {
                                            service.setDatedesc("flatamount");
                                            service.setDetail("none");
                                            isRateMode = false;
                                        }
                                        // The total adds each row's final amount, after any
                                        // duration multiplication.
                                        earningsGross = earningsGross + amount;
                                        earningServices.add(service);
                                    }
                                }
                                // The total row is added only when at least one employee earning
                                // exists; the adapter is replaced either way.
                                SalaryService service = new SalaryService();
                                try {
                                    if (earningServices.size() > 0) {
                                        service.setName(getString(R.string.gross_earnings));
                                        service.setAlias("Gross Earnings");
                                        service.setDescright("+" + AppUtils.formatAmount(countryCurrency, earningsGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                        earningServices.add(service);
                                        earningsLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                earningsAdapter = new SalaryListAdapter(getActivity(), earningServices, null, 2);
                                earningsList.setAdapter(earningsAdapter);
                                bindEarningsAdapter();
                            }

                            // Employee deductible pass: same rules with - signs and the Gross
                            // Deductions total.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getPayComponent().getDeductible()))) {
                                for (Deductible rsl : employeeDetail.getResult().getPayComponent().getDeductible()) {
                                    SalaryService service = new SalaryService();
                                    if (String.valueOf(rsl.getDirection()).contains("employee")) {
                                        String desc = String.valueOf(rsl.getDescription());
                                        String isRate = String.valueOf(rsl.getIsRate());
                                        String direction = displayToDirectionName(String.valueOf(rsl.getDirection()));
                                        String wageType = wageTypeToDisplay(String.valueOf(rsl.getWageType()));
                                        service.setName(desc);
                                        service.setAlias(desc);
                                        service.setDesc2(direction);
                                        service.setDesc(wageType);
                                        service.setDesc1(isRate);
                                        service.setSection("deductible");

                                        if (rsl.getAmount() != null) {
                                            if (rsl.getAmount().toString().equals("false") || rsl.getAmount().toString().equals("true")) {
                                                amount = 0;
                                            } else {
                                                amount = parseAmount(String.valueOf(rsl.getAmount()));
                                            }
                                        }
                                        else {
                                            amount = 0;
                                        }
                                        String amountFormatted = AppUtils.formatDecimal(amount, 2);
                                        service.setDescright("-" + AppUtils.formatAmount(countryCurrency, amount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                        if (rsl.getRatePayout() != null) {
                                            if (String.valueOf(rsl.getRatePayout()).length() > 0) {
                                                String payout = String.valueOf(rsl.getRatePayout());
                                                if (rsl.getDuration() == null) {
                                                    service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    service.setDetail("1");
                                                }
                                                else {
                                                    double duration = parseAmount(String.valueOf(rsl.getDuration()));
                                                    if (duration > 0) {
                                                        amount = amount * duration;
                                                        service.setName(desc + "\n" + amountFormatted + " x " + String.valueOf(duration) + " " + payout);
                                                        service.setDescright("-" + AppUtils.formatAmount(countryCurrency, amount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                                    }
                                                    else if (duration == 0) {
                                                        service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    }
                                                    service.setDetail(String.valueOf(duration));
                                                }
                                                service.setDatedesc(payout);
                                                isRateMode = true;
                                            }
                                            else {
                                                service.setDatedesc("flatamount");
                                                service.setDetail("none");
                                                isRateMode = false;
                                            }
                                        }
                                        else {
                                            service.setDatedesc("flatamount");
                                            service.setDetail("none");
                                            isRateMode = false;
                                        }

                                        deductiblesGross = deductiblesGross + amount;
                                        deductibleServices.add(service);
                                    }
                                }
                                try {
                                    if (deductibleServices.size() > 0) {
                                        SalaryService service = new SalaryService();
                                        service.setName(getString(R.string.gross_deductions));
                                        service.setAlias("Gross Deductions");
                                        service.setDescright("-" + AppUtils.formatAmount(countryCurrency, deductiblesGross, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                        deductibleServices.add(service);
                                        deductiblesLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The deductible adapter is replaced whenever the detail carries a
                                // deductible list, even an empty one.
                                deductiblesAdapter = new SalaryListAdapter(getActivity(), deductibleServices, null, 2);
                                deductiblesList.setAdapter(deductiblesAdapter);
                                bindDeductiblesAdapter();
                            }

                            // Employer passes: same parsing, but rows are unsigned, have no total
                            // row and all go into otherServices.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getPayComponent().getEarning()))) {
                                for (Earning earning : employeeDetail.getResult().getPayComponent().getEarning()) {
                                    SalaryService service = new SalaryService();
                                    if (String.valueOf(earning.getDirection()).contains("employer")) {
                                        String desc = String.valueOf(earning.getDescription());
                                        String isRate = String.valueOf(earning.getIsRate());
                                        String direction = displayToDirectionName(String.valueOf(earning.getDirection()));
                                        String wageType = wageTypeToDisplay(String.valueOf(earning.getWageType()));
                                        service.setName(desc);
                                        service.setAlias(desc);
                                        service.setDesc2(direction);
                                        service.setDesc(wageType);
                                        service.setDesc1(isRate);
                                        service.setSection("earning");

                                        if (earning.getAmount() != null) {
                                            if (earning.getAmount().toString().equals("false") || earning.getAmount().toString().equals("true")) {
                                                componentAmount = 0;
                                            } else {
                                                componentAmount = parseAmount(String.valueOf(earning.getAmount()));
                                            }
                                        } else {
                                            componentAmount = 0;
                                        }
                                        String amountFormatted = AppUtils.formatDecimal(componentAmount, 2);
                                        // Employer rows are formatted without a sign, which the
                                        // edit and save code expect when reading them back.
                                        service.setDescright(AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                        if (earning.getRatePayout() != null) {
                                            if (String.valueOf(earning.getRatePayout()).length() > 0) {
                                                String payout = String.valueOf(earning.getRatePayout());
                                                if (earning.getDuration() == null) {
                                                    service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    service.setDetail("1");
                                                } else {
                                                    double duration = parseAmount(String.valueOf(earning.getDuration()));
                                                    if (duration > 0) {
                                                        componentAmount = componentAmount * duration;
                                                        service.setName(desc + "\n" + amountFormatted + " x " + String.valueOf(duration) + " " + payout);
                                                        service.setDescright(AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                                    } else if (duration == 0) {
                                                        service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    }
                                                    service.setDetail(String.valueOf(duration));
                                                }
                                                service.setDatedesc(payout);
                                                isRateMode = true;
                                            } else {
                                                service.setDatedesc("flatamount");
                                                service.setDetail("none");
                                                isRateMode = false;
                                            }
                                        } else {
                                            service.setDatedesc("flatamount");
                                            service.setDetail("none");
                                            isRateMode = false;
                                        }
                                        othersGross = othersGross + componentAmount;
                                        otherServices.add(service);
                                    }
                                }
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getPayComponent().getDeductible()))) {
                                for (Deductible deductible : employeeDetail.getResult().getPayComponent().getDeductible()) {
                                    SalaryService service = new SalaryService();
                                    if (String.valueOf(deductible.getDirection()).contains("employer")) {
                                        String desc = String.valueOf(deductible.getDescription());
                                        String isRate = String.valueOf(deductible.getIsRate());
                                        String direction = displayToDirectionName(String.valueOf(deductible.getDirection()));
                                        String wageType = wageTypeToDisplay(String.valueOf(deductible.getWageType()));
                                        service.setName(desc);
                                        service.setAlias(desc);
                                        service.setDesc2(direction);
                                        service.setDesc(wageType);
                                        service.setDesc1(isRate);
                                        service.setSection("deductible");

                                        if (deductible.getAmount() != null) {
                                            if (deductible.getAmount().toString().equals("false") || deductible.getAmount().toString().equals("true")) {
                                                componentAmount = 0;
                                            } else {
                                                componentAmount = parseAmount(String.valueOf(deductible.getAmount()));
                                            }
                                        } else {
                                            componentAmount = 0;
                                        }
                                        String amountFormatted = AppUtils.formatDecimal(componentAmount, 2);
                                        service.setDescright(AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                        if (deductible.getRatePayout() != null) {
                                            if (String.valueOf(deductible.getRatePayout()).length() > 0) {
                                                String payout = String.valueOf(deductible.getRatePayout());
                                                if (deductible.getDuration() == null) {
                                                    service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    service.setDetail("1");
                                                } else {
                                                    double duration = parseAmount(String.valueOf(deductible.getDuration()));
                                                    if (duration > 0) {
                                                        componentAmount = componentAmount * duration;
                                                        service.setName(desc + "\n" + amountFormatted + " x " + String.valueOf(duration) + " " + payout);
                                                        service.setDescright(AppUtils.formatAmount(countryCurrency, componentAmount, 2, withDecimals) + " " + countryCurrency.getCurrencyCode());
                                                    } else if (duration == 0) {
                                                        service.setName(desc + "\n" + amountFormatted + " x 1 " + payout);
                                                    }
                                                    service.setDetail(String.valueOf(duration));
                                                }
                                                service.setDatedesc(payout);
                                                isRateMode = true;
                                            } else {
                                                service.setDatedesc("flatamount");
                                                service.setDetail("none");
                                                isRateMode = false;
                                            }
                                        } else {
                                            service.setDatedesc("flatamount");
                                            service.setDetail("none");
                                            isRateMode = false;
                                        }
                                        othersGross = othersGross + componentAmount;
                                        otherServices.add(service);
                                    }
                                }
                            }

                            // The employer section is shown when it has rows; it is not hidden
                            // here when empty.
                            if (otherServices.size() > 0) {
                                othersLayout.setVisibility(View.VISIBLE);
                            }

                            // The employer adapter is bound even when the list is empty.
                            othersAdapter = new SalaryListAdapter(getActivity(), otherServices, null, 2);
                            othersList.setAdapter(othersAdapter);
                            bindOthersAdapter();
                        }

                        endDate = null;
                        if (employeeDetail.getResult().getEndDate() != null) {
                            endDate = String.valueOf(employeeDetail.getResult().getEndDate());
                        }

                        // Requested only now, because loadShgList reads the employee detail just
                        // stored.
                        requestData(REQUEST_EMPLOYER_PAY_COMPONENT);
                    }
                    else {
                        // errorMsg was extracted before parsing; throwing it sends control to the
                        // fallback parses.
                        throw new Exception(errorMsg);
                    }
                }
                catch (Exception e) {
                    // First fallback: the body is read as EmployeeDetail_NoComplete2, which fills
                    // the scalar fields and bank info but no component lists. employeeDetail is
                    // cleared and the employer request sent even when the status differs; a parse
                    // failure moves on to EmployeeDetail_NoComplete.
                    e.printStackTrace();
                    try {
                        employeeDetailNoComplete2 = gson.fromJson(response.body, EmployeeDetail_NoComplete2.class);
                        if (employeeDetailNoComplete2.getStatusCode() == 14038) {
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod()))) {
                                for(int i = 0; i < basicPayPeriodNames.size(); i++) {
                                    if (basicPayPeriodNames.get(i).equals(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod()))) {
                                        selectedPeriodIndex = i;
                                    }
                                }
                                periodInput.setText(basicPayPeriodNames.get(selectedPeriodIndex));
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostAddress()))) {
                                for (com.obnomex.slide.userapp.model.countrycurrency.Result rsl : countryCurrencyList.getResult()) {
                                    if (rsl.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode())) == 0) {
                                        currencyCode = rsl.getCurrencyCode();
                                        countryCurrencyCode = rsl.getCode();
                                        break;
                                    }
                                }
                                currencyInput.setText(currencyCode);
                                loadBankOptions();
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay()))) {
                                basicSalaryInput.setText(AppUtils.formatDecimal(parseAmount(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay())), 2));
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()))) {
                                paymentDateInput.setText(AppUtils.formatDate(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()).trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                salaryDueDate = String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()).trim();
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBankInfo()))) {
                                bankInput.setText(employeeDetailNoComplete2.getResult().getBankInfo().getBankName());
                                bankName = employeeDetailNoComplete2.getResult().getBankInfo().getBankName();
                                bankCode = employeeDetailNoComplete2.getResult().getBankInfo().getBankCode();
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBankInfo()))) {
                                accountNoInput.setText(employeeDetailNoComplete2.getResult().getBankInfo().getAccountNo());
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBankInfo()))) {
                                accountHolderInput.setText(employeeDetailNoComplete2.getResult().getBankInfo().getAccountHolderName());
                            }

                            endDate = null;
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getEndDate()))) {
                                endDate = String.valueOf(employeeDetailNoComplete2.getResult().getEndDate());
                            }

                        }
                        employeeDetail = null;
                        requestData(REQUEST_EMPLOYER_PAY_COMPONENT);
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                        // Last fallback fills the same fields except bank info. If it also fails,
                        // the error is only logged and no employer request is sent, so the
                        // checklist is never built.
                        try {
                            employeeDetailNoComplete = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);
                            if (employeeDetailNoComplete.getStatusCode() == 14038) {
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod()))) {
                                    for(int i = 0; i < basicPayPeriodNames.size(); i++) {
                                        if (basicPayPeriodNames.get(i).equals(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod()))) {
                                            selectedPeriodIndex = i;
                                        }
                                    }
                                    periodInput.setText(basicPayPeriodNames.get(selectedPeriodIndex));
                                }

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostAddress()))) {
                                    for (com.obnomex.slide.userapp.model.countrycurrency.Result rsl : countryCurrencyList.getResult()) {
                                        if (rsl.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode())) == 0) {
                                            currencyCode = rsl.getCurrencyCode();
                                            countryCurrencyCode = rsl.getCode();
                                            break;
                                        }
                                    }
                                    currencyInput.setText(currencyCode);
                                    loadBankOptions();
                                }

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay()))) {
                                    basicSalaryInput.setText(AppUtils.formatDecimal(parseAmount(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay())), 2));
                                }

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()))) {
                                    paymentDateInput.setText(AppUtils.formatDate(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()).trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                    salaryDueDate = String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()).trim();
                                }

                                endDate = null;
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getEndDate()))) {
                                    endDate = String.valueOf(employeeDetailNoComplete.getResult().getEndDate());
                                }
                            }
                            // Clearing the other two models makes loadShgList read this one.
                            employeeDetail = null;
                            employeeDetailNoComplete2 = null;
                            requestData(REQUEST_EMPLOYER_PAY_COMPONENT);
                        }
                        catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the bank attributes and rebuilds the bank list. A status other than 2107 shows the
     * model's message and then throws, so the catch shows the extracted message, or the generic
     * error when none was extracted.
     */
    private class PaymentAttributesCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String errorMsg = null;
            try {
                errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                // errorMsg is taken before the validity check so the catch can show it.
                if (!AppUtils.isResponseValid(response, getActivity(), EmployeeSalaryFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }
                Gson gson = new GsonBuilder().create();
                paymentAttributes = gson.fromJson(response.body, com.obnomex.slide.userapp.model.paymentattributes.Attributes.class);
                if (paymentAttributes.getStatusCode() != 2107) {
                    loadingView.showError("", paymentAttributes.getMessage());
                    throw new Exception(errorMsg);
                }
                loadBankOptions();
            }
            catch (Exception e) {
                e.printStackTrace();
                if (CommonHelper.isNullOrBlank(errorMsg)) {
                    loadingView.showError();
                }
                else {
                    loadingView.showError("", errorMsg);
                }
            }
        }
    }

    /**
     * Stores employer pay components and builds the checklist when the status is 14152; other
     * statuses or parse errors leave the checklist unbuilt.
     */
    private class PayComponentCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, getActivity(), EmployeeSalaryFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        employerPayComponents = gson.fromJson(response.body, PayComponent.class);
                        if (employerPayComponents.getStatusCode() == 14152) {
                            loadShgList();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // An invalid response is only logged here.
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 14038 confirms the update, reloads the parent and leaves; 14043 shows the server's
     * message and keeps the screen; any other status shows a generic failure. Any exception,
     * including an invalid response, leads to a second reading as EmployeeDetail_NoComplete with
     * the same rules.
     */
    private class SaveComponentCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            Gson gson = new GsonBuilder().create();
            try {
                if (!AppUtils.isResponseValid(response, getActivity(), EmployeeSalaryFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                // Only the status code and message of the response are used.
                EmployeeDetail responseFinal = gson.fromJson(response.body, EmployeeDetail.class);
                if (responseFinal.getStatusCode() == 14038) {
                    CommonHelper.showMessage(getActivity(), getString(R.string.employee_data_updated));
                    dataListener.reloadEmployee(employeeId);
                    getBaseActivity().onBackPressed();
                }
                else if (responseFinal.getStatusCode() == 14043) {
                    CommonHelper.showMessage(getActivity(), responseFinal.getMessage());
                }
                else {
                    CommonHelper.showMessage(getActivity(), getString(R.string.employee_data_failed));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                try {
                    EmployeeDetail_NoComplete responseFinal = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);
                    if (responseFinal.getStatusCode() == 14038) {
                        CommonHelper.showMessage(getActivity(), getString(R.string.employee_data_updated));
                        dataListener.reloadEmployee(employeeId);
                        getBaseActivity().onBackPressed();
                    }
                    else if (responseFinal.getStatusCode() == 14043) {
                        CommonHelper.showMessage(getActivity(), responseFinal.getMessage());
                    }
                    else {
                        CommonHelper.showMessage(getActivity(), getString(R.string.employee_data_failed));
                    }
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * On status 14000 fills the basic pay period lists from the basic_pay_period attribute and
     * sets up the period drop-down. salaryAttributes is stored before the status check, so
     * setupComponentDropdowns can read its rate payouts whatever the status.
     */
    private class SalaryAttributesCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, getActivity(), EmployeeSalaryFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    salaryAttributes = gson.fromJson(response.body, Attributes.class);
                    if (salaryAttributes.getStatusCode() == 14000) {
                        basicPayPeriodNames = new ArrayList<>();
                        basicPayPeriodIds = new ArrayList<>();
                        if (salaryAttributes.getResult().size() > 0) {
                            for (com.obnomex.slide.userapp.model.salary.attributes.Result result : salaryAttributes.getResult()) {
                                if (result.getAttribute().getCode().equalsIgnoreCase("basic_pay_period")) {
                                    for (None none : result.getList().getNone()) {
                                        basicPayPeriodNames.add(none.getValue());
                                        basicPayPeriodIds.add(none.getId());
                                    }
                                }
                            }
                        }
                        FilterableStringAdapter adapter = new FilterableStringAdapter(getActivity(), basicPayPeriodNames);
                        periodInput.setAdapter(adapter);
                        // Picking a period stores its index for the save request.
                        periodInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                periodInput.setText(basicPayPeriodNames.get(position));
                                selectedPeriodIndex = position;
                            }
                        });
                        // A touch moves focus to the sink, hides the keyboard and opens the list,
                        // then passes the event to handleTouch and consumes it.
                        periodInput.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                periodInput.showDropDown();
                                periodInput.handleTouch(view, event);
                                return true;
                            }
                        });
                        periodInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (hasFocus) {
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(getActivity());
                                    periodInput.showDropDown();
                                }
                            }
                        });
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores employee pay components without checking the status code; the dialog's suggestion
     * lists are built from them the next time a category is set up.
     */
    private class EmployeePayComponentCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(response, getActivity(), EmployeeSalaryFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        employeePayComponents = gson.fromJson(response.body, PayComponent.class);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
