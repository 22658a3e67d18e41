/*
 * Shows the user's saved remittance recipients in a grid and sends a tapped recipient on to the
 * payment step of a transfer whose settings earlier screens pass in through the setters. On view
 * creation it reads session data in the background, then requests the recipient list and the
 * user's recipient settings. The recipient-list result starts the friend-list request, and that
 * result starts the phone-contact load. displayedRecipients (an "add new" placeholder at position
 * 0 followed by server recipients) backs the grid, while cachedRecipients collects server
 * recipients, friends and contacts and is saved for the contact picker. Tapping the placeholder
 * opens that picker, a recipient in the source country goes to bank-account selection or
 * confirmation, and in edit mode a tap asks to delete and then reloads.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBContact;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remittance.RecipientListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.SimpleJSON;
import com.obnomex.slide.userapp.model.addrecipientv2.AddRecipientV2;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.recipientlist.RecipientList;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.user_recipient_setting.UserRecipientSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The inherited getApiManager and getBaseActivity supply the request URLs and host activity for
 * every request here. Most fields are filled through setters before the fragment is shown and are
 * forwarded unchanged to the next screen.
 */
public class SelectRecipientFragment extends AuthFragment {

    private View rootView;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    private LoadingCompound loadingView;
    private GridView recipientGrid;
    private RecipientListAdapter recipientAdapter;

    private TextView recentLabel, editButton;

    /**
     * Landing fragment stored by checkOtpCountdown; onViewCreated only sets its focusHandled flag,
     * and only when one was given.
     */
    private MultiRemitLandingFragment recipientFlow;

    /**
     * Navigator for every screen change: pushChildFragment for forward steps and dialogs' location
     * pages, resetFragmentStack for the toolbar action. No call site checks it for null, so it
     * must be set before the user can tap anything.
     */
    private HomeTabFragment fragmentHost;

    private RemittanceCompany remittanceCompany;
    private RemittanceConfigV2 remittanceConfig;
    private CashOutPaymentMode cashOutPaymentMode;
    private CollectionOptions collectionOptions;

    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;

    private String serviceProviderId;

    /**
     * Filled by the add-recipient flow; after the next list load, when selectAddedRecipient is
     * true, its result id is matched against the listed recipients' ids.
     */
    public AddRecipientV2 addRecipientResult;

    /**
     * sourceCountry's country code decides which recipients count as same-country and is sent as
     * the bank-list country code; both values are passed on to the next screens.
     */
    com.obnomex.slide.userapp.model.countrycurrency.Result sourceCountry, targetCountry;
    double sendAmount, receiveAmount;

