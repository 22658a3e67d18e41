/*
 * Lets the user edit a recipient's alias, mobile number and dialing country, then writes them back
 * into the given Recipient and hands it to a ContactPickerFragment before navigating back.
 * onViewCreated builds the views, pre-fills them from the recipient and requests the country list.
 * When the list arrives, onCountryListLoaded chooses which country the picker starts on. The
 * picker reports choices through onCountrySelected and onCountryChanged, which store the dialing
 * code for submitRecipient to use. setRecipient and setBus must be called before submitting,
 * because the save writes into that recipient and passes it to that fragment.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.constant.StatusCode;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class AddRecipientFragment extends AuthFragment implements
        com.welvevik.countryflagsdemo.CountrySelectedListener, com.welvevik.countryflagsdemo.CountryChangedListener {

    private final int layoutId = AppResources.Layout.addreceiptemployee_layout;
    private View rootView;
    /**
     * Starts true and is set to false just before each back navigation this class triggers,
     * whether after a save or a skip; it is public so other code can read it.
     */
    public boolean hasUnsavedChanges = true;
    private Recipient recipient;
    /**
     * Receives the edited recipient at the end of a successful submit.
     */
    private ContactPickerFragment contactPickerFragment;
    private LoadingCompound loadingView;
    private ClearableEditText aliasEditText, mobileEditText;
    private LinearLayout phoneCodeLayout;
    /**
     * Filled only by the two country callbacks; selectedDialingCode holds the dial code without
     * its first character, so "+44" is stored as "44".
     */
    private String selectedCountry, selectedDialingCode;
    private AppCompatButton addButton;

    /**
     * The same object is pre-filled into the form and later changed in place on submit, so the
     * caller sees the new values without a copy.
     */
    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setBus(ContactPickerFragment contactPickerFragment) {
        this.contactPickerFragment = contactPickerFragment;
    }

    /**
     * Toolbar back leaves without writing anything into the recipient.
     */
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };

    /**
     * Needs rootView, so it may only run after onCreateView has inflated the layout.
     */
    public void initViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(),toolbar, backListener, this, false);

        RelativeLayout parentLayout = rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), parentLayout);
        phoneCodeLayout = rootView.findViewById(AppResources.Id.LLPhoneCode);
        addButton = rootView.findViewById(AppResources.Id.btnAdd);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        aliasEditText = rootView.findViewById(AppResources.Id.etAlias);
        mobileEditText = rootView.findViewById(AppResources.Id.etMobileNo);
        // Runs on both focus gain and focus loss; "0812" parses to 812 and is shown as "812". Text
        // that is not a number, or too large for an int, such as "012345678901", makes parseInt
        // throw, and the text is left unchanged.
        mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Drop leading zeros from the mobile number
                try {
                    if (!AppUtils.isEmptyText(mobileEditText)) {
                        String mobileNo = mobileEditText.getText().toString();

                        if (mobileNo.startsWith("0")) {
                            int mobileInt = Integer.parseInt(mobileNo);
                            mobileEditText.setText(String.valueOf(mobileInt));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        TextView tvTitle = rootView.findViewById(AppResources.Id.tbTitle);
        tvTitle.setText(a(AppResources.StringRes.employee_detail));
        LinearLayout profilePhotoLayout = rootView.findViewById(AppResources.Id.LLProfilePic);
        profilePhotoLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so initViews and the country picker can look views up later.
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because showRecipient fills the edit texts that initViews
        // looks up.
        initViews();
        AppUtils.trackScreen(o(), "Screen: Add Recipient");

        showRecipient();
        // Asynchronous; the picker only appears once the response has been handled.
        loadCountryList();

        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countrySpinner is inherited, and the null check makes a tap on the row do
                // nothing while it is unset.
                if (countrySpinner != null) {
                    countrySpinner.performClick();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecipient();
            }
        });
    }

    /**
     * Copies only non-empty values, and with no recipient the fields stay blank.
     */
    private void showRecipient() {
        if (recipient != null) {
            if (!AppUtils.isEmpty(recipient.getAlias())) {
                aliasEditText.setText(recipient.getAlias());
            }

            if (!AppUtils.isEmpty(recipient.getMobile_number())) {
                mobileEditText.setText(recipient.getMobile_number());
            }
        }
    }

    @Override
    public void onCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            selectedCountry = country.getCountryCode();
            selectedDialingCode = country.getDialCode();
            // A null country or dial code throws and is only logged, which can leave
            // selectedCountry updated but selectedDialingCode stale.
            selectedDialingCode = selectedDialingCode.substring(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCountryChanged(com.welvevik.countryflagsdemo.Country country) {
        try {
            selectedCountry = country.getCountryCode();
            selectedDialingCode = country.getDialCode();
            selectedDialingCode = selectedDialingCode.substring(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last parsed response; the picker itself is built from the list passed to
     * onCountryListLoaded.
     */
    private CountryList countryList;

    private void loadCountryList() {
        CountryListTask task = new CountryListTask();
        task.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        // Cache the country list for one week
        task.setCache(o(), true, "getCountryList", 7 * 24 * 60 * 60);
        // Only the first page, with up to 100 countries, is requested; 7 * 24 * 60 * 60 above is
        // 604800 seconds.
        task.addParam("page", 1);
        task.addParam("limit", 100);
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.start();
    }

    /**
     * Parses the body with Gson and passes save=false, so a network result is not written to the
     * session; a parse failure is only logged and no picker is shown.
     */
    private class CountryListTask extends ApiTask {
        @Override
        protected void onStart() {

        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                countryList = gson.fromJson(response.body, CountryList.class);
                onCountryListLoaded(countryList, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the status code equals StatusCode.SUCCESS. The session write runs in the
     * background, and the picker is built afterwards on the main thread.
     */
    public void onCountryListLoaded(final CountryList list, final boolean save) {
        if (list.getStatusCode() == StatusCode.SUCCESS.intValue()) {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                // Called from doInBackground; writes the list to the session only when save is
                // true.
                protected Void cacheCountries(Void... params) {
                    try {
                        if (save) {
                            SessionHelper.getInstance(o()).saveCountryList(list);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return cacheCountries(params);
                }

                // Called from onPostExecute. The start country is the first list entry whose
                // dialing code matches the recipient's, ignoring case; for example, a recipient
                // code "44" picks that entry's code. With no match, the recipient's residing
                // country code is used. With no dialing code, the device's current country is
                // used.
                protected void pickCountry(Void result) {
                    super.onPostExecute(result);

                    try {
                        if (!CommonHelper.isNullOrBlank(recipient.getDialing_code())) {
                            String countryCode = null;

                            for (Result country :
                                    list.getResult()) {
                                if (country.getDialingCode().compareToIgnoreCase(recipient.getDialing_code()) == 0) {
                                    countryCode = country.getCode();
                                    break;
                                }
                            }

                            if (!CommonHelper.isNullOrBlank(countryCode)) {
                                showCountryPickerWithTitle(list, rootView, AddRecipientFragment.this, AddRecipientFragment.this,
                                        2,countryCode);
                            } else {
                                showCountryPickerWithTitle(list, rootView, AddRecipientFragment.this, AddRecipientFragment.this,
                                        2,recipient.getResiding_country_code());
                            }
                        } else {
                            // The picker is shown at once with what getCurrentCountryCode returns,
                            // then shown again with the callback's result when it arrives.
                            showCountryPickerWithTitle(list, rootView, AddRecipientFragment.this, AddRecipientFragment.this,
                                    2,AppUtils.getCurrentCountryCode(o(),new StringResultCallback(){
                                        @Override
                                        public void onResult(String result) {
                                            showCountryPickerWithTitle(list, rootView, AddRecipientFragment.this, AddRecipientFragment.this,
                                                    2,result);
                                        }
                                    }));
                        }
                    } catch (Exception ex) {
                        // Any failure, for example a null recipient, still shows the picker, just
                        // with no start country.
                        showCountryPicker(list, rootView, AddRecipientFragment.this, AddRecipientFragment.this,
                                2);
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    pickCountry(aVoid);
                }
            });
        }
    }

    private void submitRecipient() {
        // Catches a number with a leading zero that the focus listener could not strip, such as
        // one too long for an int.
        if (!AppUtils.isEmptyText(mobileEditText)) {
            String mobileNo = mobileEditText.getText().toString();

            if (mobileNo.startsWith("0")) {
                AppUtils.showMessage(o(), a(AppResources.StringRes.mobileno_cannot_have_leading_zero));
                return;
            }
        }

        // Both fields are added to one combined check, and nothing is saved unless validator.a()
        // returns true.
        com.throrinstudio.android.common.libs.validator.e aliasValidator = new com.throrinstudio.android.common.libs.validator.e(aliasEditText);
        aliasValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

        com.throrinstudio.android.common.libs.validator.e mobileNrValidator = new com.throrinstudio.android.common.libs.validator.e(mobileEditText);
        mobileNrValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

        com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();
        validator.a(mobileNrValidator);
        validator.a(aliasValidator);

        if (validator.a()) {
            // onPreExecute reads the fields on the main thread. The background step writes the
            // values into the recipient and hands it on, and onPostExecute hides loading and
            // navigates back.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                // Captured in onPreExecute so doInBackground never touches the views.
                String alias, mobile;

                protected Void saveRecipient(Void... params) {
                    try {
                        // The callbacks already removed the first character, so "+44" arrived as
                        // "44" and is used as is. If no country was chosen, the null value throws
                        // here and the recipient keeps its old dialing code.
                        if (selectedDialingCode.contains("+")) {
                            recipient.setDialing_code(selectedDialingCode.substring(1));
                        } else {
                            recipient.setDialing_code(selectedDialingCode);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        recipient.setMobile_number(mobile);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        recipient.setAlias(alias);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Outside any try, so it needs contactPickerFragment to have been set through
                    // setBus.
                    contactPickerFragment.setSelectedRecipient(recipient);

                    return null;
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return saveRecipient(params);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    loadingView.showLoading();
                    alias = aliasEditText.getText().toString();
                    mobile = mobileEditText.getText().toString();
                }

                protected void finishSubmit(Void result) {
                    super.onPostExecute(result);

                    loadingView.hideLoading();

                    // Cleared before onBackPressed so the flag is already false when the fragment
                    // is popped.
                    hasUnsavedChanges = false;
                    getBaseActivity().onBackPressed();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    finishSubmit(aVoid);
                }
            });
        }
    }

    @Override
    public void onVerificationSkipped() {
        // Shared by the toolbar back button.
        hasUnsavedChanges = false;

        getBaseActivity().onBackPressed();
    }
}
