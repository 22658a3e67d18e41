/*
 * Drives a cash-withdrawal screen that first asks the user for a passcode and then loads the
 * withdrawal channel for the user's country currency. The amount field is limited to a minimum and
 * maximum with the currency denomination as its step, and a grid of payment modes shows each
 * mode's fee for the current amount. Session data is read off the main thread, then verification
 * runs; a passcode leads to loadUserCurrency, then the channel request, then buildCollections.
 * Response fields such as topUpChannel, countryResult and requestToken are shared state read by
 * later steps. Tapping a mode, or finding a pending request, pushes a follow-up fragment onto the
 * home stack or the Me-tab stack, chosen by target.
 */
package com.obnomex.slide.userapp.fragment.home.withdraw;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.CollectionAdapter;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.MinMaxAmountAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.Collection;
import com.obnomex.slide.userapp.model.PaymentSetUp;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;
import com.obnomex.slide.userapp.model.withdrawalrequestlist.WithdrawalRequestList;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Relies on AuthFragment for requestPasswordVerification and for the onVerificationSkipped hook
 * that is overridden at the bottom of the class.
 */
public class WithdrawalFragment extends AuthFragment {

    /**
     * Values for target. Because target is an int field, it defaults to 0, so a fragment whose
     * setTarget was never called routes as MODE_PARENT.
     */
    public static int MODE_PARENT = 0;
    public static int MODE_ALTERNATE = 1;
    private View rootView;
    private Toolbar toolbar;
    private LinearLayout llRoot, llDummyFocusView;
    private LoadingCompound loadingCompound;
    private GridView gridView;
    /**
     * minAmount and maxAmount come from the channel response, while denomination comes from the
     * matched country currency entry. All three are parsed from strings and fed to the amount
     * field.
     */
    private double minAmount,maxAmount,denomination;
    private TextView tvInfo,tvTitle,tvIdNumber,tvSection;
    private AutoCompleteAmountCurrencyTextView amountTextView;
    private MinMaxAmountAdapter amountAdapter;
    private CollectionAdapter collectionAdapter;
    /**
     * accountId is overwritten by the passcode in onOpenWith. It then feeds the withdrawal params
     * and the pending fragment's API URL. requestToken, paymentCode and transactionId are set only
     * from the first pending request in a list response.
     */
    private String accountId, requestToken, countryCurrencyCode,paymentCode,transactionId;
    private CountryCurrency countryCurrency;
    private ArrayList<String> amountList,amountLabels;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryResult;
    private ArrayList<Collection> collections;
    private TopUpChannel topUpChannel;
    private PaymentModeList paymentModeList;
    private PaymentSetUp paymentSetUp;
    private NewUserLogin newUserLogin;
    /**
     * Only the host matching target is used. The one for the chosen mode must be set before any
     * push, or the push dereferences null.
     */
    private HomeTabFragment parentFragment;
    private MeTabFragment alternateFragment;
    private int target;

    /**
     * requestData routes on these codes. 101 and 104 call the same channel URL and differ only in
     * how TopUpChannelRequest handles the response.
     */
    private final int REQUEST_COUNTRY_CURRENCY = 101;
    private final int REQUEST_WITHDRAWAL_LIST = 102;
    private final int REQUEST_POST_WITHDRAWAL = 103;
    private final int REQUEST_WITHDRAWAL_DETAIL = 104;

    public void setNewUserLogin(NewUserLogin newUserLogin) {
        this.newUserLogin = newUserLogin;
    }

