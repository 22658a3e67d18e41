/*
 * Runs a currency exchange form: the user picks a currency pair, types an amount on either side,
 * sees the converted amount, fee and total, picks a collection store and a payment mode, and
 * submits once startAuthentication returns a pin. A loader task reads cached login, payment modes,
 * country currencies and wallet balance from SessionHelper. startRequest then chains the network
 * calls: the currency list fills the picker and selects a currency through showCurrency. The
 * e-wallet balance call, when it finds a default wallet, fetches the service fees that fill the
 * payment mode spinner. Typed amounts are rounded down to the selected currency's denominators by
 * roundToDenominator and converted across the selling price, and updateFees derives fee and total
 * from fromAmount. All API tasks share one loading indicator and write into fields that the
 * listeners and the submit request read, while selfCollectMode decides whether a rebuilt view
 * keeps or resets the form.
 */
package com.obnomex.slide.userapp.fragment.home.banktransferstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.moneyexchange.CurrencyList;
import com.obnomex.slide.userapp.model.moneyexchange.PaymentInfo;
import com.obnomex.slide.userapp.model.moneyexchange.RequestionModel;
import com.obnomex.slide.userapp.model.moneyexchange.ServiceFee;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.popup.CurrencyPopup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.joda.time.DateTime;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

/**
 * Extends AuthFragment, whose startAuthentication, getApiManager and getBaseActivity are used
 * here. Instances are passed as the listener to CurrencyPopup and StoreDetailFragment.
 */
public class MoneyExchangeFragment extends AuthFragment {

    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loading;
    private TextView fromCurrencyText, toCurrencyText, fromCurrencyLabel, toCurrencyLabel, rateText, lastUpdateText, subTotalText,
            feeText, totalPayableText, titleText, addressText, selfCollectText, statusText;
    private EditText fromAmountEdit, toAmountEdit, remarksEdit;
    private LinearLayout payDetailLayout;
    /**
     * Set by setCollection and cleared by showCurrency outside self-collect mode. processButton
     * refuses to submit while it is empty, and it is sent as collection_addr.
     */
    private String collectionAddress;
    private String collectionStoreName;
    /**
     * True only from the address click that pushes StoreDetailFragment until the next status,
     * submit or picker click. While it is true, showCurrency keeps amounts, address and remarks,
     * and the loader skips the currency list request.
     */
    private boolean selfCollectMode;
    /**
     * The click handlers and SubmitExchangeTask push child fragments through it, so setNavigator
     * must run before any of them.
     */
    private HomeTabFragment navigator;
    private LinearLayout selfCollectLayout, topCurrencyLayout;
    private Button processButton;
    private RelativeLayout selfCollectContainer;
    private ImageView selfCollectImage;
    private Spinner paymentModeSpinner;
    private TextView balanceText;

    private CurrencyPopup currencyPicker;
    /**
     * Supplies the selling price, both denominators and the min and max amounts. The Done handlers
     * read it directly, so amounts are only converted once a currency has been selected.
     */
    private CurrencyList.CurrencyListBean selectedCurrency;
    private AppUtils.LoadTask initTask;
    private NewUserLogin userLogin;

    private CountryCurrency countryCurrencies;
    /**
     * The default wallet. The loader first fills it with the cached first entry, then
     * EwalletBalanceTask replaces it, leaving null when no wallet has isDefault "1".
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    /**
     * Both come from countryCurrencies. fromCountry is matched by country code in the loader and
     * by full code in showCurrency, while toCountry is matched only in showCurrency; they drive
     * all amount formatting and the submitted codes.
     */
    private Result fromCountry, toCountry;
    private PaymentModeList paymentModes;
    private ArrayAdapter<String> paymentModeAdapter;
    /**
     * The last parsed fee response. The order of its payment_mode list matches the spinner
     * positions, and its fee list feeds updateFees.
     */
    private ServiceFee serviceFee;
    private ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean selectedPaymentMode;
    private RequestionModel requisition;
    private List<CurrencyList.CurrencyListBean> currencyList;
    /**
     * The committed amounts, changed only by the Done handlers and showCurrency. Clearing the text
     * fields on focus leaves these values as they were.
     */
    private double fromAmount, toAmount, feeAmount;
    private String verificationCode;

    /**
     * startRequest compares its argument with these ids to decide which ApiTask to build.
     */
    private int currencyListRequest = 100;
    private int serviceFeeRequest = 101;
    private int submitRequest = 102;
    private int reservedRequest = 103;
    private int ewalletRequest = 104;

    private int layoutId = AppResources.Layout.money_exchange_fragment;

    /**
     * Holds the newest timestamp across the currency list, compared as a raw string, then
     * reformatted for display and handed to CurrencyPopup.
     */
    String lastUpdated = "";

    /**
     * The values are stored first so initViews can apply the address when the view is
     * bound. setText is attempted here only for the case where the view already exists, and any
     * exception from it is ignored.
     */
    public void setCollection(String address, String storeName) {
        this.collectionAddress = address;
        this.collectionStoreName = storeName;

        try {
            addressText.setText(address);
        }catch (Exception e){}
    }