    /**
     * Given to the toolbar setup; instead of pushing, it replaces the whole child stack with a
     * fresh landing fragment that carries the current login and host.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MultiRemitLandingFragment fragment = new MultiRemitLandingFragment();
            fragment.setHomeTabFragment(fragmentHost);
            fragment.setUserLogin(userLogin);
            fragmentHost.resetFragmentStack(fragment);
        }
    };

    public void setFragmentHost(HomeTabFragment fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    public void setCalcDirection(String calcDirection) {
        this.calcDirection = calcDirection;
    }

    public void setCashOutPaymentMode(CashOutPaymentMode cashOutPaymentMode) {
        this.cashOutPaymentMode = cashOutPaymentMode;
    }

    public void setSourceCountry(com.obnomex.slide.userapp.model.countrycurrency.Result sourceCountry) {
        this.sourceCountry = sourceCountry;
    }

    public void setTargetCountry(com.obnomex.slide.userapp.model.countrycurrency.Result targetCountry) {
        this.targetCountry = targetCountry;
    }

    public void setCollectionOptions(CollectionOptions collectionOptions) {
        this.collectionOptions = collectionOptions;
    }

    public void setRemittanceCompany(RemittanceCompany remittanceCompany) {
        this.remittanceCompany = remittanceCompany;
    }

    public void setRemittanceConfig(RemittanceConfigV2 remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }

    public void setSendAmount(double sendAmount) {
        this.sendAmount = sendAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }


    /**
     * Only stores the landing fragment so onViewCreated can set its focusHandled flag.
     */
    public void checkOtpCountdown(MultiRemitLandingFragment recipientFlow) {
        this.recipientFlow = recipientFlow;
    }

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Needs rootView, so it can only run after onCreateView; onViewCreated calls it before
     * anything touches loadingView or the grid.
     */
    private void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, nextClickListener, this, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        recipientGrid = (GridView) rootView.findViewById(AppResources.Id.gvReci);
        recentLabel = (TextView) rootView.findViewById(AppResources.Id.tvRecent);
        editButton = (TextView) rootView.findViewById(AppResources.Id.tvEdit);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the button's own text: while it shows the edit string, a
                // tap switches to done and marks recipients removable, otherwise back to edit and
                // not removable. The placeholder is skipped both ways, so tapping it still opens
                // the picker while editing.
                if (editButton.getText().toString().equalsIgnoreCase(getString(AppResources.StringRes.edit))) {
                    editButton.setText(getString(AppResources.StringRes.done));
                    for (Recipient recipient : displayedRecipients) {
                        if (!recipient.isNewRecipient()) {
                            recipient.setRemovable(true);
                        }
                    }
                    recipientAdapter.notifyDataSetChanged();
                } else {
                    editButton.setText(getString(AppResources.StringRes.edit));
                    for (Recipient recipient : displayedRecipients) {
                        if (!recipient.isNewRecipient()) {
                            recipient.setRemovable(false);
                        }
                    }
                    recipientAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Passed only to the landing fragment from the toolbar; proceedToPayment and the delete
     * request read a fresh login from SessionHelper instead.
     */
    private NewUserLogin userLogin;

    /**
     * Request identifiers: fetchRecipients handles only REQUEST_RECIPIENTS and sendRequest the
     * other three; any other value makes both methods do nothing.
     */
    private final int REQUEST_RECIPIENTS = 101;
    private final int REQUEST_FRIENDS = 102;

    private final int REQUEST_DELETE_RECIPIENT = 103;
    private final int REQUEST_USER_SETTINGS = 104;

    private CountryCurrency countryCurrency;
    private CountryList countryList;

    private PaymentModeList paymentModeList;
    private EwalletBalance ewalletBalance;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;

    /**
     * displayedRecipients is what the adapter shows and what tap positions index into;
     * cachedRecipients is the wider list handed to the contact picker through UserPrefs.
     */
    private ArrayList<Recipient> displayedRecipients = new ArrayList<>(), cachedRecipients = new ArrayList<>();

    /**
     * Set by the add-recipient flow; when true, the next list load auto-selects the new recipient,
     * and the tap then skips the verification check. Every path that handles it clears it again.
     */
    public boolean selectAddedRecipient = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.selectrecipientmultiremcofragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because the background task's onPreExecute already shows
        // loadingView.
        bindViews();

        if (recipientFlow != null)
            recipientFlow.focusHandled = true;

        // Session and preference reads run off the UI thread; the grid is built only in
        // onPostExecute once they have returned.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingView.showLoading();

            }

