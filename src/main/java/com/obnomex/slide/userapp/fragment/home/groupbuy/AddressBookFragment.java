/*
 * Lists the user's saved addresses and passes the chosen one to the screen that opened this one,
 * chosen by selectionMode. onViewCreated requests the profile, and LoadProfileTask, once the
 * server answers, reads the login and the country, province and city lists from the session on a
 * background thread, then requests the address list. AddressListingTask sorts the entries, builds
 * a readable address for each, fills the list and restores the last selected row. A row tap either
 * opens the edit screen (edit mode) or reports the address and then closes this screen, or in pick
 * mode sends a delivery request whose success opens a status dialog. An empty or failed listing
 * replaces this screen with the add-recipient screen pre-filled with the user's own details.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.LifecycleCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemitStatusDialog;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitConfirmFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.addaddress.AddAddress;
import com.obnomex.slide.userapp.model.addresslisting.AddressListing;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.deleteaddress.DeleteAddress;
import com.obnomex.slide.userapp.model.deliveryrequest.DeliveryRequest;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittancepurchase.RemittancePurchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class AddressBookFragment extends AuthFragment {
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LoadingCompound ld;
    private ListView lv;
    private AddressBookAdapter adapterAddress;
    private FloatingActionButton fabAddRecipient;
    private TextView tvNodata, tvEdit, tvTitle;

    private View rootView;
    /**
     * Set true when the add button is tapped and reset to false when the listing fails, just
     * before the self-recipient screen opens.
     */
    public boolean addRequested = false;
    /**
     * Used only for the headers of the delivery request in pick mode; every other request builds
     * its headers without it.
     */
    private String authToken;
    // 1: group buy drop-off address, 2: remittance delivery address
    private int selectionMode = 1;

    /**
     * 1 routes a selected address to pickerCallback and 2 to deliveryPickerCallback. With any
     * other value the list still works, but a selection is only stored in the session.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The next three lists are read from the session by LoadProfileTask. They turn the codes in
     * each address into names and are handed to the edit screen.
     */
    private CountryList modelCountry;
    private Province modelProvince;
    private City modelCity;
    /**
     * The row tapped in pick mode. It is stored before the pickup request is dispatched, because
     * that request reads its id.
     */
    private com.obnomex.slide.userapp.model.addresslisting.Result result;
    /**
     * When set, this supplies the delivery mode for the edit and add screens; when null, those
     * screens get deliveryPickerCallback.getDeliveryMode() instead. The pickup request and the
     * status dialog read its code and fee.
     */
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryModeResult;
    /**
     * Replaced by the parsed profile reply. Supplies the phone number and host address for the
     * self-recipient screen and the "Me" add request.
     */
    private ProfileItem profileItem;
    /**
     * Receives the selected address, its shipping text and the loaded list when selectionMode is
     * 1.
     */
    private GroupBuyPaymentFragment pickerCallback;
    /**
     * Receives the address when selectionMode is 2. After a successful pickup it is also told to
     * open its address selection.
     */
    private MultiRemitConfirmFragment deliveryPickerCallback;
    /**
     * Pushes the edit and add screens and hosts the status dialog, so it must be set before any
     * row or button is used.
     */
    private HomeTabFragment navigator;
    /**
     * When true, a row tap sends a delivery request instead of going back, and the title shows the
     * pickup wording.
     */
    private boolean pickMode;
    /**
     * The session login. Its user id is sent with the list and add requests and is used for the
     * self recipient.
     */
    private NewUserLogin model;
    /**
     * These remittance values are read only when the pickup delivery request is built.
     */
    private CashOutPaymentMode modelCashOutMode;
    private RemittancePurchase modelRemittancePurchase;
    private CashInPaymentMode modelCashInMode;
    private com.obnomex.slide.userapp.model.countrycurrency.Result modelCountryCurrency;
    private PaymentModeList modelPaymentModeList;
    private double amount;

    /**
     * These codes only pick a branch in dispatchRequest; they are never sent to the server.
     */
    private final int requestListCode = 101;
    private final int requestDeleteCode = 102;
    private final int requestAddCode = 103;
    private final int requestProfileCode = 104;
    private final int requestPickupCode = 105;
    /**
     * Message used when a handler throws on a bad status code, so that control reaches its catch
     * path.
     */
    private final int errorResId = AppResources.StringRes.show_error;

    /**
     * Toggled by tvEdit. It switches row taps from selecting to editing and turns swipe on in the
     * adapter.
     */
    private boolean editMode = false;

    public void setDeliveryModeResult(com.obnomex.slide.userapp.model.deliverymode.Result deliveryModeResult) {
        this.deliveryModeResult = deliveryModeResult;
    }

    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    /**
     * Stores the mode 1 target in pickerCallback. setRemitPickerCallback below stores the mode 2
     * target.
     */
    public void setDeliveryPickerCallback(GroupBuyPaymentFragment pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public void setRemitPickerCallback(MultiRemitConfirmFragment deliveryPickerCallback) {
        this.deliveryPickerCallback = deliveryPickerCallback;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public void setModelCashOutMode(CashOutPaymentMode modelCashOutMode) {
        this.modelCashOutMode = modelCashOutMode;
    }

    public void setModelRemittancePurchase(RemittancePurchase modelRemittancePurchase) {
        this.modelRemittancePurchase = modelRemittancePurchase;
    }

    public void setModelCashInMode(CashInPaymentMode modelCashInMode) {
        this.modelCashInMode = modelCashInMode;
    }

    public void setModelCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result modelCountryCurrency) {
        this.modelCountryCurrency = modelCountryCurrency;
    }

    public void setModelPaymentModeList(PaymentModeList modelPaymentModeList) {
        this.modelPaymentModeList = modelPaymentModeList;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Needs rootView from onCreateView. The title set here for pick mode is set again by
     * updateEditModeUi.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(o(), rootLayout);

        ld = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        lv = (ListView) rootView.findViewById(AppResources.Id.lv);

        fabAddRecipient = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabAddRecipient);
        tvNodata = (TextView) rootView.findViewById(AppResources.Id.tvNodata);
        tvEdit = (TextView) rootView.findViewById(AppResources.Id.tvEdit);
        tvTitle = (TextView) rootView.findViewById(AppResources.Id.tvTitle);

        if (pickMode) {
            tvTitle.setText(a(AppResources.StringRes.select_pickup_address));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks every view up through it.
        rootView = inflater.inflate(AppResources.Layout.addressbookfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: Group Buy Address Book");
        initViews();
        // Only the profile is requested here. The address list follows from LoadProfileTask once
        // the session lists are loaded, so the name lookups in AddressListingTask have their data.
        dispatchRequest(requestProfileCode);
        fabAddRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doBack is false, so this screen stays under the add screen rather than being
                // popped first.
                addRequested = true;
                showSelfRecipient(false);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Edit mode copies the row's id, phone and name into a Recipient and opens the
                // edit screen with the location lists and this fragment as the listener.
                if (editMode) {
                    Recipient selectedRecipient = new Recipient();
                    selectedRecipient.setDialing_code(adapterAddress.getResultAt(position).getDialingCode());
                    selectedRecipient.setId(adapterAddress.getResultAt(position).getId());
                    selectedRecipient.setMobile_number(adapterAddress.getResultAt(position).getMobileNumber());
                    selectedRecipient.setAlias(adapterAddress.getResultAt(position).getName());

                    AddressEditFragment addressEditFragment = new AddressEditFragment();
                    addressEditFragment.setCountryList(modelCountry);
                    addressEditFragment.setProvinceList(modelProvince);
                    addressEditFragment.setCityList(modelCity);
                    // The selection mode tells the edit screen which picker gets the saved address.
                    addressEditFragment.setAddressType(selectionMode);
                    addressEditFragment.setUserLogin(model);
                    addressEditFragment.setEditing(true);
                    addressEditFragment.setRecipient(selectedRecipient);
                    addressEditFragment.setAddressResult(adapterAddress.getResultAt(position));
                    addressEditFragment.setNavigationHost(navigator);
                    // Same fallback as showSelfRecipient: the delivery mode set on this fragment
                    // wins, else it is taken from the remittance picker.
                    if (deliveryModeResult != null) {
                        addressEditFragment.setDeliveryMode(deliveryModeResult);
                    } else {
                        addressEditFragment.setDeliveryMode(deliveryPickerCallback.getDeliveryMode());
                    }
                    addressEditFragment.setAddressListener(AddressBookFragment.this);

                    navigator.pushChildFragment(addressEditFragment);
                } else {
                    // Selection mode: the tapped row is highlighted, then the address goes to the
                    // picker for the current mode.
                    adapterAddress.setSelectedPosition(position);
                    adapterAddress.notifyDataSetChanged();
                    if (selectionMode == 1) {
                        pickerCallback.setSelectedAddress(adapterAddress.getResultAt(position));
                        // The text has three lines: the name, then "+" with the dialing code, a
                        // space and the mobile number, then the consolidated address. For example
                        // a name of Home, code 63 and number 9171234567 give "Home", "+63
                        // 9171234567" and the address.
                        pickerCallback.setShippingText(adapterAddress.getResultAt(position).getName() + "\n" + "+" + adapterAddress.getResultAt(position).getDialingCode() + " " +
                                adapterAddress.getResultAt(position).getMobileNumber() + "\n" + adapterAddress.getResultAt(position).getConsolidateAddress().getConsolidateAddress());
                    } else if (selectionMode == 2) {
                        deliveryPickerCallback.setSelectedAddress(adapterAddress.getResultAt(position));
                        deliveryPickerCallback.setAddressId(adapterAddress.getResultAt(position).getName() + "\n" + "+" + adapterAddress.getResultAt(position).getDialingCode() + " " +
                                adapterAddress.getResultAt(position).getMobileNumber() + "\n" + adapterAddress.getResultAt(position).getConsolidateAddress().getConsolidateAddress());
                    }

                    // The id is saved so that the next listing highlights the same row again.
                    SessionHelper.getInstance(o()).setSelectedAddressId(adapterAddress.getResultAt(position).getId());

                    // The pickup branch of dispatchRequest reads result, so the row is stored
                    // before dispatching.
                    if (pickMode) {
                        AddressBookFragment.this.result = (adapterAddress.getResultAt(position));
                        dispatchRequest(AddressBookFragment.this.requestPickupCode);
                    } else {
                        // Outside pick mode, the choice is already with the picker, so this screen
                        // simply closes.
                        AddressBookFragment.this.getBaseActivity().onBackPressed();
                    }
                }
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode; updateEditModeUi redraws the labels and the adapter's swipe
                // state.
                editMode = !editMode;
                updateEditModeUi();
            }
        });

        // Sets the starting labels. No adapter exists yet, so only the text and the add button
        // change.
        updateEditModeUi();
    }

    /**
     * Captured when a delete is tapped. dispatchRequest sends the id, and DeleteAddressTask puts
     * the item back at its position if the server refuses.
     */
    private int pendingDeletePosition;
    private com.obnomex.slide.userapp.model.addresslisting.Result pendingDeleteItem;
    private String pendingDeleteId;

    /**
     * Both branches set swipe to the current editMode. The adapter is null until the first listing
     * succeeds, hence the checks.
     */
    public void updateEditModeUi() {
        if (!editMode) {
            tvEdit.setText(a(AppResources.StringRes.edit));
            tvTitle.setText(a(pickMode ? AppResources.StringRes.select_pickup_address : AppResources.StringRes.address_book));
            fabAddRecipient.setVisibility(View.VISIBLE);
            if (adapterAddress != null) {
                adapterAddress.setSwipeEnabled(editMode);
                adapterAddress.notifyDataSetChanged();
            }
        } else {
            tvEdit.setText(a(AppResources.StringRes.done));
            tvTitle.setText(a(AppResources.StringRes.edit_address));
            fabAddRecipient.setVisibility(View.GONE);
            if (adapterAddress != null) {
                adapterAddress.setSwipeEnabled(editMode);
                adapterAddress.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void g() {
        super.g();
    }

    /**
     * Starts one request per known code; an unknown code does nothing. Each task shows the loader
     * when it starts and hides it in its result handler.
     */
    public void dispatchRequest(int requestCode) {
        if (requestCode == requestListCode) {
            AddressListingTask listTask = new AddressListingTask();
            listTask.setUrl(getApiManager().getAddressListUrl(), getBaseActivity());
            listTask.setContext(o());
            listTask.setMethod("get");
            listTask.addParam("user_id", model.getResult().getUser().getId());
            listTask.setHeaders(AppUtils.getHeaders(o()));
            listTask.start();
        } else if (requestCode == requestDeleteCode) {
            DeleteAddressTask deleteTask = new DeleteAddressTask();
            deleteTask.setUrl(getApiManager().getDeleteAddressUrl(), getBaseActivity());
            deleteTask.setContext(o());
            deleteTask.setMethod("post");
            // pendingDeleteId must already be set by the delete click handler.
            deleteTask.addPostParam("recipient_address_id", pendingDeleteId);
            deleteTask.setHeaders(AppUtils.getHeaders(o()));
            deleteTask.start();
        } else if (requestCode == requestAddCode) {
            // Any exception while reading the login or profile, for example a profile that is not
            // loaded, is printed and no request is started.
            try {
                AddAddressTask addTask = new AddAddressTask();
                addTask.setUrl(getApiManager().getAddAddressUrl(), getBaseActivity());
                addTask.setContext(o());
                addTask.setMethod("post");
                addTask.addPostParam("recipient_user_profile_id", model.getResult().getUser().getId());
                // The address is always saved under the name "Me", with the profile's phone number
                // and host address.
                addTask.addPostParam("name", "Me");
                addTask.addPostParam("dialing_code", profileItem.getResult().getMobileNo().getDialingCode());
                addTask.addPostParam("mobile_number", profileItem.getResult().getMobileNo().getMobileNumber());
                addTask.addPostParam("country_code", profileItem.getResult().getHostAddress().getCountry());
                addTask.addPostParam("province", profileItem.getResult().getHostAddress().getProvince());
                addTask.addPostParam("city", profileItem.getResult().getHostAddress().getCity());
                addTask.addPostParam("address", profileItem.getResult().getHostAddress().getAddress());
                addTask.addPostParam("postal_code", profileItem.getResult().getHostAddress().getPostalCode());
                addTask.setHeaders(AppUtils.getHeaders(o()));
                addTask.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == requestProfileCode) {
            LoadProfileTask profileTask = new LoadProfileTask();
            profileTask.setUrl(getApiManager().getProfileUrl(), getBaseActivity());
            profileTask.setMethod("get");
            profileTask.setContext(o());
            // The reply is cached under the key "getProfile". LoadProfileTask only starts its
            // loading chain on a reply that is not cached.
            profileTask.setCache(o(), true, "getProfile", 15);
            profileTask.setHeaders(AppUtils.getHeaders(o()));
            profileTask.start();
        } else if (requestCode == requestPickupCode) {
            SubmitDeliveryTask deliveryTask = new SubmitDeliveryTask();
            // The URL comes from ApiClient rather than getApiManager, and the headers include
            // authToken.
            deliveryTask.setUrl(ApiClient.getInstance(o()).getDeliveryRequestUrl(), getBaseActivity());
            deliveryTask.setContext(o());
            deliveryTask.setMethod("post");
            //preparing params
            deliveryTask.addPostParam("module_code", "RMT");
            // result was set by the row tap just before this request.
            deliveryTask.addPostParam("recipient_shipping_address_id", result.getId());
            deliveryTask.addPostParam("delivery_mode_code", deliveryModeResult.getCode());
            // item_detail is a JSON array holding one object. The cash-out parent id is used as
            // both item_id and ref_item_id, with item_qty "1". If filling the object throws, the
            // array stays empty and "[]" is sent.
            JSONArray itemDetailArray = new JSONArray();
            try {
                JSONObject itemDetail = new JSONObject();
                itemDetail.put("item_id", modelCashOutMode.getParentInfo().getId());
                itemDetail.put("ref_item_id", modelCashOutMode.getParentInfo().getId());
                itemDetail.put("item_qty", "1");
                itemDetailArray.put(itemDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String itemDetails = itemDetailArray.toString();
            deliveryTask.addPostParam("item_detail", itemDetails);
            deliveryTask.addPostParam("source_country_code", modelCountryCurrency.getCountryCode());
            deliveryTask.addPostParam("total_fee", deliveryModeResult.getFeePerItem());
            deliveryTask.addPostParam("transactionID", modelRemittancePurchase.getResult().getTransaction().getTransactionID());
            // The message joins the payment mode name and the formatted amount with " - ".
            String paymentMode = AppUtils.getPaymentModeName(modelCashInMode.getPaymentCode(), modelPaymentModeList);
            String currency = AppUtils.formatCurrency(modelCountryCurrency.getLanguageCode(), modelCountryCurrency.getCountryCode(),
                    modelCountryCurrency.getCurrencyCode(), amount);
            deliveryTask.addPostParam("message_to_recipient", paymentMode + " - " + currency);

            deliveryTask.setHeaders(AppUtils.getHeaders(o(), authToken));
            deliveryTask.start();
        }
    }


    /**
     * Opens the add-recipient screen for the user's own address. doBack true first pops this
     * screen, which the failed listing path uses. The inner try lets the screen open without a
     * phone number if the profile is missing; any other failure is printed and nothing opens.
     */
    public void showSelfRecipient(boolean doBack) {
        try {
            if (doBack) {
                getBaseActivity().onBackPressed();
            }
            Recipient recipient = new Recipient();
            recipient.setId(model.getResult().getUser().getId());
            recipient.setAlias(model.getResult().getUser().getName());
            try {
                recipient.setDialing_code(profileItem.getResult().getMobileNo().getDialingCode());
                recipient.setMobile_number(profileItem.getResult().getMobileNo().getMobileNumber());
            } catch (Exception e) {
            }

            AddRecipientGroupBuyFragment addRecipientGroupBuyFragment = new AddRecipientGroupBuyFragment();
            addRecipientGroupBuyFragment.setHostFragment(navigator);
            addRecipientGroupBuyFragment.setRecipient(recipient);
            addRecipientGroupBuyFragment.setUseDefault(false);
            addRecipientGroupBuyFragment.setFromProfile(true);
            addRecipientGroupBuyFragment.setKeepOpen(true);
            if (deliveryModeResult != null) {
                addRecipientGroupBuyFragment.setDeliveryMode(deliveryModeResult);
            } else {
                addRecipientGroupBuyFragment.setDeliveryMode(deliveryPickerCallback.getDeliveryMode());
            }
            // The add screen is told the address type and given the matching picker, so a new
            // address reaches the same place a selection would.
            if (selectionMode == 1) {
                addRecipientGroupBuyFragment.setAddressType(1);
                addRecipientGroupBuyFragment.setPaymentFragment(pickerCallback);
            } else if (selectionMode == 2) {
                addRecipientGroupBuyFragment.setAddressType(2);
                addRecipientGroupBuyFragment.setAddressCallback(deliveryPickerCallback);
            }
            // Passed only when loaded, since the add screen may fill its fields from it.
            if (profileItem != null) {
                addRecipientGroupBuyFragment.setProfileItem(profileItem);
            }

            navigator.pushChildFragment(addRecipientGroupBuyFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the status dialog under the key "remit_home_pick_up_success" with the delivery mode.
     * Its onShow and onHide callbacks make the same two calls: open the remittance picker's
     * address selection, then b() on the dialog.
     */
    private void showPickupSuccessDialog() {

        final RemitStatusDialog _dialog = new RemitStatusDialog();
        _dialog.setHost(navigator);
        _dialog.setFragment(this);
        _dialog.setRemitResult(deliveryModeResult);
        _dialog.setStatusKey("remit_home_pick_up_success");
        _dialog.setCallback(new LifecycleCallback() {
            @Override
            public void onShow() {
                deliveryPickerCallback.openAddressSelection();
                _dialog.b();
            }

            @Override
            public void onHide() {
                deliveryPickerCallback.openAddressSelection();
                _dialog.b();
            }

            @Override
            public void onCreate() {

            }
        });
        _dialog.a(r(), "dialog");
    }


    /**
     * On status 10148 the whole list is reloaded rather than edited in place. On any other status
     * or a parse error, the server's error message is shown and the captured item is inserted back
     * at its captured position in the adapter's list.
     */
    public class DeleteAddressTask extends ApiTask {
        @Override
        protected void onStart() {
            ld.showLoading();
        }

        @Override
        protected void onResult(ApiResponse result) {
            ld.hideLoading();
            if (AppUtils.isResponseValid(result, AddressBookFragment.this.o(), AddressBookFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    DeleteAddress model = gson.fromJson(result.body, DeleteAddress.class);
                    if (model.getStatusCode() == 10148) {
                        dispatchRequest(requestListCode);
                    } else {
                        throw new Exception(AddressBookFragment.this.a(errorResId));
                    }
                } catch (Exception e) {
                    // Its own catch keeps a failed message or reinsert, such as a position past
                    // the end of the list, from escaping the result handler.
                    try {
                        AppUtils.showMessage(AddressBookFragment.this.o(), AppUtils.getErrorMessage(AddressBookFragment.this.o(), result));
                        adapterAddress.getResults().add(pendingDeletePosition, pendingDeleteItem);
                        adapterAddress.notifyDataSetChanged();
                    } catch (Exception x) {
                    }
                }
            }
        }
    }


    /**
     * Turns the address list reply into the adapter. Only status 10146 counts as success. An empty
     * list, any other status or a parse error goes to the catch at the end, which opens the
     * self-recipient screen.
     */
    public class AddressListingTask extends ApiTask {
        @Override
        protected void onStart() {
            ld.showLoading();
        }

        @Override
        protected void onResult(final ApiResponse result) {


            ld.hideLoading();
            if (AppUtils.isResponseValid(result, AddressBookFragment.this.o(), AddressBookFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    final AddressListing model = gson.fromJson(result.body, AddressListing.class);
                    if (model.getStatusCode() == 10146) {
                        // oldest addresses first
                        Collections.sort(model.getResult(), new Comparator<com.obnomex.slide.userapp.model.addresslisting.Result>() {
                            @Override
                            public int compare(com.obnomex.slide.userapp.model.addresslisting.Result o1, com.obnomex.slide.userapp.model.addresslisting.Result o2) {
                                return compareByCreatedAt(o1, o2);
                            }

                            public int compareByCreatedAt(com.obnomex.slide.userapp.model.addresslisting.Result f1, com.obnomex.slide.userapp.model.addresslisting.Result f2) {
                                int result = 0;
                                try {
                                    String createdAt = f1.getCreatedAt();
                                    String createdAtSecond = f2.getCreatedAt();
                                    if (createdAtSecond != null && createdAt != null) {
                                        final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                                        DateTime first = formatter.parseDateTime(createdAt);
                                        DateTime second = formatter.parseDateTime(createdAtSecond);
                                        if (first.isAfter(second)) {
                                            result = 1;
                                        } else if (first.isBefore(second)) {
                                            result = -1;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                return result;
                            }
                        });

                        // An empty list first clears the picker's text, list and selection for
                        // modes 1 and 2, so no stale address stays selected. It then throws to
                        // reach the self-recipient path.
                        if (model.getResult().size() <= 0) {
                            if (selectionMode == 1) {
                                pickerCallback.setShippingText("");
                                pickerCallback.setAddressListing((AddressListing) null);
                                pickerCallback.setSelectedAddress((com.obnomex.slide.userapp.model.addresslisting.Result) null);
                                throw new Exception(AddressBookFragment.this.a(errorResId));
                            } else if (selectionMode == 2) {
                                deliveryPickerCallback.setAddressId("");
                                deliveryPickerCallback.setAddressList((AddressListing) null);
                                deliveryPickerCallback.setSelectedAddress((com.obnomex.slide.userapp.model.addresslisting.Result) null);
                                throw new Exception(AddressBookFragment.this.a(errorResId));
                            }

                        }
                        // The picker gets the full sorted list before the display addresses are
                        // added.
                        if (selectionMode == 1) {
                            pickerCallback.setAddressListing(model);
                        } else if (selectionMode == 2) {
                            deliveryPickerCallback.setAddressList(model);
                        }

                        // i follows the loop position so the consolidated address is set on the
                        // same entry.
                        int i = 0;
                        for (com.obnomex.slide.userapp.model.addresslisting.Result r : model.getResult()) {
                            try {
                                String countryCode = null, provinceCode = null, country = null, province = null, city = null;
                                // The country is matched by code, ignoring case; its name and code
                                // are kept for the province search.
                                for (com.obnomex.slide.userapp.model.countrylist.Result c : modelCountry.getResult()) {
                                    if (c.getCode().equalsIgnoreCase(r.getCountryCode())) {
                                        country = c.getName();
                                        countryCode = c.getCode();
                                        break;
                                    }
                                }
                                for (com.obnomex.slide.userapp.model.province.Result p : modelProvince.getResult()) {
                                    // When no country matched, countryCode is still null here, no
                                    // province matches and the names not found print as "null".
                                    if (p.getCountryCode().equalsIgnoreCase(countryCode)) {
                                        for (ProvinceList provinceItem : p.getProvinceList()) {
                                            if (provinceItem.getCode().compareToIgnoreCase(r.getProvince()) == 0) {
                                                province = provinceItem.getName();
                                                provinceCode = provinceItem.getCode();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Cities are searched by the row's province code alone, not by the
                                // country found above.
                                for (com.obnomex.slide.userapp.model.city.Result c : modelCity.getResult()) {
                                    if (c.getProvinceCode().compareToIgnoreCase(r.getProvince()) == 0) {
                                        for (CityList cityItem : c.getCityList()) {
                                            if (cityItem.getCode().compareToIgnoreCase(r.getCity()) == 0) {
                                                city = cityItem.getName();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Built as "address, province, city, country postal". For example
                                // an address of 12 Main St, province North, city Riverside,
                                // country Philippines and postal code 6000 give "12 Main St,
                                // North, Riverside, Philippines 6000".
                                String consolidateAddress = "";
                                consolidateAddress = r.getAddress() + ", " + province + ", " + city + ", " + country +
                                        " " + r.getPostalCode();
                                ConsolidateAddress addr = new ConsolidateAddress();
                                addr.setConsolidateAddress(consolidateAddress);
                                addr.setAddress(r.getAddress());
                                addr.setCityCode(r.getCity());
                                addr.setCountryCode(r.getCountryCode());
                                addr.setProvinceCode(r.getProvince());
                                addr.setPostalCode(r.getPostalCode());
                                model.getResult().get(i).setConsolidateAddress(addr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }

                        // Swipe is set at once, so a list reloaded while editing keeps rows
                        // swipeable.
                        adapterAddress = new AddressBookAdapter(AddressBookFragment.this.o(), lv, (ArrayList<com.obnomex.slide.userapp.model.addresslisting.Result>) model.getResult());
                        adapterAddress.setSwipeEnabled(editMode);
                        adapterAddress.notifyDataSetChanged();


                        try {
                            // Highlights the row whose id matches the stored one. If several
                            // match, the last one wins, and any exception ends the search without
                            // failing the listing.
                            String addressId = SessionHelper.getInstance(AddressBookFragment.this.o()).getSelectedAddressId();

                            i = 0;
                            for (com.obnomex.slide.userapp.model.addresslisting.Result r : model.getResult()) {
                                if (r.getId().equalsIgnoreCase(addressId)) {
                                    adapterAddress.setSelectedPosition(i);
                                }
                                i++;
                            }
                        } catch (Exception x) {
                        }

                        // The tapped view's tag holds the row position as text. The item and id
                        // are captured before the confirm dialog, because the delete branch of
                        // dispatchRequest reads them. Cancelling does nothing.
                        adapterAddress.setDeleteClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int position = Integer.parseInt(v.getTag().toString());
                                    pendingDeletePosition = position;
                                    pendingDeleteItem = adapterAddress.getResults().get(position);
                                    pendingDeleteId = adapterAddress.getResultAt(position).getId();
                                    AppUtils.showConfirmDialog(AddressBookFragment.this.o(), AddressBookFragment.this.a(AppResources.StringRes.areyou_sure_delete) + " " + pendingDeleteItem.getName(),
                                            new CommonHelper.PositiveCallback() {
                                                @Override
                                                public void onPositive() {
                                                    try {
                                                        dispatchRequest(requestDeleteCode);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new CommonHelper.NegativeCallback() {
                                                @Override
                                                public void onNegative() {

                                                }
                                            });
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        lv.setAdapter(adapterAddress);

                        if (editMode) {
                            try {
                                adapterAddress.setSwipeEnabled(editMode);
                                adapterAddress.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter now exists, so the labels and the swipe state are refreshed
                        // together.
                        updateEditModeUi();

                        tvNodata.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        throw new Exception(AddressBookFragment.this.a(errorResId));
                    }
                } catch (Exception e) {
                    // Shows the no-data text, hides the list and opens the self-recipient screen
                    // with doBack true, so this screen is popped first.
                    tvNodata.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    addRequested = false;
                    showSelfRecipient(true);
                }
            }

        }
    }

    /**
     * Status 10140 reloads the list so the new address appears. Other outcomes end quietly after
     * the loader is hidden.
     */
    public class AddAddressTask extends ApiTask {
        @Override
        protected void onStart() {
            ld.showLoading();
        }

        @Override
        protected void onResult(ApiResponse result) {
            // Set whatever the outcome, as soon as the add request has answered.
            addSubmitted = true;
            ld.hideLoading(true);
            if (AppUtils.isResponseValid(result, AddressBookFragment.this.o(), AddressBookFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    AddAddress model = gson.fromJson(result.body, AddAddress.class);
                    if (model.getStatusCode() == 10140) {
                        dispatchRequest(requestListCode);
                    } else {
                        throw new Exception(AddressBookFragment.this.a(errorResId));
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Becomes true once an add request has returned a result.
     */
    private boolean addSubmitted = false;


    /**
     * Sends the pickup delivery request. The validity check gets its own ForceUpdateCallback,
     * whose onFailure logs out through the host cast to SuperMainActivity. Status 10110 opens the
     * success dialog, and any other status or parse error shows the server's error message.
     */
    private class SubmitDeliveryTask extends ApiTask {
        @Override
        protected void onStart() {
            ld.showLoading();
        }

        @Override
        protected void onResult(final ApiResponse result) {
            try {
                try {
                    ld.hideLoading();
                    if (AppUtils.isResponseValid(result, AddressBookFragment.this.o(), new ForceUpdateCallback() {
                        @Override
                        public void onFailure() {
                            AppUtils.logout((SuperMainActivity) AddressBookFragment.this.o());
                        }

                        @Override
                        public void onNoUpdate() {

                        }

                        @Override
                        public void onUpdateResult(ForceUpdate model) {

                        }
                    })) {
                        Gson gson = new GsonBuilder().create();
                        DeliveryRequest model = gson.fromJson(result.body, DeliveryRequest.class);
                        if (model.getStatusCode() == 10110) {
                            showPickupSuccessDialog();
                        } else {
                            throw new Exception(AddressBookFragment.this.o().getString(errorResId));
                        }
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(AddressBookFragment.this.o(), AppUtils.getErrorMessage(AddressBookFragment.this.o(), result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the profile, then the session data, then the address list, in that order. profileItem
     * is also updated from a cached reply, so the self-recipient prefill can use it before the
     * server answers.
     */
    public class LoadProfileTask extends ApiTask {
        @Override
        protected void onStart() {
            ld.showLoading();
        }

        @Override
        protected void onResult(ApiResponse result) {
            ld.hideLoading();
            if (AppUtils.isResponseValid(result, AddressBookFragment.this.o(), AddressBookFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    profileItem = gson.fromJson(result.body, ProfileItem.class);
                } catch (Exception ignored) {
                }
                // The chain below opens screens: it runs once, on the server's answer.
                if (isCachedResponse(this, result)) return;


                AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                    // Starts true and is cleared only when all four session reads succeed.
                    boolean failed = true;

                    @Override
                    protected Void doInBackground(Void... params) {
                        return loadData(params);
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        handleResult(aVoid);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The loader is shown again because the profile handler hid it above.
                        ld.showLoading();
                    }

                    protected Void loadData(Void... p0) {


                        try {
                            // These reads run on the background thread and fill the fields that
                            // AddressListingTask and the edit screen later use.
                            model = SessionHelper.getInstance(AddressBookFragment.this.o()).getUserLogin();
                            modelCountry = SessionHelper.getInstance(AddressBookFragment.this.o()).getCountryList();
                            modelProvince = SessionHelper.getInstance(AddressBookFragment.this.o()).getProvince();
                            modelCity = SessionHelper.getInstance(AddressBookFragment.this.o()).getCity();
                            failed = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    // On success the loader stays up until AddressListingTask hides it. On failure
                    // it is hidden and no list request is made, so the screen keeps its current
                    // contents.
                    private void handleResult(final Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (!failed) {
                            dispatchRequest(requestListCode);
                        } else {
                            ld.hideLoading();
                        }
                    }
                });
            }

        }
    }
}
