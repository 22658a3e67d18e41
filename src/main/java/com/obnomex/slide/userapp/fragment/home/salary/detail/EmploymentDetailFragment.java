/*
 * Shows one employee's employment terms as a read-only form. When the view is created, the
 * fragment finds every widget, disables them, and sends a GET request for the detail of
 * employeeId, authorised with the session's access token. The response handler reads the JSON body
 * with three model classes in turn, moving to the next whenever any step throws, and fills the
 * text fields and working-day checkboxes from the first read that gets through. If the status code
 * isn't 14038, a required value is blank, or all three reads fail, the form is hidden and a
 * pending-fill-up message is shown. The caller supplies employeeId and the list fragment through
 * setters, before the view is created and before back is pressed.
 */
package com.obnomex.slide.userapp.fragment.home.salary.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * All state comes from the setters or from initViews, not from fragment arguments, so whoever
 * creates an instance must configure it before the view exists. getApiManager and getBaseActivity,
 * used below, are inherited through AuthFragment.
 */
public class EmploymentDetailFragment extends AuthFragment {

    /**
     * The four dropdowns are disabled in onViewCreated and only receive text in the response
     * handler, so they act as labels here rather than pickers.
     */
    private ClearableAutoCompleteTextViewAsDropDown citizenship;
    private ClearableAutoCompleteTextViewAsDropDown jobType;
    private ClearableAutoCompleteTextViewAsDropDown occupation;
    private ClearableAutoCompleteTextViewAsDropDown leavePeriod;
    /**
     * Clearable fields get their clear buttons hidden once filled, because a clear action would be
     * meaningless on a read-only form.
     */
    private ClearableEditText jobTitle;
    private ClearableEditText employmentStartDate;
    private ClearableEditText employmentEndDate;
    private ClearableEditText probationStart;
    private ClearableEditText probationEnd;
    /**
     * Plain EditTexts show numeric or period values exactly as String.valueOf renders them from
     * the model, or "-" when that string is blank.
     */
    private EditText paidLeave;
    private EditText paidSick;
    private EditText paidHospitalization;
    private EditText probationLength;
    private EditText noticePeriod;

    //working days from the working hours info
    private CheckBox monCheck;
    private CheckBox tueCheck;
    private CheckBox wedCheck;
    private CheckBox thuCheck;
    private CheckBox friCheck;
    private CheckBox satCheck;
    private CheckBox sunCheck;

    /**
     * Text shown inside noDataLayout; every failure and incomplete-data path sets it to the same
     * pending-fill-up string.
     */
    private TextView noDataText;

    /**
     * Set in onCreateView and read by initViews, so initViews must not run before the view is
     * inflated.
     */
    private View rootView;
    /**
     * rootLayout and noDataLayout are switched as a pair: the form is hidden and the no-data panel
     * shown, never the reverse within this class.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout noDataLayout;
    /**
     * Takes focus right after the views are found, so no text field starts focused.
     */
    private LinearLayout dummyFocusView;

    /**
     * Shown when the request starts and hidden as soon as any response arrives, before the
     * fragment checks whether it is still attached.
     */
    private LoadingCompound loadingView;

    private HomeTabFragment navigator;

    private NewUserLogin user;

    /**
     * Sent as the employee_id request parameter and handed back to listFragment when the toolbar
     * back button is pressed.
     */
    private String employeeId;

    /**
     * The back listener calls this without a null check, so it must be set before the user can
     * press the toolbar back button.
     */
    private EmploymentDetailListFragment listFragment;

    /**
     * Final and fixed, so onCreateView always inflates the same salary employment layout.
     */
    private final int layoutId = AppResources.Layout.salary_employment_layout;

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUser(NewUserLogin user) {
        this.user = user;
    }