            @Override
            protected Void doInBackground(Void... params) {

                paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                ewalletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance();
                ewalletResult = AppUtils.getEwalletBalance(getActivity());
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                // The placeholder-inclusive list saved by the last successful load, so the grid
                // shows the earlier result until the server answers.
                displayedRecipients = UserPrefs.getInstance(getActivity()).getRecipients();
                // The picker list saved by the last ContactLoader run; later steps append to this
                // same list.
                cachedRecipients = UserPrefs.getInstance(getActivity()).getRecipientsForSelect();
                countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                loadingView.hideLoading();

                // Each cell's tag holds its position as text; parseInt turns it back into the
                // index used by onRecipientSelected.
                recipientAdapter = new RecipientListAdapter(getActivity(), displayedRecipients, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        onRecipientSelected(index);
                    }
                });
                recipientGrid.setAdapter(recipientAdapter);

                // Both requests start back to back and may finish in either order, so
                // userRecipientSetting can still be null when the list result is shown; the label
                // code and the limit check handle that through catch and the null branch.
                fetchRecipients(REQUEST_RECIPIENTS, false);
                sendRequest(REQUEST_USER_SETTINGS);
            }
        });
    }

    private MaterialDialog infoDialog;

    /**
     * Keeps the dialog in infoDialog so that action listeners passed in can dismiss it themselves.
     * With a null action the button only dismisses the dialog.
     */
    private void showInfoDialog(String title, String desc, String actionText, View.OnClickListener action) {
        infoDialog = new MaterialDialog.Builder(getActivity())
                .customView(getActivity().getLayoutInflater().inflate(AppResources.Layout.slide_general_info_popup_view, null), false)
                .build();

        View v = infoDialog.getCustomView();
        AppCompatButton doneButton = (AppCompatButton) v.findViewById(AppResources.Id.btnDone);
        TextView titleTv = (TextView) v.findViewById(AppResources.Id.tvTitle);
        TextView actionTv = (TextView) v.findViewById(AppResources.Id.tvContent);

        doneButton.setText(actionText);
        if (action != null)
            doneButton.setOnClickListener(action);
        else
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
        titleTv.setText(title);
        actionTv.setText(desc);

        infoDialog.show();
    }

    public void onRecipientSelected(int pos) {
        try {

            ImageLoader2.hideKeyboard(getActivity());
            if (displayedRecipients.get(pos).isNewRecipient()) {
                if (userRecipientSetting != null) {
                    // The placeholder is excluded from the count. Example: maxRecipient "5" with
                    // placeholder plus 3 recipients gives 4 - 1 = 3 < 5, so the picker opens; with
                    // 5 recipients, 5 < 5 fails and the limit dialog appears. A maximum of 0 means
                    // no limit.
                    if (displayedRecipients.size() - 1 < Integer.parseInt(userRecipientSetting.getResult().getMaxRecipient()) || Integer.parseInt(userRecipientSetting.getResult().getMaxRecipient()) == 0) {
                        // Clearing the selection means a later delete or payment step cannot act
                        // on a previously tapped recipient.
                        selectedRecipient = null;
                        openRecipientSelect();
                    } else {
                        if (Integer.parseInt(userRecipientSetting.getResult().getMaxRecipient()) == 0) {
                            openRecipientSelect();
                        } else {
                            showInfoDialog("Oops!", "You have reached your maximum recipient limit.", "OK", null);
                        }
                    }
                } else {
                    // Without loaded settings there is no limit to check, so the picker always
                    // opens.
                    openRecipientSelect();
                }
            } else {
                // This also fixes which recipient the delete request sends, since the confirm
                // dialog calls back into sendRequest later.
                selectedRecipient = displayedRecipients.get(pos);
                if (!selectedRecipient.isRemovable()) {
                    // Only recipients in the source country react to a normal tap; others are
                    // shown but nothing happens when selected.
                    if (selectedRecipient.isSameCurrentCountry()) {
                        // The face-to-face rule comes from the cash-out mode's parent info; when
                        // it is off, any same-country recipient proceeds straight to payment.
                        if (cashOutPaymentMode.getParentInfo().isRequireFaceToFaceRecipient()) {

                            // A recipient just added through the picker proceeds without the
                            // verification check.
                            if (!selectAddedRecipient) {
                                if (selectedRecipient.getRemittanceProfile() != null) {
                                    // The recipient status is compared case-insensitively with
                                    // "verified"; any other status gets the activation dialog.
                                    if (selectedRecipient.getRemittanceProfile().getRecipientStatus().equalsIgnoreCase("verified")) {
                                        proceedToPayment();
                                    } else {
                                        // The dialog's button opens a web page titled Locations in
                                        // load mode 2, whose address ends with the cash-out
                                        // company's code.
                                        showInfoDialog(getString(AppResources.StringRes.your_recipient_is_not_activated_yet),
                                                getString(AppResources.StringRes.visit_our_stores_to_activate_your_recipient),
                                                getString(AppResources.StringRes.get_locationss), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        infoDialog.dismiss();
                                                        String url = "https://slide.example/" + cashOutPaymentMode.getCompanyInfo().getCompanyCode();
                                                        WebPageFragment fragment = new WebPageFragment();
                                                        fragment.setTitle2("Locations");
                                                        fragment.setLoadMode(2);
                                                        fragment.setUrl(String.format(url, "ID", "EN-GB"));
                                                        fragmentHost.pushChildFragment(fragment);
                                                    }
                                                });
                                    }
                                } else {
                                    // Same dialog as above for a recipient with no remittance
                                    // profile, but with a literal button label instead of a string
                                    // resource.
                                    showInfoDialog(getString(AppResources.StringRes.your_recipient_is_not_activated_yet),
                                            getString(AppResources.StringRes.visit_our_stores_to_activate_your_recipient),
                                            "Get Locations", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    infoDialog.dismiss();
                                                    String url = "https://slide.example/" + cashOutPaymentMode.getCompanyInfo().getCompanyCode();
                                                    WebPageFragment fragment = new WebPageFragment();
                                                    fragment.setTitle2("Locations");
                                                    fragment.setLoadMode(2);
                                                    fragment.setUrl(String.format(url, "ID", "EN-GB"));
                                                    fragmentHost.pushChildFragment(fragment);
                                                }
                                            });
                                }
                            } else {
                                proceedToPayment();
                            }
                        } else {
                            proceedToPayment();
                        }
                    }
                } else {
                    // Removable entries exist only in edit mode, so a tap there asks to confirm
                    // and, on yes, sends the delete request for selectedRecipient.
                    CommonHelper.showConfirm(getActivity(), "", getString(AppResources.StringRes.are_you_sure_want_delete_recipient), new CommonHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            sendRequest(REQUEST_DELETE_RECIPIENT);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a bad position, a null cashOutPaymentMode or a non-numeric
            // maxRecipient, is printed and the tap is ignored.
            e.printStackTrace();
        }

    }

    /**
     * Last tapped recipient; null after a placeholder tap under the limit. Read by
     * proceedToPayment, openNextStep and the delete request.
     */
    private Recipient selectedRecipient;

    /**
     * Opens the contact picker, whose add button or chosen contact opens the add-recipient screen
     * with the current transfer settings and this fragment. The next list load checks
     * selectAddedRecipient and addRecipientResult to select a newly added recipient.
     */
    private void openRecipientSelect() {

        RecipientSelectFragment fragment = new RecipientSelectFragment();
        fragment.setRemittanceConfig(remittanceConfig);
        fragment.setCalcDirection(calcDirection);
        fragment.setRemittanceCompany(remittanceCompany);
        fragment.setNavigator(fragmentHost);
        fragment.setCashOutMode(cashOutPaymentMode);
        fragment.setToCurrency(targetCountry);
        fragment.setFromCurrency(sourceCountry);
        fragment.setFlowState(this);
        fragmentHost.pushChildFragment(fragment);

    }

    /**
     * Acts only for same-country recipients. The login is read in the background, then the
     * cash-out payment mode decides between bank-account selection and the confirmation screen.
     */
    private void proceedToPayment() {
        if (selectedRecipient.isSameCurrentCountry()) {
            // Cleared before the async work so a later list load does not select the added
            // recipient a second time.
            selectAddedRecipient = false;

            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                NewUserLogin login;

                @Override
                protected Void doInBackground(Void... params) {
                    login = SessionHelper.getInstance(getActivity()).getUserLogin();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {

                        // Falls back to the session copy when the list was not available at view
                        // creation.
                        if (paymentModeList == null) {
                            paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                        }
                        if (paymentModeList == null)
                            AppUtils.logout(getBaseActivity());

                        // The payment mode is looked up by the cash-out mode's payment code; any
                        // failure from here on goes to Crashlytics and no screen opens.
                        com.obnomex.slide.userapp.model.paymentmode.Result mode = AppUtils.findPaymentMode(cashOutPaymentMode.getPaymentCode(), paymentModeList);
                        // A mode with no attribute list goes straight to confirmation; a non-empty
                        // list first asks the user to pick a bank account.
                        if (mode.getAttribute() == null) {
                            openNextStep(login);
                        } else {
                            if (mode.getAttribute().size() > 0) {

                                BankAccountListFragment fragment = new BankAccountListFragment();
                                fragment.setCalcDirection(calcDirection);

                                fragment.setNavigator(fragmentHost);
                                fragment.setRecipient(selectedRecipient);
                                fragment.setUserLogin(login);

                                fragment.setPaymentCode(cashOutPaymentMode.getPaymentCode());
                                fragment.setCountryCode(sourceCountry.getCountryCode());

                                fragment.setRemittanceConfig(remittanceConfig);

                                fragment.setSendCurrency(targetCountry);
                                fragment.setReceiveCurrency(sourceCountry);

                                fragment.setCashOutMode(cashOutPaymentMode);
                                fragment.setCollectionOptions(collectionOptions);
                                fragment.setSendAmount(sendAmount);
                                fragment.setReceiveAmount(receiveAmount);
                                // MODE_LOAD is the mode this screen always uses for the
                                // bank-account list; the other setters copy the same transfer
                                // state openNextStep sends.
                                fragment.setMode(BankAccountListFragment.MODE_LOAD);

                                fragment.setDeliveryMode(deliveryMode);

                                fragmentHost.pushChildFragment(fragment);

                            } else {
                                // An empty attribute list is treated like a missing one.
                                openNextStep(login);
                            }
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                }
            });
        }
    }

    private String calcDirection;

    /**
     * Builds the confirmation screen from the transfer state and selectedRecipient, so
     * selectedRecipient must be set before this is called.
     */
    public void openNextStep(NewUserLogin login) {
        MultiRemitConfirmFragment fragment = new MultiRemitConfirmFragment();

        fragment.setDefaultCalcDir(calcDirection);
        fragment.setHomeFragment(fragmentHost);
        fragment.setUserLogin(login);
        fragment.setRemittanceConfig(remittanceConfig);

        fragment.setRecipient(selectedRecipient);
        fragment.setSenderCurrency(targetCountry);
        fragment.setRecipientCurrency(sourceCountry);
        fragment.setCashOutMode(cashOutPaymentMode);
        fragment.setCollectionOptions(collectionOptions);
        fragment.setSendAmount(sendAmount);
        fragment.setReceiveAmount(receiveAmount);
        fragment.setDeliveryMode(deliveryMode);

        fragmentHost.pushChildFragment(fragment);

    }

    /**
     * isReload is kept by the request and, once the list is parsed, puts every real recipient back
     * into removable state, which keeps the grid in edit mode after a delete.
     */
    public void fetchRecipients(int id, boolean isReload) {

        if (id == REQUEST_RECIPIENTS) {
            RecipientListRequest req = new RecipientListRequest();
            req.setUrl(getApiManager().getRecipientListUrl(), getBaseActivity());
            req.setMethod("get");
            req.setReload(isReload);
            req.setContext(getActivity());
            req.setHeaders(AppUtils.getHeaders(getActivity()));

            // The service provider filter is added only when an id was set and is not empty.
            if (!AppUtils.isEmpty(serviceProviderId))
                req.addParam("service_provider_id", serviceProviderId);

            req.execute();
        }
    }

    /**
     * Loads the recipient list and rebuilds both lists on a background thread, then updates the
     * grid, the count label, the auto-selection and starts the friend-list request.
     */
    private class RecipientListRequest extends ApiTask {
        private boolean reload = false;

        public void setReload(boolean reload) {
            this.reload = reload;
        }

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled request leaves the error state on the loading view and none of the steps
            // below run.
            loadingView.showError();
        }

        @Override
        protected void onResult(final ApiResponse response) {
            loadingView.hide();

            // Parsing runs off the UI thread; the fields are replaced only in onPostExecute, so
            // the grid never sees a half-built list.
            new AsyncTask<Void, Void, Void>() {
                boolean failed = false;
                ArrayList<Recipient> parsedDisplayed, parsedCached;

                @Override
                protected Void doInBackground(Void... params) {
                    // These locals shadow the fields; they stay null only when the response is
                    // null, which leaves the fields unchanged later.
                    ArrayList<Recipient> displayedRecipients = null, cachedRecipients = null;

                    try {
                        if (response != null) {

                            // A response served from cache gets an "updating" snackbar, posted to
                            // the UI thread because this code runs in the background.
                            if (ApiTask.isCachedResponse(RecipientListRequest.this, response)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (response != null)
                                                AppUtils.showSnackbar(coordinatorLayout, getString(AppResources.StringRes.updating), null,
                                                        ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color), Color.BLACK, Color.WHITE, null, -1);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                });

                            }

                            try {
                                displayedRecipients = new ArrayList<>();
                                cachedRecipients = new ArrayList<>();

                                displayedRecipients.clear();
                                cachedRecipients.clear();

                                Gson gson = new GsonBuilder().create();
                                // The placeholder is always first, so real recipients start at
                                // position 1 and every count subtracts one for it.
                                Recipient recipient = new Recipient();
                                recipient.setNewRecipient(true);
                                recipient.setAlias(getString(AppResources.StringRes.add_new));
                                recipient.setResiding_country_code(null);
                                recipient.setFlag_image_url(null);
                                displayedRecipients.add(recipient);

                                RecipientList recipientList = gson.fromJson(response.body, RecipientList.class);

                                // Only this status code fills the lists; for any other, the grid
                                // shows just the placeholder and cachedRecipients is empty.
                                if (recipientList.getStatusCode() == 4302) {
                                    ArrayList<Recipient> originalRecipients = recipientList.getRecipients();
                                    // cachedRecipients is the same list object as
                                    // originalRecipients, so the flag changes below also reach it,
                                    // and it keeps recipients without a country code.
                                    cachedRecipients = recipientList.getRecipients();

                                    ArrayList<Recipient> tempRecipients = new ArrayList<>();
                                    for (int i = 0; i < originalRecipients.size(); i++) {
                                        // Only a differing, non-null country code marks a
                                        // recipient as not same-country; others keep the value the
                                        // model already holds.
                                        if (originalRecipients.get(i).getResiding_country_code() != null) {
                                            if (!originalRecipients.get(i).getResiding_country_code().equalsIgnoreCase(sourceCountry.getCountryCode())) {
                                                // not the same current country
                                                originalRecipients.get(i).setSameCurrentCountry(false);

                                            }
                                        }

                                        if (originalRecipients.get(i).getResiding_country_code() != null)
                                            for (com.obnomex.slide.userapp.model.countrylist.Result countryResult : countryList.getResult()) {
                                                if (countryResult.getCode().equalsIgnoreCase(originalRecipients.get(i).getResiding_country_code()) && countryResult.getFlagImageUrl() != null
                                                        && countryResult.getFlagImageUrl().getUrl() != null) {
                                                    // Flag URLs carrying this query parameter are cut at
                                                    // the first "?" so only the bare address is stored;
                                                    // other URLs are kept whole.
                                                    if (countryResult.getFlagImageUrl().getUrl().getO().contains("x-amz-security-token=")) {
                                                        String url = countryResult.getFlagImageUrl().getUrl().getO().split("\\?")[0];
                                                        originalRecipients.get(i).setFlag_image_url(url);
                                                    } else {
                                                        originalRecipients.get(i).setFlag_image_url(countryResult.getFlagImageUrl().getUrl().getO());
                                                    }
                                                }
                                            }

                                        tempRecipients.add(originalRecipients.get(i));

                                    }

                                    // Example with source "ID": A(SG), B(ID), C(no code), D(ID)
                                    // becomes B, D, A. Recipients with no country code fit neither
                                    // loop and so are left out of the grid.
                                    ArrayList<Recipient> finalRecipients = new ArrayList<>();

                                    // recipients in the source country first, then the others
                                    for (int i = 0; i < tempRecipients.size(); i++) {
                                        if (originalRecipients.get(i).getResiding_country_code() != null) {
                                            if (originalRecipients.get(i).getResiding_country_code().equalsIgnoreCase(sourceCountry.getCountryCode())) {
                                                finalRecipients.add(tempRecipients.get(i));
                                            }
                                        }
                                    }
                                    for (int i = 0; i < tempRecipients.size(); i++) {
                                        if (originalRecipients.get(i).getResiding_country_code() != null) {
                                            if (!originalRecipients.get(i).getResiding_country_code().equalsIgnoreCase(sourceCountry.getCountryCode())) {
                                                finalRecipients.add(tempRecipients.get(i));
                                            }
                                        }
                                    }

                                    for (int j = 0; j < finalRecipients.size(); j++) {
                                        displayedRecipients.add(finalRecipients.get(j));
                                    }

                                    // Inactive marking follows the same rule as a tap: with
                                    // face-to-face required, only a profile whose status is
                                    // "verified" is shown active.
                                    for (Recipient recipient1 : displayedRecipients) {
                                        if (!recipient1.isNewRecipient()) {
                                            if (cashOutPaymentMode.getParentInfo().isRequireFaceToFaceRecipient()) {
                                                if (recipient1.getRemittanceProfile() != null) {
                                                    if (recipient1.getRemittanceProfile().getRecipientStatus().equalsIgnoreCase("verified")) {
                                                        recipient1.setShowInactive(false);
                                                    } else {
                                                        recipient1.setShowInactive(true);
                                                    }
                                                } else {
                                                    recipient1.setShowInactive(true);
                                                }
                                            } else {
                                                recipient1.setShowInactive(false);
                                            }
                                        }
                                    }

                                    // Saved so the next onViewCreated can show this list before
                                    // the server answers.
                                    UserPrefs.getInstance(getActivity()).setRecipients(displayedRecipients);

                                }
                            } catch (Exception ex) {
                                // A parse error marks the load as failed, but the lists built so
                                // far are still published below.
                                ex.printStackTrace();
                                failed = true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    }
                    parsedDisplayed = displayedRecipients;
                    parsedCached = cachedRecipients;
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // A null result means the response was null; the previous lists are kept.
                    if (parsedDisplayed != null) {
                        displayedRecipients = parsedDisplayed;
                        cachedRecipients = parsedCached;
                    }

                    // Also covers a null list read from preferences at view creation.
                    if (displayedRecipients == null)
                        failed = true;

                    // The server's error message is shown as a snackbar only when there was a
                    // response to read it from.
                    if (failed) {
                        try {
                            if (response != null)
                                AppUtils.showSnackbar(coordinatorLayout, AppUtils.getErrorMessage(getActivity(), response), null,
                                        ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color), Color.BLACK, Color.WHITE, null, -1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }


                    if (reload) {
                        for (Recipient recipient : displayedRecipients) {
                            if (!recipient.isNewRecipient()) {
                                recipient.setRemovable(true);
                            }
                        }
                    }
                    recipientAdapter.setRecipients(displayedRecipients);
                    recipientAdapter.notifyDataSetChanged();

                    try {
                        // A maximum of 0 hides the label. Example: 3 recipients with max "5" reads
                        // "(3/5)". If settings have not arrived yet the exception is printed and
                        // the label stays as it was.
                        if (Integer.parseInt(userRecipientSetting.getResult().getMaxRecipient()) == 0) {
                            recentLabel.setVisibility(View.GONE);
                        } else {
                            recentLabel.setVisibility(View.VISIBLE);
                        }
                        recentLabel.setText(getString(AppResources.StringRes.slide_recipient_count_lbl) + " (" + (displayedRecipients.size() - 1) + "/" + userRecipientSetting.getResult().getMaxRecipient() + ")");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Finds the just-added recipient by id and selects it as if tapped. Positions
                    // count from the placeholder at 0, and entries whose id cannot be compared
                    // fall into the empty catch. Both branches clear the flag once the search is done.
                    if (selectAddedRecipient) {
                        if (ApiTask.isCachedResponse(RecipientListRequest.this, response)) {
                            int count = 0;

                            for (Recipient recipient : displayedRecipients) {
                                try {
                                    if (recipient.getId().equalsIgnoreCase(addRecipientResult.getResult().getId())) {
                                        onRecipientSelected(count);
                                        break;
                                    }
                                } catch (Exception EX) {

                                }
                                count = count + 1;
                            }

                            selectAddedRecipient = false;
                        } else {
                            int count = 0;

                            for (Recipient recipient : displayedRecipients) {
                                try {
                                    if (recipient.getId().equalsIgnoreCase(addRecipientResult.getResult().getId())) {
                                        onRecipientSelected(count);
                                        break;
                                    }
                                } catch (Exception EX) {

                                }
                                count = count + 1;
                            }

                            selectAddedRecipient = false;
                        }
                    }

                    // Every list load, successful or not, continues to the friend-list request,
                    // which in turn starts the contact load.
                    sendRequest(REQUEST_FRIENDS);
                }
            }.execute();

        }
    }

    /**
     * Loads the user's recipient settings, which give the limit checked on placeholder taps and
     * shown in the label.
     */
    private class UserSettingsRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                if (AppUtils.isResponseValid(response, getActivity(), SelectRecipientFragment.this)) {
                    loadingView.hideLoading();
                    AppUtils.getErrorMessage(getActivity(), response);
                    Gson gson = new GsonBuilder().create();
                    // The field is replaced by any valid response, while only this status code is
                    // also stored in the session.
                    userRecipientSetting = gson.fromJson(response.body, UserRecipientSetting.class);
                    if (userRecipientSetting.getStatusCode() == 4165) {
                        SessionHelper.getInstance(getActivity()).setUserRecipientSetting(userRecipientSetting);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private UserRecipientSetting userRecipientSetting;

    /**
     * Builds one of three requests by id: the friend list, deleting selectedRecipient, or the
     * user's recipient settings.
     */
    public void sendRequest(int id) {

        if (id == REQUEST_FRIENDS) {
            FriendListRequest req = new FriendListRequest();
            req.setUrl(getApiManager().getFriendListUrl(), getBaseActivity());
            req.setContext(getActivity());
            req.setMethod("post");
            req.setHeaders(AppUtils.getHeaders(getActivity()));
            // cached for one year, in seconds
            req.setCache(getActivity(), true, "getFriendList", 31536000);
            req.setShowProgress(true);
            req.execute();
        } else if (id == REQUEST_DELETE_RECIPIENT) {
            // The delete needs the session login for the user profile id and a non-null
            // selectedRecipient for the recipient id.
            NewUserLogin login = SessionHelper.getInstance(getActivity()).getUserLogin();

            DeleteRecipientRequest req = new DeleteRecipientRequest();
            req.setContext(getActivity());
            req.setUrl(getApiManager().getDeleteRecipientUrl(), getBaseActivity());
            req.setHeaders(AppUtils.getHeaders(getActivity()));
            req.setMethod("post");
            req.addPostParam("user_profile_id", login.getResult().getUser().getId());
            req.addPostParam("recipient_id", selectedRecipient.getId());
            req.execute();
        } else if (id == REQUEST_USER_SETTINGS) {
            UserSettingsRequest req = new UserSettingsRequest();
            req.setContext(getActivity());
            req.setUrl(getApiManager().getUserSettingsUrl(), getBaseActivity());
            req.setHeaders(AppUtils.getHeaders(getActivity()));
            req.setMethod("get");
            req.execute();
        }

    }

    /**
     * Deletes selectedRecipient; on success it reloads the list in reload mode so the grid stays
     * in edit mode.
     */
    private class DeleteRecipientRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            if (AppUtils.isResponseValid(response, getActivity(), SelectRecipientFragment.this)) {
                loadingView.hideLoading();
                String msg = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    SimpleJSON simpleJSON = gson.fromJson(response.body, SimpleJSON.class);
                    // Only this status code counts as success; anything else is rethrown with the
                    // server message to reach the catch below.
                    if (simpleJSON.getStatusCode() == 4298) {
                        fetchRecipients(REQUEST_RECIPIENTS, true);
                    } else {
                        throw new Exception(msg);
                    }
                } catch (Exception e) {
                    // On failure every real recipient goes back to not removable while the edit
                    // button keeps its text.
                    for (Recipient recipient : displayedRecipients) {
                        if (!recipient.isNewRecipient()) {
                            recipient.setRemovable(false);
                        }
                    }
                    recipientAdapter.notifyDataSetChanged();

                    e.printStackTrace();
                }

            }
        }
    }

    private class FriendListRequest extends ApiTask {

        /**
         * Does nothing, so the loading view is left as it is while friends load.
         */
        @Override
        protected void onStart() {

        }

        @Override
        protected void onResult(ApiResponse response) {
            if (response != null)
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    // The body is read with org.json rather than Gson; a missing status_code or
                    // result throws and falls into the empty catch.
                    int code = jsonObject.getInt("status_code");

                    if (code == 3306) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.getJSONObject(i);

                            // Each friend is decoded with the stored secret before its fields are
                            // copied onto a Recipient.
                            ContactRecord contactRecord = ChatJsonParser.parseUserProfile(object, UserPrefs.getInstance(getActivity()).getSecret());

                            // Fields are copied across as shown, each record field going to the
                            // recipient field named on its line.
                            Recipient recipient = new Recipient();
                            recipient.setUserID(contactRecord.getSubtitle());
                            recipient.setAlias(contactRecord.getName());
                            recipient.setAvatar(contactRecord.getAddress());
                            recipient.setDialing_code(contactRecord.getCity());
                            recipient.setMobile_number(contactRecord.getCountry());

                            // The note field holds a JSON object whose "country" value becomes the
                            // residing country code.
                            JSONObject extra = new JSONObject(contactRecord.getNote());
                            recipient.setResiding_country_code(extra.getString("country"));
                            recipient.setNationality(contactRecord.getExtra2());
                            recipient.setFull_name(contactRecord.getAvatar());

                            // A friend counts as "kyc" when the pinyin field is non-empty,
                            // otherwise "non_kyc".
                            if (AppUtils.isEmpty(contactRecord.getPinyin())) {
                                recipient.setType("non_kyc");
                            } else {
                                recipient.setType("kyc");
                            }
                            // Friends are appended to cachedRecipients only, so they reach the
                            // picker but never the grid.
                            cachedRecipients.add(recipient);
                        }
                    }
                } catch (Exception ex) {
                }
            // Runs whether the friend list parsed, failed or the response was null, so contacts
            // still load after any error, and parse errors above leave no message.
            showContacts();
        }
    }

    /**
     * On Android M and later the contacts permission is checked first; without it the load waits
     * for onRequestPermissionsResult, and below M it starts at once.
     */
    public void showContacts() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1990 is what onRequestPermissionsResult matches before starting
                    // the loader.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1990);
                } else {
                    AppUtils.executeTask(new ContactLoader());
                }
            } else {
                AppUtils.executeTask(new ContactLoader());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result starts the loader; a denial leaves cachedRecipients without
        // contacts and without the closing entry ContactLoader adds.
        if (requestCode == 1990 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppUtils.executeTask(new ContactLoader());
        }
    }

    /**
     * Appends phone contacts to cachedRecipients in the background, then adds a trailing empty
     * entry and saves the list for the contact picker.
     */
    private class ContactLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<Recipient> contacts = null;

                try {
                    // A previously cached contact list is preferred; a null result or an exception
                    // falls through to the chat manager's contact database.
                    contacts = AppUtils.loadCachedRecipients(getActivity(), "RemitFragment_getcontact");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (contacts != null) {
                    cachedRecipients.addAll(contacts);
                } else {
                    // Each database contact becomes a "non_member" recipient with its name as both
                    // alias and full name.
                    List<DBContact> dbContacts = getBaseActivity().initChatManager().queryAllContacts();
                    for (int i = 0; i < dbContacts.size(); i++) {
                        Recipient recipient = new Recipient();
                        recipient.setAlias(dbContacts.get(i).getName());
                        recipient.setFull_name(dbContacts.get(i).getName());
                        recipient.setMobile_number(dbContacts.get(i).getMobileNumber());
                        recipient.setTypeUser("Phone Contact");
                        recipient.setType("non_member");
                        cachedRecipients.add(recipient);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (cachedRecipients.size() > 0) {
                    // An empty Recipient is appended unless the last entry's type already equals
                    // the recipient_new string, and always when the list is empty.
                    if (!cachedRecipients.get(cachedRecipients.size() - 1).getType().equals(getResources().getString(AppResources.StringRes.recipient_new))) {
                        Recipient recipient = new Recipient();
                        cachedRecipients.add(recipient);
                    }
                } else {
                    Recipient recipient = new Recipient();
                    cachedRecipients.add(recipient);
                }

                // The picker later reads this list back through getRecipientsForSelect, the same
                // source onViewCreated uses.
                UserPrefs.getInstance(getActivity()).setRecipientsForSelect(cachedRecipients);
            } catch (Exception ex) {
                ex.printStackTrace();
                loadingView.hideLoading();
            }

            // Loading is hidden on both paths, after an error as well as after a successful save.
            loadingView.hideLoading();
        }
    }
}
