/*
 * Loads the current user's cash-out payment modes, lists them as transfer methods in one spinner,
 * and on each choice fetches that method's attribute values to fill a second spinner with bank
 * names. Control runs from onViewCreated through a deferred sendRequest(3) to PaymentModeTask,
 * which appends labels to transferMethodNames. The selection listener turns the chosen label back
 * into a code with toPaymentCode, stores it in paymentCode and calls sendRequest(4), whose
 * PaymentAttributeTask replaces bankNames. Both spinners read lists held in fields that the inner
 * tasks change in place, and every task drives the shared loadingView. Two more request kinds post
 * a display name or fetch country currency data and only report the server's message; this class
 * itself triggers only kinds 3 and 4.
 */
package com.obnomex.slide.userapp.fragment.home.remittance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.userapp.model.remittance.PaymentAttribute.PaymentAttribute;
import com.obnomex.slide.userapp.model.remittance.PaymentAttribute.Value;
import com.obnomex.slide.userapp.model.remittance.RemittanceTab2;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Fragment whose state lives in fields shared by the lifecycle callbacks and the inner ApiTask
 * subclasses; the tasks are non-static inner classes, so they read and write these fields and
 * views directly.
 */
public class RemitRowThreeFragment extends AuthFragment {

    /**
     * Shared by all four tasks: each one shows loading before its request and hides it when the
     * response arrives.
     */
    private LoadingCompound loadingView;
    private View rootView;
    private LinearLayout additionalInfoLayout;
    private TextView deliveryTimeText;
    private AutoCompleteAmountCurrencyTextView accountNoField, accountHolderField;
    private Spinner bankAcc, bank;
    private PaymentAttribute paymentAttribute;
    private PaymentMode paymentModeResponse;
    private ArrayList<Value> attributeValues;
    private ArrayList<CashOutPaymentMode> cashOutPaymentModes;
    private ArrayList<CashInPaymentMode> cashInPaymentModes;
    private PaymentModeList paymentModeList;
    private ArrayAdapter<String> bankAccountAdapter, bankAdapter;
    /**
     * bankNames exists from construction and backs bankAdapter; transferMethodNames is created in
     * onViewCreated and backs bankAccountAdapter. Both are changed in place, so the adapters see
     * updates after notifyDataSetChanged; assigning a new list object would detach it from its
     * spinner.
     */
    ArrayList<String> bankNames = new ArrayList<>(), transferMethodNames;
    /**
     * Starts empty and is set from the selected label; case 4 reads it when building its request,
     * so it must be assigned before sendRequest(4) runs.
     */
    String paymentCode = "";