    /**
     * Must be called before onViewCreated, because loadDetail reads employeeId at that point to
     * build the request.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setListFragment(EmploymentDetailListFragment listFragment) {
        this.listFragment = listFragment;
    }

    /**
     * Looks up every widget under rootView and caches it in a field. The response handler, the
     * back listener and onViewCreated all use these fields, so this must run first. It also hides
     * the save button, since nothing on this screen is editable.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);

        // Wires the toolbar to backListener, so the toolbar's back action goes through the
        // listener's hand-off to the list fragment instead of a plain back press.
        AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);

        noDataLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLNoData);
        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);

        // Passes rootLayout to AppUtils for shared setup; this is the same layout later hidden
        // when no detail can be shown.
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        citizenship = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actCitizenship);
        jobType = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actJobType);
        occupation = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actOccupationCategory);
        leavePeriod = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actLeavePeriod);

        employmentStartDate = (ClearableEditText) rootView.findViewById(AppResources.Id.etEmploymentStartDate);
        employmentEndDate = (ClearableEditText) rootView.findViewById(AppResources.Id.etEmploymentEndDate);

        probationStart = (ClearableEditText) rootView.findViewById(AppResources.Id.etProbationStart);
        probationEnd = (ClearableEditText) rootView.findViewById(AppResources.Id.etProbationEnd);

        jobTitle = (ClearableEditText) rootView.findViewById(AppResources.Id.etJobTitle);
        paidLeave = (EditText) rootView.findViewById(AppResources.Id.etPaidLeavePeriod);
        paidSick = (EditText) rootView.findViewById(AppResources.Id.etPaidSick);
        paidHospitalization = (EditText) rootView.findViewById(AppResources.Id.etPaidHospitalization);
        probationLength = (EditText) rootView.findViewById(AppResources.Id.etLengthProbation);
        noticePeriod = (EditText) rootView.findViewById(AppResources.Id.etNoticePeriod);
        noDataText = (TextView) rootView.findViewById(AppResources.Id.tvNoData);

        monCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelectmon);
        tueCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelecttue);
        wedCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelectwed);
        thuCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelectthu);
        friCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelectfri);
        satCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelectsat);
        sunCheck = (CheckBox) rootView.findViewById(AppResources.Id.cbSelectsun);

        // A focusable container with no content of its own, used only as a target for requestFocus
        // in onViewCreated.
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);

        LinearLayout save = (LinearLayout) rootView.findViewById(AppResources.Id.btnSave);

        // GONE removes the save button from layout entirely rather than just making it invisible,
        // keeping the screen view-only.
        save.setVisibility(View.GONE);
    }

    /**
     * Runs in two steps: the current employeeId goes to the list fragment first, then the
     * activity's back handling removes this screen. The order matters because the hand-off must
     * happen while this fragment still holds the id.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listFragment.setEmployeeId(employeeId);
            getBaseActivity().onBackPressed();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call comes first so the base fragment finishes its own setup before this class
        // touches the views.
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before loadDetail, since the task's onStart immediately uses
        // loadingView.
        initViews();
        // Focus goes to the dummy view at once, before any field is filled or disabled.
        dummyFocusView.requestFocus();

        // The request is started before the widgets below are disabled, so the disabling does not
        // depend on the response and always takes effect.
        loadDetail();

        // Disabled dropdowns get an explicit Black text colour so their values show in that colour
        // rather than in the widget's disabled appearance.
        citizenship.setEnabled(false);
        citizenship.setTextColor(getResources().getColor(AppResources.ColorRes.Black));

        jobType.setEnabled(false);
        jobType.setTextColor(getResources().getColor(AppResources.ColorRes.Black));

        occupation.setEnabled(false);
        occupation.setTextColor(getResources().getColor(AppResources.ColorRes.Black));

        leavePeriod.setEnabled(false);
        leavePeriod.setTextColor(getResources().getColor(AppResources.ColorRes.Black));

        // The remaining text fields are only disabled, with no colour override, unlike the four
        // dropdowns above.
        jobTitle.setEnabled(false);

        employmentStartDate.setEnabled(false);

        employmentEndDate.setEnabled(false);

        paidLeave.setEnabled(false);

        paidSick.setEnabled(false);

        paidHospitalization.setEnabled(false);

        probationLength.setEnabled(false);

        probationStart.setEnabled(false);

        probationEnd.setEnabled(false);

        noticePeriod.setEnabled(false);

        // The seven day boxes are disabled so the user can't toggle them; the response handler can
        // still check them in code.
        monCheck.setEnabled(false);
        tueCheck.setEnabled(false);
        wedCheck.setEnabled(false);
        thuCheck.setEnabled(false);
        friCheck.setEnabled(false);
        satCheck.setEnabled(false);
        sunCheck.setEnabled(false);
    }

    /**
     * Builds a GET request to the employee-detail URL from the API manager, with headers carrying
     * the session access token and a single employee_id parameter, then starts it. The shown code
     * does not set employeeId here; it must already be set.
     */
    private void loadDetail() {
        DetailTask task = new DetailTask();
        task.setContext(getActivity());
        task.setUrl(getApiManager().getEmployeeDetailUrl(), getBaseActivity());
        task.setMethod("get");
        // The access token is read from the SessionHelper singleton at the moment of each call, so
        // a token refreshed since the last request is picked up.
        task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
        task.addParam("employee_id", employeeId);
        task.start();
    }

