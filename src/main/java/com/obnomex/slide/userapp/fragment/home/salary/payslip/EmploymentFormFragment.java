/*
 * Loads, shows and saves one employee's employment terms in a single form: citizenship, job type,
 * occupation, job title, employment and probation dates, leave figures, notice period and work
 * days. When the view is created, the fixed citizenship and job-type lists are built and two GET
 * requests start. One request fills the occupation and leave-period lists from salary attributes.
 * The other fills the form from the employee record, matched against those lists by position. Each
 * dropdown keeps a parallel list of wire values (and ids) plus an int index into it, which save
 * reads. The save button checks dates, required fields and work days before posting every field
 * back.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.FilterableStringAdapter;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.salary.attributes.Attributes;
import com.obnomex.slide.userapp.model.salary.attributes.None;
import com.obnomex.slide.userapp.model.salary.attributes.Result;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class EmploymentFormFragment extends AuthFragment {
    private View rootView;

    /**
     * dummyFocusView takes focus whenever a date or dropdown field would get it, which keeps those
     * fields from holding focus. saveButton is a LinearLayout that only gets a click listener, in
     * onViewCreated.
     */
    private LinearLayout dummyFocusView, saveButton;

    private LoadingCompound loadingView;

    /**
     * Date fields show dates as dd MMM yyyy for reading, while the matching *Value strings below
     * hold what is posted. jobTitleField is free text, posted exactly as typed.
     */
    private ClearableEditText employmentStartDateField,
            employmentEndDateField, probationStartDateField,
            probationEndDateField, jobTitleField;

    /**
     * The row chosen in each dropdown is tracked by the index fields below, never by reading the
     * text back. Citizenship and job type get fixed lists; occupation and leave period get lists
     * built from the attributes response.
     */
    private ClearableAutoCompleteTextViewAsDropDown citizenshipField,
            jobTypeField, occupationField, leavePeriodField;

    /**
     * Inputs whose current text is posted unchanged on save and which the employee load fills when
     * the record has a value for them.
     */
    private EditText paidLeaveField, paidSickLeaveField,
            paidHospitalizationField, probationLengthField, noticePeriodField;

    /**
     * One box per weekday. Their checked state is copied into the seven *Selected flags by
     * dayClickListener on every click and by the employee load when a day is set.
     */
    private CheckBox mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox,
            thursdayCheckBox, fridayCheckBox, saturdayCheckBox, sundayCheckBox;

    /**
     * These are assigned in onViewCreated after the touch listeners that show them. Those
     * listeners read the fields only when touched, by which time the assignment has run.
     */
    private DatePickerDialog probationStartDatePicker, probationEndDatePicker;

    /**
     * Parallel lists: position i in a dropdown's adapter matches position i in its values list
     * and, for occupation and leave period, also in its ids list. citizenshipValues and
     * jobTypeValues hold fixed wire values such as "pr" or "part_time"; the other four are rebuilt
     * from each attributes response.
     */
    private ArrayList<String> citizenshipValues, jobTypeValues,
            occupationValues, occupationIds, leavePeriodValues, leavePeriodIds;

    /**
     * Date strings posted on save. They are set either from the employee record, trimmed, or from
     * a date picker, and become a single space when their date field is empty at save time.
     * employeeId comes from setEmployeeId and goes with every load and save.
     */
    private String employmentStartValue, employmentEndValue,
            probationStartValue, probationEndValue, employeeId;

    private DatePickerDialog employmentStartDatePicker,
            employmentEndDatePicker;

    /**
     * Positions into the parallel lists above. All start at 0, so if the user never picks and the
     * record matches no entry, save posts the first entry of each list.
     */
    private int citizenshipIndex, jobTypeIndex, occupationIndex;

    /**
     * Set to 0 by the attributes response unless leavePeriodEdited shows that the user already
     * picked one; otherwise set by the employee load or by a user choice.
     */
    private int leavePeriodIndex;

    /**
     * Receives reloadEmployee(employeeId) before the form closes, both from backListener and after
     * a successful save. It is called directly in both places, so it must be set before the user
     * can leave or save.
     */
    private EmployeeDetailFragment2 callback;

    /**
     * These codes only choose a branch in sendRequest; none of them is sent to the server.
     */
    private final int employeeRequestCode = 100, attributesRequestCode = 101,
            saveRequestCode = 102;

    /**
     * An employee response that came before the attributes response, kept until that one is in.
     */
    private ApiResponse pendingEmploymentResponse;
    /**
     * Becomes true once the attributes response has been handled, whether it parsed or not. Until
     * then LoadEmploymentTask stores its response in pendingEmploymentResponse instead of filling
     * the form.
     */
    private boolean attributesLoaded = false;

    /**
     * Each flag is 0 or 1 for one weekday. Save sends them in the option object and their sum as
     * work_day; for example, Mon, Wed and Fri set gives work_day 3.
     */
    private int monSelected = 0, tueSelected = 0, wedSelected = 0,
            thuSelected = 0, friSelected = 0, satSelected = 0, sunSelected = 0;

    /**
     * Read once for each picker when onViewCreated builds it, so every picker starts on the day
     * this fragment object was created.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Inflated in onCreateView; every id looked up in initViews must exist in this layout.
     */
    private final int layoutId = AppResources.Layout.salary_employment_layout;

    /**
     * Must be called before onViewCreated, because the employee GET started there sends
     * employee_id. The same id is posted on save and passed to the callback.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Must be called before the form can be left or saved, since both backListener and
     * SaveEmploymentTask call reloadEmployee on it.
     */
    public void setCallback(EmployeeDetailFragment2 callback) {
        this.callback = callback;
    }

    /**
     * Looks up every view from rootView and casts it to its widget type. Must run after
     * onCreateView and before any listener is attached, because every later step reads these
     * fields.
     */
    public void initViews() {
        final Toolbar toolbar = (Toolbar) rootView
                .findViewById(AppResources.Id.toolbar);
        // The toolbar is wired to backListener, so its back action reloads the employee through
        // the callback before leaving.
        AppUtils.setupToolbar(o(), toolbar,
                backListener, this, false);

        dummyFocusView = (LinearLayout) rootView
                .findViewById(AppResources.Id.LLDummyFocusView);

        RelativeLayout rootLayout = (RelativeLayout) rootView
                .findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);

        // Shared by all three tasks. Each task shows it in onStart and hides it in onResponse, so
        // it reflects whichever request last started or finished.
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        citizenshipField = (ClearableAutoCompleteTextViewAsDropDown) rootView
                .findViewById(AppResources.Id.actCitizenship);
        jobTypeField = (ClearableAutoCompleteTextViewAsDropDown) rootView
                .findViewById(AppResources.Id.actJobType);
        occupationField = (ClearableAutoCompleteTextViewAsDropDown) rootView
                .findViewById(AppResources.Id.actOccupationCategory);
        leavePeriodField = (ClearableAutoCompleteTextViewAsDropDown) rootView
                .findViewById(AppResources.Id.actLeavePeriod);
        employmentStartDateField = (ClearableEditText) rootView
                .findViewById(AppResources.Id.etEmploymentStartDate);
        employmentEndDateField = (ClearableEditText) rootView
                .findViewById(AppResources.Id.etEmploymentEndDate);
        probationStartDateField = (ClearableEditText) rootView
                .findViewById(AppResources.Id.etProbationStart);
        probationEndDateField = (ClearableEditText) rootView
                .findViewById(AppResources.Id.etProbationEnd);
        jobTitleField = (ClearableEditText) rootView
                .findViewById(AppResources.Id.etJobTitle);

        paidLeaveField = (EditText) rootView
                .findViewById(AppResources.Id.etPaidLeavePeriod);
        paidSickLeaveField = (EditText) rootView
                .findViewById(AppResources.Id.etPaidSick);
        paidHospitalizationField = (EditText) rootView
                .findViewById(AppResources.Id.etPaidHospitalization);
        probationLengthField = (EditText) rootView
                .findViewById(AppResources.Id.etLengthProbation);
        noticePeriodField = (EditText) rootView
                .findViewById(AppResources.Id.etNoticePeriod);

        mondayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelectmon);
        tuesdayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelecttue);
        wednesdayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelectwed);
        thursdayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelectthu);
        fridayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelectfri);
        saturdayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelectsat);
        sundayCheckBox = (CheckBox) rootView
                .findViewById(AppResources.Id.cbSelectsun);

        saveButton = (LinearLayout) rootView
                .findViewById(AppResources.Id.btnSave);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept so that initViews can find the views after inflation.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Builds the form in a fixed order: find views, park focus, build the fixed lists, start both
     * loads, then attach the save, date and weekday listeners. The fixed lists must exist before
     * any employee response is handled, because LoadEmploymentTask matches against
     * citizenshipValues and jobTypeValues.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // Focus is parked on dummyFocusView so that no input field holds focus when the form first
        // appears.
        dummyFocusView.requestFocus();
        setupCitizenshipOptions();
        setupJobTypeOptions();
        // LoadEmploymentTask matches occupation and leave period against the lists that
        // LoadAttributesTask fills. Starting the attributes request first does not make its
        // response arrive first, so an employee response that comes before it is held and
        // handled once the attributes response is in.
        sendRequest(attributesRequestCode);
        sendRequest(employeeRequestCode);

        // On save, employment dates are checked against the current time and each other, then the
        // three required fields, then the work days. Only when all pass does
        // sendRequest(saveRequestCode) post the form. Any failed check shows a message or moves
        // focus, and returns without sending.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dates are read back from the visible dd MMM yyyy text, not from the *Value
                // strings. If parsing throws, for example on an empty or hand-typed start field,
                // the trace is printed and control moves on to the required-field checks below.
                try {
                    Date today = Calendar.getInstance().getTime();
                    Date empStart = AppUtils.parseDate(
                            employmentStartDateField
                                    .getText().toString(),
                            "dd MMM yyyy");
                    String empEndStr = employmentEndDateField
                            .getText().toString();
                    // A start date later than the current moment is rejected, so a start of
                    // tomorrow fails.
                    if (empStart.after(today)) {
                        AppUtils.showMessage(
                                o(),
                                "Employment Start Date is invalid. Please try again.");
                        return;
                    } else {
                        // The end date is optional: an empty end field skips both end-date rules.
                        if (!AppUtils.isEmpty(empEndStr)) {
                            Date empEnd = AppUtils.parseDate(empEndStr,
                                    "dd MMM yyyy");
                            // The end-before-now rule is tested before the end-before-start rule.
                            // So an end of yesterday with a start of last week gets the
                            // end-date-invalid message, never the ordering one.
                            if (empEnd.before(today)) {
                                AppUtils.showMessage(o(),
                                        "Employment End Date is invalid. Please try again.");
                                return;
                            } else if (empEnd.before(empStart)) {
                                AppUtils.showMessage(
                                        o(),
                                        "Employment End Date cannot be earlier than Employment Start Date. Please try again.");
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Printing and carrying on means a date that fails to parse does not by itself
                    // stop the save. An empty start field is then left to
                    // employmentStartValidator.
                    e.printStackTrace();
                }

                // Each required field gets its own validator object. When the combined check
                // fails, each one can then be asked again to decide which field to focus.
                com.throrinstudio.android.common.libs.validator.e citizenshipValidator = new com.throrinstudio.android.common.libs.validator.e(
                        citizenshipField);
                citizenshipValidator
                        .a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e occupationValidator = new com.throrinstudio.android.common.libs.validator.e(
                        occupationField);
                occupationValidator
                        .a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e employmentStartValidator = new com.throrinstudio.android.common.libs.validator.e(
                        employmentStartDateField);
                employmentStartValidator
                        .a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                // The three field checks are collected in formValidator. The work-day rules below are reached
                // only when formValidator.a() returns true.
                com.throrinstudio.android.common.libs.validator.c_2 formValidator = new com.throrinstudio.android.common.libs.validator.c_2();
                formValidator.a(citizenshipValidator);
                formValidator.a(occupationValidator);
                formValidator.a(employmentStartValidator);

                if (formValidator.a()) {
                    // All seven flags at 0 means no weekday is set. The select_work_day text is
                    // shown and nothing is sent.
                    if (monSelected == 0 && tueSelected == 0
                            && wedSelected == 0 && thuSelected == 0
                            && friSelected == 0 && satSelected == 0
                            && sunSelected == 0) {
                        CommonHelper
                                .showMessage(
                                        o(),
                                        a(AppResources.StringRes.select_work_day));
                    } else {
                        // workDaysEdited is set by dayClickListener and by the employee load
                        // whenever a day becomes 1, and is never set back to false. So this check
                        // passes once any day has been set at any point.
                        if (!workDaysEdited) {
                            CommonHelper
                                    .showMessage(
                                            o(),
                                            a(AppResources.StringRes.select_work_day));
                        } else {
                            // This is the only call that posts the form. sendRequest reads
                            // occupationIds and leavePeriodIds, so it depends on the attributes
                            // response having filled them.
                            sendRequest(saveRequestCode);
                        }
                    }
                } else {
                    // When formValidator.a() is false, focus goes to the first failing field in this order:
                    // citizenship, occupation, employment start date. Only one field receives
                    // focus.
                    if (!citizenshipValidator.a())
                        citizenshipField.requestFocus();
                    else if (!occupationValidator.a())
                        occupationField.requestFocus();
                    else if (!employmentStartValidator.a())
                        employmentStartDateField.requestFocus();
                }
            }
        });

        // Touching the start-date field opens its picker. The listener returns true for every
        // event, so the field's own touch handling does not run.
        employmentStartDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP opens the picker, so a tap opens it once rather than on both the
                // down and the up event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime fieldDate = AppUtils
                                .parseDateTime(employmentStartDateField
                                        .getText().toString(),
                                        "dd MMM yyyy");
                        // Seeds the picker with the date already in the field. Joda months run 1
                        // to 12 and the picker's run 0 to 11, hence the minus one: a field in
                        // September moves the picker to month 8. If parsing throws, as on an empty
                        // field, the picker keeps whatever date it last held.
                        employmentStartDatePicker.getDatePicker()
                                .updateDate(fieldDate.getYear(),
                                        fieldDate.getMonthOfYear() - 1,
                                        fieldDate.getDayOfMonth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    employmentStartDatePicker.show();
                }
                // Every event, not only ACTION_UP, is also handed to the field's onClearTouch,
                // because returning true below skips the field's own touch handling.
                employmentStartDateField.onClearTouch(view, event);
                return true;
            }
        });

        // Whenever the field gains focus, focus is sent straight on to dummyFocusView, so the date
        // field never keeps it.
        employmentStartDateField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus)
                            dummyFocusView.requestFocus();
                    }
                });

        // The initial date comes from calendar, read when the fragment object was created. Later
        // openings are seeded from the field text by the touch listener above.
        employmentStartDatePicker = new DatePickerDialog(o(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                        // Rebuilds the chosen day as a Joda DateTime based on now. The picker's
                        // month is 0-based, so month 8 becomes withMonthOfYear(9). The current
                        // time of day stays in the object but is not shown.
                        DateTime pickedDate = DateTime.now().withYear(year)
                                .withMonthOfYear(month + 1)
                                .withDayOfMonth(day);
                        // The raw yyyy-MM-dd value is kept for the request, the field shows the formatted date
                        employmentStartDateField.setText(year + "-"
                                + AppUtils.padZero(String.valueOf(month + 1)) + "-"
                                + AppUtils.padZero(String.valueOf(day)) + " ");
                        // The value is read right after the setText above and before the display
                        // text replaces it. So employmentStartValue keeps the trailing space from
                        // that setText, while a server-loaded value is trimmed and includes a time
                        // part.
                        employmentStartValue = employmentStartDateField
                                .getText().toString();
                        employmentStartDateField.setText(pickedDate
                                .toString("dd MMM yyyy"));
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Same pattern as the start-date field: a touch opens employmentEndDatePicker, seeded from
        // the field's current text.
        employmentEndDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime fieldDate = AppUtils
                                .parseDateTime(employmentEndDateField
                                        .getText().toString(),
                                        "dd MMM yyyy");
                        employmentEndDatePicker.getDatePicker()
                                .updateDate(fieldDate.getYear(),
                                        fieldDate.getMonthOfYear() - 1,
                                        fieldDate.getDayOfMonth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    employmentEndDatePicker.show();
                }
                employmentEndDateField.onClearTouch(view, event);
                return true;
            }
        });

        employmentEndDateField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus)
                            dummyFocusView.requestFocus();
                    }
                });

        // Stores employmentEndValue in the same picker form, trailing space included. It then
        // shows dd MMM yyyy text, which the save button parses for its two end-date rules.
        employmentEndDatePicker = new DatePickerDialog(o(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                        DateTime pickedDate = DateTime.now().withYear(year)
                                .withMonthOfYear(month + 1)
                                .withDayOfMonth(day);
                        employmentEndDateField.setText(year + "-"
                                + AppUtils.padZero(String.valueOf(month + 1)) + "-"
                                + AppUtils.padZero(String.valueOf(day)) + " ");
                        employmentEndValue = employmentEndDateField
                                .getText().toString();
                        employmentEndDateField.setText(pickedDate
                                .toString("dd MMM yyyy"));
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // The probation dates use the same touch, focus and picker pattern, but the save button
        // checks neither of them. Their values are posted as picked, or as a single space when the
        // field is empty.
        probationStartDateField
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                DateTime fieldDate = AppUtils
                                        .parseDateTime(probationStartDateField
                                                        .getText().toString(),
                                                "dd MMM yyyy");
                                probationStartDatePicker
                                        .getDatePicker()
                                        .updateDate(fieldDate.getYear(),
                                                fieldDate.getMonthOfYear() - 1,
                                                fieldDate.getDayOfMonth());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            probationStartDatePicker.show();
                        }
                        probationStartDateField.onClearTouch(view, event);
                        return true;
                    }
                });

        probationStartDateField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus)
                            dummyFocusView.requestFocus();
                    }
                });

        // probationStartValue is taken in the picker form of yyyy-MM-dd plus a trailing space. The
        // employee load instead stores the server's trimmed yyyy-MM-dd text.
        probationStartDatePicker = new DatePickerDialog(o(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                        DateTime pickedDate = DateTime.now().withYear(year)
                                .withMonthOfYear(month + 1)
                                .withDayOfMonth(day);
                        probationStartDateField.setText(year + "-"
                                + AppUtils.padZero(String.valueOf(month + 1)) + "-"
                                + AppUtils.padZero(String.valueOf(day)) + " ");
                        probationStartValue = probationStartDateField
                                .getText().toString();
                        probationStartDateField.setText(pickedDate
                                .toString("dd MMM yyyy"));
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        probationEndDateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        DateTime fieldDate = AppUtils
                                .parseDateTime(probationEndDateField
                                                .getText().toString(),
                                        "dd MMM yyyy");
                        probationEndDatePicker
                                .getDatePicker()
                                .updateDate(fieldDate.getYear(),
                                        fieldDate.getMonthOfYear() - 1,
                                        fieldDate.getDayOfMonth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    probationEndDatePicker.show();
                }
                probationEndDateField.onClearTouch(view, event);
                return true;
            }
        });

        probationEndDateField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus)
                            dummyFocusView.requestFocus();
                    }
                });

        // Sets probationEndValue and the display text. No code here ties it to probationStartValue
        // or to the employment dates.
        probationEndDatePicker = new DatePickerDialog(o(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                              int month, int day) {
                        DateTime pickedDate = DateTime.now().withYear(year)
                                .withMonthOfYear(month + 1)
                                .withDayOfMonth(day);
                        probationEndDateField.setText(year + "-"
                                + AppUtils.padZero(String.valueOf(month + 1)) + "-"
                                + AppUtils.padZero(String.valueOf(day)) + " ");
                        probationEndValue = probationEndDateField
                                .getText().toString();
                        probationEndDateField.setText(pickedDate
                                .toString("dd MMM yyyy"));
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // All seven boxes share one listener that rereads every box, so the flags come out the
        // same whatever the click order.
        mondayCheckBox.setOnClickListener(dayClickListener);
        tuesdayCheckBox.setOnClickListener(dayClickListener);
        wednesdayCheckBox.setOnClickListener(dayClickListener);
        thursdayCheckBox.setOnClickListener(dayClickListener);
        fridayCheckBox.setOnClickListener(dayClickListener);
        saturdayCheckBox.setOnClickListener(dayClickListener);
        sundayCheckBox.setOnClickListener(dayClickListener);
    }

    /**
     * Builds the fixed citizenship list: each row's label goes to the adapter and its wire value
     * to citizenshipValues at the same position. The order citizen, pr, foreigner fixes the
     * indices 0, 1 and 2 that the employee load and the save request rely on.
     */
    private void setupCitizenshipOptions() {
        ArrayList<SimpleData> dataSet = new ArrayList<SimpleData>();
        citizenshipValues = new ArrayList<String>();

        SimpleData data = new SimpleData();
        data.setName(a(AppResources.StringRes.citizen));
        citizenshipValues.add("citizen");
        dataSet.add(data);

        data = new SimpleData();
        data.setName(a(AppResources.StringRes.pr));
        citizenshipValues.add("pr");
        dataSet.add(data);

        data = new SimpleData();
        data.setName(a(AppResources.StringRes.foreigner));
        citizenshipValues.add("foreigner");
        dataSet.add(data);

        citizenshipField.setAdapter(new SimpleDataAdapter(o(), dataSet));

        // Any touch sends focus to dummyFocusView and opens the full list. Returning true skips
        // the field's own touch handling, but handleTouch still receives each event.
        citizenshipField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(o());
                citizenshipField.showDropDown();
                citizenshipField.handleTouch(v, event);
                return true;
            }
        });

        // If focus reaches the field by any other route, it is moved to dummyFocusView and the
        // list is opened, the same as after a touch.
        citizenshipField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            dummyFocusView.requestFocus();
                            AppUtils.hideKeyboard(o());
                            citizenshipField.showDropDown();
                        }
                    }
                });

        citizenshipField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is the adapter row, which lines up with citizenshipValues by
                // construction. Picking the third row makes save post "foreigner".
                citizenshipField.setSelection(position);
                citizenshipIndex = position;
            }
        });
    }

    /**
     * Same construction as setupCitizenshipOptions, for job type: full_time, part_time and intern
     * sit at indices 0 to 2 of jobTypeValues.
     */
    private void setupJobTypeOptions() {
        ArrayList<SimpleData> dataSet = new ArrayList<SimpleData>();
        jobTypeValues = new ArrayList<String>();

        SimpleData data = new SimpleData();
        data.setName(a(AppResources.StringRes.full_time));
        jobTypeValues.add("full_time");
        dataSet.add(data);

        data = new SimpleData();
        data.setName(a(AppResources.StringRes.part_time));
        jobTypeValues.add("part_time");
        dataSet.add(data);

        data = new SimpleData();
        data.setName(a(AppResources.StringRes.intern));
        jobTypeValues.add("intern");
        dataSet.add(data);

        jobTypeField.setAdapter(new SimpleDataAdapter(o(), dataSet));

        jobTypeField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(o());
                jobTypeField.showDropDown();
                jobTypeField.handleTouch(v, event);
                return true;
            }
        });

        jobTypeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                    jobTypeField.showDropDown();
                }
            }
        });

        jobTypeField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                jobTypeField.setSelection(position);
                // Save posts jobTypeValues.get(jobTypeIndex), so picking the second row sends
                // "part_time".
                jobTypeIndex = position;
            }
        });
    }

    /**
     * Builds and starts one of three requests chosen by the request code, each carrying the
     * session access token in its headers. A code matching none of the three branches starts
     * nothing.
     */
    private void sendRequest(int id) {
        if (id == attributesRequestCode) {
            LoadAttributesTask task = new LoadAttributesTask();
            task.setContext(o());
            task.setUrl(getApiManager().getSalaryAttributesUrl(),
                    getBaseActivity());
            task.setMethod("get");

            task.setHeaders(AppUtils.getHeaders(
                    (Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        } else if (id == employeeRequestCode) {
            LoadEmploymentTask task = new LoadEmploymentTask();
            task.setUrl(getApiManager().getEmploymentUrl(),
                    getBaseActivity());
            task.setContext(o());
            task.setMethod("get");
            // Uses the id given through setEmployeeId, which is why that setter must run before
            // the view is created.
            task.addParam("employee_id", employeeId);

            task.setHeaders(AppUtils.getHeaders(
                    (Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        } else if (id == saveRequestCode) {

            // The per-day flags become the option object. For example, Mon to Fri checked gives
            // {"mon":1,"tue":1,"wed":1,"thu":1,"fri":1,"sat":0,"sun":0}.
            JSONObject option = new JSONObject();
            try {
                option.put("mon", monSelected);
                option.put("tue", tueSelected);
                option.put("wed", wedSelected);
                option.put("thu", thuSelected);
                option.put("fri", friSelected);
                option.put("sat", satSelected);
                option.put("sun", sunSelected);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            // work_day is the count of days set: Mon to Fri gives 5. The save button has already
            // required it to be at least 1.
            int workDay = monSelected + tueSelected + wedSelected + thuSelected
                    + friSelected + satSelected + sunSelected;

            JSONObject params = new JSONObject();
            try {
                params.put("work_day", workDay);
                params.put("option", option);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The field text decides whether a date is sent. The *Value strings are written only
            // by the pickers and the employee load, so an emptied field would otherwise still post
            // its earlier value. An empty employment end field posts end_date as a single space.
            if (employmentStartDateField.getText().length() == 0) {
                employmentStartValue = " ";
            }

            if (employmentEndDateField.getText().length() == 0) {
                employmentEndValue = " ";
            }

            if (probationStartDateField.getText().length() == 0) {
                probationStartValue = " ";
            }

            if (probationEndDateField.getText().length() == 0) {
                probationEndValue = " ";
            }

            SaveEmploymentTask task = new SaveEmploymentTask();
            task.setContext(o());
            task.setUrl(getApiManager().getUpdateEmploymentUrl(),
                    getBaseActivity());
            task.setMethod("post");

            task.setHeaders(AppUtils.getHeaders(
                    (Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.addPostParam("employee_id", employeeId);
            // Occupation is posted as its id and value joined by a comma: with
            // occupationIds.get(2) = "17" and occupationValues.get(2) = "Driver", it becomes
            // "17,Driver". Both lists come from the attributes response, which must have been
            // parsed before saving.
            task.addPostParam("occupation",
                    occupationIds.get(occupationIndex) + ","
                            + occupationValues.get(occupationIndex));
            task.addPostParam("job_position", jobTitleField.getText().toString());
            task.addPostParam("job_type", jobTypeValues.get(jobTypeIndex));
            task.addPostParam("citizenship", citizenshipValues.get(citizenshipIndex));
            task.addPostParam("start_date", employmentStartValue);
            task.addPostParam("end_date", employmentEndValue);
            // leave_period is built the same way from leavePeriodIndex. The attributes response
            // sets that index to 0 when the user has not picked a leave period.
            task.addPostParam("leave_period",
                    leavePeriodIds.get(leavePeriodIndex) + ","
                            + leavePeriodValues.get(leavePeriodIndex));

            task.addPostParam("paid_leave", paidLeaveField.getText().toString());
            task.addPostParam("paid_sick_leave", paidSickLeaveField.getText().toString());
            task.addPostParam("paid_hospitalization_leave",
                    paidHospitalizationField.getText().toString());
            task.addPostParam("probation_length", probationLengthField.getText().toString());
            task.addPostParam("probation_start_date", probationStartValue);
            task.addPostParam("probation_end_date", probationEndValue);
            task.addPostParam("probation_notice_period", noticePeriodField.getText()
                    .toString());
            // The whole work-day object goes as one JSON string, for example
            // {"work_day":3,"option":{...}}, not as separate post parameters.
            task.addPostParam("working_hours_info", params.toString());
            task.start();
        }
    }

    /**
     * Handles the salary attributes GET. It builds the occupation and leave-period lists and their
     * dropdown listeners, then handles any employee response that arrived first.
     */
    private class LoadAttributesTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            // The loading view is hidden as soon as a response arrives, before any parsing.
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(result, o(),
                        EmploymentFormFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    Attributes model = gson
                            .fromJson(result.body, Attributes.class);
                    // The lists are rebuilt only for status code 14000. Any other code leaves the
                    // occupation and leave-period lists and adapters as they were, which is unset
                    // on the first load.
                    if (model.getStatusCode() == 14000) {
                        occupationValues = new ArrayList<String>();
                        occupationIds = new ArrayList<String>();
                        if (model.getResult().size() > 0) {
                            for (Result result2 : model.getResult()) {
                                // Takes entries from every result whose attribute code is
                                // employee_occupation, ignoring case, so two such results would be
                                // joined into one list. Value and id are added together to keep
                                // the two lists aligned by index.
                                if (result2.getAttribute().getCode()
                                        .equalsIgnoreCase("employee_occupation")) {
                                    for (None none : result2.getList()
                                            .getNone()) {
                                        occupationValues
                                                .add(none.getValue());
                                        occupationIds.add(none.getId());
                                    }
                                }
                            }
                        }
                        // The adapter is built from occupationValues, so its rows follow the same
                        // order as occupationIds.
                        FilterableStringAdapter adapter = new FilterableStringAdapter(
                                o(), occupationValues);
                        occupationField.setAdapter(adapter);

                        // The occupation listeners are attached only here, after the list exists.
                        // Before a 14000 attributes response, the occupation field has none of
                        // this fragment's dropdown behaviour.
                        occupationField
                                .setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        dummyFocusView.requestFocus();
                                        AppUtils.hideKeyboard(o());
                                        occupationField.showDropDown();
                                        occupationField.handleTouch(v,
                                                event);
                                        return true;
                                    }
                                });

                        occupationField
                                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                    @Override
                                    public void onFocusChange(View view,
                                                              boolean b) {
                                        if (b) {
                                            dummyFocusView.requestFocus();
                                            AppUtils.hideKeyboard(o());
                                            occupationField.showDropDown();
                                        }
                                    }
                                });

                        occupationField
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // The text is set explicitly and the position recorded.
                                        // occupationIndex is what save uses, not the text.
                                        occupationField
                                                .setText(occupationValues.get(position));
                                        occupationIndex = position;
                                    }
                                });

                        // Leave periods are collected the same way, from results whose code is
                        // leave_period.
                        leavePeriodValues = new ArrayList<String>();
                        leavePeriodIds = new ArrayList<String>();
                        if (model.getResult().size() > 0) {
                            for (Result result2 : model.getResult()) {
                                if (result2.getAttribute().getCode()
                                        .equalsIgnoreCase("leave_period")) {
                                    for (None none : result2.getList()
                                            .getNone()) {
                                        leavePeriodValues.add(none
                                                .getValue());
                                        leavePeriodIds.add(none.getId());
                                    }
                                }
                            }
                        }
                        adapter = new FilterableStringAdapter(o(),
                                leavePeriodValues);
                        leavePeriodField.setAdapter(adapter);
                        // Unless the user has already chosen a leave period, the first entry is
                        // preselected. On an empty list, leavePeriodValues.get(0) throws; the
                        // catch below absorbs it, and the leave-period listeners after it are then
                        // not attached.
                        if (!leavePeriodEdited) {
                            leavePeriodIndex = 0;
                            leavePeriodField
                                    .setText(leavePeriodValues.get(leavePeriodIndex));
                        }

                        leavePeriodField
                                .setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {
                                        dummyFocusView.requestFocus();
                                        AppUtils.hideKeyboard(o());
                                        leavePeriodField.showDropDown();
                                        leavePeriodField.handleTouch(v,
                                                event);
                                        return true;
                                    }
                                });

                        leavePeriodField
                                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                    @Override
                                    public void onFocusChange(View view,
                                                              boolean b) {
                                        if (b) {
                                            dummyFocusView.requestFocus();
                                            AppUtils.hideKeyboard(o());
                                            leavePeriodField.showDropDown();
                                        }
                                    }
                                });

                        leavePeriodField
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        leavePeriodField
                                                .setText(leavePeriodValues.get(position));
                                        leavePeriodIndex = position;
                                        // Marks a user choice, so a later attributes response does
                                        // not reset the selection to the first entry.
                                        leavePeriodEdited = true;
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the try block, so it becomes true even when the response was invalid or
            // parsing failed. The held employee response is then handled either way.
            attributesLoaded = true;
            if (pendingEmploymentResponse != null) {
                // Replays the held response through a fresh LoadEmploymentTask, whose onResponse
                // works only on the fragment's fields. attributesLoaded is already true, so the
                // replay is not held again, and clearing the field afterwards prevents a second
                // replay.
                new LoadEmploymentTask().onResponse(pendingEmploymentResponse);
                pendingEmploymentResponse = null;
            }
        }
    }

    /**
     * Toolbar back action: asks the callback to reload employeeId, then lets the activity handle
     * back. It is the same exit as a successful save, but nothing is posted.
     */
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            callback.reloadEmployee(employeeId);
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Handles the employee GET. The body is parsed first as EmployeeDetail. Any exception in that
     * pass falls back to EmployeeDetail_NoComplete2 and then EmployeeDetail_NoComplete, each
     * filling the same fields almost the same way.
     */
    private class LoadEmploymentTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            // Held until the attributes response has been handled, because occupation and leave
            // period are matched against lists that response builds. The loading view is not
            // touched while the response is held.
            if (!attributesLoaded) {
                pendingEmploymentResponse = result;
                return;
            }
            loadingView.hideLoading();
            Gson gson = new GsonBuilder().create();

            try {
                // The error message is read first so it can become the text of the exception
                // thrown below. That exception is only printed, so the user sees no message from
                // it.
                String message = AppUtils
                        .getErrorMessage(o(), result);

                if (AppUtils.isResponseValid(result, o(),
                        EmploymentFormFragment.this)) {
                    EmployeeDetail model = gson.fromJson(result.body,
                            EmployeeDetail.class);
                    // Any status other than 14038 is thrown, which moves control to the fallback
                    // parses. Those also require 14038, so such a response leaves the form
                    // unchanged.
                    if (model.getStatusCode() != 14038) {
                        throw new Exception(message);
                    } else {
                        if (!CommonHelper
                                .isNullOrBlank(String.valueOf(model
                                        .getResult()
                                        .getCitizenship()))) {
                            // Finds the server's citizenship value in citizenshipValues by exact
                            // match. The loop has no break, so the last match wins; with no match,
                            // citizenshipIndex keeps its old value, 0 on first load.
                            for (int i = 0; i < citizenshipValues
                                    .size(); i++) {
                                String item = citizenshipValues
                                        .get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult()
                                        .getCitizenship()))) {
                                    citizenshipIndex = i;
                                }
                            }

                            // Only "pr", compared ignoring case, takes its label from
                            // AppResources.StringRes.pr. Every other value is shown through
                            // AppUtils.capitalizeWords.
                            if (String
                                    .valueOf(
                                            model.getResult()
                                                    .getCitizenship())
                                    .equalsIgnoreCase("pr")) {
                                citizenshipField
                                        .setText(a(AppResources.StringRes.pr));
                            } else {
                                citizenshipField.setText(AppUtils.capitalizeWords(String
                                        .valueOf(model.getResult()
                                                .getCitizenship())));
                            }
                        }
                        // Job type is matched exactly for the index, but compared ignoring case
                        // for the label. A value other than full_time, part_time or intern sets no
                        // label and leaves the field's text as it was.
                        if (!CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult().getJobType()))) {
                            for (int i = 0; i < jobTypeValues.size(); i++) {
                                String item = jobTypeValues.get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult().getJobType()))) {
                                    jobTypeIndex = i;
                                }
                            }
                            if (String
                                    .valueOf(
                                            model.getResult()
                                                    .getJobType())
                                    .equalsIgnoreCase("full_time")) {
                                jobTypeField
                                        .setText(a(AppResources.StringRes.full_time));
                            } else if (String.valueOf(
                                    model.getResult().getJobType())
                                    .equalsIgnoreCase("part_time")) {
                                jobTypeField
                                        .setText(a(AppResources.StringRes.part_time));
                            } else if (String.valueOf(
                                    model.getResult().getJobType())
                                    .equalsIgnoreCase("intern")) {
                                jobTypeField
                                        .setText(a(AppResources.StringRes.intern));
                            }
                        }
                        // The field then shows the entry at occupationIndex. A server value
                        // missing from the list therefore shows the entry at the previous index. A
                        // list that is empty or was never built throws here, which sends control
                        // to the fallback parses.
                        if (!CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult().getOccupation()))) {
                            for (int i = 0; i < occupationValues.size(); i++) {
                                String item = occupationValues.get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult().getOccupation()))) {
                                    occupationIndex = i;
                                }
                            }
                            occupationField.setText(occupationValues
                                    .get(occupationIndex));
                        }
                        // Leave period follows the same rule. It overrides the first-entry default
                        // set by the attributes response.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getLeavePeriod()))) {
                            for (int i = 0; i < leavePeriodValues.size(); i++) {
                                String item = leavePeriodValues.get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult().getLeavePeriod()))) {
                                    leavePeriodIndex = i;
                                }
                            }
                            leavePeriodField.setText(leavePeriodValues
                                    .get(leavePeriodIndex));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getJobPosition()))) {
                            // Job title is copied as the server sends it, with no matching against
                            // any list.
                            jobTitleField.setText(String.valueOf(model
                                    .getResult().getJobPosition()));
                        }
                        // Server employment dates come as yyyy-MM-dd HH:mm:ss and are shown as dd
                        // MMM yyyy. The raw trimmed value, time included, is kept in
                        // employmentStartValue and is what save posts unless a picker replaces it.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getStartDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getStartDate()))) {
                            employmentStartDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getStartDate())
                                                    .trim(),
                                            "yyyy-MM-dd HH:mm:ss",
                                            "dd MMM yyyy")
                            );
                            employmentStartValue = String.valueOf(
                                    model.getResult()
                                            .getStartDate()).trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getEndDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getEndDate()))) {
                            employmentEndDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getEndDate())
                                                    .trim(),
                                            "yyyy-MM-dd HH:mm:ss",
                                            "dd MMM yyyy")
                            );
                            employmentEndValue = String.valueOf(
                                    model.getResult().getEndDate())
                                    .trim();
                        }
                        // Leave and probation figures are shown as whatever text String.valueOf
                        // gives for each getter's value, with no formatting.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getPaidLeave()))) {
                            paidLeaveField.setText(String.valueOf(model
                                    .getResult().getPaidLeave()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getPaidSickLeave()))) {
                            paidSickLeaveField.setText(String
                                    .valueOf(model.getResult()
                                            .getPaidSickLeave()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getPaidHospitalizationLeave()))) {
                            paidHospitalizationField.setText(String
                                    .valueOf(model.getResult()
                                            .getPaidHospitalizationLeave()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationLength()))) {
                            probationLengthField.setText(String
                                    .valueOf(model.getResult()
                                            .getProbationLength()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationStartDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getProbationStartDate()))) {
                            // Probation dates arrive as yyyy-MM-dd with no time part, unlike the
                            // employment dates above, so a shorter input pattern is used.
                            probationStartDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getProbationStartDate())
                                                    .trim(),
                                            "yyyy-MM-dd",
                                            "dd MMM yyyy"));
                            probationStartValue = String.valueOf(
                                    model.getResult()
                                            .getProbationStartDate())
                                    .trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationEndDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getProbationEndDate()))) {
                            probationEndDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getProbationEndDate())
                                                    .trim(),
                                            "yyyy-MM-dd",
                                            "dd MMM yyyy"));
                            probationEndValue = String.valueOf(
                                    model.getResult()
                                            .getProbationEndDate())
                                    .trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationNoticePeriod()))) {
                            noticePeriodField.setText(String
                                    .valueOf(model.getResult()
                                            .getProbationNoticePeriod()));
                        }
                        // Working hours only switch days on. Each day equal to 1 sets its flag,
                        // checks its box and sets workDaysEdited; days sent as 0 leave their flags
                        // and boxes as they were.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getWorkingHoursInfo()))) {
                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getMon() == 1) {
                                monSelected = 1;
                                workDaysEdited = true;
                                mondayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getTue() == 1) {
                                tueSelected = 1;
                                workDaysEdited = true;
                                tuesdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getWed() == 1) {
                                wedSelected = 1;
                                workDaysEdited = true;
                                wednesdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getThu() == 1) {
                                thuSelected = 1;
                                workDaysEdited = true;
                                thursdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getFri() == 1) {
                                friSelected = 1;
                                workDaysEdited = true;
                                fridayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getSat() == 1) {
                                satSelected = 1;
                                workDaysEdited = true;
                                saturdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getSun() == 1) {
                                sunSelected = 1;
                                workDaysEdited = true;
                                sundayCheckBox.setChecked(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached on any exception in the block above, for example the thrown status, a
                // missing nested object or a failed list lookup. A response that isResponseValid
                // rejects skips all three parses instead.
                e.printStackTrace();
                // Retry with the models for incomplete employee data
                try {
                    // Fields the first pass set before it threw stay set. This pass writes them
                    // again from the new model.
                    EmployeeDetail_NoComplete2 model = gson.fromJson(result.body,
                            EmployeeDetail_NoComplete2.class);
                    if (model.getStatusCode() == 14038) {
                        if (!CommonHelper
                                .isNullOrBlank(String.valueOf(model
                                        .getResult()
                                        .getCitizenship()))) {
                            for (int i = 0; i < citizenshipValues
                                    .size(); i++) {
                                String item = citizenshipValues
                                        .get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult()
                                        .getCitizenship()))) {
                                    citizenshipIndex = i;
                                }
                            }

                            if (String
                                    .valueOf(
                                            model.getResult()
                                                    .getCitizenship())
                                    .equalsIgnoreCase("pr")) {
                                citizenshipField
                                        .setText(a(AppResources.StringRes.pr));
                            } else {
                                citizenshipField.setText(AppUtils.capitalizeWords(String
                                        .valueOf(model.getResult()
                                                .getCitizenship())));
                            }
                        }
                        if (!CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult().getJobType()))) {
                            for (int i = 0; i < jobTypeValues.size(); i++) {
                                String item = jobTypeValues.get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult().getJobType()))) {
                                    jobTypeIndex = i;
                                }
                            }
                            // Here the label comes from the raw value: underscores become spaces
                            // before AppUtils.capitalizeWords, so "part_time" is passed as "part
                            // time". Unlike the first parse, every value gets a label.
                            if (String.valueOf(
                                            model.getResult().getJobType())
                                    .contains("_")) {
                                jobTypeField
                                        .setText(AppUtils.capitalizeWords(String.valueOf(model
                                                        .getResult()
                                                        .getJobType())
                                                .replaceAll(
                                                        "_",
                                                        " ")));
                            } else {
                                jobTypeField.setText(AppUtils.capitalizeWords(String
                                        .valueOf(model.getResult()
                                                .getJobType())));
                            }
                        }

                        if (!CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult().getOccupation()))) {
                            for (int i = 0; i < occupationValues.size(); i++) {
                                String item = occupationValues.get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult().getOccupation()))) {
                                    occupationIndex = i;
                                }
                            }
                            occupationField.setText(occupationValues
                                    .get(occupationIndex));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getLeavePeriod()))) {
                            for (int i = 0; i < leavePeriodValues.size(); i++) {
                                String item = leavePeriodValues.get(i);
                                if (item.equals(String.valueOf(model
                                        .getResult().getLeavePeriod()))) {
                                    leavePeriodIndex = i;
                                }
                            }
                            leavePeriodField.setText(leavePeriodValues
                                    .get(leavePeriodIndex));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getJobPosition()))) {
                            jobTitleField.setText(String.valueOf(model
                                    .getResult().getJobPosition()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getStartDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getStartDate()))) {
                            employmentStartDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getStartDate())
                                                    .trim(),
                                            "yyyy-MM-dd HH:mm:ss",
                                            "dd MMM yyyy")
                            );
                            employmentStartValue = String.valueOf(
                                    model.getResult()
                                            .getStartDate()).trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getEndDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getEndDate()))) {
                            employmentEndDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getEndDate())
                                                    .trim(),
                                            "yyyy-MM-dd HH:mm:ss",
                                            "dd MMM yyyy")
                            );
                            employmentEndValue = String.valueOf(
                                    model.getResult().getEndDate())
                                    .trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getPaidLeave()))) {
                            paidLeaveField.setText(String.valueOf(model
                                    .getResult().getPaidLeave()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getPaidSickLeave()))) {
                            paidSickLeaveField.setText(String
                                    .valueOf(model.getResult()
                                            .getPaidSickLeave()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getPaidHospitalizationLeave()))) {
                            paidHospitalizationField.setText(String
                                    .valueOf(model.getResult()
                                            .getPaidHospitalizationLeave()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationLength()))) {
                            probationLengthField.setText(String
                                    .valueOf(model.getResult()
                                            .getProbationLength()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationStartDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getProbationStartDate()))) {
                            probationStartDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getProbationStartDate())
                                                    .trim(),
                                            "yyyy-MM-dd",
                                            "dd MMM yyyy"));
                            probationStartValue = String.valueOf(
                                    model.getResult()
                                            .getProbationStartDate())
                                    .trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationEndDate()))
                                && !CommonHelper.isNullOrBlank(String
                                .valueOf(model.getResult()
                                        .getProbationEndDate()))) {
                            probationEndDateField.setText(AppUtils
                                    .formatDate(String.valueOf(
                                                    model.getResult()
                                                            .getProbationEndDate())
                                                    .trim(),
                                            "yyyy-MM-dd",
                                            "dd MMM yyyy"));
                            probationEndValue = String.valueOf(
                                    model.getResult()
                                            .getProbationEndDate())
                                    .trim();
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getProbationNoticePeriod()))) {
                            noticePeriodField.setText(String
                                    .valueOf(model.getResult()
                                            .getProbationNoticePeriod()));
                        }
                        if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                .getResult().getWorkingHoursInfo()))) {
                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getMon() == 1) {
                                monSelected = 1;
                                workDaysEdited = true;
                                mondayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getTue() == 1) {
                                tueSelected = 1;
                                workDaysEdited = true;
                                tuesdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getWed() == 1) {
                                wedSelected = 1;
                                workDaysEdited = true;
                                wednesdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getThu() == 1) {
                                thuSelected = 1;
                                workDaysEdited = true;
                                thursdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getFri() == 1) {
                                friSelected = 1;
                                workDaysEdited = true;
                                fridayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getSat() == 1) {
                                satSelected = 1;
                                workDaysEdited = true;
                                saturdayCheckBox.setChecked(true);
                            }

                            if (model.getResult().getWorkingHoursInfo()
                                    .getOption().getSun() == 1) {
                                sunSelected = 1;
                                workDaysEdited = true;
                                sundayCheckBox.setChecked(true);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        // Last attempt, reached when the second parse throws. It repeats the same
                        // field-by-field fill with EmployeeDetail_NoComplete. A failure here is
                        // only printed, leaving whatever the earlier attempts managed to set.
                        EmployeeDetail_NoComplete model = gson
                                .fromJson(result.body,
                                        EmployeeDetail_NoComplete.class);
                        if (model.getStatusCode() == 14038) {
                            if (!CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult()
                                            .getCitizenship()))) {
                                for (int i = 0; i < citizenshipValues
                                        .size(); i++) {
                                    String item = citizenshipValues
                                            .get(i);
                                    if (item.equals(String.valueOf(model
                                            .getResult()
                                            .getCitizenship()))) {
                                        citizenshipIndex = i;
                                    }
                                }

                                if (String
                                        .valueOf(
                                                model.getResult()
                                                        .getCitizenship())
                                        .equalsIgnoreCase("pr")) {
                                    citizenshipField
                                            .setText(a(AppResources.StringRes.pr));
                                } else {
                                    citizenshipField
                                            .setText(AppUtils.capitalizeWords(String
                                                    .valueOf(model
                                                            .getResult()
                                                            .getCitizenship())));
                                }
                            }
                            if (!CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult().getJobType()))) {
                                for (int i = 0; i < jobTypeValues.size(); i++) {
                                    String item = jobTypeValues.get(i);
                                    if (item.equals(String.valueOf(model
                                            .getResult().getJobType()))) {
                                        jobTypeIndex = i;
                                    }
                                }
                                if (String.valueOf(
                                                model.getResult()
                                                        .getJobType())
                                        .contains("_")) {
                                    jobTypeField
                                            .setText(AppUtils.capitalizeWords(String
                                                    .valueOf(model
                                                            .getResult()
                                                            .getJobType())
                                                    .replaceAll(
                                                            "_",
                                                            " ")));
                                } else {
                                    jobTypeField.setText(AppUtils.capitalizeWords(String
                                            .valueOf(model.getResult()
                                                    .getJobType())));
                                }
                            }

                            if (!CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult().getOccupation()))) {
                                for (int i = 0; i < occupationValues.size(); i++) {
                                    String item = occupationValues
                                            .get(i);
                                    if (item.equals(String.valueOf(model
                                            .getResult()
                                            .getOccupation()))) {
                                        occupationIndex = i;
                                    }
                                }
                                occupationField.setText(occupationValues
                                        .get(occupationIndex));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getLeavePeriod()))) {
                                for (int i = 0; i < leavePeriodValues.size(); i++) {
                                    String item = leavePeriodValues
                                            .get(i);
                                    if (item.equals(String.valueOf(model
                                            .getResult()
                                            .getLeavePeriod()))) {
                                        leavePeriodIndex = i;
                                    }
                                }
                                leavePeriodField.setText(leavePeriodValues
                                        .get(leavePeriodIndex));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getJobPosition()))) {
                                jobTitleField.setText(String.valueOf(model
                                        .getResult().getJobPosition()));
                            }
                            if (!CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult().getStartDate()))
                                    && !CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult()
                                            .getStartDate()))) {
                                employmentStartDateField.setText(AppUtils
                                        .formatDate(String.valueOf(
                                                        model.getResult()
                                                                .getStartDate())
                                                        .trim(),
                                                "yyyy-MM-dd HH:mm:ss",
                                                "dd MMM yyyy")
                                );
                                employmentStartValue = String.valueOf(
                                        model.getResult()
                                                .getStartDate()).trim();
                            }
                            if (!CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult().getEndDate()))
                                    && !CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult()
                                            .getEndDate()))) {
                                employmentEndDateField.setText(AppUtils
                                        .formatDate(String.valueOf(
                                                        model.getResult()
                                                                .getEndDate())
                                                        .trim(),
                                                "yyyy-MM-dd HH:mm:ss",
                                                "dd MMM yyyy")
                                );
                                employmentEndValue = String.valueOf(
                                        model.getResult().getEndDate())
                                        .trim();
                            }
                            if (!CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult().getPaidLeave()))) {
                                paidLeaveField.setText(String.valueOf(model
                                        .getResult().getPaidLeave()));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getPaidSickLeave()))) {
                                paidSickLeaveField.setText(String
                                        .valueOf(model.getResult()
                                                .getPaidSickLeave()));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getPaidHospitalizationLeave()))) {
                                paidHospitalizationField.setText(String
                                        .valueOf(model.getResult()
                                                .getPaidHospitalizationLeave()));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getProbationLength()))) {
                                probationLengthField.setText(String
                                        .valueOf(model.getResult()
                                                .getProbationLength()));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getProbationStartDate()))
                                    && !CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult()
                                            .getProbationStartDate()))) {
                                probationStartDateField.setText(AppUtils
                                        .formatDate(String.valueOf(
                                                        model.getResult()
                                                                .getProbationStartDate())
                                                        .trim(),
                                                "yyyy-MM-dd",
                                                "dd MMM yyyy"));
                                probationStartValue = String.valueOf(
                                        model.getResult()
                                                .getProbationStartDate())
                                        .trim();
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getProbationEndDate()))
                                    && !CommonHelper.isNullOrBlank(String
                                    .valueOf(model.getResult()
                                            .getProbationEndDate()))) {
                                probationEndDateField.setText(AppUtils
                                        .formatDate(String.valueOf(
                                                        model.getResult()
                                                                .getProbationEndDate())
                                                        .trim(),
                                                "yyyy-MM-dd",
                                                "dd MMM yyyy"));
                                probationEndValue = String.valueOf(
                                        model.getResult()
                                                .getProbationEndDate())
                                        .trim();
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getProbationNoticePeriod()))) {
                                noticePeriodField.setText(String
                                        .valueOf(model.getResult()
                                                .getProbationNoticePeriod()));
                            }
                            if (!CommonHelper.isNullOrBlank(String.valueOf(model
                                    .getResult().getWorkingHoursInfo()))) {
                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getMon() == 1) {
                                    monSelected = 1;
                                    workDaysEdited = true;
                                    mondayCheckBox.setChecked(true);
                                }

                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getTue() == 1) {
                                    tueSelected = 1;
                                    workDaysEdited = true;
                                    tuesdayCheckBox.setChecked(true);
                                }

                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getWed() == 1) {
                                    wedSelected = 1;
                                    workDaysEdited = true;
                                    wednesdayCheckBox.setChecked(true);
                                }

                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getThu() == 1) {
                                    thuSelected = 1;
                                    workDaysEdited = true;
                                    thursdayCheckBox.setChecked(true);
                                }

                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getFri() == 1) {
                                    friSelected = 1;
                                    workDaysEdited = true;
                                    fridayCheckBox.setChecked(true);
                                }

                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getSat() == 1) {
                                    satSelected = 1;
                                    workDaysEdited = true;
                                    saturdayCheckBox.setChecked(true);
                                }

                                if (model.getResult().getWorkingHoursInfo()
                                        .getOption().getSun() == 1) {
                                    sunSelected = 1;
                                    workDaysEdited = true;
                                    sundayCheckBox.setChecked(true);
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles the save POST. A 14038 status shows employee_data_updated, reloads the employee
     * through the callback and leaves the form. Any other status shows employee_data_failed and
     * keeps the form open.
     */
    private class SaveEmploymentTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            loadingView.hideLoading();
            Gson gson = new GsonBuilder().create();

            try {
                // A response that isResponseValid rejects is turned into an exception, so it also
                // goes through the fallback parses below.
                if (AppUtils.isResponseValid(result, o(),
                        EmploymentFormFragment.this)) {
                    EmployeeDetail model = gson.fromJson(result.body,
                            EmployeeDetail.class);
                    if (model.getStatusCode() == 14038) {
                        CommonHelper.showMessage(
                                o(),
                                a(AppResources.StringRes.employee_data_updated));
                        callback.reloadEmployee(employeeId);
                        getBaseActivity().onBackPressed();
                    } else {
                        CommonHelper.showMessage(
                                o(),
                                a(AppResources.StringRes.employee_data_failed));
                    }
                } else {
                    throw new Exception(
                            p().getString(
                                    AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Retry with the models for incomplete employee data
                try {
                    // Each fallback model gets its own chance to read the status: a 14038 in any
                    // of them counts as saved. Only when all three parses throw does nothing get
                    // shown.
                    EmployeeDetail_NoComplete2 model = gson
                            .fromJson(result.body,
                                    EmployeeDetail_NoComplete2.class);
                    if (model.getStatusCode() == 14038) {
                        CommonHelper
                                .showMessage(
                                        o(),
                                        a(AppResources.StringRes.employee_data_updated));
                        callback.reloadEmployee(employeeId);
                        getBaseActivity().onBackPressed();
                    } else {
                        CommonHelper
                                .showMessage(
                                        o(),
                                        a(AppResources.StringRes.employee_data_failed));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        EmployeeDetail_NoComplete model = gson
                                .fromJson(result.body,
                                        EmployeeDetail_NoComplete.class);
                        if (model.getStatusCode() == 14038) {
                            CommonHelper
                                    .showMessage(
                                            o(),
                                            a(AppResources.StringRes.employee_data_updated));
                            callback.reloadEmployee(employeeId);
                            getBaseActivity().onBackPressed();
                        } else {
                            CommonHelper
                                    .showMessage(
                                            o(),
                                            a(AppResources.StringRes.employee_data_failed));
                        }
                    } catch (Exception e2) {
                        // A body that none of the three models can parse ends here with only a
                        // printed trace; the loading view was already hidden at the top.
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * workDaysEdited is only ever set to true, by dayClickListener or the employee load, and gates
     * saving. leavePeriodEdited is set when the user picks a leave period, and stops the
     * attributes response from preselecting the first one.
     */
    private boolean workDaysEdited = false, leavePeriodEdited = false;

    /**
     * Rereads all seven boxes on any click and writes 1 or 0 into each flag, so after a click the
     * flags match the boxes. workDaysEdited becomes true when any box is checked and stays true
     * when all are later unchecked.
     */
    View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mondayCheckBox.isChecked()) {
                monSelected = 1;
                workDaysEdited = true;
            } else {
                monSelected = 0;
            }

            if (tuesdayCheckBox.isChecked()) {
                tueSelected = 1;
                workDaysEdited = true;
            } else {
                tueSelected = 0;
            }

            if (wednesdayCheckBox.isChecked()) {
                wedSelected = 1;
                workDaysEdited = true;
            } else {
                wedSelected = 0;
            }

            if (thursdayCheckBox.isChecked()) {
                thuSelected = 1;
                workDaysEdited = true;
            } else {
                thuSelected = 0;
            }

            if (fridayCheckBox.isChecked()) {
                friSelected = 1;
                workDaysEdited = true;
            } else {
                friSelected = 0;
            }

            if (saturdayCheckBox.isChecked()) {
                satSelected = 1;
                workDaysEdited = true;
            } else {
                satSelected = 0;
            }

            if (sundayCheckBox.isChecked()) {
                sunSelected = 1;
                workDaysEdited = true;
            } else {
                sunSelected = 0;
            }
        }
    };
}
