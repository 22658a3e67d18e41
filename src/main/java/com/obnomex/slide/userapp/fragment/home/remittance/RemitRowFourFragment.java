/*
 * Fetches remittance extra-info attributes from the API and turns the income-source and purpose
 * options into two tap-to-open dropdowns. After onCreateView inflates the layout, onViewCreated
 * binds the views and calls requestAttributes(4), which starts AdditionalInfoLoader. That loader's
 * response fills incomeSourceList and purposeList, then setupDropdowns builds adapters and
 * listeners from those two fields on the UI thread. requestAttributes(1) instead starts
 * PurposeAttributeLoader, which posts for the purpose attribute alone and wires purposeView by
 * itself. A choice is kept in selectedName for income source and in selectedPurposeId for purpose.
 */
package com.obnomex.slide.userapp.fragment.home.remittance;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.attribute_remit.Attribute_remit;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.AdditionalInfo;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.Attribute;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.InfoList;
import com.obnomex.slide.userapp.model.remittance.AdditionalInfo.None;
import com.obnomex.slide.userapp.model.remittanceattributes.Attributes;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class RemitRowFourFragment extends AuthFragment {

    /**
     * Shows progress and error states for both loaders; it stays null until bindViews runs.
     */
    private LoadingCompound loadingView;
    private ClearableAutoCompleteTextViewAsDropDown incomeSourceView, purposeView;
    private View rootView;
    /**
     * Filled, together with attributes, on the AsyncTask background thread in setupDropdowns from
     * the session's cached remittance attributes.
     */
    private com.obnomex.slide.userapp.model.remittanceattributes.Result attributesResult;
    private Attributes attributes;
    private AdditionalInfo additionalInfo;
    /**
     * Option lists from the AdditionalInfo response, read by setupDropdowns; each stays null until
     * AdditionalInfoLoader sees the matching attribute code.
     */
    private InfoList incomeSourceList, purposeList;
    private Attribute purposeAttribute, incomeSourceAttribute;
    /**
     * selectedPurposeId receives the chosen option's id, while selectedName receives the income
     * source's display name, not its id.
     */
    private String selectedPurposeId, selectedName;
    /**
     * Layouts that take focus away from the dropdown fields so the text field is not left focused
     * for typing; each listener picks one of the two.
     */
    private LinearLayout dummyFocusView, dummyFocusViews;
    private ArrayList<String> sourceNames = new ArrayList<String>();
    private ArrayList<String> purposeNames = new ArrayList<String>();


    public RemitRowFourFragment() {
        // Required empty public constructor
    }



    /**
     * Binds the child views from rootView, so it must run after onCreateView has set rootView. The
     * loaders call loadingView in onStart, so it must also run before requestAttributes.
     */
    public void bindViews() {
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        purposeView = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actPurposeofRemit);
        incomeSourceView = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actSourceOfIncome);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        dummyFocusViews = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusViews);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(AppResources.Layout.remitrowfourfragment_layout, container, false);

        // Kept in the field because bindViews looks up every child view from rootView.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Mode 4 loads both the income source and purpose lists in one request.
        requestAttributes(4);
    }



    /**
     * Chooses the loader by mVal: 4 sends a GET for all extra-info attributes, 1 posts for
     * remittance_purpose only, and any other value starts nothing. Each call builds a new ApiTask,
     * so two calls run two requests whose responses both write the shared fields.
     */
    public void requestAttributes(int mVal) {
        switch (mVal) {
            case 4: {
                AdditionalInfoLoader attributeLoader = new AdditionalInfoLoader();
                // The cast picks the setUrl overload that takes an OkHttpProvider, passed as null
                // here, instead of the activity that case 1 passes.
                attributeLoader.setUrl(getApiManager().getAdditionalInfoUrl(), (OkHttpProvider) null);
                attributeLoader.setContext(o());
                attributeLoader.setMethod("get");
                attributeLoader.setHeaders(AppUtils.getHeaders((Context) o()));
                attributeLoader.start();
                break;
            }

            case 1: {
                PurposeAttributeLoader attributeLoader = new PurposeAttributeLoader();
                attributeLoader.setUrl(getApiManager().getAttributeUrl(), getBaseActivity());
                attributeLoader.setContext(o());
                attributeLoader.setMethod("post");
                attributeLoader.setHeaders(AppUtils.getHeaders((Context) o()));
                // This parameter names the attribute to fetch; PurposeAttributeLoader reads the
                // returned list from result.list.none.
                attributeLoader.addParam("attribute", "remittance_purpose");
                attributeLoader.start();

            }
        }
    }



    private void setupDropdowns(){
        // Work is split by thread: doInBackground reads the session cache off the UI thread, and
        // all view setup waits for onPostExecute, which runs on the UI thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                attributes = SessionHelper.getInstance(o()).getRemittanceAttributes();
                // Takes the income_source entry from the cached session attributes; the dropdown
                // contents below come from incomeSourceList and purposeList instead.
                attributesResult = AppUtils.findAttribute(attributes, "income_source");
                return null;
            }

            @Override
            protected void onPostExecute(Void mVoid) {
                super.onPostExecute(mVoid);
                // If either incomeSourceList or purposeList is null because the response lacked
                // that code, its loop throws before any adapter is set, and the empty catch below
                // ends setup silently, leaving both views without options.
                try {
                    final ArrayList<SimpleData> sourceItems = new ArrayList<>();
                    final ArrayList<SimpleData> purposeItems = new ArrayList<>();
                    // Each None option becomes a SimpleData holding its value as name and its id,
                    // so an option with id "7" and value "Salary" shows as Salary and carries "7".
                    for (None option : incomeSourceList.getNone()) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(option.getValue());
                        simpleData.setId(option.getId());
                        sourceItems.add(simpleData);
                    }
                    for (None option : purposeList.getNone()) {
                        SimpleData simpleData = new SimpleData();
                        simpleData.setName(option.getValue());
                        simpleData.setId(option.getId());
                        purposeItems.add(simpleData);
                    }
                    incomeSourceView.setAdapter(new SimpleDataAdapter(o(), sourceItems));
                    // A tap moves focus to a dummy layout, hides the keyboard, opens the list,
                    // then passes the event to handleTouch; returning true marks the event
                    // consumed so default text editing does not start.
                    incomeSourceView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dummyFocusViews.requestFocus();
                            AppUtils.hideKeyboard(o());
                            incomeSourceView.showDropDown();
                            incomeSourceView.handleTouch(v, event);
                            return true;
                        }
                    });

                    incomeSourceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusViews.requestFocus();
                                AppUtils.hideKeyboard(o());
                                incomeSourceView.showDropDown();

                            }
                        }
                    });
                    incomeSourceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position indexes sourceItems, the same list given to the adapter
                            // above; selectedName keeps the name, whereas the purpose listener
                            // keeps the id.
                            incomeSourceView.setText(sourceItems.get(position).getName());
                            selectedName=sourceItems.get(position).getName();
                        }
                    });
                    // Android keeps one focus listener per view, so this one replaces the listener
                    // set just above, and on focus it moves focus to dummyFocusView rather than
                    // dummyFocusViews.
                    incomeSourceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                incomeSourceView.showDropDown();

                            }

                        }
                    });
                    // Same wiring as income source, built from purposeItems.
                    purposeView.setAdapter(new SimpleDataAdapter(o(), purposeItems));
                    purposeView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dummyFocusViews.requestFocus();
                            AppUtils.hideKeyboard(o());
                            purposeView.showDropDown();
                            purposeView.handleTouch(v, event);
                            return true;
                        }
                    });

                    purposeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusViews.requestFocus();
                                AppUtils.hideKeyboard(o());
                                purposeView.showDropDown();

                            }
                        }
                    });
                    purposeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This path records the id of the chosen purpose, looked up by position
                            // in purposeItems, as PurposeAttributeLoader does.
                            purposeView.setText(purposeItems.get(position).getName());
                            selectedPurposeId =purposeItems.get(position).getId();
                        }
                    });
                    // As with income source, this replaces the focus listener set above, so
                    // dummyFocusView is the one that takes focus.
                    purposeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                purposeView.showDropDown();
                            }
                        }
                    });
                }
                catch(Exception e)
                {

                }
            }
        });
    }


    /**
     * onStart shows the spinner; onResponse parses the body into additionalInfo, picks out the two
     * option lists by attribute code and hands off to setupDropdowns.
     */
    public class AdditionalInfoLoader extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            if (AppUtils.isResponseValid(apiResponse, o(), RemitRowFourFragment.this)) {
                // The spinner is hidden only after the response passes isResponseValid; for an
                // invalid response this class leaves loadingView unchanged.
                loadingView.hideLoading();
                try {
                    Gson gson = new GsonBuilder().create();
                    additionalInfo = gson.fromJson(apiResponse.body, AdditionalInfo.class);
                    // Any status code other than 3056 skips setup, so no message is shown and the
                    // dropdowns get no options.
                    if (additionalInfo.getStatusCode() == 3056) {
                        // The loop variable attributes hides the fragment field of the same name.
                        // Codes are compared ignoring case; if one code appears twice the later
                        // result wins, and a result matching neither code changes nothing.
                        for (com.obnomex.slide.userapp.model.remittance.AdditionalInfo.Result attributes : additionalInfo.getResult()) {
                            final com.obnomex.slide.userapp.model.remittance.AdditionalInfo.Attribute attribute = attributes.getAttribute();
                            if (attribute.getCode().equalsIgnoreCase("income_source")) {
                                incomeSourceAttribute =attributes.getAttribute();
                                incomeSourceList =attributes.getList();
                            }
                            if (attribute.getCode().equalsIgnoreCase("remittance_purpose")) {
                                purposeAttribute = attributes.getAttribute();
                                purposeList = attributes.getList();
                            }
                        }
                        // Called after the loop so both lists are set, or still null, before
                        // setupDropdowns reads them.
                        setupDropdowns();
                    }
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught, so a null result list or attribute code
                    // throws out of onResponse instead.
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Loader for mode 1 that fetches only the purpose list and wires purposeView directly,
     * replacing any adapter and listeners setupDropdowns placed there.
     */
    private class PurposeAttributeLoader extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            // Unlike AdditionalInfoLoader, the spinner is hidden before validation, so it also
            // goes away for invalid responses.
            loadingView.hideLoading(true);
            if (AppUtils.isResponseValid(apiResponse, o(), RemitRowFourFragment.this)) {
                // The error text is read before parsing so the catch block can show it if parsing
                // or list access fails.
                String message = AppUtils.getErrorMessage(o(), apiResponse);
                try {
                    Gson gson = new GsonBuilder().create();
                    final Attribute_remit attributeResponse = gson.fromJson(apiResponse.body, Attribute_remit.class);
                    if (attributeResponse.getStatusCode() == 3056) {
                        final ArrayList<SimpleData> items = new ArrayList<SimpleData>();
                        // A null result, list or option array throws here and lands in the catch,
                        // which shows the error view.
                        for (com.obnomex.slide.userapp.model.attribute_remit.None option : attributeResponse.getResult().getList().getNone()) {
                            SimpleData simpleData = new SimpleData();
                            simpleData.setName(option.getValue());
                            simpleData.setId(option.getId());
                            items.add(simpleData);
                        }
                        SimpleDataAdapter adapter = new SimpleDataAdapter(o(), items);
                        purposeView.setAdapter(adapter);
                        purposeView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // This touch handler sends focus to dummyFocusView, while the one
                                // in setupDropdowns uses dummyFocusViews.
                                dummyFocusView.requestFocus();
                                AppUtils.hideKeyboard(o());
                                purposeView.showDropDown();
                                purposeView.handleTouch(v, event);
                                return true;
                            }
                        });

                        purposeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    purposeView.showDropDown();

                                }
                            }
                        });


                        purposeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // items is the list the adapter was built from, so position maps
                                // straight to the tapped option and its id.
                                purposeView.setText(items.get(position).getName());
                                selectedPurposeId =items.get(position).getId();
                            }
                        });
                        // This replaces the focus listener set above; both behave the same, moving
                        // focus to dummyFocusView and opening the list.
                        purposeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(o());
                                    purposeView.showDropDown();
                                }
                            }
                        });
                    } else {
                        // A non-3056 code shows the server's message; if getMessage() returns
                        // null, toString throws and the catch shows the error view instead.
                        CommonHelper.showMessage(o(), attributeResponse.getMessage().toString());

                    }
                } catch (Exception e) {
                    // With no error text, showError still runs, with an empty title and message.
                    if (!CommonHelper.isNullOrBlank(message))
                        loadingView.showError("", message);
                    else
                        loadingView.showError("", "");
                }
            }
        }
    }

}
