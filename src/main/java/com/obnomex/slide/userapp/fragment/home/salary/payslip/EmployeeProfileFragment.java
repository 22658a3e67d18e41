/*
 * Shows one employee's profile as read-only text fields. The fragment inflates its layout, hides
 * the LLData and btnSave sections and disables the nine inputs. It then reads the country list
 * from SessionHelper in a background task. Once that list is in the countryList field,
 * loadEmployeeDetail sends a GET request carrying employee_id and access-token headers, and
 * EmployeeDetailTask parses the reply into the inputs. The reply is tried against EmployeeDetail,
 * then EmployeeDetail_NoComplete2, then EmployeeDetail_NoComplete, each step running only when the
 * one before threw. Callers set employeeId and the presenter before use, and the toolbar back
 * action asks the presenter to reload that employee before leaving.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.UserAttribute;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;

import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * State arrives through setters called before the view is created: employeeId feeds the request
 * and the back action, and presenter is called on back. The view fields hold nothing until
 * initViews runs from onViewCreated.
 */
public class EmployeeProfileFragment extends AuthFragment {

    /**
     * Inflated once in onCreateView; initViews looks up every view inside it.
     */
    private final int layoutId = AppResources.Layout.salary_profil_employee_layout;
    /**
     * Assigned in onCreateView; every findViewById call in initViews reads from it, so initViews
     * must not run before onCreateView.
     */
    private View rootView;

    /**
     * Takes focus in onViewCreated so that no input field starts out focused.
     */
    private LinearLayout dummyFocusView;
    /**
     * Shown by EmployeeDetailTask.onStart and hidden first thing in onResponse, whatever the reply
     * turns out to be.
     */
    private LoadingCompound loadingView;

    /**
     * The nine inputs below are display-only: onViewCreated disables each one and onResponse
     * writes text into them, using "-" where a value is blank.
     */
    private EditText fullNameInput;
    private EditText nationalityInput;
    private EditText dobInput;
    private EditText genderInput;
    private EditText addressInput;
    private EditText identityNumberInput;
    private EditText idTypeInput;
    private EditText issueDateInput;
    private EditText validUntilInput;

    private HomeTabFragment homeNavigator;

    private NewUserLogin userLogin;

    /**
     * Package-visible and set through setEmployeeId; it becomes the employee_id request parameter
     * and is handed to the presenter when the user goes back.
     */
    String employeeId;
    /**
     * Written on the background thread in doInBackground and read in onResponse to turn a country
     * code into a name. The request is only started from onPostExecute, after this assignment, so
     * the list is loaded before any reply is parsed.
     */
    private CountryList countryList;

    /**
     * Must be set through setPresenter before the back button is pressed, since backListener calls
     * it with no null check.
     */
    private EmployeeDetailFragment2 presenter;
    public void setPresenter(EmployeeDetailFragment2 presenter){
        this.presenter = presenter;
    }

