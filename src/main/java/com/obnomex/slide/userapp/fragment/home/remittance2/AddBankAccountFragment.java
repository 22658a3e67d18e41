/*
 * Shows a form for one recipient bank account, fills its bank dropdown from a bank attribute
 * request, and posts the entered details to an add or an edit endpoint. onViewCreated binds the
 * views first, which show or hide the branch number and IFS code rows by payment code, and then
 * starts the bank list fetch. BankLookupTask attaches each bank's validation rules, sorts the
 * banks into a popup and, when a collection info is set, prefills the inputs and bankCode from it.
 * Picking a bank goes through onBankSelected, which stores bankCode and sets the account number
 * length counter. The submit button builds the same JSON body for add and edit, and
 * SubmitBankAccountTask returns to the previous screen on a success status.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.StatusCodeAndMessage;
import com.obnomex.slide.userapp.model.bankattribute.BankAttribute;
import com.obnomex.slide.userapp.model.bankattribute.Result;
import com.obnomex.slide.userapp.model.bankattribute.ValidationRoot;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.recipientdetails.CollectionInfo;
import com.obnomex.slide.userapp.model.recipientdetails.Options;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.popup.AutoCompletePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Form to add or edit one bank account of a recipient. The setters must run before the view is
 * created: bindViews calls paymentCode.equalsIgnoreCase at once, so a null payment code
 * fails there; adding reads recipient.getId() and editing reads collectionInfo.getId().
 */
public class AddBankAccountFragment  extends AuthFragment
{
    private RelativeLayout rootLayout;
    private TextInputLayout bankListLayout;
    private TextInputLayout accountNoLayout;
    private TextInputLayout accountHolderLayout;

    private ClearableEditText accountNoInput;
    private ClearableEditText accountHolderInput;

    private LinearLayout branchNumberLayout;
    private LinearLayout ifscLayout;

    private ClearableEditText ifscInput;
    private ClearableEditText branchNumberInput;


    private TextView findHelpText;

    private ClearableAutoCompleteTextViewAsDropDown bankNameInput;
    private AppCompatButton submitButton;
    private LoadingCompound loadingView;

    /**
     * Only the add request reads this, for recipient_id; a null recipient makes getId throw inside
     * performRequest, whose outer catch logs it and starts no request.
     */
    private Recipient recipient ;
    /**
     * Compared case-insensitively against TT2 and TT3 to choose the visible extra row, the help
     * page and the input that a saved branch number goes into; it is also sent as payment_code
     * with the bank list request.
     */
    private String paymentCode;
    /**
     * When non-null, the bank list response prefills the whole form from its JSON option string,
     * and the edit request sends its id as collection_info_id.
     */
    private CollectionInfo collectionInfo;
    private String countryCode;
    /**
     * Starts as the setter's value, is replaced by the saved code during prefill and again by each
     * bank choice in onBankSelected; it is sent as bank_code, and while it is null JSONObject.put
     * removes that key, so the body then has no bank_code.
     */
    private String bankCode;
    private HomeTabFragment homeTab;


    private View fragmentView;
    private Toolbar toolbar;

    /**
     * Request codes accepted by performRequest; fetchCode runs once from onViewCreated and the
     * other two only from the submit button.
     */
    private final int addCode = 101;
    private final int fetchCode = 102;
    private final int editCode = 103;


    /**
     * Created only after a successful bank list response, in the same place that attaches the
     * touch listener which shows it, so that listener never finds it null.
     */
    private AutoCompletePopup bankDropdown;

    /**
     * Decides the button label in bindViews and the edit request over the add request on submit;
     * it has to be set before the view is created for the label to match.
     */
    private boolean editMode= false;


    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setListener(HomeTabFragment homeTab) {
        this.homeTab = homeTab;
    }

    public AddBankAccountFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because bindViews looks up every child through
        // fragmentView, not through the view handed to onViewCreated.
        fragmentView = inflater.inflate(AppResources.Layout.addbankaccountfragment_layout, container, false);


