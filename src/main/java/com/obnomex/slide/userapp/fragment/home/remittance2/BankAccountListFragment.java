/*
 * Lists a recipient's collection accounts fetched from the remittance API. A tap on an account
 * either opens it for editing, hands it to selectionCallback, or opens a transfer confirmation.
 * The host must call the setters before the view is created: onViewCreated loads session data on a
 * background task, then requests the recipient details using the injected recipient and cash-out
 * mode. The response builds a BankAccountListAdapter, and from then on mode and editMode decide
 * what each tap does. Every navigation except a pick resets mode to MODE_NORMAL, so the automatic
 * MODE_LOAD steps stop once one of them has navigated.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class BankAccountListFragment extends AuthFragment {

    /**
     * Values for mode. MODE_LOAD lets a fresh, non-cached response open the add form when there
     * are no accounts, or auto-select the only account. MODE_PICK makes a tap return the account
     * to selectionCallback. Outside edit mode, any value other than MODE_PICK makes a tap push the
     * confirmation screen.
     */
    public static int MODE_LOAD = 1;
    public static int MODE_NORMAL = 2;
    public static int MODE_PICK = 3;

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LoadingCompound loadingView;
    private EnhancedListView listView;
    private BankAccountListAdapter collectionAdapter;
    private FloatingActionButton addAccountButton;
    private TextView noDataText, editButton, titleText;

    /**
     * Loaded from the session in onViewCreated; nothing else in this class reads them.
     */
    private CountryList countryList;
    private Province provinceData;
    private City city;

    /**
     * paymentCode, countryCode and bankCode are passed to the add and edit forms, while
     * calcDirection goes only to the confirmation screen.
     */
    private String calcDirection, paymentCode, countryCode, bankCode;
    private Recipient recipient;

    private HomeTabFragment navigator;
    private NewUserLogin userLogin;
    /**
     * Optional; when set, it receives the account chosen in the normal tap path before the
     * confirmation screen is pushed.
     */
    private AddRecipientFragment selectionListener;
    /**
     * Receives the chosen account in MODE_PICK, so it must be set whenever mode is MODE_PICK
     * because that branch calls it without a null check.
     */
    MultiRemitConfirmFragment selectionCallback;

    private RemittanceConfigV2 remittanceConfig;

    private CashOutPaymentMode cashOutMode;
    private CollectionOptions collectionOptions;
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;
    com.obnomex.slide.userapp.model.countrycurrency.Result receiveCurrency, sendCurrency;

    /**
     * Passed to fetchRecipientDetails, which only starts the request for the value 101.
     */
    private final int requestCode = 101;
    private int mode = MODE_NORMAL;
    /**
     * Toggled by the edit button; while true, a tap opens the account in the edit form and the add
     * button is hidden.
     */
    private boolean editMode = false;
    /**
     * Set when the add form is opened, and cleared only when the details response fails to parse
     * or has another status code.
     */
    public boolean formOpened = false;
    /**
     * Forwarded unchanged to the confirmation screen; both stay 0 until their setters run.
     */
    double sendAmount = 0;
    double receiveAmount = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCalcDirection(String calcDirection) {
        this.calcDirection = calcDirection;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setBus(AddRecipientFragment listener) {
        this.selectionListener = listener;
    }

    public void setRemittanceConfig(RemittanceConfigV2 remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }
    public void setReceiveCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result currency) {
        this.receiveCurrency = currency;
    }

    public void setSendCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result sendCurrency) {
        this.sendCurrency = sendCurrency;
    }

    public void setCashOutMode(CashOutPaymentMode cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public void setCollectionOptions(CollectionOptions collectionOptions) {
        this.collectionOptions = collectionOptions;
    }

    public void setSendAmount(double sendAmount) {
        this.sendAmount = sendAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setSelectionCallback(MultiRemitConfirmFragment selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * Looks up every view this fragment uses from rootView, so it must run after onCreateView has
     * inflated the layout; the toolbar's navigation click goes to the activity's back handling.
     */
    public void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        com.obnomex.slide.userapp.helper.AppUtils.setupToolbar(getActivity(), toolbar, v -> getBaseActivity().onBackPressed(), this, false);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        com.obnomex.slide.userapp.helper.AppUtils.setupRootLayout(getActivity(), rootLayout);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        listView = (EnhancedListView) rootView.findViewById(AppResources.Id.lv);
        addAccountButton = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabAddBankAccount);
        noDataText = (TextView) rootView.findViewById(AppResources.Id.tvNodata);
        editButton = (TextView) rootView.findViewById(AppResources.Id.tvEdit);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
    }

    /**
     * Only inflates the layout; view lookups wait for bindViews in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.bankaccountlistfragment_layout, container, false);
        return rootView;
    }

    /**
     * Binds views, loads session data in the background and then requests the account list, wires
     * the add, tap and edit controls, and finally applies the initial non-edit state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.obnomex.slide.userapp.helper.AppUtils.trackScreen(getActivity(), "Screen: Group Buy Address Book");

        bindViews();

        // Session reads run off the main thread; the loading view is shown before them, and
        // afterwards either the details request starts or the error view is shown.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            // stays true when loading the stored session data fails
            boolean success = true;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                    countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                    provinceData = SessionHelper.getInstance(getActivity()).getProvince();
                    city = SessionHelper.getInstance(getActivity()).getCity();
                    // Reached only when all four session reads return without throwing;
                    // onPostExecute treats false as the go-ahead for the details request.
                    success = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (!success) {
                        fetchRecipientDetails(requestCode);
                    } else {
                        loadingView.showError();
                    }
                } catch (Exception e) {}
            }
        });

        addAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankAccountForm();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips editMode, and applyEditMode redraws the labels, add button and
                // list for the new value.
                editMode = !editMode;
                applyEditMode();
            }

        });
        // Sets the initial non-edit state before any data arrives; the adapter is still null here,
        // so only the views change.
        applyEditMode();
    }

    // Opens the form for adding a collection account
    public void openBankAccountForm() {
        // formOpened is set here and reset only when the details response turns out invalid.
        formOpened = true;
        AddBankAccountFragment dialog = new AddBankAccountFragment();
        dialog.setRecipient(recipient);
        dialog.setBankCode(bankCode);
        dialog.setPaymentCode(paymentCode);
        dialog.setCountryCode(countryCode);
        // The form reports back to the navigator, not to this fragment.
        dialog.setListener(navigator);
        navigator.pushChildFragment(dialog);
        // Resetting mode stops a later fresh response from re-opening the form or auto-selecting
        // an account.
        mode = MODE_NORMAL;
    }

    // Updates the toolbar texts, add button and list for the current edit mode
    public void applyEditMode() {
        if (!editMode) {
            editButton.setText(getString(AppResources.StringRes.edit));
            titleText.setText(getString(AppResources.StringRes.collection_account));
            listView.b();
            addAccountButton.setVisibility(View.VISIBLE);
            // The adapter exists only after the first successful details response, so the arrow
            // update is skipped before that.
            if(collectionAdapter!=null) {
                collectionAdapter.setShowArrow(editMode);
                collectionAdapter.notifyDataSetChanged();
            }
        } else {
            editButton.setText(getString(AppResources.StringRes.done));
            titleText.setText(getString(AppResources.StringRes.edit_collection_account));
            addAccountButton.setVisibility(View.GONE);
            // In edit mode the list allows swiping in both directions with a single undo popup. An
            // exception from these calls is only logged, and by then the labels and button already
            // show edit mode.
            listView.setUndoStyle(EnhancedListView.UndoStyle.SINGLE_POPUP);
            try {
                listView.a();
                listView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(collectionAdapter!=null) {
                collectionAdapter.setShowArrow(editMode);
                collectionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void g() {
        // listView stays null until bindViews has run.
        if (listView != null) {
            listView.c();
        }
        super.g();
    }

    /**
     * Starts an authenticated GET for the recipient's details, filtered by the cash-out payment
     * code, and passes the result to RecipientDetailsTask. Only requestCode 101 does anything, and
     * recipient and cashOutMode must already be set because both are read unconditionally.
     */
    public void fetchRecipientDetails(int requestCode) {
        if (requestCode == 101) {
            final RecipientDetailsTask recipientDetailsTask = new RecipientDetailsTask();
            recipientDetailsTask.setUrl(getApiManager().getRecipientV2Url(), getBaseActivity());
            recipientDetailsTask.setContext(getActivity());
            recipientDetailsTask.setMethod("get");
            // the response is cached under a key per recipient
            recipientDetailsTask.setCache(getActivity(), true, "GetRecipientV2" + recipient.getId(), 31536000);
            recipientDetailsTask.addParam("recipient_id", recipient.getId());
            recipientDetailsTask.addParam("payment_code", cashOutMode.getPaymentCode());
            recipientDetailsTask.setAuthRequired(true);
            recipientDetailsTask.setHeaders(com.obnomex.slide.userapp.helper.AppUtils.getHeaders((Context) getActivity()));
            recipientDetailsTask.start();
        }
    }

    /**
     * Handles the details response: builds the adapter from the collection info, switches between
     * the list and the no-data text, and runs the MODE_LOAD steps only for responses not served
     * from cache, so a cached response never triggers navigation.
     */
    public class RecipientDetailsTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            // Only responses accepted by AppUtils.isResponseValid are parsed; for any other
            // response the loading view is just hidden.
            if (AppUtils.isResponseValid(response, BankAccountListFragment.this.getActivity(), BankAccountListFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    RecipientDetails recpDetails = gson.fromJson(response.body, RecipientDetails.class);
                    // 4296 is the status code of a successful response
                    if (recpDetails.getStatusCode() == 4296) {
                        // With no accounts, a fresh response and MODE_LOAD, the add form opens at
                        // once; the empty list is still built below.
                        if (recpDetails.getResult().getCollectionInfo().size() <= 0) {
                            if (!ApiTask.isCachedResponse(this, response)) {
                                if (mode == MODE_LOAD)
                                    openBankAccountForm();
                            }
                        }
                        // The raw cast passes the parsed collection list to a new adapter that
                        // replaces any earlier one; applyEditMode then syncs the arrows and swipe
                        // setup with the current editMode.
                        collectionAdapter = new BankAccountListAdapter(BankAccountListFragment.this.getActivity(), listView, (ArrayList) recpDetails.getResult().getCollectionInfo());
                        collectionAdapter.setShowArrow(editMode);
                        listView.setAdapter(collectionAdapter);
                        applyEditMode();
                        noDataText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        try {
                            if(!ApiTask.isCachedResponse(response.getTask(), response)) {
                                // Example: in MODE_LOAD, a fresh response with exactly one account
                                // selects it 300 ms later. Outside edit mode that pushes the
                                // confirmation screen and sets mode to MODE_NORMAL. With two or
                                // more accounts the user must tap; with none, openBankAccountForm
                                // has already reset mode, so this is skipped.
                                if (mode == MODE_LOAD) {
                                    if (recpDetails.getResult().getCollectionInfo().size() == 1)
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    onItemSelected(0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 300);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status code is turned into an exception, so it ends in the
                        // same catch as a parse failure.
                        throw new Exception(BankAccountListFragment.this.getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // A parse failure, another status code or a missing result all end here,
                    // showing the no-data text and clearing formOpened.
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    formOpened = false;
                }

            }
        }
    }

    /**
     * Routes a tap by state, checked in this order: edit mode opens the account in the form for
     * editing; MODE_PICK hands it to selectionCallback and leaves the screen; anything else marks
     * it selected and pushes a confirmation screen carrying all injected transfer data.
     * collectionAdapter must exist, so this only works after a successful response.
     */
    public void onItemSelected(int position) {
        if (editMode) {
            AddBankAccountFragment dialog = new AddBankAccountFragment();
            dialog.setRecipient(recipient);
            dialog.setBankCode(bankCode);
            dialog.setPaymentCode(paymentCode);
            dialog.setCountryCode(countryCode);
            dialog.setEditMode(true);
            dialog.setCollectionInfo(collectionAdapter.getCollectionInfo(position));
            dialog.setListener(navigator);
            navigator.pushChildFragment(dialog);
            mode = MODE_NORMAL;
        } else if (mode == MODE_PICK) {
            // This branch leaves mode unchanged and pushes nothing; the back press then leaves
            // this list.
            selectionCallback.setCollectionInfo(collectionAdapter.getCollectionInfo(position));
            getBaseActivity().onBackPressed();
        } else {
            // The selected row is redrawn before navigating, and selectionListener, if set, gets
            // the same account as the confirmation screen.
            collectionAdapter.setSelectedPosition(position);
            collectionAdapter.notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.setCollectionInfo(collectionAdapter.getCollectionInfo(position));
            }
            MultiRemitConfirmFragment confirmFragment = new MultiRemitConfirmFragment();
            confirmFragment.setDefaultCalcDir(calcDirection);
            confirmFragment.setHomeFragment(navigator);
            confirmFragment.setUserLogin(userLogin);
            confirmFragment.setRemittanceConfig(remittanceConfig);
            confirmFragment.setRecipient(recipient);
            confirmFragment.setSenderCurrency(sendCurrency);
            confirmFragment.setRecipientCurrency(receiveCurrency);
            confirmFragment.setCashOutMode(cashOutMode);
            confirmFragment.setCollectionOptions(collectionOptions);
            confirmFragment.setSendAmount(sendAmount);
            confirmFragment.setReceiveAmount(receiveAmount);
            confirmFragment.setEditFragment(BankAccountListFragment.this);
            confirmFragment.setCollectionInfo(collectionAdapter.getCollectionInfo(position));
            // deliveryMode is optional; when it is null the setter is not called.
            if (deliveryMode != null) {
                confirmFragment.setDeliveryMode(deliveryMode);
            }
            navigator.pushChildFragment(confirmFragment);
            mode = MODE_NORMAL;
        }
    }

}
