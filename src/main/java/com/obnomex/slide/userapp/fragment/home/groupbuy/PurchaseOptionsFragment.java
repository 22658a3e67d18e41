/*
 * Lets the user choose a quantity and a delivery mode for a group-buy campaign, shows the running
 * price and the stock left, then hands everything to a payment fragment. The setters must supply
 * the group-buy detail, the currency and the callback before the view is created, because
 * onViewCreated reads them right away. onViewCreated binds the views, loads the saved login on a
 * background task, and only if that works starts a DeliveryModeRequest. Its response builds the
 * adapter, applies any free-delivery threshold, sorts the modes and picks one. From then on the
 * plus and minus buttons and item clicks keep the quantity field, the quantity text view, the
 * "left" label and the price in step.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.deliverymode.DeliveryModeList;
import com.obnomex.slide.userapp.model.deliverymode.Result;
import com.obnomex.slide.userapp.model.groupbuydetail.CriteriaSetting;
import com.obnomex.slide.userapp.model.groupbuydetail.GroupBuyDetail;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;

import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class PurchaseOptionsFragment extends AuthFragment{

    private NewUserLogin newUserLogin;
    private ProfileItem profileItem;
    private GroupBuyDetail groupBuyDetail;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrencyResult;
    private HomeTabFragment callback;
    /**
     * Passed to fetchDeliveryModes, which starts a request only when it receives this same value.
     */
    private final int requestCode = 101;
    private LinearLayout rootLayout;
    private LoadingCompound loadingCompound;
    private ImageView plusButton, minusButton;
    private TextView paymentPriceView, quantityView, quantityLeftView, titleView, section1View, section2View, quantityLabelView;
    private LinearLayout proceedPaymentLayout;
    /**
     * Holds the last price from updatePrice and is given to the adapter as the order total. It is
     * still 0 when the first response sets the free-delivery threshold.
     */
    Double totalPrice = 0D;
    /**
     * Mirrors the number shown in quantityView and starts at 1. The buttons and selectDeliveryMode
     * write it back after parsing the text view.
     */
    private int quantity = 1;
    private View rootView;
    private Toolbar toolbar;
    private ExpandedListView optionsListView;
    /**
     * Stays null until a successful delivery-mode response. updatePrice and the proceed click
     * dereference it, so their try blocks absorb any earlier call.
     */
    DeliveryOptionAdapter deliveryModeAdapter;
    private DeliveryModeList deliveryModeList;
    /**
     * Kept across responses so that a repeated fetch can restore the same mode by id instead of
     * falling back to index 0.
     */
    private Result selectedDeliveryResult;

    public PurchaseOptionsFragment() {
    }

    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setGroupBuyDetail(GroupBuyDetail groupBuyDetail) {
        this.groupBuyDetail = groupBuyDetail;
    }

    public void setCountryCurrencyResult(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrencyResult) {
        this.countryCurrencyResult = countryCurrencyResult;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    /**
     * Needs rootView, so it can only run after onCreateView has inflated the layout.
     */
    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        section1View = (TextView) rootView.findViewById(AppResources.Id.tvSection1);
        section2View = (TextView) rootView.findViewById(AppResources.Id.tvSection2);
        quantityLabelView = (TextView) rootView.findViewById(AppResources.Id.tvqtylbl);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, backClickListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(getBaseActivity(), rootLayout);

        loadingCompound = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);

        proceedPaymentLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLProceedPayment);
        paymentPriceView = (TextView) rootView.findViewById(AppResources.Id.tvPaymentPrice);
        quantityView = (TextView) rootView.findViewById(AppResources.Id.tvQuantity);
        plusButton = (ImageView) rootView.findViewById(AppResources.Id.ivPlusBtn);
        minusButton = (ImageView) rootView.findViewById(AppResources.Id.ivMinusBtn);
        optionsListView = (ExpandedListView) rootView.findViewById(AppResources.Id.elv);
        quantityLeftView = (TextView)rootView.findViewById(AppResources.Id.tvQuantityLeft);

        // Applies the ViewHelper style to these views only when the session language equals "my"
        // (ignoring case) and unicode is not enabled.
        if (SessionHelper.getInstance(getBaseActivity()).getLanguage().compareToIgnoreCase("my") == 0 && !SessionHelper.getInstance(getBaseActivity()).isUnicodeEnabled()) {
            ViewHelper.getInstance(getBaseActivity()).applyStyle(titleView, paymentPriceView, quantityView, quantityLeftView, proceedPaymentLayout, quantityLabelView, section1View, section2View);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.purchaseoptionsfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getBaseActivity(), "Screen: Group Buy");

        initViews();

        //Customize UI
        quantityView.setText(String.valueOf(quantity));

        // Sets the label's text and visibility for the starting quantity of 1 before the campaign
        // text below replaces the text.
        checkQuantityLimit(quantity);

        try
        {
            // Shows qtyLeft - quantity + 1. For example, with 20 left and quantity 1 the label
            // reads "20 left". A null campaign or a non-numeric count is printed and leaves the
            // label as checkQuantityLimit set it.
            int quantityLeft = Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft());
            quantityLeft -= quantity;
            quantityLeft += 1;
            quantityLeftView.setText(quantityLeft + " " + getString(AppResources.StringRes.left));

        }
        catch (Exception e){
            e.printStackTrace();
        }

        //Load user in background
        AppUtils.executeTask(new AsyncTask() {

            // Becomes false only if reading the login finishes without throwing. onPostExecute
            // uses it to decide whether to fetch delivery modes.
            boolean failed = true;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingCompound.showLoading();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                //Load User
                try
                {
                    // Reads the saved login off the UI thread. Any exception leaves failed true.
                    newUserLogin = SessionHelper.getInstance(getBaseActivity()).getUserLogin();
                    failed = false;
                }
                catch (Exception e){

                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                try {

                    // On failure no request is made, so the loader is hidden and the delivery list
                    // stays empty.
                    if (!failed) {
                        fetchDeliveryModes(requestCode);
                    } else {
                        loadingCompound.hideLoading(true);
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }
        });


        proceedPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A position of -1 means no mode is selected. If no response has arrived yet,
                    // the adapter is null, the exception is printed and the click does nothing.
                    if (deliveryModeAdapter.getSelectedPosition() == -1) {
                        AppUtils.showMessage(getBaseActivity(), getString(AppResources.StringRes.pls_select_delivery_mode));
                        return;
                    }

                    // Uses the quantity text times the discounted price, with no delivery fee,
                    // then rounds to 2 places for the currency. For example, 3 × "12.50" gives
                    // 37.5.
                    Double subtotal = (double) (Integer.parseInt(quantityView.getText().toString())) * Double.parseDouble(groupBuyDetail.getResult().getCampaign().getDiscountedPrice());
                    subtotal = AppUtils.roundAmount(countryCurrencyResult, subtotal, 2, true);

                    GroupBuyPaymentFragment groupBuyPaymentFragment = new GroupBuyPaymentFragment();
                    groupBuyPaymentFragment.setParentNavigator(callback);
                    groupBuyPaymentFragment.setCountryCurrency(countryCurrencyResult);
                    groupBuyPaymentFragment.setGroupBuyDetail(groupBuyDetail);
                    groupBuyPaymentFragment.setQuantity(Integer.parseInt(quantityView.getText().toString()));
                    groupBuyPaymentFragment.setSubtotalAmount(subtotal);
                    // Passes the last mode chosen through selectDeliveryMode, which may be null if
                    // none was ever selected.
                    groupBuyPaymentFragment.setDeliveryMode(selectedDeliveryResult);

                    if (profileItem != null)
                        groupBuyPaymentFragment.setProfileItem(profileItem);

                    // Navigation goes through the HomeTabFragment given in setCallback, so a
                    // missing callback makes this throw and the payment screen never opens.
                    callback.pushChildFragment(groupBuyPaymentFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text view, not the field, is the source of truth here. A parse or null
                // failure is swallowed and the quantity stays as it was.
                try
                {
                    int quantity = Integer.parseInt(quantityView.getText().toString());

                    // Stops when qtyLeft - quantity is already 0 or less. In that case
                    // checkQuantityLimit has already shown the limit-reached text.
                    boolean result = checkQuantityLimit(quantity);

                    if (result) {
                        return;
                    }

                    // The label shows the stock left before the increment. For example, 5 left
                    // with quantity 2 shows "3 left", and the call at 243 then rewrites it for the
                    // new quantity 3 as "2 left".
                    int quantityLeft = Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft());
                    quantityLeft -= quantity;

                    String quantityStr = String.valueOf(quantityLeft + " " + getString(AppResources.StringRes.left));
                    quantityLeftView.setText(quantityStr);

                    if (quantityLeft > 0)
                    {
                        quantity++;
                        quantityView.setText(String.valueOf(quantity));
                        PurchaseOptionsFragment.this.quantity = quantity;
                        updatePrice(quantity);

                        // The return value is not used. The call is made for its side effect of
                        // rewriting the label text and visibility for the new quantity, including
                        // the limit message once the last unit is taken.
                        if (checkQuantityLimit(quantity)) {

                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    int quantity= Integer.parseInt(quantityView.getText().toString());

                    // Refreshes the label and visibility for the current value. When the label is
                    // at the limit message, this replaces it with a count again before the
                    // decrement.
                    checkQuantityLimit(quantity);

                    // Quantity never goes below 1 through this button.
                    if (quantity != 1) {
                        quantity--;
                        quantityView.setText(String.valueOf(quantity));
                        PurchaseOptionsFragment.this.quantity = quantity;
                        updatePrice(quantity);

                        // Shows qtyLeft minus the new quantity. For example, 5 left with quantity
                        // going from 3 to 2 reads "3 left".
                        int quantityLeft = Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft());
                        quantityLeft -= quantity;

                        String qtyStr = String.valueOf(quantityLeft + " " + getString(AppResources.StringRes.left));
                        quantityLeftView.setText(qtyStr);

                    }
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Returns true only when qtyLeft - quantity is 0 or less, after showing the limit message. A
     * negative quantity skips that check, and any parse or null failure makes it return false.
     */
    public boolean checkQuantityLimit(int quantity)
    {
        boolean bReachedMax = false;

        try
        {
            if (quantity >= 0)
            {
                try {

                    int qtyLeft = Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft());

                    qtyLeft -= quantity;

                    if (qtyLeft <= 0)
                    {
                        quantityLeftView.setVisibility(View.VISIBLE);
                        quantityLeftView.setText(getString(AppResources.StringRes.purchase_limit_reached));
                        return true;
                    }
                    else
                    {
                        quantityLeftView.setVisibility(View.VISIBLE);
                        String qtyStr = String.valueOf(qtyLeft + " " + getString(AppResources.StringRes.left));
                        quantityLeftView.setText(qtyStr);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Runs when the limit was not reached. It hides the label unless 10 or fewer remain.
            // For example, 50 left with quantity 1 gives 49, so the "49 left" text is set above
            // but then hidden.
            int qtyLeft = Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft());
            qtyLeft -= quantity;

            if (qtyLeft <= 10) {
                quantityLeftView.setVisibility(View.VISIBLE);
            } else {
                quantityLeftView.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
        }


        // Only reached on the paths that did not return true, so this returns false.
        return bReachedMax;
    }

    /**
     * Computes discounted price × quantity and adds the selected mode's fee per item once when
     * that product is under the adapter's threshold. For example, price 10, quantity 2, threshold
     * 50 and fee 3 give 23. It needs a non-null adapter with a valid selected position, and every
     * caller wraps it in a try.
     */
    public void updatePrice(int quantity)
    {
        totalPrice = Double.parseDouble(groupBuyDetail.getResult().getCampaign().getDiscountedPrice()) * quantity;

        if (totalPrice < deliveryModeAdapter.getFreeDeliveryThreshold()) {
            totalPrice += Double.parseDouble(deliveryModeAdapter.getDeliveryMode(deliveryModeAdapter.getSelectedPosition()).getFeePerItem());
        }

        paymentPriceView.setText(
                AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(), countryCurrencyResult.getCountryCode(), countryCurrencyResult.getCurrencyCode(), totalPrice));

        if (deliveryModeAdapter != null) {
            deliveryModeAdapter.setOrderTotal(totalPrice);
            deliveryModeAdapter.notifyDataSetChanged();
        }
    }

    //Delivery Related
    public void fetchDeliveryModes(int code) {

        // Sends a GET with the fixed module code and the campaign product's id. The response is
        // handled in DeliveryModeRequest.
        if (code == requestCode) {
            DeliveryModeRequest req = new DeliveryModeRequest();
            req.setUrl(getApiManager().getDeliveryModeUrl(), getBaseActivity());
            req.setContext(getBaseActivity());
            req.setMethod("get");
            req.addParam("module_code", "MRC");
            req.addParam("item_id", groupBuyDetail.getResult().getProduct().getId());
            req.setHeaders(AppUtils.getHeaders((Context) getBaseActivity()));
            req.start();

        }
    }

    /**
     * An inner class, so its callbacks can reach the fragment's loader, adapter and selection
     * state directly.
     */
    public class DeliveryModeRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            loadingCompound.hideLoading(true);
            // If the response is not valid, nothing more happens here and the loader is already
            // hidden.
            if (AppUtils.isResponseValid(response, getBaseActivity(), PurchaseOptionsFragment.this)) {

                try {
                    Gson gson = new GsonBuilder().create();
                    deliveryModeList = gson.fromJson(response.body, DeliveryModeList.class);

                    // Any status code other than 10100 throws into the catch below. That catch
                    // shows the error message built from the raw response.
                    if (deliveryModeList.getStatusCode() == 10100) {

                        deliveryModeAdapter = new DeliveryOptionAdapter(getBaseActivity(), deliveryModeList, countryCurrencyResult);

                        // Only the criteria named "free_delivery_min_amount" is used. Its value is
                        // parsed as a number, and a non-numeric value reaches the error path.
                        if (groupBuyDetail.getResult().getCriteria_setting() != null) {
                            for (CriteriaSetting setting : groupBuyDetail.getResult().getCriteria_setting()) {

                                if (setting.getCriteria().equals("free_delivery_min_amount")) {

                                    deliveryModeAdapter.setFreeDeliveryThreshold(Double.parseDouble(setting.getValue()));
                                    deliveryModeAdapter.setOrderTotal(totalPrice);
                                }
                            }
                        }

                        // Orders the modes by parsed fee per item, cheapest first. For example,
                        // fees "5.00", "0" and "2.5" sort as 0, 2.5, 5.00. A non-numeric fee
                        // throws into the error path.
                        Collections.sort(deliveryModeList.getResult(), new Comparator<Result>() {
                            @Override
                            public int compare(Result o1, Result o2) {
                                return compareFee(o1, o2);

                            }

                            public int compareFee(Result o1, Result o2){
                                double num1 = Double.parseDouble(o1.getFeePerItem());
                                double num2 = Double.parseDouble(o2.getFeePerItem());

                                if(num1 < num2){
                                    return -1;
                                }

                                if (num1 == num2){
                                    return 0;
                                }

                                return 1;
                            }
                        });

                        optionsListView.setAdapter(deliveryModeAdapter);

                        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectDeliveryMode(position);
                            }
                        });

                        // On the first load, index 0 is selected and the label shows qtyLeft - 1.
                        // For example, 20 left reads "19 left".
                        if (selectedDeliveryResult == null) {
                            selectDeliveryMode(0);

                            try {
                                int quantityLeft = Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft());
                                quantityLeft -= 1;
                                quantityLeftView.setText(quantityLeft + " " + getString(AppResources.StringRes.left));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // On a repeated fetch, the earlier selection is found by id, ignoring
                            // case. If no id matches, no position is set and the price is not
                            // updated.
                            int i = 0;
                            for (Result eachResult : deliveryModeList.getResult()) {
                                if (eachResult.getId().equalsIgnoreCase(selectedDeliveryResult.getId())){
                                    deliveryModeAdapter.setSelectedPosition(i);
                                    deliveryModeAdapter.notifyDataSetChanged();
                                    updatePrice(quantity);
                                    break;
                                }

                                i++;
                            }
                        }

                    } else {
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e)

                {
                    try {
                        loadingCompound.showError(null, AppUtils.getErrorMessage(getBaseActivity(), response));
                    } catch (Exception e1) {
                    }
                }

            }

        }
    }

    /**
     * Records both the position and the mode object, then re-reads the quantity from the text view
     * so that the price matches what is shown. Failures, such as a null adapter, are ignored.
     */
    public void selectDeliveryMode(int position){
        try {
            deliveryModeAdapter.setSelectedPosition(position);
            selectedDeliveryResult = deliveryModeAdapter.getDeliveryMode(position);
            deliveryModeAdapter.notifyDataSetChanged();
            quantity = Integer.parseInt(quantityView.getText().toString());
            updatePrice(quantity);

        } catch (Exception e)
        { }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the label text and visibility for the current quantity each time the fragment
        // resumes. Its exceptions are swallowed inside checkQuantityLimit.
        checkQuantityLimit(quantity);
    }
}
