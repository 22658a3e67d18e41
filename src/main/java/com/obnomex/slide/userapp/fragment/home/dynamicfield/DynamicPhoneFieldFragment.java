/*
 * Shows a phone number input paired with a country picker and collects both into a PhoneValue.
 * onViewCreated loads the country list on a background task while the input is disabled. Back on
 * the main thread it applies the label as a hint, attaches a watcher that copies every text change
 * into value, restores any stored number, and opens the picker, passing a country code when value
 * carries a dialing code. The two picker callbacks store the chosen country and dialing codes both
 * in the fields and in value. When the field is disabled, a task 1500 ms later also disables the
 * picker views.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;

import pasca.common.lib.helper.ClearableEditText;

/**
 * Dynamic Phone Field
 * - Spinner Country Picker
 * - Input Text (Phone Number)
 */
public class DynamicPhoneFieldFragment extends AuthFragment implements com.welvevik.countryflagsdemo.CountrySelectedListener, com.welvevik.countryflagsdemo.CountryChangedListener  {

    private final int layoutId = AppResources.Layout.dynamicphonefieldfragment_layout;
    private ClearableEditText phoneField;

    private View rootView;

    //Phone Number
    private String countryCode;
    /**
     * countryCode and dialingCode hold the picker's latest choice; dialingCode is kept as the
     * String form of the picker's dialing code, and the text watcher copies countryCode into value
     * on each edit.
     */
    private String dialingCode;

    //Value
    private String key;
    private String label;
    /**
     * Only read once the country list has loaded: onPostExecute applies it to the input and,
     * through the delayed task, to the picker views.
     */
    private boolean enabled;

    /**
     * Call setValue before onViewCreated so the stored number is restored and its dialing code
     * drives the picker's preselection.
     */
    private PhoneValue value;
    private boolean required = false;


    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequired(boolean required){
        this.required = required;
    }
    public void setLabel(String label){
        this.label = label;
    }

    public PhoneValue getValue() {
        return value;
    }

    public void setValue(PhoneValue value){
        this.value = value;
    }


    public void initViews() {
        //Import Widget
        phoneField = (ClearableEditText) rootView.findViewById(AppResources.Id.etMobileNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initViews();

        //Country Spinner
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            private CountryList countryList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The input stays disabled until onPostExecute, so no typing happens before the
                // watcher is attached.
                phoneField.setEnabled(false);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread; countryList is read only in onPostExecute.
                countryList = SessionHelper.getInstance(o()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Now that the list is loaded, the input takes the state given by setEnabled.
                phoneField.setEnabled(enabled);

                // The label is shown as phoneField's hint, so the setText call further down
                // leaves it in place.
                if (!AppUtils.isEmpty(label)) {
                    if (required) {
                        String html = label + "<font color='#FF0000'>*</font>";
                        phoneField.setHint(Html.fromHtml(html));
                    } else {
                        phoneField.setHint(label);
                    }
                }


                // Attached before the setText calls below, so restoring a stored number also
                // passes through this watcher.
                phoneField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        String phoneNumber = charSequence.toString();

                        // When no value was supplied, one is created on the first text change, so
                        // getValue returns null until then.
                        if(value == null)value = new PhoneValue();
                        value.setValue(phoneNumber);

                        // An empty countryCode, as before any picker callback, leaves the country
                        // code already in value unchanged.
                        if (!AppUtils.isEmpty(countryCode))
                            value.setCountryCode(countryCode);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                if(value != null)
                {
                    phoneField.setText(value.getValue());
                }
                else
                {
                    phoneField.setText("");
                }

                // A stored dialing code is matched, ignoring case, against the loaded list; the
                // first match supplies the country code that the titled picker receives as its
                // preselection.
                if (!AppUtils.isEmpty(value.getDialingCode())) {

                    for(Result res : countryList.getResult())
                    {
                        // An entry whose comparison throws, for example one with a null dialing
                        // code, is skipped and the loop moves on.
                        try {
                            if(res.getDialingCode().equalsIgnoreCase(value.getDialingCode()))
                            {
                                value.setCountryCode(res.getCode());
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }

                    showCountryPickerWithTitle(countryList, rootView, DynamicPhoneFieldFragment.this, DynamicPhoneFieldFragment.this, 2, value.getCountryCode());
                } else {
                    // No country code is passed to the picker on this path.
                    showCountryPicker(countryList, rootView, DynamicPhoneFieldFragment.this, DynamicPhoneFieldFragment.this, 2);
                }

                // Applied again after the text is restored, and the clear button is hidden so a
                // read-only number shows no clear control.
                if (!enabled) {
                    phoneField.setEnabled(false);
                    phoneField.hideClearButton();
                }

                // Runs 1500 ms later; countrySpinner and countryCodeView are each disabled and
                // given a transparent background inside their own try block, so an exception from
                // one does not stop the other.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!enabled) {
                            try {
                                countrySpinner.setEnabled(false);
                                countrySpinner.setBackgroundColor(ContextCompat.getColor(o(), AppResources.ColorRes.transparent));
                            } catch (Exception e) {
                            }
                            try {
                                countryCodeView.setEnabled(false);
                                countryCodeView.setBackgroundColor(ContextCompat.getColor(o(), AppResources.ColorRes.transparent));
                            } catch (Exception e) {
                            }
                        }
                    }
                }, 1500);
            }
        });
    }

    /**
     * Returns true whenever the field is not required; otherwise the result of validatorGroup.a()
     * over phoneField decides.
     */
    public boolean validate(){
        boolean isValid = true;

        if(required) {
            final com.throrinstudio.android.common.libs.validator.e fieldValidate = new com.throrinstudio.android.common.libs.validator.e(phoneField);
            fieldValidate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

            final com.throrinstudio.android.common.libs.validator.c_2 validatorGroup = new com.throrinstudio.android.common.libs.validator.c_2();
            validatorGroup.a(fieldValidate);

            if (!validatorGroup.a()) {
                isValid = false;
            }
        }

        return isValid;
    }

    public void focus(){
        phoneField.requestFocus();
    }

    /**
     * Stores the chosen country's codes in the fields and in value, and copies the current input
     * text into value when it is not empty. Empty codes leave value's existing codes as they are.
     */
    @Override
    public void onCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        countryCode = country.getCountryCode();
        dialingCode = String.valueOf(country.getDialingCode());

        if (!AppUtils.isEmptyText(phoneField))
        {
            value.setValue(phoneField.getText().toString());

        }

        if (!AppUtils.isEmpty(countryCode))
            value.setCountryCode(countryCode);

        if (!AppUtils.isEmpty(dialingCode))
            value.setDialingCode(dialingCode);

    }

    /**
     * Makes the same updates as onCountrySelected, for a change the picker reports.
     */
    @Override
    public void onCountryChanged(com.welvevik.countryflagsdemo.Country country) {
        countryCode = country.getCountryCode();
        dialingCode = String.valueOf(country.getDialingCode());

        if (!AppUtils.isEmptyText(phoneField))
        {
            value.setValue(phoneField.getText().toString());

        }

        if (!AppUtils.isEmpty(countryCode))
            value.setCountryCode(countryCode);

        if (!AppUtils.isEmpty(dialingCode))
            value.setDialingCode(dialingCode);
    }

    /**
     * Holds the number text, country code and dialing code; each stays null until its setter is
     * called.
     */
    public static class PhoneValue{
        private String value;
        private String countryCode;
        private String dialingCode;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getDialingCode() {
            return dialingCode;
        }

        public void setDialingCode(String dialingCode) {
            this.dialingCode = dialingCode;
        }
    }
}