    /**
     * Requires rootView, so it only works after onCreateView has inflated the layout.
     */
    public void bindViews() {
        loadingView = ((LoadingCompound) rootView.findViewById(AppResources.Id.ld));
        deliveryTimeText = (TextView) rootView.findViewById(AppResources.Id.tvCollection);
        accountNoField = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(AppResources.Id.actAccountNo);
        accountHolderField = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(AppResources.Id.actAccountHolder);
        bankAcc = (Spinner) rootView.findViewById(AppResources.Id.spinnerbankacc);
        bank = (Spinner) rootView.findViewById(AppResources.Id.spinnerbank);
        additionalInfoLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLtv);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; container
        // only supplies layout parameters.
        rootView = inflater.inflate(AppResources.Layout.remitrowthreefragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the listener and adapter setup below, which dereference the bound
        // fields.
        bindViews();

        // load the payment modes in the background
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // No work is done in the background; the task only defers sendRequest(3) to
                // onPostExecute, which AsyncTask runs on the main thread after this returns.
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                sendRequest(3);
            }
        });

        deliveryTimeText.setText("Est. Delivery Time: 4 hours");

        additionalInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The four info strings, in this fixed order, become the dialog's rows through
                // InfoAdapter.
                ArrayList<String> info = new ArrayList<>();
                info.add(getString(AppResources.StringRes.AdditionalInfo1));
                info.add(getString(AppResources.StringRes.AdditionalInfo2));
                info.add(getString(AppResources.StringRes.AdditionalInfo3));
                info.add(getString(AppResources.StringRes.AdditionalInfo4));
                InfoAdapter adapter = new InfoAdapter(info, getActivity());
                new MaterialDialog.Builder(getActivity())
                        .a(getActivity().getString(AppResources.StringRes.slide_topup_popup_title))
                        .a(getActivity().getResources().getColor(AppResources.ColorRes.pink))
                        .a(GravityEnum.CENTER)
                        .a(adapter, null)
                        .g(AppResources.ColorRes.PinkHot)
                        .d(getString(AppResources.StringRes.OK))
                        .f(AppResources.ColorRes.White)
                        .c(GravityEnum.CENTER)
                        .b(true)
                        .d();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // Created before the adapter so PaymentModeTask has a list to append to; it starts empty,
        // so the spinner has no entries until the payment-mode response arrives.
        transferMethodNames = new ArrayList<>();
        bankAccountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, transferMethodNames);
        bankAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankAcc.setAdapter(bankAccountAdapter);

        List<String> bankName = new ArrayList<>();
        bankName.add("BDO");
        bankName.add("BDO 2");
        bankName.add("BDO 3");

        // bankNames stays empty until an attribute response with status 2107 fills it.
        bankAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bankNames);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bank.setAdapter(bankAdapter);

        bankAcc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes transferMethodNames directly because that list is the adapter's
                // data. For example, a response holding CA5 then BT1 gives position 0 "Cash via
                // Store", which becomes "CA1", and position 1 "Bank Transfer", which becomes
                // "BT1".
                paymentCode = toPaymentCode(transferMethodNames.get(position));
                sendRequest(4);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each case builds one task, sets its URL, context, HTTP method, AppUtils headers and a single
     * parameter, then starts it. etype values outside 1 to 4 match no case and send nothing.
     */
    public void sendRequest(int etype){
        String userid = "";
        switch (etype){
            //save api default display name
            case 1:
                SaveDisplayNameTask displayNameTask = new SaveDisplayNameTask();
                displayNameTask.setUrl(getApiManager().getSaveDisplayNameRequest(), getBaseActivity());
                displayNameTask.setContext(getActivity());
                displayNameTask.setMethod("post");
                displayNameTask.setHeaders(AppUtils.getHeaders(getActivity()));
                // The display name is sent as an empty string.
                displayNameTask.addParam("display_name", "");
                displayNameTask.start();

                break;
            case 2:
                CountryCurrencyTask countryCurrencyTask = new CountryCurrencyTask();
                countryCurrencyTask.setUrl(getApiManager().getCountryCurrencyRequest(), getBaseActivity());
                countryCurrencyTask.setContext(getActivity());
                countryCurrencyTask.setMethod("get");
                countryCurrencyTask.setHeaders(AppUtils.getHeaders(getActivity()));
                countryCurrencyTask.addParam("country_currency_code", "");
                countryCurrencyTask.start();
                break;
            case 3:
                // Case 3 is reached from onPostExecute, so this lookup runs on the main thread.
                userid = SessionHelper.getInstance(getActivity()).getUserId();

                // The null test runs first so isEmpty is never called on null; either way the
                // request falls back to a fixed literal id, so the id parameter is always present.
                if (userid == null || userid.isEmpty()) {
                    userid = "YOUR_DEFAULT_USER_ID";
                }
                PaymentModeTask paymentModeTask = new PaymentModeTask();
                paymentModeTask.setUrl(getApiManager().getPaymentModeRequest(), null);
                paymentModeTask.setContext(getActivity());
                paymentModeTask.setMethod("get");
                paymentModeTask.setHeaders(AppUtils.getHeaders(getActivity()));
                paymentModeTask.addParam("id", userid);
                paymentModeTask.start();

                break;
            case 4:
                PaymentAttributeTask paymentAttributeTask = new PaymentAttributeTask();
                paymentAttributeTask.setUrl(getApiManager().getPaymentAttributeRequest(),null);
                paymentAttributeTask.setContext(getActivity());
                paymentAttributeTask.setMethod("get");
                paymentAttributeTask.setHeaders(AppUtils.getHeaders(getActivity()));
                // paymentCode is empty when the selected label has no mapping in toPaymentCode.
                paymentAttributeTask.addParam("payment_code", paymentCode);
                paymentAttributeTask.start();

                break;
        }
    }

    // maps a transfer method label to the payment code sent to the API
    private String toPaymentCode (String modeName) {
        String payCode = "";
        // A label outside the six cases leaves payCode empty. Each code has only one label here,
        // so an entry added for CA5 shows "Cash via Store" and maps back to CA1. A switch on a
        // String calls hashCode, so a null modeName throws NullPointerException.
        switch(modeName) {
            case "Bank Transfer":
                payCode = "BT1";
                break;
            case "Cash via Store":
                payCode = "CA1";
                break;
            case "Cash via Mobile Agent":
                payCode = "CA2";
                break;
            case "Cash (Admin)":
                payCode = "CA3";
                break;
            case "Main Agent":
                payCode = "CA4";
                break;
            case "Ewallet User":
                payCode = "EWA";
                break;
        }
        return payCode;
    }

    /**
     * Turns the payment-mode response into transfer-method labels for the bankAcc spinner; only
     * cash-out modes are listed, and the cash-in list is stored but not displayed.
     */
    public class PaymentModeTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hide();
            boolean success = AppUtils.isResponseValid(response, getActivity(), RemitRowThreeFragment.this);
            if (success) {

                try {
                    Gson gson = new GsonBuilder().create();
                    // Gson maps the whole body onto PaymentMode, and getResult() then supplies
                    // both the cash-in and cash-out lists.
                    paymentModeResponse = gson.fromJson(response.body, PaymentMode.class);
                    cashInPaymentModes = paymentModeResponse.getResult().getCashInPaymentMode();
                    cashOutPaymentModes = paymentModeResponse.getResult().getCashOutPaymentMode();

                    paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();

                    // Each cash-out code adds at most one label, in response order. CA1 and CA5
                    // both add "Cash via Store", so the same label can appear twice, and codes
                    // outside the seven cases add nothing, so spinner positions need not match
                    // indexes in cashOutPaymentModes.
                    for(CashOutPaymentMode cp : cashOutPaymentModes){
                        switch (cp.getPaymentCode()) {
                            case "CA1":
                                transferMethodNames.add("Cash via Store");
                                break;
                            case "BT1":
                                transferMethodNames.add("Bank Transfer");
                                break;
                            case "CA2":
                                transferMethodNames.add("Cash via Mobile Agent");
                                break;
                            case "CA3":
                                transferMethodNames.add("Cash (Admin)");
                                break;
                            case "CA4":
                                transferMethodNames.add("Main Agent");
                                break;
                            case "CA5":
                                transferMethodNames.add("Cash via Store"); //same as cash via store
                                break;
                            case "EWA":
                                transferMethodNames.add("Ewallet User");
                                break;
                        }
                    }
                    // Must follow the appends so the spinner redraws with the new entries.
                    bankAccountAdapter.notifyDataSetChanged();
                }catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    String message = AppUtils.getErrorMessage(getActivity(), response);
                    loadingView.showError("", CommonHelper.isNullOrBlank(message) ? "" : message);
                }
            }
        }
    }

    /**
     * Fetches the attribute values for the current paymentCode and shows them as the bank
     * spinner's choices.
     */
    public class PaymentAttributeTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hide();
            boolean success = AppUtils.isResponseValid(response, getActivity(), RemitRowThreeFragment.this);
            if (success) {
                try {
                    Gson gson = new GsonBuilder().create();
                    paymentAttribute = gson.fromJson(response.body, PaymentAttribute.class);
                    // Only status 2107 replaces the bank list; any other status, or a parse
                    // failure, leaves the banks from the previous selection on screen.
                    if(paymentAttribute.getStatusCode() == 2107) {
                        // Clearing first stops banks from an earlier method selection from piling
                        // up in the list.
                        bankNames.clear();
                        attributeValues = paymentAttribute.getResult().getValue();
                        for(Value val : attributeValues){
                            // Each Value contributes its getValue string, in the order the
                            // response gives them.
                            bankNames.add(val.getValue());
                        }
                        bankAdapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches country currency data and shows the server's message to the user; nothing from the
     * result is stored in fields.
     */
    private class CountryCurrencyTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading(true);
            boolean success = AppUtils.isResponseValid(response, getActivity(), RemitRowThreeFragment.this);
            if (success) {
                // The error message is read before parsing so the catch block can still show it if
                // parsing fails.
                String message = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    RemittanceTab2 remittanceTab2 = gson.fromJson(response.body, RemittanceTab2.class);

                    // Both branches show the response's own message, so status 3025 and any other
                    // status look the same to the user.
                    if (remittanceTab2.getStatusCode()==3025){
                        CommonHelper.showMessage(getActivity(), remittanceTab2.getMessage());
                    } else {
                        CommonHelper.showMessage(getActivity(), remittanceTab2.getMessage());
                    }
                } catch (Exception e) {
                    // A non-blank server message is shown in the loading view; otherwise the error
                    // is shown with empty text.
                    if (!CommonHelper.isNullOrBlank(message)) {
                        loadingView.showError("", message);
                    } else {
                        loadingView.showError("", "");
                    }
                }
            }
        }
    }

    /**
     * Posts the display name and reacts to the response the same way CountryCurrencyTask does:
     * message shown on success, error text in the loading view on any parse failure.
     */
    private class SaveDisplayNameTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading(true);
            boolean success = AppUtils.isResponseValid(response, getActivity(), RemitRowThreeFragment.this);
            if (success) {
                // Read before the try block so the handler below can use it after a failed parse.
                String message = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    RemittanceTab2 remittanceTab2 = gson.fromJson(response.body, RemittanceTab2.class);

                    // Both branches show the same server message, so the 3025 check does not
                    // change what the user sees.
                    if (remittanceTab2.getStatusCode()==3025){
                        CommonHelper.showMessage(getActivity(), remittanceTab2.getMessage());
                    } else {
                        CommonHelper.showMessage(getActivity(), remittanceTab2.getMessage());
                    }
                } catch (Exception e) {
                    // Chooses between the server's error message and empty text, as in
                    // CountryCurrencyTask.
                    if (!CommonHelper.isNullOrBlank(message)) {
                        loadingView.showError("", message);
                    } else {
                        loadingView.showError("", "");
                    }
                }
            }
        }
    }

}