    /**
     * Provides the navigator later used to push StoreDetailFragment, BankTransferStatusFragment
     * and SuccessFragment.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager attaches the view.
        // rootView is kept because initViews finds every view through it.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before setListeners, which attaches to the views it finds. Both must
        // run before the loader, whose onPostExecute may call showCurrency on those views.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();

        //Starts initial task
        initTask = new AppUtils.LoadTask(getActivity());
        initTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                // Reads the cached session data the later steps rely on: paymentModes supplies the
                // spinner labels and countryCurrencies lets showCurrency resolve both countries.
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                paymentModes = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                // A missing cached balance or an empty result list throws here and is swallowed,
                // which leaves walletBalance null until EwalletBalanceTask fills it.
                try {
                    walletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance().getResult().get(0);
                } catch (Exception e) {
                }

                //Pull country infos
                try {
                    // Takes the part of the wallet code before the first "-", so "AB-CDE" gives
                    // "AB". The loop keeps the last entry whose country code matches, ignoring
                    // case.
                    String countryCode = walletBalance.getCountryCurrencyCode().split("-")[0];
                    for (Result countryCurrency : countryCurrencies.getResult()) {
                        if (countryCurrency.getCountryCode().compareToIgnoreCase(countryCode) == 0) {
                            fromCountry = countryCurrency;
                        }
                    }
                } catch (Exception e) {
                    // Reached when walletBalance or countryCurrencies is null, so a user without a
                    // cached wallet sees the not-activated message.
                    AppUtils.showMessage(getActivity(), getString(AppResources.StringRes.ewallet_not_activated_yet));
                }
            }

            @Override
            public void onPostExecute() {
                // Runs first so that a currency still held on this instance is redrawn on the new
                // views before any request starts.
                restoreSelection();

                // The currency list is fetched only when no currency is held and the store screen
                // is not being returned from. The e-wallet call runs every time because its result
                // is what starts the service fee request.
                if (selectedCurrency == null && !selfCollectMode) {
                    startRequest(currencyListRequest);
                }

                startRequest(ewalletRequest);

            }
        });

        //Execute the loader task
        AppUtils.executeTask(initTask);
    }

    @Override
    public void B() {
        // Cancels initTask with cancel(true) after the superclass call. initTask is null when the
        // view was never created.
        super.B();

        //Cancels any running task
        if (initTask != null) {
            initTask.cancel(true);
        }
    }

    /**
     * Binds every view from rootView and applies state that may have been set before the view
     * existed: a stored collection address and the focus for held amounts.
     */
    private void initViews() {
        //Setup toolbar
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        //Initializes interactive views
        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        fromCurrencyText = (TextView) rootView.findViewById(AppResources.Id.tvFromCurrency);
        toCurrencyText = (TextView) rootView.findViewById(AppResources.Id.tvToCurrency);
        fromCurrencyLabel = (TextView) rootView.findViewById(AppResources.Id.tvFrom2);
        toCurrencyLabel = (TextView) rootView.findViewById(AppResources.Id.tvTo2);
        rateText = (TextView) rootView.findViewById(AppResources.Id.tvFTAmount);
        lastUpdateText = (TextView) rootView.findViewById(AppResources.Id.tvTime);
        subTotalText = (TextView) rootView.findViewById(AppResources.Id.tvSubTotal);
        feeText = (TextView) rootView.findViewById(AppResources.Id.tvFee);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        selfCollectText = (TextView) rootView.findViewById(AppResources.Id.tvSelfCollect);
        totalPayableText = (TextView) rootView.findViewById(AppResources.Id.tvTotalPayable);
        statusText = (TextView) rootView.findViewById(AppResources.Id.tvStatus);
        fromAmountEdit = (EditText) rootView.findViewById(AppResources.Id.edFrom);
        toAmountEdit = (EditText) rootView.findViewById(AppResources.Id.edTO);
        addressText = (TextView) rootView.findViewById(AppResources.Id.etAddress);
        remarksEdit = (EditText) rootView.findViewById(AppResources.Id.etRemarks);
        topCurrencyLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLTopCurrency);
        payDetailLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLPayDetail);
        selfCollectLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLSelfCollect);
        processButton = (Button) rootView.findViewById(AppResources.Id.btnProcess);
        selfCollectContainer = (RelativeLayout) rootView.findViewById(AppResources.Id.RLSelfCollect);
        selfCollectImage = (ImageView) rootView.findViewById(AppResources.Id.ivImg2);
        // Applies an address that setCollection stored before the view was bound.
        try {
            addressText.setText(collectionAddress);
        }catch (Exception e){}

        paymentModeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        balanceText = (TextView) rootView.findViewById(AppResources.Id.tvBalance);

        // The self-collect option is always drawn selected, with the white outline icon and white
        // text. restoreSelection repeats the same styling.
        selfCollectContainer.setSelected(true);
        selfCollectLayout.setVisibility(View.VISIBLE);
        selfCollectImage.setBackgroundResource(AppResources.DrawableRes.shop_white_outline);
        selfCollectText.setTextColor(getResources().getColor(AppResources.ColorRes.white));

        // When the instance already holds amounts, focus goes to the currency label instead of an
        // amount field, so the held values stay until the user taps a field.
        if (fromAmount != 0 || toAmount != 0) {
            fromCurrencyText.setFocusable(true);
            fromCurrencyText.setFocusableInTouchMode(true);
            fromCurrencyText.requestFocus();
        }
    }

    private void setListeners() {
        // Positions map one to one onto serviceFee's payment_mode list, because ServiceFeeTask
        // adds one adapter label per mode in list order. The selection made by ServiceFeeTask's
        // setSelection also reaches this listener.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                selectedPaymentMode = serviceFee.getResult().getMoney_exchange().getPayment_mode().get(position);

                // The wallet mode shows the balance formatted to 2 places in fromCountry's
                // currency. If walletBalance is null, the balance line keeps whatever visibility
                // it had.
                if (selectedPaymentMode.getPayment_code().equals("EWA")) {
                    if (walletBalance != null) {
                        balanceText.setVisibility(View.VISIBLE);
                        balanceText.setText((getString(AppResources.StringRes.bal) + AppUtils.formatAmount(fromCountry, walletBalance.getBalance(), 2, false) + " " + fromCountry.getCurrencyCode()));
                    }
                } else {
                    balanceText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fromAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Details and the process button show only when the target field has text and the
                // committed toAmount is non-zero. setText calls from the Done handlers and
                // showCurrency also run this, so toAmount must be updated before the target text
                // is set.
                if (TextUtils.isEmpty(toAmountEdit.getText().toString()) || toAmount == 0) {
                    payDetailLayout.setVisibility(View.GONE);
                    processButton.setVisibility(View.GONE);
                } else {
                    payDetailLayout.setVisibility(View.VISIBLE);
                    processButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        fromAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Entering either field wipes both texts so a fresh value is typed. The resulting
                // watcher calls hide the details because the target field is now empty.
                if (hasFocus) {
                    fromAmountEdit.setText("");
                    toAmountEdit.setText("");
                }
            }
        });

        fromAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action converts. Any other editor action returns false and is left
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(getActivity());

                    if (TextUtils.isEmpty(fromAmountEdit.getText().toString())) {
                        return false;
                    } else {
                        // Moves focus to the currency label, made focusable first, so the amount
                        // field loses focus and a later tap fires its clearing listener again.
                        fromCurrencyText.setFocusable(true);
                        fromCurrencyText.setFocusableInTouchMode(true);
                        fromCurrencyText.requestFocus();

                        // Holds the selling price, which multiplies a source amount into the
                        // target currency.
                        BigDecimal denominator = BigDecimal.valueOf(Double.valueOf(selectedCurrency.getSelling_price()));
                        BigDecimal input = BigDecimal.valueOf(Double.valueOf(fromAmountEdit.getText().toString()));

                        // Inputs below the source denominator are rejected before conversion. With
                        // a denominator of 10, typing 7 shows the minimum toast and returns false.
                        if (Double.valueOf(fromAmountEdit.getText().toString()) < Double.valueOf(selectedCurrency.getFrom_currency_denominator())) {

                            AppUtils.showToast(
                                    getActivity(),
                                    getString(
                                            AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                            fromCountry.getCurrencyCode() + " " + AppUtils.formatCurrency(fromCountry, Double.valueOf(fromAmountEdit.getText().toString())),
                                            fromCountry.getCurrencyCode(),
                                            selectedCurrency.getFrom_currency_denominator()
                                    )
                            );

                            return false;
                        } else {
                            // Example with a selling price of 3.2, a target denominator of 5 and a
                            // source denominator of 10. Typing 103 gives 329.6, which
                            // roundToDenominator brings down to 325.
                            toAmount = denominator.multiply(input).doubleValue();

                            toAmount = roundToDenominator(toAmount + "", selectedCurrency.getTo_currency_denominator());

                            try {
                                // A product below the target denominator rounds to 0. It is
                                // rejected, and the toast quotes the unrounded product.
                                if (toAmount == 0) {

                                    AppUtils.showToast(
                                            getActivity(),
                                            getString(
                                                    AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                                    toCountry.getCurrencyCode() + " " + AppUtils.formatCurrency(toCountry, denominator.multiply(input).doubleValue()),
                                                    toCountry.getCurrencyCode(),
                                                    selectedCurrency.getTo_currency_denominator()
                                            )
                                    );

                                    return false;
                                }

                                toAmountEdit.setText(AppUtils.formatAmount(toCountry, toAmount));

                                BigDecimal sellingPrice = BigDecimal.valueOf(Double.valueOf(selectedCurrency.getSelling_price()));
                                BigDecimal toValue = BigDecimal.valueOf(toAmount);
                                // The source amount is recomputed from the rounded target so that
                                // both fields describe the same exchange: 325 / 3.2 = 101.5625,
                                // rounded down to 100. Giving divide a scale of 8 with
                                // RoundingMode.DOWN avoids the exception BigDecimal raises for a
                                // non-terminating quotient.
                                fromAmount = toValue.divide(sellingPrice, 8, RoundingMode.DOWN).doubleValue();
                                fromAmount = roundToDenominator(fromAmount + "", selectedCurrency.getFrom_currency_denominator());

                                fromAmountEdit.setText(AppUtils.formatAmount(fromCountry, fromAmount));

                                // A recomputed source of 0 clears both texts and reports the
                                // source minimum, quoting the quotient truncated to 4 places.
                                // fromAmount and toAmount keep the values just computed.
                                if (fromAmount == 0) {
                                    toAmountEdit.setText("");
                                    fromAmountEdit.setText("");

                                    AppUtils.showToast(
                                            getActivity(),
                                            getString(
                                                    AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                                    fromCountry.getCurrencyCode() + " " + AppUtils.formatCurrency(fromCountry, toValue.divide(sellingPrice, 4, RoundingMode.DOWN).doubleValue()),
                                                    fromCountry.getCurrencyCode(),
                                                    selectedCurrency.getFrom_currency_denominator()
                                            )
                                    );

                                } else if (toAmount == 0) {
                                    toAmountEdit.setText("");
                                    fromAmountEdit.setText("");

                                    AppUtils.showToast(
                                            getActivity(),
                                            getString(
                                                    AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                                    toCountry.getCurrencyCode() + " " + denominator.multiply(input).doubleValue(),
                                                    toCountry.getCurrencyCode(),
                                                    selectedCurrency.getTo_currency_denominator()
                                            )
                                    );
                                }
                            } catch (Exception e) {
                            }
                            // updateFees also runs after the block above threw or cleared the
                            // fields, using whatever fromAmount now holds. Returning true consumes
                            // the Done action.
                            updateFees();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        toAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Same rule as the source field's watcher, so either field's edits hide or show
                // the details identically.
                if (TextUtils.isEmpty(toAmountEdit.getText().toString()) || toAmount == 0) {
                    payDetailLayout.setVisibility(View.GONE);
                    processButton.setVisibility(View.GONE);
                } else {
                    payDetailLayout.setVisibility(View.VISIBLE);
                    processButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        toAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Mirrors the source field: focusing the target wipes both texts but leaves the
                // committed amounts untouched.
                if (hasFocus) {
                    toAmountEdit.setText("");
                    fromAmountEdit.setText("");
                }
            }
        });

        toAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {

                    AppUtils.hideKeyboard(getActivity());

                    if (TextUtils.isEmpty(toAmountEdit.getText().toString())) {
                        return false;
                    } else {
                        fromCurrencyText.setFocusable(true);
                        fromCurrencyText.setFocusableInTouchMode(true);
                        fromCurrencyText.requestFocus();

                        // Rounds the typed target straight to the target denominator. With a
                        // denominator of 5, typing 329.6 gives 325, while typing 3 gives 0 and is
                        // rejected.
                        toAmount = roundToDenominator(toAmountEdit.getText().toString(), selectedCurrency.getTo_currency_denominator());

                        if (toAmount == 0) {
                            AppUtils.showToast(
                                    getActivity(),
                                    getString(
                                            AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                            toCountry.getCurrencyCode() + " " + AppUtils.formatCurrency(toCountry, Double.valueOf(toAmountEdit.getText().toString())),
                                            toCountry.getCurrencyCode(),
                                            selectedCurrency.getTo_currency_denominator()
                                    )
                            );

                            return false;
                        } else {
                            // The rounded target is written back before the source is derived from
                            // it.
                            toAmountEdit.setText(AppUtils.formatAmount(toCountry, toAmount));

                            // A zero selling price skips the back-conversion, so fromAmount keeps
                            // its previous value when updateFees runs.
                            if (Double.valueOf(selectedCurrency.getSelling_price()) != 0) {
                                BigDecimal toValue = BigDecimal.valueOf(toAmount);
                                BigDecimal sellingPrice = BigDecimal.valueOf(Double.valueOf(selectedCurrency.getSelling_price()));
                                // Same back-conversion as the source side: 325 at a selling price
                                // of 3.2 gives 101.5625, which a source denominator of 10 rounds
                                // down to 100.
                                fromAmount = toValue.divide(sellingPrice, 8, RoundingMode.DOWN).doubleValue();
                                fromAmount = roundToDenominator(fromAmount + "", selectedCurrency.getFrom_currency_denominator());

                                fromAmountEdit.setText(AppUtils.formatAmount(fromCountry, fromAmount));

                                if (fromAmount == 0) {
                                    toAmountEdit.setText("");
                                    fromAmountEdit.setText("");

                                    AppUtils.showToast(
                                            getActivity(),
                                            getString(
                                                    AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                                    fromCountry.getCurrencyCode() + " " + AppUtils.formatCurrency(fromCountry, toValue.divide(sellingPrice, 4, RoundingMode.DOWN).doubleValue()),
                                                    fromCountry.getCurrencyCode(),
                                                    selectedCurrency.getFrom_currency_denominator()
                                            )
                                    );

                                } else if (toAmount == 0) {
                                    toAmountEdit.setText("");
                                    fromAmountEdit.setText("");

                                    AppUtils.showToast(
                                            getActivity(),
                                            getString(
                                                    AppResources.StringRes.the_minimum_currency_allowed_to_change,
                                                    toCountry.getCurrencyCode() + " " + toAmount,
                                                    toCountry.getCurrencyCode(),
                                                    selectedCurrency.getTo_currency_denominator()
                                            )
                                    );

                                }
                            }

                            updateFees();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        topCurrencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after CurrencyListTask has built the first picker. Each click then
                // builds a fresh CurrencyPopup over the same currencyList with an empty lastUpdate
                // string.
                if (currencyPicker != null) {
                    // Cleared so that a currency picked here resets the amounts, address and
                    // remarks in showCurrency.
                    selfCollectMode = false;

                    currencyPicker = new CurrencyPopup(
                            getActivity(),
                            toCurrencyText,
                            currencyList,
                            "",
                            fromCountry
                    );
                    currencyPicker.setListener(MoneyExchangeFragment.this);
                    currencyPicker.show();
                }
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before pushing StoreDetailFragment so that, when this view is created again,
                // restoreSelection and showCurrency keep the amounts instead of resetting them.
                selfCollectMode = true;

                StoreDetailFragment home = new StoreDetailFragment();
                home.setNavigator(navigator);
                home.setListener(MoneyExchangeFragment.this);
                navigator.pushChildFragment(home);
            }
        });

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that returning from the status screen rebuilds the form from scratch.
                selfCollectMode = false;

                BankTransferStatusFragment home = new BankTransferStatusFragment();
                home.setHomeCallback(navigator);
                navigator.pushChildFragment(home);
            }
        });

        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first, so a later restore of this view resets the form whatever the
                // checks below decide.
                selfCollectMode = false;

                // Checks run in order and stop at the first failure: a collection address, then
                // fromAmount against the min and max bounds, then, for the EWA mode only, a wallet
                // that covers fee plus amount. With a balance of 100 and fee entries summing to 2,
                // an amount of 98 passes (98 + 1.96 = 99.96) while 99 fails (99 + 1.98 = 100.98).
                if (selectedCurrency != null) {
                    if (TextUtils.isEmpty(collectionAddress)) {
                        AppUtils.showDialog((Context) getActivity(), "", getString(AppResources.StringRes.please_select_a_store_for_collection), (DialogInterface.OnClickListener) null);
                    } else if (fromAmount < Double.valueOf(selectedCurrency.getMin_amount())) {
                        AppUtils.showDialog((Context) getActivity(), "", getString(AppResources.StringRes.minimum_amount) + selectedCurrency.getMin_amount(), (DialogInterface.OnClickListener) null);
                    } else if (fromAmount > Double.valueOf(selectedCurrency.getMax_amount())) {
                        AppUtils.showDialog((Context) getActivity(), "", getString(AppResources.StringRes.maximum_amount) + selectedCurrency.getMax_amount(), (DialogInterface.OnClickListener) null);
                    } else if (selectedPaymentMode.getPayment_code().equalsIgnoreCase("EWA") && (walletBalance == null || (feeAmount + fromAmount) > walletBalance.getBalance())) {
                        AppUtils.showToast(getActivity(), (getResources().getString(AppResources.StringRes.slide_insufficient_balance)));
                    } else {
                        // Submission waits for startAuthentication. Only onOpenWith goes on: it
                        // stores the pin for getPinHeaders and starts submitRequest.
                        startAuthentication(new OpenCloseCallback() {
                            @Override
                            public void onOpen() {
                            }

                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onOpenWith(String pin) {
                                verificationCode = pin;
                                startRequest(submitRequest);
                            }

                            @Override
                            public void onCloseWith(String pin) {
                            }
                        });
                    }
                }
            }
        });
    }

    // Rounds the amount down to a multiple of the denominator
    private double roundToDenominator(String amount, String denominator) {
        // Both strings go through Double and then BigDecimal.valueOf, which uses the double's
        // shortest decimal form, so "329.6" becomes exactly 329.6.
        BigDecimal input = BigDecimal.valueOf(Double.valueOf(amount));
        BigDecimal factor = BigDecimal.valueOf(Double.valueOf(denominator));
        BigDecimal initialRemainder = input.remainder(factor);
        // An exact multiple is returned as given, rounded to 2 places: "100" with "5" returns 100.
        if (initialRemainder.doubleValue() == 0) {
            return AppUtils.roundAmount(Double.valueOf(amount), 2);
        } else {
            // Otherwise the quotient is truncated to 8 places, then to its integer part, and
            // multiplied back: "123.45" with "5" gives 24.69, then 24, then 120. An amount below
            // the denominator gives 0, which callers treat as below the minimum, and a zero
            // denominator makes remainder throw ArithmeticException to the caller.
            BigDecimal divisor = input.divide(factor, 8, RoundingMode.DOWN);
            BigDecimal multiplied = factor.multiply(BigDecimal.valueOf(divisor.intValue()));

            return AppUtils.roundAmount(multiplied.doubleValue(), 2);
        }
    }

    /**
     * Runs from the loader's onPostExecute each time the view is created. It redraws a held
     * currency with an empty lastUpdate, so no fee request starts from here.
     */
    private void restoreSelection() {
        if (selectedCurrency != null) {
            showCurrency("", selectedCurrency);
        }

        // In self-collect mode the amounts held on the instance still apply. The button is
        // therefore shown without waiting for a text change, and fees are recomputed for those
        // amounts.
        if (selfCollectMode) {
            processButton.setVisibility(View.VISIBLE);
            selfCollectContainer.setSelected(true);
            selfCollectLayout.setVisibility(View.VISIBLE);
            selfCollectImage.setBackgroundResource(AppResources.DrawableRes.shop_white_outline);
            selfCollectText.setTextColor(getResources().getColor(AppResources.ColorRes.white));
            updateFees();
        }
    }

    /**
     * Applies a currency choice: it stores the currency, shows its timestamp and codes, resolves
     * both countries, shows the rate, and outside self-collect mode resets the form.
     * CurrencyListTask and restoreSelection pass an empty lastUpdate, and only a non-empty one
     * starts the service fee request.
     */
    public void showCurrency(String lastUpdate, CurrencyList.CurrencyListBean currency) {

        selectedCurrency = currency;

        // updated_at is preferred, and created_at is used only when it is empty. The stamp is
        // parsed as yyyy-MM-dd HH:mm:ss, reformatted as dd MMM yyyy, h:mm a, and converted to
        // local time by AppUtils.
        boolean hasUpdated = !TextUtils.isEmpty(selectedCurrency.getUpdated_at()) ? true : false;
        String updatedAt = selectedCurrency.getUpdated_at();

        String createdAt = selectedCurrency.getCreated_at();

        String formattedDatetime = CommonHelper.formatDateTime(CommonHelper.parseDateTime(hasUpdated ? updatedAt : createdAt, "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a");
        formattedDatetime = AppUtils.convertToLocalTime(formattedDatetime, "dd MMM yyyy, h:mm a");

        lastUpdateText.setText(getString(AppResources.StringRes.last_update_on_, formattedDatetime));
        toCurrencyText.setText(selectedCurrency.getTo_currency_code());
        toCurrencyLabel.setText(selectedCurrency.getTo_currency_code());

        // Matches on the full code, unlike the loader's country-code match. The last matching
        // entry wins, and a side with no match keeps its earlier country, which may be null.
        for (Result toCurrencyCode : countryCurrencies.getResult()) {
            if (toCurrencyCode.getCode().compareToIgnoreCase(selectedCurrency.getTo_country_currency_code()) == 0) {
                toCountry = toCurrencyCode;
            }
            if (toCurrencyCode.getCode().compareToIgnoreCase(selectedCurrency.getFrom_country_currency_code()) == 0) {
                fromCountry = toCurrencyCode;
            }
        }

        fromCurrencyText.setText(selectedCurrency.getFrom_currency_code());
        fromCurrencyLabel.setText(selectedCurrency.getFrom_currency_code());

        BigDecimal denominator = BigDecimal.valueOf(Double.valueOf(selectedCurrency.getSelling_price()));
        // The rate line shows the selling price formatted in the target country's currency.
        rateText.setText(selectedCurrency.getFrom_currency_code() + " → " + selectedCurrency.getTo_currency_code() + " " + AppUtils.formatCurrency(toCountry, denominator.doubleValue()));

        // Leaving self-collect mode wipes amounts, address and remarks, so a new currency always
        // needs a new store choice before processButton accepts it. The "0.00" texts fire the
        // watchers, which hide the details because toAmount is already 0.
        if (!selfCollectMode) {
            toAmount = 0.00;
            fromAmount = 0.00;
            fromAmountEdit.setText("0.00");
            toAmountEdit.setText("0.00");
            collectionAddress = "";
            addressText.setText("");
            remarksEdit.setText("");

            if (!TextUtils.isEmpty(lastUpdate)) {
                startRequest(serviceFeeRequest);
            }
        }

        // Zero amounts put focus and the keyboard on the source field, ready for new input.
        if (fromAmount == 0 || toAmount == 0) {
            fromAmountEdit.requestFocus();
            AppUtils.toggleKeyboard(o(), fromAmountEdit);
        }
    }

    /**
     * Every fee entry is summed as a percentage of fromAmount. Entries of 1.5 and 0.5 give 2, so
     * 93 yields a fee of 1.86 and a total of 94.86; the fee is rounded to cents (1.5% of 41, 0.615, is 0.62),
     * so the total shown is the one sent. feeAmount is zeroed first, so if serviceFee
     * has not loaded, the exception leaves it at 0 and the texts unchanged.
     */
    private void updateFees() {
        try {
            feeAmount = 0;
            for (ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean fee : serviceFee.getResult().getMoney_exchange().getFee()) {
                feeAmount += Double.valueOf(fee.getTransaction_fee());
            }
            feeAmount = AppUtils.roundAmount((fromAmount * feeAmount) / 100);
            // feeAmount is already set before these texts, so a null fromCountry throws here and
            // leaves the new fee in place while the shown texts stay unchanged.
            subTotalText.setText(AppUtils.formatCurrency(fromCountry.getLanguageCode(), fromCountry.getCountryCode(), fromCountry.getCurrencyCode(), fromAmount));
            feeText.setText(AppUtils.formatCurrency(fromCountry.getLanguageCode(), fromCountry.getCountryCode(), fromCountry.getCurrencyCode(), feeAmount));
            totalPayableText.setText(AppUtils.formatCurrency(fromCountry.getLanguageCode(), fromCountry.getCountryCode(), fromCountry.getCurrencyCode(), (feeAmount + fromAmount)));
        } catch (Exception e) {
        }
    }

    /**
     * Builds one ApiTask subclass for the given id and starts it. Each subclass's onPostExecute
     * writes its result back into this fragment's fields.
     */
    private void startRequest(int requestType) {
        ApiTask task;
        if (requestType == currencyListRequest) {
            task = new CurrencyListTask();
            task.setContext(getActivity());
            task.setMethod("post");
            task.setUrl(getApiManager().getCurrencyListUrl(), (OkHttpProvider) null);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        } else if (requestType == serviceFeeRequest) {
            task = new ServiceFeeTask();
            task.setContext(getActivity());
            task.setMethod("get");
            task.setUrl(getApiManager().getServiceFeeUrl(), (OkHttpProvider) null);
            // Fees are requested per source country, so fromCountry must be resolved before this
            // runs; a null value throws here.
            task.addParam("country_code", fromCountry.getCountryCode());
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        } else if (requestType == submitRequest) {
            task = new SubmitExchangeTask();
            task.setContext(getActivity());
            task.setMethod("post");
            task.setUrl(getApiManager().getSubmitUrl(), (OkHttpProvider) null);
            // The submitted amounts are the committed fields, not the field texts, so whatever the
            // last Done produced is what gets sent.
            task.addPostParam("collection_addr", collectionAddress);
            task.addPostParam("collection_store_name", collectionStoreName);
            task.addPostParam("channel_id", selectedCurrency.getId());
            task.addPostParam("from_amount", AppUtils.toPlainString(fromAmount));
            task.addPostParam("to_amount", AppUtils.toPlainString(toAmount));
            task.addPostParam("from_country_currency_code", fromCountry.getCode());
            task.addPostParam("to_country_currency_code", toCountry.getCode());

            // payment_info carries what the user pays, fee included. With a fromAmount of 100 and
            // a feeAmount of 2, from_amount carries 100 while both payment amounts carry 102.
            PaymentInfo payInfo = new PaymentInfo();
            payInfo.setFrom_country_currency_code(fromCountry.getCode());
            payInfo.setTo_country_currency_code(fromCountry.getCode());
            payInfo.setPayment_code(selectedPaymentMode.getPayment_code());
            payInfo.setFrom_amount(AppUtils.toPlainString(feeAmount + fromAmount));
            payInfo.setTo_amount(AppUtils.toPlainString(feeAmount + fromAmount));

            Gson gson = new Gson();
            String data = gson.toJson(payInfo);
            task.addPostParam("payment_info", data);
            task.addPostParam("remark", remarksEdit.getText().toString());
            // The headers include the pin from startAuthentication, so this branch runs only
            // through onOpenWith.
            task.setHeaders(AppUtils.getPinHeaders((Context) getActivity(), verificationCode));
            task.execute();

        } else if (requestType == ewalletRequest) {
            task = new EwalletBalanceTask();
            // Unlike the other branches, the URL is set with the base activity as the second
            // argument, and the headers carry the session access token.
            task.setUrl(getApiManager().getEwalletUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
    }

    /**
     * Loads the currency channels, builds the picker, and then restores the saved currency or
     * falls back to the first one.
     */
    class CurrencyListTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loading.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response != null) {
                try {
                    // An invalid response hides the loader and returns. Any parse or later
                    // exception is swallowed, and the loader is hidden at the end either way.
                    if (!AppUtils.isResponseValid(response, getActivity(), MoneyExchangeFragment.this)) {
                        loading.hide();
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    CurrencyList result = gson.fromJson(response.body, CurrencyList.class);

                    // Only status 17503 is handled; any other code simply hides the loader.
                    if (result.getStatus_code() == 17503) {
                        currencyList = result.getResult();

                        currencyPicker = new CurrencyPopup(
                                getActivity(),
                                toCurrencyText,
                                currencyList,
                                lastUpdated,
                                fromCountry
                        );
                        currencyPicker.setListener(MoneyExchangeFragment.this);

                        try {
                            for (CurrencyList.CurrencyListBean c : currencyList) {
                                // Finds the newest stamp by string comparison, which follows time
                                // order because yyyy-MM-dd HH:mm:ss is fixed width and zero
                                // padded. An entry's created_at is compared only when its
                                // updated_at is empty or not newer.
                                if (!TextUtils.isEmpty(c.getUpdated_at()) && lastUpdated.compareToIgnoreCase(c.getUpdated_at()) < 0) {
                                    lastUpdated = c.getUpdated_at();
                                } else if (lastUpdated.compareToIgnoreCase(c.getCreated_at()) < 0) {
                                    lastUpdated = c.getCreated_at();
                                }
                            }
                            DateTime dt = CommonHelper.parseDateTime(lastUpdated, "yyyy-MM-dd HH:mm:ss");
                            lastUpdated = CommonHelper.formatDateTime(dt, "dd MMM yyyy, h:mm a");
                            lastUpdated = AppUtils.convertToLocalTime(lastUpdated, "dd MMM yyyy, h:mm a");
                        } catch (Exception e) {
                        }

                        // A currency saved in the session is matched by id against the fresh list,
                        // then replaced by the fresh entry and saved back, so its rates are
                        // current. showCurrency gets an empty lastUpdate here, which leaves the
                        // fee request to EwalletBalanceTask.
                        boolean isChecked = false;
                        selectedCurrency = SessionHelper.getInstance(getActivity()).getSelectedCurrency();

                        if (selectedCurrency != null) {
                            outerloop:
                            for (CurrencyList.CurrencyListBean c : currencyList) {
                                if (c.getId().equalsIgnoreCase(selectedCurrency.getId())) {
                                    selectedCurrency = c;
                                    SessionHelper.getInstance(getContext()).setSelectedCurrency(c);
                                    isChecked = true;
                                    showCurrency("", selectedCurrency);
                                    break outerloop;
                                }
                            }
                        }

                        // Falls back to the first currency when nothing saved matches. With an
                        // empty list, selectedCurrency keeps the session value and showCurrency is
                        // not called.
                        if (!isChecked && currencyList != null && currencyList.size() > 0) {
                            selectedCurrency = currencyList.get(0);
                            showCurrency("", selectedCurrency);
                            fromAmountEdit.requestFocus();
                            AppUtils.toggleKeyboard(o(), fromAmountEdit);
                        }
                    }
                } catch (Exception e) {
                }
            }

            loading.hide();
        }
    }

    class ServiceFeeTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loading.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response != null) {
                try {
                    if (!AppUtils.isResponseValid(response, getActivity(), MoneyExchangeFragment.this)) {
                        loading.hide();
                        return;
                    }

                    Gson gson = new GsonBuilder().create();
                    // serviceFee is replaced before the status check, so updateFees and the
                    // spinner listener read this response whatever its code.
                    serviceFee = gson.fromJson(response.body, ServiceFee.class);

                    // With status 9100 the spinner is rebuilt with one label per payment mode in
                    // list order. A mode chosen earlier, matched by payment code ignoring case,
                    // keeps its position; otherwise index 0 is selected.
                    if (serviceFee.getStatus_code() == 9100) {
                        paymentModeAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item);
                        paymentModeAdapter.clear();

                        int selectedIndex = 0;

                        for (ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean paymentInfo : serviceFee.getResult().getMoney_exchange().getPayment_mode()) {

                            String paymentModeName = AppUtils.getPaymentModeName(paymentInfo.getPayment_code(), paymentModes);

                            if (selectedPaymentMode != null && selectedPaymentMode.getPayment_code().equalsIgnoreCase(paymentInfo.getPayment_code())) {
                                selectedIndex = serviceFee.getResult().getMoney_exchange().getPayment_mode().indexOf(paymentInfo);
                            }

                            // The EWA mode is labelled with a string resource followed by "
                            // Wallet". Other labels come from the cached paymentModes through
                            // AppUtils.
                            if (paymentInfo.getPayment_code().equalsIgnoreCase("EWA")) {
                                paymentModeAdapter.add((getString(AppResources.StringRes.slide) + " Wallet"));
                            } else {
                                paymentModeAdapter.add(paymentModeName);
                            }
                        }

                        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentModeSpinner.setAdapter(paymentModeAdapter);
                        // The resulting selection reaches the listener in setListeners, which sets
                        // selectedPaymentMode and the balance line.
                        paymentModeSpinner.setSelection(selectedIndex, true);
                    } else {
                        // Any other code empties the spinner, hides the balance line and clears
                        // selectedPaymentMode.
                        paymentModeSpinner.setAdapter(null);
                        balanceText.setVisibility(View.GONE);
                        selectedPaymentMode = null;
                    }
                } catch (Exception e) {
                }
            }

            loading.hide();
        }
    }

    class SubmitExchangeTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loading.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response != null) {
                try {
                    // The error message is read before validation so it can be shown when
                    // isResponseValid rejects the response. A rejected response with a blank
                    // message returns at once.
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);

                    if (!AppUtils.isResponseValid(response, getActivity(), MoneyExchangeFragment.this)) {
                        if (CommonHelper.isNullOrBlank(errorMsg)) {
                            return;
                        } else {
                            loading.showError("", errorMsg);
                            loading.hide();
                            return;
                        }
                    }

                    Gson gson = new GsonBuilder().create();
                    requisition = gson.fromJson(response.body, RequestionModel.class);

                    // Status 17600 pushes SuccessFragment with the parsed requisition through the
                    // navigator. Any other code shows the server's message in a dialog.
                    if (requisition.getStatus_code() == 17600) {
                        SuccessFragment home = new SuccessFragment();
                        home.setNavigator(navigator);
                        home.setRequest(requisition);
                        navigator.pushChildFragment(home);

                    } else {
                        AppUtils.showDialog((Context) getActivity(), "", requisition.getMessage(), (DialogInterface.OnClickListener) null);
                    }
                } catch (Exception e) {
                    // When parsing or navigation throws, the response's error message is shown if
                    // present, otherwise the error view is hidden. A failure while reading that
                    // message also hides it.
                    try {
                        if (!CommonHelper.isNullOrBlank(AppUtils.getErrorMessage(getActivity(), response))) {
                            loading.showError("", AppUtils.getErrorMessage(getActivity(), response));
                        } else {
                            loading.hideError();
                        }
                    } catch (Exception ex) {
                        loading.hideError();
                    }
                }
            }

            loading.hide();
        }
    }

    public class EwalletBalanceTask extends ApiTask {

        String errorMessage = null;
        private EwalletBalance balance;

        @Override
        protected void onPreExecute() {
            loading.show();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // The loader is hidden before validation, so every exit path leaves it hidden.
            loading.hide();
            try {
                // The ForceUpdateCallback stops the base activity's loading on failure or when
                // there is no update. A ForceUpdate is forwarded to the current fragment, cast to
                // AuthFragment.
                if (!AppUtils.isResponseValid(response, getBaseActivity(), new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {
                        getBaseActivity().stopLoading();
                    }

                    @Override
                    public void onNoUpdate() {
                        getBaseActivity().stopLoading();
                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {
                        AuthFragment fragment = (AuthFragment) getBaseActivity().getCurrentFragment();
                        fragment.dispatchMessage(forceUpdate);
                    }
                })) {
                    return;
                }

                // Read before parsing so that the outer catch can show it as a toast if parsing
                // fails.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                Gson gson = new GsonBuilder().create();
                balance = gson.fromJson(response.body, EwalletBalance.class);

                // Only status 5100 changes state: the whole response is saved to the session, and
                // the default wallet then becomes walletBalance and starts the fee request.
                if (balance.getStatusCode() == 5100) {
                        /*
                         * Here we save the latest balance received.
                         */
                    try {
                        if (balance != null) {
                            SessionHelper.getInstance(getActivity()).saveEwalletBalance(balance);
                            // walletBalance is set to null after each non-default entry, and the
                            // loop breaks on the first default one. Entries with isDefault "0"
                            // then "1" therefore end on the second, and with no default wallet no
                            // fee request starts.
                            for (com.obnomex.slide.userapp.model.ewalletbalance.Result wallet : balance.getResult()) {
                                if (wallet.getIsDefault().compareToIgnoreCase("1") == 0) {
                                    walletBalance = wallet;

                                    startRequest(serviceFeeRequest);

                                    break;
                                }
                                walletBalance = null;

                            }
                        }
                    } catch (Exception e) {
                        // A failure while saving or scanning drops the wallet, so the EWA balance
                        // check in processButton treats it as missing.
                        walletBalance = null;

                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (!AppUtils.isNullOrBlank(errorMessage)) {
                    AppUtils.showToast(getActivity(), errorMessage);
                }
            }
        }
    }

}
