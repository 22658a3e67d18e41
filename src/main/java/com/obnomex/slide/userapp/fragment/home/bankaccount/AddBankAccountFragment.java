/*
 * Shows a screen that either collects new bank account details or shows an already linked account,
 * and sends link or unlink requests for it. Callers set the bank list, the attribute values, the
 * e-wallet result and one navigation parent before the view is built. A non-null bank list
 * switches the screen into read-only detail mode. Clicking link, or confirming unlink, checks the
 * three inputs and then has sendRequest post through BankRequestTask. The response status code
 * decides whether a verification screen is pushed onto the parent set last, the screen is closed,
 * or a message or error is shown.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.cimb.AddBankAccountModel;
import com.obnomex.slide.userapp.model.cimb.BankList;
import com.throrinstudio.android.common.libs.validator.c_2;
import com.throrinstudio.android.common.libs.validator.e;
import com.throrinstudio.android.common.libs.validator.a.b_2;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Acts as the click listener for both the link and unlink buttons, so onClick branches on the
 * clicked view's id.
 */
public class AddBankAccountFragment extends AuthFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Navigation parents: the setters leave at most one of these two non-null, and that one
     * receives any pushed screen.
     */
    private MeTabFragment activityFragment;
    private HomeTabFragment homeFragment;
    private Toolbar toolbar;
    private LinearLayout updateLayout;
    private EditText accountNumberInput,accountNameInput;
    private TextView titleText,headerText;
    private AddBankAccountModel addAccountModel;
    private ArrayList<Value> bankAttributes;
    private LoadingCompound loadingView;
    /**
     * Set from the dropdown selection; bankName is sent as bank_name in the link request and stays
     * null if no item was picked.
     */
    private String bankCode,bankName;
    private Button linkAccountButton;
    ClearableAutoCompleteTextViewAsDropDown bankInput;
    /**
     * Supplies the ewallet_id sent with every request, so it must be set before any button is
     * used.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;
    private LinearLayout rootLayout;
    private ImageView topImage;
    /**
     * When non-null the screen shows this existing account instead of an empty form.
     */
    private BankList bankList;
    /**
     * Request type codes for sendRequest, compared by value there.
     */
    private static int REQUEST_LINK_ACCOUNT  = 101;
    private static int REQUEST_UNLINK_ACCOUNT  = 102;

    public void setBankList(BankList bankList) {
        this.bankList = bankList;
    }

    /**
     * Clearing homeFragment makes pushed screens go only to the MeTabFragment parent.
     */
    public void setActivityFragment(MeTabFragment activityFragment) {
        this.activityFragment = activityFragment;
        homeFragment=null;
    }
    public void setBankAttributes(ArrayList<Value> bankAttributes) {
        this.bankAttributes = bankAttributes;
    }

    /**
     * Mirrors setActivityFragment: only the HomeTabFragment parent stays set.
     */
    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
        activityFragment = null;
    }

    public void setEwalletResult(com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult) {
        this.ewalletResult = ewalletResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setBankList and setBankAttributes must be called before the view is created, since
        // initViews reads both.
        rootView = inflater.inflate(AppResources.Layout.fragment_add_account,container,false);
        initViews();
        return rootView;
    }

    public void initViews(){
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        titleText = toolbar.findViewById(AppResources.Id.tbTitle);
        AppUtils.setupToolbar(o(),toolbar,backClickListener,this,false);
        bankInput = rootView.findViewById(AppResources.Id.etBank);
        accountNumberInput = rootView.findViewById(AppResources.Id.etaccNo);
        headerText = rootView.findViewById(AppResources.Id.header);
        accountNameInput = rootView.findViewById(AppResources.Id.etaccName);
        linkAccountButton = rootView.findViewById(AppResources.Id.link_account);
        Button unLinkeAccountButton = rootView.findViewById(AppResources.Id.unlink_account);
        linkAccountButton.setOnClickListener(this);
        unLinkeAccountButton.setOnClickListener(this);
        rootLayout = rootView.findViewById(AppResources.Id.LLRoot);
        topImage = rootView.findViewById(AppResources.Id.top_image);
        updateLayout = rootView.findViewById(AppResources.Id.update_linear);
        loadingView = rootView.findViewById(AppResources.Id.ld);
        // The dropdown lists bankAttributes, and the position given to the item click listener
        // indexes this same adapter.
        final ValueAdapter adapter = new ValueAdapter(o(),bankAttributes);
        bankInput.setAdapter(adapter);
        // Returning true consumes every touch, so the field never gets a cursor; focus moves to
        // the root layout, the keyboard hides and the list opens, which leaves picking an item as
        // the only way to choose a bank.
        bankInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootLayout.requestFocus();
                ImageLoader2.hideKeyboard(o());
                bankInput.showDropDown();
                return true;
            }
        });
        // If the field still gains focus by another route, focus is moved away again and the
        // keyboard hidden.
        bankInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ImageLoader2.hideKeyboard(o());
                    rootLayout.requestFocus();
                }
            }
        });
        bankInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the same picked Value: its code into bankCode and its
                // display value into bankName.
                bankCode = adapter.getValueAt(position).getCode();
                bankName = adapter.getValueAt(position).getValue();
            }
        });

        // Detail mode: all three inputs are locked, the link button is hidden and the update
        // layout is shown.
        if (bankList!=null){
            lockField(accountNameInput);
            lockField(accountNumberInput);
            lockField(bankInput);
            linkAccountButton.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
            titleText.setText("Bank Account Details");
            // A null verified_at means the account is unverified, so the header and the top image
            // both become links to the verification instructions.
            if (bankList.getCollection_info().getVerified_at()==null){
               headerText.setText("Click here for instructions to verify your bank account");
               headerText.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       PendingVerificationFragment fragment = new PendingVerificationFragment();
                       // The instructions screen gets the random amount stored on the collection
                       // info and shows a back button.
                       fragment.setAmountText(bankList.getCollection_info().getRandom_amount());
                       fragment.setShowBackButton(true);

                       // activityFragment is checked first; if neither parent was set the click
                       // does nothing.
                       if (activityFragment!=null) {
                           fragment.setNavigationListener(activityFragment);
                           activityFragment.pushFragment(fragment);
                       }
                       else if (homeFragment!=null) {
                           fragment.setHomeNavigator(homeFragment);
                           homeFragment.pushChildFragment(fragment);
                       }
                   }
               });
               // Same navigation as the header, so tapping either view opens the instructions.
               topImage.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       PendingVerificationFragment fragment = new PendingVerificationFragment();
                       fragment.setAmountText(bankList.getCollection_info().getRandom_amount());
                       fragment.setShowBackButton(true);

                       if (activityFragment!=null) {
                           fragment.setNavigationListener(activityFragment);
                           activityFragment.pushFragment(fragment);
                       }
                       else if (homeFragment!=null) {
                           fragment.setHomeNavigator(homeFragment);
                           homeFragment.pushChildFragment(fragment);
                       }
                   }
               });
            }
            else
                headerText.setText("Your Bank Account is Verified");
            // Runs for both verified and unverified accounts, after the header text has been
            // chosen.
            fillAccountDetails();
        }
        else {
            // New-account mode: the title set last, "New Bank Account", is the one shown, and only
            // the link button is visible.
            titleText.setText("Bank Account Details");
            headerText.setText("Fill in your bank account details");
            titleText.setText("New Bank Account");
            linkAccountButton.setVisibility(View.VISIBLE);
            updateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turning off focus, enabled state and clicks together stops the field from being typed in or
     * tapped, including the bank dropdown.
     */
    private void lockField(EditText et){
        et.setFocusable(false);
        et.setEnabled(false);
        et.setClickable(false);
    }

    // Fills the locked fields from the stored account details and shows the verification state
    private void fillAccountDetails(){
        try {
            // The account details come from the option string on the collection info, parsed as
            // JSON.
            JSONObject jsonObject = new JSONObject(bankList.getCollection_info().getOption());
            // getString throws when a key is missing, and the empty catch stops the rest; for
            // example, with no bank_name key the name is filled but the number and the status icon
            // are not.
            accountNameInput.setText(jsonObject.getString("bank_account_name"));
            bankInput.setText(jsonObject.getString("bank_name"));
            accountNumberInput.setText(jsonObject.getString("bank_account_no"));
            // A check icon marks a verified account and an error icon an unverified one.
            if (bankList.getCollection_info().getVerified_at()!=null){
                topImage.setImageResource(AppResources.DrawableRes.icon_check);
            }
            else
                topImage.setImageResource(AppResources.DrawableRes.icon_error);
        }
        catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==AppResources.Id.link_account){
            // Each of the three inputs is wrapped and given a b_2 rule, all three are added to
            // validatorGroup, and the link request is sent only when validatorGroup.a() returns
            // true.
            e bank_input = new e(bankInput);
            bank_input.a(new b_2(o()));

            e account_number = new e(accountNumberInput);
            e account_name = new e(accountNameInput);
            account_name.a(new b_2(o()));
            account_number.a(new b_2(o()));

            c_2 validatorGroup = new c_2();
            validatorGroup.a(account_number);
            validatorGroup.a(account_name);
            validatorGroup.a(bank_input);
            if (validatorGroup.a()) {
                sendRequest(REQUEST_LINK_ACCOUNT);
            }
        }
        else if (v.getId()==AppResources.Id.unlink_account){
            // Unlinking first asks for confirmation; the inputs are checked the same way as for
            // linking, only after the user agrees.
            AppUtils.showConfirmDialog(o(), "Are you sure you want to Unlink " +
                    "this Bank Account",
                    new CommonHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            e bank_input = new e(bankInput);
                            bank_input.a(new b_2(o()));

                            e account_number = new e(accountNumberInput);
                            e account_name = new e(accountNameInput);
                            account_name.a(new b_2(o()));
                            account_number.a(new b_2(o()));

                            c_2 validatorGroup = new c_2();
                            validatorGroup.a(account_number);
                            validatorGroup.a(account_name);
                            validatorGroup.a(bank_input);
                            if (validatorGroup.a()) {
                                sendRequest(REQUEST_UNLINK_ACCOUNT);
                            }

                        }
                    }, new CommonHelper.NegativeCallback() {
                        // Dismissing the dialog sends nothing.
                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }


    /**
     * Builds the request in two stages: type-specific URL and parameters first, then the context,
     * POST method, headers and ewallet_id shared by both types; a type matching neither code
     * leaves the URL unset.
     */
    public void sendRequest(int REQUEST_TYPE) {
        BankRequestTask task = new BankRequestTask();

        if (REQUEST_TYPE == REQUEST_LINK_ACCOUNT){
            // Linking sends the three entered values, with the bank taken from the dropdown
            // selection rather than from the field text.
            task.setUrl(getApiManager().getLinkBankAccountUrl(), getBaseActivity());
            task.addParam("bank_account_name", accountNameInput.getText().toString());
            task.addParam("bank_account_no", accountNumberInput.getText().toString());
            task.addParam("bank_name", bankName);
        }
        else if (REQUEST_TYPE == REQUEST_UNLINK_ACCOUNT){
            // Unlinking only needs the id of the existing account, so bankList must be non-null
            // here.
            task.setUrl(getApiManager().getUnlinkBankAccountUrl(), getBaseActivity());
            task.addParam("collection_info_id", bankList.getId());
        }
        task.setContext(o());
        task.setMethod("post");
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        // ewalletResult must already be set, or this line throws before the task starts.
        task.addParam("ewallet_id", ewalletResult.getId());
        task.start();
    }

    /**
     * Runs the API call with the loading view shown while it is in flight, then maps the parsed
     * response to navigation or a message.
     */
    private class BankRequestTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();
            // The error message is read before parsing so the catch block can still use it when
            // the body cannot be read as the model.
            String msg = AppUtils.getErrorMessage(o(), response);
            try {
                Gson gson = new GsonBuilder().create();
                addAccountModel = gson.fromJson(response.body, AddBankAccountModel.class);
                // 5548: the account still needs verification with the random amount
                if (addAccountModel.getStatusCode()== 5548) {
                    // Unlike the header clicks, this verification screen is opened without a back
                    // button.
                    PendingVerificationFragment fragment = new PendingVerificationFragment();
                    fragment.setAmountText(addAccountModel.getResult().getCollection_info().getRandom_amount());
                    if (activityFragment!=null) {
                        fragment.setNavigationListener(activityFragment);
                        activityFragment.pushFragment(fragment);
                    }
                    else if (homeFragment!=null) {
                        fragment.setHomeNavigator(homeFragment);
                        homeFragment.pushChildFragment(fragment);
                    }
                }
                // 5545: request done, leave this screen
                else if (addAccountModel.getStatusCode()==5545){
                    // Leaves this screen through the hosting activity's back handling.
                    getBaseActivity().onBackPressed();
                }
                else if (addAccountModel.getMessage()!=null){
                    AppUtils.showMessage(o(), addAccountModel.getMessage());
                }
                else {
                    loadingView.showError();
                }

            } catch (Exception e) {
                // Any failure while parsing or reading the model ends here; the server error text
                // is shown if it is not blank, otherwise a generic error.
                if (!CommonHelper.isNullOrBlank(msg))
                    loadingView.showError("", msg);
                else {
                    loadingView.showError();
                }
            }
        }
    }
}