    public void setParentFragment(HomeTabFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setAlternateFragment(MeTabFragment alternateFragment) {
        this.alternateFragment = alternateFragment;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Requires rootView, so it must run after onCreateView. onViewCreated calls it first.
     */
    public void initViews() {
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getContext()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        llRoot = rootView.findViewById(AppResources.Id.LLRoot);
        llDummyFocusView=rootView.findViewById(AppResources.Id.LLDummyFocusView);
        // The dummy focus view is the element that later takes focus away from the amount field
        // whenever the keyboard is hidden.
        AppUtils.setupRootLayout(getContext(),llRoot,llDummyFocusView);
        loadingCompound = rootView.findViewById(AppResources.Id.ld);
        gridView = rootView.findViewById(AppResources.Id.gv);
        amountTextView = rootView.findViewById(AppResources.Id.actAmount);
        tvInfo=rootView.findViewById(AppResources.Id.tvInfo);
        tvTitle=rootView.findViewById(AppResources.Id.tbTitle);
        tvSection=rootView.findViewById(AppResources.Id.tvSection);
        tvIdNumber=rootView.findViewById(AppResources.Id.tvIDNumber);
        if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my")==0){

            ViewHelper.getInstance(getContext()).applyStyle(tvTitle,tvSection,tvIdNumber);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(AppResources.Layout.withdrawalrequestfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getContext(),"Screen: Withdrawal Request");

        // onPreExecute runs on the main thread, so the loading view is showing before the session
        // reads start.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingCompound.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Session reads happen off the main thread. They must finish before verification
                // starts, because loadUserCurrency reads countryCurrency and newUserLogin.
                // Any value given to setNewUserLogin is replaced here.
                countryCurrency = SessionHelper.getInstance(getContext()).getCountryCurrency();
                newUserLogin = SessionHelper.getInstance(getContext()).getUserLogin();
                paymentModeList = SessionHelper.getInstance(getContext()).getPaymentModeList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The outcome of verification arrives through callback. Only onOpenWith continues
                // toward loading the channel.
                requestPasswordVerification(callback);
            }
        });

    }

    /**
     * Builds and starts one ApiTask per request code. A code that matches none of the branches
     * starts nothing.
     */
    public void requestData(int REQUEST_CODE) {
        if (REQUEST_CODE == REQUEST_COUNTRY_CURRENCY || REQUEST_CODE==REQUEST_WITHDRAWAL_DETAIL) {
            TopUpChannelRequest topUpChannelRequest = new TopUpChannelRequest(REQUEST_CODE);
            topUpChannelRequest.setUrl(getApiManager().getWithdrawalChannelUrl(), getBaseActivity());
            topUpChannelRequest.setContext(getContext());
            topUpChannelRequest.setMethod("get");
            topUpChannelRequest.setParams(AppUtils.getDefaultParams(getContext()));
            // countryCurrencyCode is whatever loadUserCurrency last matched. If no entry matched,
            // it can still be null here.
            topUpChannelRequest.addParam("country_currency_code", countryCurrencyCode);
            topUpChannelRequest.start();

        } else if (REQUEST_CODE == REQUEST_WITHDRAWAL_LIST) {
            WithdrawalListRequest withdrawalListRequest = new WithdrawalListRequest();
            withdrawalListRequest.setUrl(getApiManager().getWithdrawalRequestListUrl(), getBaseActivity());
            withdrawalListRequest.setContext(getContext());
            withdrawalListRequest.setMethod("get");
            withdrawalListRequest.setParams(AppUtils.buildWithdrawalParams(getContext(), accountId));
            withdrawalListRequest.start();

        } else if (REQUEST_CODE == REQUEST_POST_WITHDRAWAL) {
            PostWithdrawalRequest postWithdrawalRequest = new PostWithdrawalRequest();
            postWithdrawalRequest.setUrl(getApiManager().getWithdrawalRequestUrl(), getBaseActivity());
            postWithdrawalRequest.setContext(getContext());
            postWithdrawalRequest.setMethod("post");
            postWithdrawalRequest.setParams(AppUtils.buildWithdrawalParams(getContext(), accountId));
            // The request token is the one taken from the first pending request in
            // WithdrawalListRequest.
            postWithdrawalRequest.addPostParam("request_token",requestToken);
            postWithdrawalRequest.start();
        }

    }

    /**
     * While true, PostWithdrawalRequest shows loading when it starts. After its response it
     * re-opens verification and then resets the flag, so a second response does not re-verify.
     */
    private boolean retryPending = false;


    /**
     * Receives the four verification outcomes: failure, success with a passcode, close, and close
     * with a passcode, which does nothing.
     */
    private OpenCloseCallback callback = new OpenCloseCallback() {
        @Override
        public void onOpen() {
            // A retry on the error view re-opens verification rather than repeating a network
            // call.
            loadingCompound.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                @Override
                public void onStartLoading() {
                    requestPasswordVerification(callback);
                }
            });
            loadingCompound.showError("", getResources().getString(AppResources.StringRes.loginfail));
        }

        @Override
        public void onOpenWith(String passCode) {
            // The verified passcode becomes accountId before the currency lookup, so later
            // requests carry it.
            accountId = passCode;
            loadUserCurrency();
        }

        @Override
        public void onClose() {
            // Closing the prompt leaves a spinner showing. Nothing here hides it again.
            loadingCompound.showLoading();

        }

        @Override
        public void onCloseWith(String passCode) {

        }
    };

    /**
     * Scans the session's currency list for the user's host country, ignoring case, and keeps the
     * first match because of the break. If nothing matches, countryCurrencyCode and countryResult
     * keep their earlier values, which are null on the first call. The channel request still goes
     * out, but its success branch then fails on countryResult and lands in the error view. A null
     * session value throws, and the catch below shows the generic error.
     */
    private void loadUserCurrency() {
        // Passing a null response yields the generic error text used by both failure paths below.
        String errorMsg = AppUtils.getErrorMessage(getContext(), null);
        try {

            // Pick the currency entry matching the user's country
            for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : countryCurrency.getResult()) {
                if (currency.getCountryCode().compareToIgnoreCase(newUserLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                    countryCurrencyCode = currency.getCode();
                    countryResult = currency;
                    break;
                }
            }
            // A blank country string skips the request entirely and shows the error at once.
            if (!CommonHelper.isNullOrBlank(newUserLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                requestData(REQUEST_COUNTRY_CURRENCY);

            } else {
                loadingCompound.showError("", errorMsg);
            }

        } catch (Exception e) {
            loadingCompound.showError("", errorMsg);
        }

    }

    /**
     * Keeps the request code so that the retry listener set in onStart repeats the same kind of
     * request, whether currency or detail.
     */
    private class TopUpChannelRequest extends ApiTask {
        private int REQUEST_CODE;

        public TopUpChannelRequest(int REQUEST_CODE) {
            this.REQUEST_CODE = REQUEST_CODE;
        }

        @Override
        protected void onStart() {
            // From here on, a retry tapped on the loading view repeats this channel request.
            loadingCompound.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                @Override
                public void onStartLoading() {
                    requestData(REQUEST_CODE);
                }
            });
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            // Nothing in this handler runs unless AppUtils.isResponseValid accepts the response,
            // which also receives this fragment.
            if (AppUtils.isResponseValid(apiResponse, getContext(), WithdrawalFragment.this)) {
                String errorMsg = AppUtils.getErrorMessage(getContext(), apiResponse);
                try {
                    Gson gson = new GsonBuilder().create();
                    topUpChannel = gson.fromJson(apiResponse.body, TopUpChannel.class);

                    // The status code is a string. A non-numeric value throws
                    // NumberFormatException, which the catch below turns into an error view. Only
                    // 9150 is handled as success.
                    if (Integer.parseInt(topUpChannel.getStatusCode()) == 9150) {
                        if (REQUEST_CODE == REQUEST_COUNTRY_CURRENCY) {
                            // The string limits are parsed to doubles; for example "10" and "500"
                            // give a field range of 10.0 to 500.0.
                            minAmount = (Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue()));
                            maxAmount = (Double.parseDouble((topUpChannel.getResult().getInfo().getMaxValue())));
                            denomination = (Double.parseDouble(countryResult.getCurrencyInfo().getDenomination()));


                            amountList = new ArrayList<String>();
                            amountLabels = new ArrayList<String>();

                            // A final local copy, because the anonymous AsyncTask below can only
                            // capture final or effectively final locals.
                            final double currencyIntVal = denomination;

                            // The background step is empty. The field setup runs in onPostExecute,
                            // on the main thread, after the task has been queued.
                            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    loadingCompound.hideLoading(true);
                                    // The field is set up as non-editable, with no drop-down and
                                    // no rounding, so the amount changes only through the min, max
                                    // and step settings below.
                                    amountTextView.setNeedToRound(false);
                                    amountTextView.setNeedShowDropDown(false);
                                    amountTextView.setIsEditable(false);
                                    amountTextView.setLangugeCode(countryResult.getLanguageCode());
                                    amountTextView.setCountryCode(countryResult.getCountryCode());
                                    amountTextView.setCurrencyCode(countryResult.getCurrencyCode());
                                    amountTextView.setAmountList(amountList);
                                    amountTextView.setMinAmount(minAmount);
                                    amountTextView.setMaxAmount(maxAmount);
                                    // The field starts at the minimum, so the first
                                    // buildCollections computes fees on minAmount. With a minimum
                                    // of 10 and a denomination of 5, the field starts at 10 with a
                                    // step of 5.
                                    amountTextView.setRawValue(minAmount);
                                    amountTextView.setStepAmount(currencyIntVal);


                                    // Callback bodies: b hides the keyboard by moving focus to the
                                    // dummy view, c does nothing, and d and e show the minimum or
                                    // maximum message. f hides the message. d, e and f each
                                    // rebuild the grid, so the fee labels track the field's
                                    // current raw value.
                                    amountTextView.setListener(new com.blackcat.currencyedittext.c_2() {
                                        @Override
                                        public void b() {
                                            try {
                                                AppUtils.hideKeyboard(llDummyFocusView);
                                                llDummyFocusView.requestFocus();
                                                AppUtils.hideKeyboard(o());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void c() {

                                        }

                                        @Override
                                        public void d() {
                                            tvInfo.setVisibility(View.VISIBLE);
                                            tvInfo.setText(getString(AppResources.StringRes.minamount) + AppUtils.formatCurrency(countryResult.getLanguageCode(), countryResult.getCountryCode(), countryResult.getCurrencyCode(), minAmount));
                                            buildCollections();
                                        }

                                        @Override
                                        public void e() {
                                            tvInfo.setVisibility(View.VISIBLE);
                                            tvInfo.setText(getString(AppResources.StringRes.maxamount) + AppUtils.formatCurrency(countryResult.getLanguageCode(), countryResult.getCountryCode(), countryResult.getCurrencyCode(), maxAmount));
                                            buildCollections();
                                        }

                                        @Override
                                        public void f() {
                                            tvInfo.setVisibility(View.GONE);
                                            buildCollections();
                                        }
                                    });

                                    amountTextView.setupListeners(true);


                                    // The adapter receives the two freshly created, empty lists,
                                    // amountList and amountLabels, along with the matched currency
                                    // entry.
                                    amountAdapter = new MinMaxAmountAdapter(o(), amountList, amountLabels, countryResult);
                                    amountTextView.setAdapter(amountAdapter);

                                    // The initial grid build, which runs before any listener
                                    // callback has fired.
                                    buildCollections();
                                }
                            });
                        } else if (REQUEST_CODE == REQUEST_WITHDRAWAL_DETAIL) {
                            // Hands the pending request's token, transaction id, payment code and
                            // amount to the pending screen. accountId is passed as the API URL
                            // value.
                            WithdrawPendingFragment withdrawPendingFragment = new WithdrawPendingFragment();
                            withdrawPendingFragment.setNewUserLogin(newUserLogin);
                            withdrawPendingFragment.setCountryCurrency(countryResult);
                            withdrawPendingFragment.setApiUrl(accountId);
                            withdrawPendingFragment.setToken(requestToken);
                            withdrawPendingFragment.setPaymentSetUp(paymentSetUp);
                            withdrawPendingFragment.setTransactionId(transactionId);
                            withdrawPendingFragment.setPaymentCode(paymentCode);
                            // The host is chosen the same way as for the passcode fragment in
                            // buildCollections, but the pending screen uses its own mode
                            // constants.
                            if (target == MODE_PARENT) {
                                withdrawPendingFragment.setMode(WithdrawPendingFragment.MODE_DIRECT);
                                withdrawPendingFragment.setHomeFragment(parentFragment);
                                parentFragment.pushChildFragment(withdrawPendingFragment);
                            } else {
                                withdrawPendingFragment.setMode(WithdrawPendingFragment.MODE_ALTERNATE);
                                withdrawPendingFragment.setParentFragment(alternateFragment);
                                alternateFragment.pushFragment(withdrawPendingFragment);
                            }

                        }

                    } else {
                        // A non-blank server message replaces the generic text.
                        errorMsg = !CommonHelper.isNullOrBlank(topUpChannel.getMessage()) ? topUpChannel.getMessage() : errorMsg;
                        // Cleared so a failed response leaves no channel from an earlier success.
                        // buildCollections reads topUpChannel without a null check.
                        topUpChannel = null;
                        // The exception only jumps to the catch block. Its own message is never
                        // shown, because the catch displays errorMsg.
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));

                    }
                } catch (Exception e) {
                    // When no message text is available, the error view is still shown, with empty
                    // strings.
                    if (!CommonHelper.isNullOrBlank(errorMsg)) {
                        loadingCompound.showError("", errorMsg);
                    } else {
                        loadingCompound.showError("", "");
                    }
                }

            }
        }
    }

    /**
     * Sets no retry listener, so a retry on its error view repeats whatever listener was installed
     * most recently.
     */
    private class WithdrawalListRequest extends ApiTask {
        @Override
        protected void onStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            String errorMsg = AppUtils.getErrorMessage(getContext(), apiResponse);
            try {
                // When the response is not valid, this handler shows nothing itself.
                if (AppUtils.isResponseValid(apiResponse, getContext(), WithdrawalFragment.this)) {

                    Gson gson = new GsonBuilder().create();
                    WithdrawalRequestList withdrawalRequestList = gson.fromJson(apiResponse.body, WithdrawalRequestList.class);
                    // With status 5500, a non-empty result opens the pending-request path, while
                    // an empty one continues to the normal flow. Status 5516 also continues to the
                    // normal flow, and any other status shows an error.
                    if (withdrawalRequestList.getStatusCode() == 5500) {
                        if (withdrawalRequestList.getResult().size() > 0) {

                            // A pending request exists: load its details
                            paymentSetUp = new PaymentSetUp();
                            // Only the first entry in the result list is used, and only the first
                            // item of its transaction.
                            requestToken = withdrawalRequestList.getResult().get(0).getToken();
                            // The net amount is made positive, so a stored value of -250.0 becomes
                            // 250.0 in the payment setup.
                            double amount = Math.abs(Double.valueOf(withdrawalRequestList.getResult().get(0).getTransactionInfo().getItems().get(0).getNetAmount()));
                            // A missing payment code is replaced with the fixed "CA1" value.
                            if (withdrawalRequestList.getResult().get(0).getTransactionInfo().getPaymentCode()==null){
                                paymentCode = "CA1";
                            }else {
                                paymentCode = withdrawalRequestList.getResult().get(0).getTransactionInfo().getPaymentCode();
                            }
                            paymentSetUp.setAmount(amount);
                            transactionId = withdrawalRequestList.getResult().get(0).getTransactionInfo().getTransactionID();
                            requestData(REQUEST_WITHDRAWAL_DETAIL);

                        } else {
                            loadUserCurrency();
                        }
                    } else if (withdrawalRequestList.getStatusCode() == 5516) {
                        loadUserCurrency();
                    } else {
                        errorMsg = !CommonHelper.isNullOrBlank(withdrawalRequestList.getMessage().toString()) ? withdrawalRequestList.getMessage().toString() : errorMsg;
                        throw new Exception(getResources().getString(AppResources.StringRes.show_error));
                    }
                }
            } catch (Exception e) {
                // This catch handles parsing, indexing and status failures alike.
                loadingCompound.showError("", errorMsg);

            }

        }
    }

    /**
     * Does not read the response body. Its only effects are the loading state and the retryPending
     * re-verification.
     */
    private class PostWithdrawalRequest extends ApiTask {
        @Override
        protected void onStart() {
            if (retryPending) {
                loadingCompound.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            // The loading view is hidden whatever the response contains.
            loadingCompound.hideLoading(true);
            if (retryPending) {
                requestPasswordVerification(callback);
                retryPending = false;
            }
        }
    }

    /**
     * Rebuilds the payment mode list and grid adapter from scratch on each call. It needs
     * topUpChannel, countryResult and the amount field to be ready, so it only runs after a
     * successful channel response. A payment mode that throws while its label is built is left out
     * of the grid, and the rest are still shown.
     */
    public void buildCollections() {


        collections = new ArrayList<>();

        String fee = getString(AppResources.StringRes.fee);

        // The fee label is used as is when Unicode is enabled, and otherwise passed through
        // ViewHelper.encode.
        String feeStr = SessionHelper.getInstance(getContext()).isUnicodeEnabled() ?
                fee : ViewHelper.getInstance(getContext()).encode(fee);

        for (PaymentMode paymentModeTopUp : topUpChannel.getResult().getPaymentMode()) {

            try {

                Collection collection = new Collection();
                collection.setName(paymentModeTopUp.getPaymentCode());
                // The label is the payment mode name, a newline, then the fee label and the
                // formatted fee. The fee comes from the current raw amount and the mode's four fee
                // values, both fixed and percentage.
                collection.setName(AppUtils.getPaymentModeLabel(paymentModeTopUp.getPaymentCode(), paymentModeList)
                        + "\n" + feeStr + ": " +
                        AppUtils.formatCurrency(countryResult.getLanguageCode(), countryResult.getCountryCode(), countryResult.getCurrencyCode(), AppUtils.calculateFee(amountTextView.getRawValue(),
                                paymentModeTopUp.getTotalServiceFee(), paymentModeTopUp.getTotalServiceFeePercentage(), paymentModeTopUp.getTotalPaymentModeFee(), paymentModeTopUp.getTotalPaymentModeFeePercentage())));
                // Every payment mode gets the same bank icon.
                collection.setImgResourceId(AppResources.DrawableRes.slide_icn_bank_p);
                collection.setPaymentModeTopUp(paymentModeTopUp);
                collections.add(collection);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        collectionAdapter = new CollectionAdapter(o(), collections);
        gridView.setAdapter(collectionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The loading view is shown and the keyboard is hidden straight away, before the
                // delayed step.
                loadingCompound.showLoading();
                try {
                    AppUtils.hideKeyboard(llDummyFocusView);
                    llDummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(o());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The Handler is created on the main thread from the click, so the runnable also
                // runs there, after 1000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingCompound.hideLoading();
                        PaymentSetUp selectedSetUp = new PaymentSetUp();
                        // The amount is read when the runnable runs, not at the moment of the tap.
                        selectedSetUp.setAmount(amountTextView.getRawValue());
                        // The payment mode is looked up by position in the grid's current adapter
                        // when the runnable runs, not from the collections captured at the tap.
                        PaymentMode paymentModeTopUp = ((Collection) gridView.getAdapter().getItem(position)).getPaymentModeTopUp();
                        selectedSetUp.setPaymentMode(paymentModeTopUp);
                        // The fee is recomputed with the same inputs as the grid label, so the
                        // setup matches the fee the user saw for this amount.
                        selectedSetUp.setFee(AppUtils.calculateFee(amountTextView.getRawValue(),
                                paymentModeTopUp.getTotalServiceFee(), paymentModeTopUp.getTotalServiceFeePercentage(), paymentModeTopUp.getTotalPaymentModeFee(), paymentModeTopUp.getTotalPaymentModeFeePercentage()));
                        selectedSetUp.setChannel(topUpChannel);

                        WithdrawPasscodeFragment withdrawPasscodeFragment = new WithdrawPasscodeFragment();
                        withdrawPasscodeFragment.setCountryCurrency(countryResult);
                        withdrawPasscodeFragment.setPaymentSetUp(selectedSetUp);
                        withdrawPasscodeFragment.setNewUserLogin(newUserLogin);
                        // The passcode fragment takes its mode constants from
                        // WithdrawalRequestTwoFragment and is pushed onto the host chosen by
                        // target.
                        if (target == MODE_PARENT) {
                            withdrawPasscodeFragment.setMode(WithdrawalRequestTwoFragment.MODE_HOME);
                            withdrawPasscodeFragment.setHomeFragment(parentFragment);
                            parentFragment.pushChildFragment(withdrawPasscodeFragment);
                        } else {
                            withdrawPasscodeFragment.setMode(WithdrawalRequestTwoFragment.MODE_OTHER);
                            withdrawPasscodeFragment.setParentFragment(alternateFragment);
                            alternateFragment.pushFragment(withdrawPasscodeFragment);
                        }

                    }
                }, 1000);


            }
        });



    }

    /**
     * When verification is skipped, the whole stack of the host chosen by target is reset, rather
     * than only this fragment being popped.
     */
    @Override
    public void onVerificationSkipped() {
        if (target == MODE_PARENT) {
            parentFragment.resetStack();
        } else {
            alternateFragment.resetStack();
        }
    }

}