    /**
     * An inner, non-static class, so its callbacks write straight into the enclosing fragment's
     * widget fields. A new instance is made for every loadDetail call.
     */
    private class DetailTask extends ApiTask {

        @Override
        protected void onStart() {
            // Shows the spinner for the whole life of the request; onResponse hides it on every
            // path.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Hiding the spinner comes before the attachment check, so it is cleared even when the
            // result is then thrown away.
            loadingView.hideLoading();
            // The user went back before the answer came: there is no form left to fill.
            if (!isAdded()) return;
            // One plain Gson instance is shared by all three parsing attempts below, each reading
            // the same response.body.
            Gson gson = new GsonBuilder().create();
            try {
                // If AppUtils judges the response invalid, an exception is thrown on purpose so
                // control drops into the first fallback parse, just as a parse failure would.
                if (AppUtils.isResponseValid(response, getActivity(), EmploymentDetailFragment.this)) {
                    // First attempt: read the body as EmployeeDetail. Any exception from here to
                    // the end of this branch, including one thrown while filling fields, moves on
                    // to EmployeeDetail_NoComplete2.
                    EmployeeDetail employee = gson.fromJson(response.body, EmployeeDetail.class);

                    // Only status code 14038 leads to filling the form; any other code shows the
                    // pending-fill-up panel without trying the other models.
                    if (employee.getStatusCode() == 14038) {

                        // Citizenship, occupation, start date and working-hours info are required:
                        // if the string form of any of them is blank, the whole form is replaced
                        // by the pending-fill-up message instead of showing a partial record.
                        if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getCitizenship())) ||
                                CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getOccupation())) ||
                                CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getStartDate())) ||
                                CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getWorkingHoursInfo()))) {
                            // Hides the form and shows the no-data panel, the same three steps
                            // used by every path that gives up.
                            rootLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                        } else {
                            // Each optional field follows the same rule: a blank string form shows
                            // "-", and anything else is shown as given or lightly formatted.
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getCitizenship()))) {
                                citizenship.setText("-");
                            } else {
                                // The value "pr" is matched case-insensitively, so "PR" or "Pr"
                                // also map to the localised pr string; any other citizenship goes
                                // through AppUtils.capitalizeWords.
                                if (String.valueOf(employee.getResult().getCitizenship()).equalsIgnoreCase("pr")) {
                                    citizenship.setText(getString(AppResources.StringRes.pr));
                                } else {
                                    citizenship.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getCitizenship())));
                                }
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getJobType()))) {
                                jobType.setText("-");
                            } else {
                                // This model maps only the three known job types to string
                                // resources. Any other non-blank value matches no branch and
                                // leaves the field's text unchanged, unlike the fallback models,
                                // which format whatever value arrives.
                                if (String.valueOf(employee.getResult().getJobType()).equalsIgnoreCase("full_time")) {
                                    jobType.setText(getString(AppResources.StringRes.full_time));
                                } else if (String.valueOf(employee.getResult().getJobType()).equalsIgnoreCase("part_time")) {
                                    jobType.setText(getString(AppResources.StringRes.part_time));
                                } else if (String.valueOf(employee.getResult().getJobType()).equalsIgnoreCase("intern")) {
                                    jobType.setText(getString(AppResources.StringRes.intern));
                                }
                            }

                            // Occupation and job title are shown exactly as String.valueOf renders
                            // them, with no case change.
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getOccupation()))) {
                                occupation.setText("-");
                            } else {
                                occupation.setText(String.valueOf(employee.getResult().getOccupation()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getJobPosition()))) {
                                jobTitle.setText("-");
                            } else {
                                jobTitle.setText(String.valueOf(employee.getResult().getJobPosition()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getStartDate()))) {
                                employmentStartDate.setText("-");
                            } else {
                                // Employment start and end are parsed with a date-and-time pattern
                                // (year-month-day plus hours, minutes and seconds) and shown as a
                                // two-digit day, a short month name and a four-digit year; the
                                // time part is dropped.
                                employmentStartDate.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getStartDate()).trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getEndDate()))) {
                                employmentEndDate.setText("-");
                            } else {
                                employmentEndDate.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getEndDate()).trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            }

                            // Leave period goes into a dropdown widget but, like the other
                            // disabled fields, only as display text.
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getLeavePeriod()))) {
                                leavePeriod.setText("-");
                            } else {
                                leavePeriod.setText(String.valueOf(employee.getResult().getLeavePeriod()));
                            }

                            // The three paid-leave counts are shown as their raw string form, with
                            // no units added.
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidLeave()))) {
                                paidLeave.setText("-");
                            } else {
                                paidLeave.setText(String.valueOf(employee.getResult().getPaidLeave()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidSickLeave()))) {
                                paidSick.setText("-");
                            } else {
                                paidSick.setText(String.valueOf(employee.getResult().getPaidSickLeave()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidHospitalizationLeave()))) {
                                paidHospitalization.setText("-");
                            } else {
                                paidHospitalization.setText(String.valueOf(employee.getResult().getPaidHospitalizationLeave()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationLength()))) {
                                probationLength.setText("-");
                            } else {
                                probationLength.setText(String.valueOf(employee.getResult().getProbationLength()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationStartDate()))) {
                                probationStart.setText("-");
                            } else {
                                // Probation dates use the date-only pattern, unlike employment
                                // start and end, so a probation value that carries a time part is
                                // read differently from those fields.
                                probationStart.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getProbationStartDate())
                                        .trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationEndDate()))) {
                                probationEnd.setText("-");
                            } else {
                                probationEnd.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getProbationEndDate()).trim(),
                                        "yyyy-MM-dd", "dd MMM yyyy"));
                            }

                            // The notice period shown comes from the probation notice value, not a
                            // separate employment notice field.
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationNoticePeriod()))) {
                                noticePeriod.setText("-");
                            } else {
                                noticePeriod.setText(String.valueOf(employee.getResult().getProbationNoticePeriod()));
                            }

                            // This check repeats the earlier required-field test, so on this path
                            // working-hours info is already known to be non-blank.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getWorkingHoursInfo()))) {

                                // A day is checked only when its option value equals exactly 1.
                                // Any other number leaves the box in its layout default, and no
                                // box is ever unchecked here.
                                if (employee.getResult().getWorkingHoursInfo().getOption().getMon() == 1) {
                                    monCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getTue() == 1) {
                                    tueCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getWed() == 1) {
                                    wedCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getThu() == 1) {
                                    thuCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getFri() == 1) {
                                    friCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getSat() == 1) {
                                    satCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getSun() == 1) {
                                    sunCheck.setChecked(true);
                                }
                            }

                            // Clear buttons are hidden only after the fields are filled, so a
                            // field that didn't fill keeps its default clear-button behaviour.
                            jobTitle.hideClearButton();
                            employmentStartDate.hideClearButton();
                            employmentEndDate.hideClearButton();
                            probationStart.hideClearButton();
                            probationEnd.hideClearButton();
                        }
                    } else {
                        // A status code other than 14038 counts as no detail yet: the same panel
                        // and text as missing required fields, with no error shown.
                        rootLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                    }
                } else {
                    // The error text is used only as the exception message; it is printed with the
                    // stack trace but never shown to the user.
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                }
            } catch (Exception e) {
                // From here the body is read again with a different model. Fields already set by
                // the failed first attempt are overwritten by this one.
                e.printStackTrace();

                try {
                    // Second attempt: read the body as EmployeeDetail_NoComplete2. If anything
                    // throws, control passes to the third model, EmployeeDetail_NoComplete.
                    EmployeeDetail_NoComplete2 employee = gson.fromJson(response.body, EmployeeDetail_NoComplete2.class);

                    // The same 14038 gate and required-field test as the first model, so a body
                    // that reaches this point is held to the same rules.
                    if (employee.getStatusCode() == 14038) {

                        if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getCitizenship())) ||
                                CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getOccupation())) ||
                                CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getStartDate())) ||
                                CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getWorkingHoursInfo()))) {
                            rootLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                        } else {
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getCitizenship()))) {
                                citizenship.setText("-");
                            } else {
                                if (String.valueOf(employee.getResult().getCitizenship()).equalsIgnoreCase("pr")) {
                                    citizenship.setText(getString(AppResources.StringRes.pr));
                                } else {
                                    citizenship.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getCitizenship())));
                                }
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getJobType()))) {
                                jobType.setText("-");
                            } else {
                                // Unlike the first model, job type here is formatted generically:
                                // underscores become spaces before capitalizeWords, so "full_time"
                                // becomes "full time" before that call. An unknown type is still
                                // shown instead of being skipped.
                                if (String.valueOf(employee.getResult().getJobType()).contains("_")) {
                                    jobType.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getJobType())
                                            .replaceAll("\\_", " ")));
                                } else {
                                    // A job type with no underscore, such as "intern", goes
                                    // straight to capitalizeWords.
                                    jobType.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getJobType())));
                                }
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getOccupation()))) {
                                occupation.setText("-");
                            } else {
                                occupation.setText(String.valueOf(employee.getResult().getOccupation()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getJobPosition()))) {
                                jobTitle.setText("-");
                            } else {
                                jobTitle.setText(String.valueOf(employee.getResult().getJobPosition()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getStartDate()))) {
                                employmentStartDate.setText("-");
                            } else {
                                employmentStartDate.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getStartDate()).trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getEndDate()))) {
                                employmentEndDate.setText("-");
                            } else {
                                employmentEndDate.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getEndDate()).trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getLeavePeriod()))) {
                                leavePeriod.setText("-");
                            } else {
                                leavePeriod.setText(String.valueOf(employee.getResult().getLeavePeriod()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidLeave()))) {
                                paidLeave.setText("-");
                            } else {
                                paidLeave.setText(String.valueOf(employee.getResult().getPaidLeave()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidSickLeave()))) {
                                paidSick.setText("-");
                            } else {
                                paidSick.setText(String.valueOf(employee.getResult().getPaidSickLeave()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidHospitalizationLeave()))) {
                                paidHospitalization.setText("-");
                            } else {
                                paidHospitalization.setText(String.valueOf(employee.getResult().getPaidHospitalizationLeave()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationLength()))) {
                                probationLength.setText("-");
                            } else {
                                probationLength.setText(String.valueOf(employee.getResult().getProbationLength()));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationStartDate()))) {
                                probationStart.setText("-");
                            } else {
                                // The probation dates again use the date-only input pattern,
                                // matching the first model's handling.
                                probationStart.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getProbationStartDate())
                                        .trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationEndDate()))) {
                                probationEnd.setText("-");
                            } else {
                                probationEnd.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getProbationEndDate()).trim(),
                                        "yyyy-MM-dd", "dd MMM yyyy"));
                            }

                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationNoticePeriod()))) {
                                noticePeriod.setText("-");
                            } else {
                                noticePeriod.setText(String.valueOf(employee.getResult().getProbationNoticePeriod()));
                            }

                            // Day checkboxes follow the same exactly-1 rule as the first model; a
                            // missing option object throws and sends control on to the last model.
                            if (!CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getWorkingHoursInfo()))) {
                                if (employee.getResult().getWorkingHoursInfo().getOption().getMon() == 1) {
                                    monCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getTue() == 1) {
                                    tueCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getWed() == 1) {
                                    wedCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getThu() == 1) {
                                    thuCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getFri() == 1) {
                                    friCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getSat() == 1) {
                                    satCheck.setChecked(true);
                                }

                                if (employee.getResult().getWorkingHoursInfo().getOption().getSun() == 1) {
                                    sunCheck.setChecked(true);
                                }
                            }

                            jobTitle.hideClearButton();
                            employmentStartDate.hideClearButton();
                            employmentEndDate.hideClearButton();
                            probationStart.hideClearButton();
                            probationEnd.hideClearButton();
                        }
                    } else {
                        // As with the first model, a status code other than 14038 ends here with
                        // the pending-fill-up panel and no further parsing.
                        rootLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                    }
                } catch (Exception e1) {
                    // The second model failed too; the stack trace is printed and the third and
                    // final model is tried.
                    e1.printStackTrace();

                    try {
                        // Third attempt: read the body as EmployeeDetail_NoComplete. The display
                        // rules are the same as for the second model; only the model class
                        // differs.
                        EmployeeDetail_NoComplete employee = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);

                        // The same 14038 gate: any other status code shows the pending panel
                        // rather than an error.
                        if (employee.getStatusCode() == 14038) {

                            // The same four required values; a blank one hides the form even
                            // though this is the last model tried.
                            if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getCitizenship())) ||
                                    CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getOccupation())) ||
                                    CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getStartDate())) ||
                                    CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getWorkingHoursInfo()))) {
                                rootLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                            } else {
                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getCitizenship()))) {
                                    citizenship.setText("-");
                                } else {
                                    if (String.valueOf(employee.getResult().getCitizenship()).equalsIgnoreCase("pr")) {
                                        citizenship.setText(getString(AppResources.StringRes.pr));
                                    } else {
                                        citizenship.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getCitizenship())));
                                    }
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getJobType()))) {
                                    jobType.setText("-");
                                } else {
                                    // Job type is formatted as in the second model, with
                                    // underscores replaced by spaces, so any non-blank value is
                                    // shown.
                                    if (String.valueOf(employee.getResult().getJobType()).contains("_")) {
                                        jobType.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getJobType())
                                                .replaceAll("\\_", " ")));
                                    } else {
                                        jobType.setText(AppUtils.capitalizeWords(String.valueOf(employee.getResult().getJobType())));
                                    }
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getOccupation()))) {
                                    occupation.setText("-");
                                } else {
                                    occupation.setText(String.valueOf(employee.getResult().getOccupation()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getJobPosition()))) {
                                    jobTitle.setText("-");
                                } else {
                                    jobTitle.setText(String.valueOf(employee.getResult().getJobPosition()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getStartDate()))) {
                                    employmentStartDate.setText("-");
                                } else {
                                    employmentStartDate.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getStartDate()).trim(),
                                            "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getEndDate()))) {
                                    employmentEndDate.setText("-");
                                } else {
                                    employmentEndDate.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getEndDate()).trim(),
                                            "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getLeavePeriod()))) {
                                    leavePeriod.setText("-");
                                } else {
                                    leavePeriod.setText(String.valueOf(employee.getResult().getLeavePeriod()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidLeave()))) {
                                    paidLeave.setText("-");
                                } else {
                                    paidLeave.setText(String.valueOf(employee.getResult().getPaidLeave()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidSickLeave()))) {
                                    paidSick.setText("-");
                                } else {
                                    paidSick.setText(String.valueOf(employee.getResult().getPaidSickLeave()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getPaidHospitalizationLeave()))) {
                                    paidHospitalization.setText("-");
                                } else {
                                    paidHospitalization.setText(String.valueOf(employee.getResult().getPaidHospitalizationLeave()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationLength()))) {
                                    probationLength.setText("-");
                                } else {
                                    probationLength.setText(String.valueOf(employee.getResult().getProbationLength()));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationStartDate()))) {
                                    probationStart.setText("-");
                                } else {
                                    probationStart.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getProbationStartDate())
                                            .trim(), "yyyy-MM-dd", "dd MMM yyyy"));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationEndDate()))) {
                                    probationEnd.setText("-");
                                } else {
                                    probationEnd.setText(AppUtils.formatDate(String.valueOf(employee.getResult().getProbationEndDate()).trim(),
                                            "yyyy-MM-dd", "dd MMM yyyy"));
                                }

                                if (CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getProbationNoticePeriod()))) {
                                    noticePeriod.setText("-");
                                } else {
                                    noticePeriod.setText(String.valueOf(employee.getResult().getProbationNoticePeriod()));
                                }

                                // The same rule as above: only a day value of exactly 1 checks its
                                // box.
                                if (!CommonHelper.isNullOrBlank(String.valueOf(employee.getResult().getWorkingHoursInfo()))) {
                                    if (employee.getResult().getWorkingHoursInfo().getOption().getMon() == 1) {
                                        monCheck.setChecked(true);
                                    }

                                    if (employee.getResult().getWorkingHoursInfo().getOption().getTue() == 1) {
                                        tueCheck.setChecked(true);
                                    }

                                    if (employee.getResult().getWorkingHoursInfo().getOption().getWed() == 1) {
                                        wedCheck.setChecked(true);
                                    }

                                    if (employee.getResult().getWorkingHoursInfo().getOption().getThu() == 1) {
                                        thuCheck.setChecked(true);
                                    }

                                    if (employee.getResult().getWorkingHoursInfo().getOption().getFri() == 1) {
                                        friCheck.setChecked(true);
                                    }

                                    if (employee.getResult().getWorkingHoursInfo().getOption().getSat() == 1) {
                                        satCheck.setChecked(true);
                                    }

                                    if (employee.getResult().getWorkingHoursInfo().getOption().getSun() == 1) {
                                        sunCheck.setChecked(true);
                                    }
                                }

                                // As in the other two branches, the clear buttons are hidden once
                                // the fields are set.
                                jobTitle.hideClearButton();
                                employmentStartDate.hideClearButton();
                                employmentEndDate.hideClearButton();
                                probationStart.hideClearButton();
                                probationEnd.hideClearButton();
                            }
                        } else {
                            rootLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                        }
                    } catch (Exception e2) {
                        // All three models failed, or the response was judged invalid and neither
                        // fallback could read it. The fragment falls back to the pending-fill-up
                        // panel, so the user sees the same message as for an incomplete record,
                        // not a distinct error.
                        e2.printStackTrace();
                        rootLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(AppResources.StringRes.pending_employer_fillup));
                    }
                }
            }
        }
    }
}