        return  fragmentView ;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: Add Bank Account");

        // bindViews binds submitButton and every input, so it has to run before the
        // listener below is attached and before the bank list request, whose result writes into
        // those inputs.
        bindViews();
        // Until this response arrives the bank field has no touch listener and no dropdown, and
        // bankCode keeps whatever the setter gave it.
        performRequest(fetchCode);

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click wraps the account number, holder name and bank name inputs in new
                // objects and adds them to one group; a request starts only when the group's a()
                // call returns true.
                com.throrinstudio.android.common.libs.validator.e accountNumberETValidator = new com.throrinstudio.android.common.libs.validator.e(accountNoInput);
                accountNumberETValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e accountHolderETValidator = new com.throrinstudio.android.common.libs.validator.e(accountHolderInput);
                accountHolderETValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.e bankNameETValidator = new com.throrinstudio.android.common.libs.validator.e(bankNameInput);
                bankNameETValidator.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));

                com.throrinstudio.android.common.libs.validator.c_2 validator = new com.throrinstudio.android.common.libs.validator.c_2();
                validator.a(accountNumberETValidator);
                validator.a(accountHolderETValidator);
                validator.a(bankNameETValidator);

                if ( validator.a() ) {

                    // editMode alone picks the request; both branches read the same inputs and
                    // build the same JSON body.
                    if(!editMode) {
                        performRequest(addCode);
                    }
                    else
                    {
                        performRequest(editCode);
                    }

                }

            }
        });
    }

    /**
     * Reads paymentCode and editMode directly, so both setters must have run before the fragment's
     * view is created; it is called once per view, and the listeners it attaches capture the field
     * values at click time rather than at bind time.
     */
    public void bindViews()
    {

        toolbar = (Toolbar) fragmentView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        rootLayout = (RelativeLayout) fragmentView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) fragmentView.findViewById(AppResources.Id.ld);
        accountNoInput = (ClearableEditText) fragmentView.findViewById(AppResources.Id.etAccountNo);
        branchNumberInput = (ClearableEditText)fragmentView.findViewById(AppResources.Id.bank_number);
        ifscInput = (ClearableEditText)fragmentView.findViewById(AppResources.Id.ifsc_number);
        accountHolderInput = (ClearableEditText) fragmentView.findViewById(AppResources.Id.etAccountHolderName);
        bankNameInput = (ClearableAutoCompleteTextViewAsDropDown) fragmentView.findViewById(AppResources.Id.actBankName);

        branchNumberLayout = (LinearLayout)fragmentView.findViewById(AppResources.Id.bank_number_linear);
        ifscLayout = (LinearLayout)fragmentView.findViewById(AppResources.Id.ifsc_number_linear);


        findHelpText = (TextView)fragmentView.findViewById(AppResources.Id.undetline_text);

        // TT2 asks for a bank branch number, TT3 for an IFS code
        if(paymentCode.equalsIgnoreCase("TT2") || paymentCode.equalsIgnoreCase("TT3") )
        {
            // underline the help link

            findHelpText.setPaintFlags(findHelpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // The link stays visible only for TT2 and TT3; the chain below then decides which of
            // the two extra rows appears.
            findHelpText.setVisibility(View.VISIBLE);


        }
        else
        {
            // For every other payment code the link and both extra rows are hidden here, and the
            // last else below hides the rows again, so the result does not depend on the order of
            // the two blocks.
            findHelpText.setVisibility(View.GONE);
            branchNumberLayout.setVisibility(View.GONE);
            ifscLayout.setVisibility(View.GONE);
        }

        // Example: paymentCode "tt3" passes the case-insensitive check, so the IFS row is shown,
        // the branch row and its input are hidden and the link text is set to the IFS wording.
        if(paymentCode.equalsIgnoreCase("TT3") )
        {
            ifscLayout.setVisibility(View.VISIBLE);
            branchNumberLayout.setVisibility(View.GONE);
            branchNumberInput.setVisibility(View.GONE);

            findHelpText.setText("Find a IFS Code");
        }
        else if(paymentCode.equalsIgnoreCase("TT2") )
        {
            ifscLayout.setVisibility(View.GONE);
            branchNumberLayout.setVisibility(View.VISIBLE);
            branchNumberInput.setVisibility(View.VISIBLE);

            findHelpText.setText("Find a Bank Branch Number");
        }
        else
        {
            ifscLayout.setVisibility(View.GONE);
            branchNumberLayout.setVisibility(View.GONE);
        }
        // The click handler checks only TT2; every other code opens the IFS page, which in
        // practice is TT3 because the link is hidden for other codes. Both intents name a fixed
        // browser package, so the page opens in that browser and not through the system chooser.
        findHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(paymentCode.equalsIgnoreCase("TT2") )
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/bdt"));
                    intent.setPackage("com.android.chrome");
                    startActivity(intent);

                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/ifsc"));
                    intent.setPackage("com.android.chrome");
                    startActivity(intent);
                }
            }
        });

        bankListLayout = (TextInputLayout) fragmentView.findViewById(AppResources.Id.tiBankList);
        accountNoLayout = (TextInputLayout) fragmentView.findViewById(AppResources.Id.tiAcountNo);
        accountHolderLayout = (TextInputLayout) fragmentView.findViewById(AppResources.Id.tiAccountHolderName);

        submitButton = (AppCompatButton) fragmentView.findViewById(AppResources.Id.btnSubmit);


        // The label is set once here; changing editMode after the view exists does not update it,
        // although the submit handler reads the new value.
        if(editMode)
        {
            submitButton.setText(getString(AppResources.StringRes.edit));

        }
        else
        {
            submitButton.setText(getString(AppResources.StringRes.add));
        }
    }

    // 101 adds a bank account, 102 loads the bank list, 103 edits a bank account
    public void performRequest(int code)
    {
        // Builds the add request with recipient_id and country_code as form fields and every
        // account detail as one JSON string in collection_info. If building the JSON throws, the
        // inner catch only logs it and the request still starts without collection_info.
        if (code == addCode)
        {
            try
            {
                SubmitBankAccountTask apiTask = new SubmitBankAccountTask();
                apiTask.setUrl(getApiManager().getAddCollectionInfoUrl(), getBaseActivity());
                apiTask.setContext(o());
                apiTask.setMethod("post");
                apiTask.addPostParam("recipient_id", recipient.getId());
                apiTask.addPostParam("country_code", countryCode);

                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("bank_name", bankNameInput.getText().toString());
                    jsonObject.put("bank_code", bankCode);
                    jsonObject.put("account_no", accountNoInput.getText().toString());

                    // Only one branch_number is sent, and the branch input wins when both have
                    // text. Example: branch input empty and IFS input "X1" sends "X1"; both inputs
                    // empty sends no branch_number key.
                    if(branchNumberInput.getText().toString().length() != 0)
                    {
                        jsonObject.put("branch_number", branchNumberInput.getText().toString());
                    } else if(ifscInput.getText().toString().length() != 0)
                    {
                        jsonObject.put("branch_number", ifscInput.getText().toString());
                    }

                    jsonObject.put("account_holder_name", accountHolderInput.getText().toString());

                    apiTask.addPostParam("collection_info", jsonObject.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Headers are added after the params and just before start; start is the last
                // call, so every field is in place when the request goes out.
                apiTask.setHeaders(AppUtils.getHeaders((Context) o()));
                apiTask.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (code == fetchCode)
        {

            // The bank list is a GET carrying payment_code and country_code. Unlike the other two
            // branches it has no try/catch, so an exception while setting it up propagates to the
            // caller, here onViewCreated.
            BankLookupTask apiTask = new BankLookupTask();
            apiTask.setUrl(getApiManager().getBankAttributesUrl(), getBaseActivity());
            apiTask.setContext(o());
            apiTask.setMethod("get");
            apiTask.setHeaders(AppUtils.getHeaders((Context) o()));
            apiTask.addParam("payment_code", paymentCode);
            apiTask.addParam("country_code", countryCode);
            apiTask.start();
        }
        else if (code == editCode)
        {

            // Mirrors the add branch except for the URL and collection_info_id in place of
            // recipient_id; the JSON body and the branch_number precedence are identical, so a
            // change to one body has to be made in both. A null collectionInfo throws at getId,
            // and the outer catch stops the request.
            try
            {
                SubmitBankAccountTask apiTask = new SubmitBankAccountTask();
                apiTask.setUrl(getApiManager().getEditCollectionInfoUrl(), getBaseActivity());
                apiTask.setContext(o());
                apiTask.setMethod("post");

                apiTask.addPostParam("collection_info_id", collectionInfo.getId());
                apiTask.addPostParam("country_code", countryCode);

                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("bank_name", bankNameInput.getText().toString());
                    jsonObject.put("bank_code", bankCode);
                    jsonObject.put("account_no", accountNoInput.getText().toString());

                    if(branchNumberInput.getText().toString().length() != 0)
                    {
                        jsonObject.put("branch_number", branchNumberInput.getText().toString());
                    } else if(ifscInput.getText().toString().length() != 0)
                    {
                        jsonObject.put("branch_number", ifscInput.getText().toString());
                    }

                    jsonObject.put("account_holder_name", accountHolderInput.getText().toString());

                    apiTask.addPostParam("collection_info", jsonObject.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                apiTask.setHeaders(AppUtils.getHeaders((Context) o()));
                apiTask.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles add and edit responses alike; the loader shown by onStart is hidden first, so it
     * does not stay up on any outcome.
     */
    public class SubmitBankAccountTask extends ApiTask
    {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse apiResponse)
        {
            loadingView.hideLoading(true);
            try
            {
                String appErrStr = AppUtils.getErrorMessage(o(), apiResponse);
                // An invalid response shows the server message when getErrorMessage found one and
                // a network error otherwise; this fragment is passed along so the check can act on
                // it.
                if (!AppUtils.isResponseValid(apiResponse, o(), AddBankAccountFragment.this))
                {
                    if (!CommonHelper.isNullOrBlank(appErrStr))
                    {
                        CommonHelper.showMessage(o(), appErrStr);
                    }
                    else
                    {
                        CommonHelper.showNetworkError(o());
                    }
                }
                else
                {

                    Gson gson =  new GsonBuilder().create();
                    StatusCodeAndMessage submitResult = gson.fromJson(apiResponse.body, StatusCodeAndMessage.class);

                    // Only status codes 4311 and 4322 count as success and pop back to the
                    // previous screen; any other code, or a null parse result, throws into the
                    // catch below.
                    if(submitResult.getStatusCode() == 4311 ||submitResult.getStatusCode() == 4322 )
                    {
                        getBaseActivity().onBackPressed();
                    }
                    else
                    {
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }
                }
            }
            catch (Exception e)
            {
                // Every failure after a valid response lands here, including a parse error or an
                // unexpected status, and shows the response's error text if any, else a network
                // error.
                if(!CommonHelper.isNullOrBlank( AppUtils.getErrorMessage(o(), apiResponse))) {
                    CommonHelper.showMessage(o(), AppUtils.getErrorMessage(o(), apiResponse));

                }
                else {
                    CommonHelper.showNetworkError(o());
                }
            }
        }
    }

    private class BankLookupTask extends ApiTask
    {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse apiResponse)
        {
            loadingView.hideLoading();
            // Read before the try so the catch can show it; a status other than 2107 overwrites it
            // with the response message just before throwing.
            String appErrStr = AppUtils.getErrorMessage(o(), apiResponse);
            try
            {
                if (!AppUtils.isResponseValid(apiResponse, o(), AddBankAccountFragment.this))
                {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }
                else
                {

                    BankAttribute bankAttributes = new GsonBuilder().create().fromJson(apiResponse.body, BankAttribute.class);
                    // Only status 2107 builds the dropdown and runs the prefill; any other status
                    // goes to the else branch and ends in the error message.
                    if (bankAttributes.getStatusCode() == 2107) {

                        Result bankAttribute = null;

                        // the bank list is the "bank_code" attribute
                        for(Result result: bankAttributes.getResult())
                        {
                            // If no result carries this attribute, bankAttribute stays null,
                            // the loop below throws, and the catch shows an error.
                            if(result.getAttribute().equalsIgnoreCase("bank_code"))
                            {
                                bankAttribute = result;
                                break;
                            }
                        }

                        // count follows the loop, so get(count) is the same element as bankValue
                        // and the parsed rules go back onto that bank. A bank whose option fails
                        // to parse is left unchanged and the loop continues with the next one.
                        int count = 0;

                        // each bank's option holds its validation rules as JSON
                        for( Value bankValue : bankAttribute.getValue())
                        {
                            try
                            {
                                // The option's toString text is parsed by Gson into a
                                // ValidationRoot; onBankSelected later reads the bank account
                                // length from it.
                                String optionJson = bankValue.getOption().toString();
                                ValidationRoot targetRestriction = new GsonBuilder().create().fromJson(optionJson, ValidationRoot.class);

                                bankAttribute.getValue().get(count).setValidation(targetRestriction);

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            count++;
                        }

                        // Sorts the banks by display name ignoring case before the adapter is
                        // built. Example: "bank b" and "Bank A" come out as "Bank A", "bank b".
                        Collections.sort(bankAttribute.getValue(), new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareValues((Value) o1,(Value) o2);
                            }

                            public int compareValues(Value a, Value b){
                                return a.getValue().compareToIgnoreCase(b.getValue());
                            }
                        });

                        // The cast only succeeds if getValue() returns an ArrayList; a
                        // ClassCastException would go to the outer catch and show an error.
                        final ValueAdapter adapter = new ValueAdapter(o(),(ArrayList<Value>) bankAttribute.getValue() );
                        adapter.setFilterEnabled(true);

                        // The popup gets the current bank text, the adapter for both of its
                        // adapter parameters and a click handler that passes the picked position
                        // to onBankSelected.
                        bankDropdown = new AutoCompletePopup(o(),getString(AppResources.StringRes.bank) , bankNameInput.getText().toString(), 11004,bankNameInput, adapter, adapter, new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                onBankSelected(adapter,position);
                            }
                        });

                        // Every touch on the bank field reopens the popup seeded with the field's
                        // current text. Returning true consumes the touch event, so the field's
                        // own touch handling does not run.
                        bankNameInput.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                bankDropdown.setInitialText(bankNameInput.getText().toString());
                                bankDropdown.show();

                                return true;
                            }
                        });

                        try
                        {

                            // Prefill runs only when collectionInfo is set; its option string is
                            // parsed into Options, and a parse failure or a null result falls to
                            // the catch below.
                            if(collectionInfo!=null)
                            {
                                Options options = new GsonBuilder().create().fromJson(collectionInfo.getOption(), Options.class);

                                bankNameInput.setText(options.getBankName());
                                // The account number comes from the account number field of the
                                // saved options when it is not empty, else from the bank account
                                // field. Example: an empty account number and bank account "123"
                                // fill the input with "123".
                                if(AppUtils.isEmpty(options.getAccountNo()))
                                {
                                    accountNoInput.setText(options.getBankAccount());
                                }
                                else
                                {
                                    accountNoInput.setText(options.getAccountNo());
                                }

                                accountHolderInput.setText(options.getAccountHolderName());
                                // A saved branch number goes to the branch input for TT2 or to the
                                // IFS input for TT3, matching the row bindViews showed; for any
                                // other payment code it is not shown.
                                if(options.getBranch_number() !=null && options.getBranch_number().length() != 0)
                                {
                                    if(paymentCode.equalsIgnoreCase("TT2") )
                                    {
                                        branchNumberInput.setText(options.getBranch_number());
                                    }
                                    else  if(paymentCode.equalsIgnoreCase("TT3") )
                                    {
                                        ifscInput.setText(options.getBranch_number());
                                    }
                                }

                                // The saved bank code replaces any earlier value, so resubmitting
                                // without picking a bank again still sends the saved code.
                                bankCode = options.getBankCode();
                            }
                        }
                        catch (Exception e)
                        {
                            // A prefill failure is only logged; the dropdown and touch listener
                            // set up above remain in place.
                            e.printStackTrace();
                        }
                    }
                    else
                    {

                        // The server message replaces the generic error text, so the catch shows
                        // the response's own explanation.
                        appErrStr  = bankAttributes.getMessage().toString();
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }
                }
            }
            catch (Exception e)
            {
                if (!CommonHelper.isNullOrBlank(appErrStr)) {
                    CommonHelper.showMessage(o(), appErrStr);
                } else {
                    CommonHelper.showNetworkError(o());
                }
            }
        }
    }

    /**
     * Stores the chosen bank's code and name, then turns the length of its first bank account rule
     * into the account number hint, counter and required lengths. Any failure while reading that
     * rule goes to the outer catch, which removes the counter and the required lengths.
     */
    public  void onBankSelected(final ValueAdapter adapter, int position)
    {
        bankCode = adapter.getValueAt(position).getCode();
        bankNameInput.setText( adapter.getValueAt(position).getValue());



        try {
            // Only the first bank account rule is read; a bank with no parsed validation or an
            // empty rule list throws here.
            String bankAccountLength = String.valueOf(adapter.getValueAt(position).getValidation().getValidation().getBankAccount().get(0).getLength());

            accountNoLayout.setHint(getString(AppResources.StringRes.accno) + " (" + bankAccountLength + " " + getString(AppResources.StringRes.characters) + ")");
            accountNoLayout.setCounterEnabled(true);

            try
            {
                // A plain number such as "10" sets the counter maximum to 10 and the required
                // lengths to ["10"].
                accountNoLayout.setCounterMaxLength(Integer.parseInt(bankAccountLength));

                ArrayList<String> lengthArray = new ArrayList<>();
                lengthArray.add(bankAccountLength);
                accountNoInput.setMandatoryLengthChar(lengthArray);
            }
            catch (Exception e)
            {
                // the length may be a comma separated list of allowed lengths
                try
                {
                    // Example: "9, 12" does not parse as a single number, so it is split into
                    // ["9", "12"]; both become required lengths and the counter maximum is the
                    // last entry, 12, while the hint already shows "9, 12".
                    List<String> lengthTexts = Arrays.asList(bankAccountLength.split("\\s*,\\s*"));
                    ArrayList<String> lengthArray = new ArrayList<>();
                    for(String lengthText: lengthTexts)
                    {
                        lengthArray.add(lengthText);

                    }
                    accountNoLayout.setCounterMaxLength(Integer.parseInt(lengthTexts.get(lengthTexts.size()-1).trim()));
                    accountNoInput.setMandatoryLengthChar(lengthArray);
                }
                catch (Exception e2)
                {
                    // no usable length, leave the counter as it is
                }
            }

            // Setting the current text again, after the new length settings are in place, fires
            // the field's text change listeners as setText does.
            accountNoInput.setText(accountNoInput.getText().toString());
        }
        catch (Exception e)
        {

            // Without usable rules the field returns to the plain hint with no counter and no
            // required length, so a bank without rules does not keep the previous bank's limits.
            accountNoInput.clearMandatoryLength();
            accountNoLayout.setHint(getString(AppResources.StringRes.accno));
            accountNoLayout.setCounterEnabled(false);
            accountNoLayout.setCounterMaxLength(0);
        }

    }







}