    /**
     * Installed on the toolbar by initViews. It asks the presenter to reload employeeId first and
     * only then pops this screen, so the reload request is made before the previous screen is
     * shown again.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.reloadEmployee(employeeId);
            getBaseActivity().onBackPressed();
        }
    };

    public void setHomeNavigator(HomeTabFragment homeNavigator){
        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setEmployeeId(String employeeId){
        this.employeeId = employeeId;
    }

    /**
     * Looks up every view inside rootView, so it needs onCreateView to have run; onViewCreated
     * calls it before any field is touched.
     */
    public void initViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backListener, this, false);

        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        fullNameInput = (EditText) rootView.findViewById(AppResources.Id.etFullName);
        nationalityInput = (EditText) rootView.findViewById(AppResources.Id.etNationality);
        dobInput = (EditText) rootView.findViewById(AppResources.Id.etDOB);
        genderInput = (EditText) rootView.findViewById(AppResources.Id.etGender);
        addressInput = (EditText) rootView.findViewById(AppResources.Id.etResidingAddress);
        identityNumberInput = (EditText) rootView.findViewById(AppResources.Id.etIdentityNumber);
        idTypeInput = (EditText) rootView.findViewById(AppResources.Id.etIdType);
        issueDateInput = (EditText) rootView.findViewById(AppResources.Id.etIssueDate);
        validUntilInput = (EditText) rootView.findViewById(AppResources.Id.etValidUntil);

        LinearLayout llData = (LinearLayout) rootView.findViewById(AppResources.Id.LLData);
        LinearLayout llSave = (LinearLayout) rootView.findViewById(AppResources.Id.btnSave);

        // Neither section is made visible again anywhere in this class.
        llData.setVisibility(View.GONE);
        llSave.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews has to run first, since the focus call and the setEnabled calls below all use
        // the fields it assigns.
        initViews();
        dummyFocusView.requestFocus();

        // The country list is read off the main thread; onPostExecute then runs on the main
        // thread, so view work and the network request start from there.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Only countryList is produced here; the task returns null, which is the Void
                // result passed on to onPostExecute.
                SessionHelper sessionHelper = SessionHelper.getInstance(o());
                countryList = sessionHelper.getCountryList();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                finishLoading(result);
                // This sends the employee detail request once countryList is loaded. employeeId
                // must be set through setEmployeeId before the view is created, since it becomes
                // the employee_id parameter.
                loadEmployeeDetail();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Exists so the anonymous task can reach AsyncTask's own onPostExecute from inside its
            // overriding onPostExecute.
            protected void finishLoading(Void result) {
                super.onPostExecute(result);
            }
        });

        // These calls run on the main thread right after the task is handed to executeTask, so the
        // inputs are read-only whether or not the task has finished yet.
        fullNameInput.setEnabled(false);
        nationalityInput.setEnabled(false);
        dobInput.setEnabled(false);
        genderInput.setEnabled(false);
        addressInput.setEnabled(false);
        identityNumberInput.setEnabled(false);
        idTypeInput.setEnabled(false);
        issueDateInput.setEnabled(false);
        validUntilInput.setEnabled(false);
    }

    /**
     * Builds a fresh EmployeeDetailTask on each call and starts it; the task's callbacks, not this
     * method, handle the reply.
     */
    private void loadEmployeeDetail() {

        EmployeeDetailTask detailTask = new EmployeeDetailTask();
        detailTask.setUrl(getApiManager().getEmployeeDetailUrl(), getBaseActivity());
        detailTask.setContext(o());
        detailTask.setMethod("get");
        // employee_id is the only parameter added; together with the get method set above, it
        // selects whose profile the reply describes.
        detailTask.addParam("employee_id", employeeId);
        // Headers are built from the access token SessionHelper holds at the moment of the call.
        detailTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
        // start() comes last, after URL, context, method, parameter and headers are all set.
        detailTask.start();
    }

    /**
     * Callbacks for the detail request: onStart shows the loading view and onResponse parses the
     * body and fills the inputs. As an inner class it reaches the fragment's views, countryList
     * and getResources directly.
     */
    private class EmployeeDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Hiding the loader before parsing means it clears even when every parsing attempt
            // below fails.
            loadingView.hideLoading();

            // One default Gson instance serves all three model attempts.
            Gson gson = new GsonBuilder().create();
            // Declared outside the try so the fallback blocks can reuse it as the message of their
            // own exceptions.
            String errorMessage = null;

            try {
                // Read before the validity check so any later exception can carry it; within this
                // class the message only reaches printStackTrace.
                errorMessage = AppUtils.getErrorMessage(o(), response);

                EmployeeDetail employeeDetail;
                // An invalid response throws here, sending control into the catch below, where the
                // fallbacks parse the same body.
                if (!AppUtils.isResponseValid(response, o(), EmployeeProfileFragment.this)) {
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                } else {
                    // Gson maps the JSON body onto EmployeeDetail; a body that does not fit throws
                    // a JsonSyntaxException, which the catch below also takes.
                    employeeDetail = gson.fromJson(response.body, EmployeeDetail.class);
                }

                // Only status code 14038 fills the form; any other code throws with errorMessage
                // and moves on to the next model.
                if (employeeDetail.getStatusCode() == 14038) {
                    // Each field here follows the same rule: a non-blank value is shown, otherwise
                    // "-".
                    if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getEmployeeAlias()))) {
                        fullNameInput.setText(String.valueOf(employeeDetail.getResult().getEmployeeAlias()));
                    } else {
                        fullNameInput.setText("-");
                    }

                    // The id type and nationality come from the attribute list rather than from
                    // dedicated getters.
                    List<UserAttribute> userAttributeList = employeeDetail.getResult().getUserProfile().getUserAttributes();

                    // Every attribute is checked against both names. contains is a substring test,
                    // so a code such as "user_id_type" also matches, and when several attributes
                    // match, the last one in the list wins.
                    for(UserAttribute ua : userAttributeList) {
                        if(ua.getAttributeCode().contains("id_type")) {
                            idTypeInput.setText(ua.getValue());
                        }
                        if(ua.getAttributeCode().contains("nationality")) {
                            nationalityInput.setText(ua.getValue());
                        }
                    }

                    if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getDob()))) {
                        // The date of birth is trimmed so surrounding spaces do not get in the way
                        // of the "yyyy-MM-dd HH:mm:ss" input pattern, then shown as "dd MMM yyyy".
                        dobInput.setText(AppUtils.formatDate(employeeDetail.getResult().getUserProfile().getDob().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    } else {
                        dobInput.setText("-");
                    }
                    if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getGender()))) {
                        // Compared case-insensitively: "M" or "m" gives the malee string, and any
                        // other non-blank value, such as "F" or "X", gives the femalee string.
                        if(employeeDetail.getResult().getUserProfile().getGender().equalsIgnoreCase("M"))
                            genderInput.setText(getString(AppResources.StringRes.malee));
                        else
                            genderInput.setText(getString(AppResources.StringRes.femalee));
                    } else {
                        genderInput.setText("-");
                    }
                    if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostAddress()))) {
                        // The address text is built from three parts; the country is stored as a
                        // code and swapped for its name from countryList.
                        String address = employeeDetail.getResult().getUserProfile().getHostAddress().getAddress();
                        String postalCode = employeeDetail.getResult().getUserProfile().getHostAddress().getPostalCode();

                        String countryName = "";

                        // Linear search over the country list in which the first entry whose code
                        // equals the profile's country stops the loop. With no match countryName
                        // stays empty, so address "A" with postal code "10" gives "A, 10, ".
                        for(Result countryTemp : countryList.getResult()){
                            if(employeeDetail.getResult().getUserProfile().getHostAddress().getCountry().equals(countryTemp.getCode())){
                                countryName = countryTemp.getName();
                                break;
                            }
                        }

                        String addressFull = address + ", " + postalCode + ", " + countryName;

                        addressInput.setText(addressFull);
                    } else {
                        addressInput.setText("-");
                    }
                    // Both a null identity and a blank number produce "-".
                    if (employeeDetail.getResult().getUserProfile().getHostIdentity() != null && ! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostIdentity().getNumber()))) {
                        identityNumberInput.setText(employeeDetail.getResult().getUserProfile().getHostIdentity().getNumber());
                    } else {
                        identityNumberInput.setText("-");
                    }
                    if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostIdentity().getIssueDate()))) {
                        // Same input and output patterns as the date of birth, without the trim.
                        issueDateInput.setText(AppUtils.formatDate(employeeDetail.getResult().getUserProfile().getHostIdentity().getIssueDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    } else {
                        issueDateInput.setText("-");
                    }
                    if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostIdentity().getExpiryDate()))) {
                        // The expiry date goes through String.valueOf before formatting, unlike
                        // the issue date.
                        validUntilInput.setText(AppUtils.formatDate(String.valueOf(employeeDetail.getResult().getUserProfile().getHostIdentity().getExpiryDate()), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    } else {
                        validUntilInput.setText("-");
                    }

                } else {
                    // The thrown message is errorMessage from the first response check; the catch
                    // only prints it.
                    throw new Exception(errorMessage);
                }
            } catch (Exception e) {
                // Reached from an invalid response, a status other than 14038, a Gson failure or
                // any exception while filling fields. Fields written before the failure keep their
                // text, and the next attempt overwrites only those it reaches.
                e.printStackTrace();

                // Parsing failed: fall back to the alternative response models
                try {

                    EmployeeDetail_NoComplete2 employeeDetailNoComplete2;

                    // Second attempt: the same body parsed as EmployeeDetail_NoComplete2, with the
                    // status check and field rules of the first block.
                    employeeDetailNoComplete2 = gson.fromJson(response.body, EmployeeDetail_NoComplete2.class);
                    if (employeeDetailNoComplete2.getStatusCode() == 14038) {
                        if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias()))) {
                            fullNameInput.setText(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias()));
                        } else {
                            fullNameInput.setText("-");
                        }

                        List<UserAttribute> userAttributeList = employeeDetailNoComplete2.getResult().getUserProfile().getUserAttributes();

                        for(UserAttribute ua : userAttributeList) {
                            if(ua.getAttributeCode().contains("id_type")) {
                                idTypeInput.setText(ua.getValue());
                            }
                            if(ua.getAttributeCode().contains("nationality")) {
                                nationalityInput.setText(ua.getValue());
                            }
                        }

                        if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getDob()))) {
                            dobInput.setText(AppUtils.formatDate(employeeDetailNoComplete2.getResult().getUserProfile().getDob().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                        } else {
                            dobInput.setText("-");
                        }
                        if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getGender()))) {
                            if(employeeDetailNoComplete2.getResult().getUserProfile().getGender().equalsIgnoreCase("M"))
                                genderInput.setText(getString(AppResources.StringRes.malee));
                            else
                                genderInput.setText(getString(AppResources.StringRes.femalee));
                        } else {
                            genderInput.setText("-");
                        }
                        if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostAddress()))) {
                            String address = employeeDetailNoComplete2.getResult().getUserProfile().getHostAddress().getAddress();
                            String postalCode = employeeDetailNoComplete2.getResult().getUserProfile().getHostAddress().getPostalCode();

                            String countryName = "";

                            // Same country-code lookup as in the first block; an unmatched code
                            // leaves countryName empty.
                            for(Result countryTemp : countryList.getResult()){
                                if(employeeDetailNoComplete2.getResult().getUserProfile().getHostAddress().getCountry().equals(countryTemp.getCode())){
                                    countryName = countryTemp.getName();
                                    break;
                                }
                            }

                            String addressFull = address + ", " + postalCode + ", " + countryName;

                            addressInput.setText(addressFull);
                        } else {
                            addressInput.setText("-");
                        }
                        if (employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity() != null && ! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity().getNumber()))) {
                            identityNumberInput.setText(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity().getNumber());
                        } else {
                            identityNumberInput.setText("-");
                        }
                        if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity().getIssueDate()))) {
                            issueDateInput.setText(AppUtils.formatDate(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity().getIssueDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                        } else {
                            issueDateInput.setText("-");
                        }
                        if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity().getExpiryDate()))) {
                            validUntilInput.setText(AppUtils.formatDate(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostIdentity().getExpiryDate()), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                        } else {
                            validUntilInput.setText("-");
                        }

                    } else {
                        // A non-14038 status here moves on to the third model.
                        throw new Exception(errorMessage);
                    }

                } catch (Exception e2) {
                    // Third attempt, made only after both earlier models threw.
                    e2.printStackTrace();
                    try {

                        EmployeeDetail_NoComplete employeeDetailNoComplete;

                        // Last model, EmployeeDetail_NoComplete; the field rules below repeat
                        // those of the first block.
                        employeeDetailNoComplete = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);
                        if (employeeDetailNoComplete.getStatusCode() == 14038) {
                            if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias()))) {
                                fullNameInput.setText(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias()));
                            } else {
                                fullNameInput.setText("-");
                            }

                            List<UserAttribute> userAttributeList = employeeDetailNoComplete.getResult().getUserProfile().getUserAttributes();

                            for(UserAttribute ua : userAttributeList) {
                                if(ua.getAttributeCode().contains("id_type")) {
                                    idTypeInput.setText(ua.getValue());
                                }
                                if(ua.getAttributeCode().contains("nationality")) {
                                    nationalityInput.setText(ua.getValue());
                                }
                            }

                            if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getDob()))) {
                                dobInput.setText(AppUtils.formatDate(employeeDetailNoComplete.getResult().getUserProfile().getDob().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } else {
                                dobInput.setText("-");
                            }
                            if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getGender()))) {
                                if(employeeDetailNoComplete.getResult().getUserProfile().getGender().equalsIgnoreCase("M"))
                                    genderInput.setText(getString(AppResources.StringRes.malee));
                                else
                                    genderInput.setText(getString(AppResources.StringRes.femalee));
                            } else {
                                genderInput.setText("-");
                            }
                            if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostAddress()))) {
                                String address = employeeDetailNoComplete.getResult().getUserProfile().getHostAddress().getAddress();
                                String postalCode = employeeDetailNoComplete.getResult().getUserProfile().getHostAddress().getPostalCode();

                                String countryName = "";

                                // Same first-match country lookup as the earlier blocks.
                                for(Result countryTemp : countryList.getResult()){
                                    if(employeeDetailNoComplete.getResult().getUserProfile().getHostAddress().getCountry().equals(countryTemp.getCode())){
                                        countryName = countryTemp.getName();
                                        break;
                                    }
                                }

                                String addressFull = address + ", " + postalCode + ", " + countryName;

                                addressInput.setText(addressFull);
                            } else {
                                addressInput.setText("-");
                            }
                            if (employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity() != null && ! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity().getNumber()))) {
                                identityNumberInput.setText(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity().getNumber());
                            } else {
                                identityNumberInput.setText("-");
                            }
                            if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity().getIssueDate()))) {
                                issueDateInput.setText(AppUtils.formatDate(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity().getIssueDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } else {
                                issueDateInput.setText("-");
                            }
                            if (! CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity().getExpiryDate()))) {
                                validUntilInput.setText(AppUtils.formatDate(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostIdentity().getExpiryDate()), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            } else {
                                validUntilInput.setText("-");
                            }

                        } else {
                            throw new Exception(errorMessage);
                        }

                    } catch (Exception e3) {
                        // When all three models fail, the exception is printed and nothing else
                        // happens: the loader is already hidden and the inputs keep whatever text
                        // earlier attempts left.
                        e3.printStackTrace();

                    }
                }
            }
        }
    }
}
