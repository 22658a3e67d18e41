/*
 * Shows the confirmation step of a cash-out withdrawal. It lists the amount, the fee and the total
 * received, and offers a slide control that starts password verification and then posts the
 * withdrawal. The host must pass in the passcode, country currency, payment setup, mode and parent
 * fragments through the setters before the view is created, because onViewCreated and
 * setupPaymentList read them at once. When the view is created, a background task loads the user
 * login from the session. If the host country is blank or anything throws, the transaction is
 * cancelled and the screen goes back. A successful submit pushes a status screen and a pending
 * screen onto the parent chosen by mode; a failed one sends a cancel request and shows the error.
 */
package com.obnomex.slide.userapp.fragment.home.withdraw;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.billing.PaymentListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.PaymentSetUp;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.withdrawalrequest.WithdrawalRequest;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class WithdrawalRequestTwoFragment extends AuthFragment {

    /**
     * Values for mode; since an int field starts at 0, mode equals the initial MODE_HOME until
     * setMode is called.
     */
    public static int MODE_HOME = 0;
    public static int MODE_OTHER = 1;

    /**
     * Stays null until the verification callback's onOpenWith stores a token; both submit and
     * cancel requests build their headers from it, so a cancel sent before verification uses
     * headers built with null.
     */
    private String verificationToken;
    /**
     * Sent as the passcode parameter of the withdrawal request; this class never reads it from
     * passcodeInput.
     */
    private String passcode;

    private Toolbar toolbar;
    private TextView titleText;

    private LinearLayout rootLayout;
    private LinearLayout dummyFocusLayout;

    private ListView listView;
    private PaymentListAdapter paymentListAdapter;
    /**
     * Rebuilt from scratch on every setupPaymentList call, so rows never accumulate across calls.
     */
    private ArrayList<PaymentList> paymentItems;
    private LoadingCompound loadingView;

    private TextInputLayout passcodeLayout;
    private EditText passcodeInput;
    private TextView slideText;
    private com.sqisland.android.sliding_pane_layout.a_2 slidePane;
    private Result countryCurrency;
    private PaymentSetUp paymentSetUp;
    /**
     * May be set by the host, but the background task in onViewCreated overwrites it with the
     * session's user login.
     */
    private NewUserLogin newUserLogin;
    /**
     * Used for navigation when mode equals MODE_HOME; otherParentFragment is used for every other
     * mode.
     */
    private HomeTabFragment parentFragment;
    private int mode;
    private MeTabFragment otherParentFragment;

    /**
     * Selectors for submitRequest; a code other than these two makes it do nothing.
     */
    private final int REQUEST_CODE_SUBMIT = 101;
    private final int REQUEST_CODE_CANCEL = 102;

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setCountryCurrency(Result result) {
        this.countryCurrency = result;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setNewUserLogin(NewUserLogin newUserLogin) {
        this.newUserLogin = newUserLogin;
    }

    public void setParentFragment(HomeTabFragment parentFragment){
        this.parentFragment = parentFragment;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void setOtherParentFragment(MeTabFragment tabFragment){
        this.otherParentFragment = tabFragment;
    }

    private View rootView;



    public WithdrawalRequestTwoFragment() {
    }


   /**
    * Needs rootView, so it may only run after onCreateView has inflated the layout.
    */
   public void initViews(){

       toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
       toolbar.setBackgroundColor(Color.TRANSPARENT);
       toolbar.setNavigationIcon(AppUtils.getBackIcon(getContext()));
       toolbar.setNavigationOnClickListener(backClickListener17);

       titleText = (TextView) rootView.findViewById(R.id.tbTitle);

       rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);

       dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
       AppUtils.setupRootLayout(getContext(), rootLayout, dummyFocusLayout);
       loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
       listView = (ListView) rootView.findViewById(R.id.lv);

       passcodeLayout = (TextInputLayout) rootView.findViewById(R.id.tiPasscode);
       // The counter shows a maximum of 6 characters.
       passcodeLayout.setCounterEnabled(true);
       passcodeLayout.setCounterMaxLength(6);
       passcodeInput = (EditText) rootView.findViewById(R.id.etPasscode);
       slideText = (TextView) rootView.findViewById(R.id.tvSLide);

       slidePane = (com.sqisland.android.sliding_pane_layout.a_2) rootView.findViewById(R.id.splSlide);

       AppUtils.setupSlideToConfirm(getContext(), rootView, slidePane, slideText, new com.sqisland.android.sliding_pane_layout.a_2.e() {

           @Override
           public void a(View panel, float slideOffset) {

           }

           @Override
           public void a(View panel) {

               // Password verification drives the rest of the flow. A token in onOpenWith triggers
               // the withdrawal submit. onOpen hides the loading view, onClose shows it, and
               // onCloseWith does nothing.
               requestPasswordVerification(new OpenCloseCallback() {
                   @Override
                   public void onOpenWith(String authenticatedToken) {
                       // Stored before submitRequest runs, because submitRequest builds the
                       // request headers from this field.
                       verificationToken = authenticatedToken;
                       slidePane.c();
                       submitRequest(REQUEST_CODE_SUBMIT);
                   }

                   @Override
                   public void onOpen() {
                       slidePane.c();
                       loadingView.hideLoading(true);
                   }

                   @Override
                   public void onClose() {
                       loadingView.show();
                   }

                   @Override
                   public void onCloseWith(String errorMessage) {

                   }
               });
           }
           @Override
           public void b(View panel) {}
       });


       // Burmese language needs its own text styling
       if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0) {
           ViewHelper.getInstance(getContext()).applyStyle(slideText, titleText);
       }
    }


    @Override
    public void onVerificationSkipped() {
        // Runs only if the user confirms the exit dialog. The cancel request is started before the
        // parent stack is reset, and its URL and headers are taken at that moment.
        CommonHelper.showConfirmRes(getContext(), R.string.exit_transaction, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                submitRequest(REQUEST_CODE_CANCEL);
                // A mode other than MODE_HOME resets otherParentFragment, so that fragment must be
                // set in that mode.
                if(mode == MODE_HOME) {
                    parentFragment.resetStack();
                }else {
                    otherParentFragment.resetStack();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.withdrawalrequestoarttwofragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getContext(), "Screen: Withdrawal Request Two");


        // Only the session read runs off the main thread; the view updates in onPostExecute run
        // back on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.show();

            }
            @Override
            protected Void doInBackground(Void... params) {
                // Overwrites any login passed to setNewUserLogin with the one stored in the
                // session.
                newUserLogin=SessionHelper.getInstance(getContext()).getUserLogin();
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                onLoaded(aVoid);
            }
            protected void onLoaded(Void aVoid) {

                super.onPostExecute(aVoid);

                loadingView.hideLoading(true);
                // Also stops the host activity's loading indicator.
                getBaseActivity().stopLoading();
                try {
                    // The slide text shows what the user receives, which is amount minus fee. For
                    // example, an amount of 100 with a fee of 5 gives the cash_out text followed
                    // by 95 formatted in the chosen currency.
                    slideText.setText(getString(R.string.cash_out) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmount() - paymentSetUp.getFee()));
                    // toString on a null country throws, so a null country reaches the catch and
                    // gets the same handling as a blank one: message, cancel request, back
                    // navigation.
                    if (CommonHelper.isNullOrBlank(newUserLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                        showWithdrawalFailedMessage();
                        submitRequest(REQUEST_CODE_CANCEL);
                        getBaseActivity().onBackPressed();

                    }
                }catch (Exception e){
                    showWithdrawalFailedMessage();
                    submitRequest(REQUEST_CODE_CANCEL);
                    getBaseActivity().onBackPressed();
                }


            }
        });
        slidePane.c();
        // Runs synchronously with the current countryCurrency and paymentSetUp; unlike onLoaded,
        // nothing here catches an exception if either is null.
        setupPaymentList();
    }

    public void showWithdrawalFailedMessage() {
            CommonHelper.showMessage(getContext(), getString(R.string.withdrawal_failed));

    }

    /**
     * Builds five rows in order: a services header, a cash-out row showing the fee, a summary
     * header, the amount, the fee, and a total row of amount minus fee. Labels are passed through
     * ViewHelper.encode when Unicode is disabled; formatted currency values are never encoded.
     * With amount 100 and fee 5, the rows show 5, 100, 5 and 95.
     */
    public void setupPaymentList() {
        paymentItems = new ArrayList<>();

        {
            PaymentList section = new PaymentList();
            section.setType(0);
            String sectionText = getString(R.string.services);
            // The same Unicode check recurs for each label, so every text in the list follows the
            // session setting at build time.
            section.setSection(SessionHelper.getInstance(getContext()).isUnicodeEnabled() ? sectionText : ViewHelper.getInstance(getContext()).encode(sectionText));
            paymentItems.add(section);

            PaymentList detailsTwo = new PaymentList();
            detailsTwo.setType(2);
            String detailsTwoStringRightSide = getString(R.string.remit_other_amount_fee);
            String detailsTwoStringLeftSide = getString(R.string.cash_out);
            if (!SessionHelper.getInstance(getContext()).isUnicodeEnabled()) {
                detailsTwoStringLeftSide = ViewHelper.getInstance(getContext()).encode(detailsTwoStringLeftSide);
                detailsTwoStringRightSide = ViewHelper.getInstance(getContext()).encode(detailsTwoStringRightSide);
            }
            detailsTwo.setDetailLeftSide(detailsTwoStringLeftSide);
            // Only the label part is encoded; the formatted fee is appended afterwards, unencoded.
            detailsTwo.setDetailRightSide(detailsTwoStringRightSide + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getFee()));
            paymentItems.add(detailsTwo);

            PaymentList summary = new PaymentList();
            summary.setType(0);
            String summaryStr = getString(R.string.summary);


            summary.setSection(SessionHelper.getInstance(getContext()).isUnicodeEnabled() ? summaryStr : ViewHelper.getInstance(getContext()).encode(summaryStr));
            paymentItems.add(summary);

            PaymentList detailsThree = new PaymentList();
            detailsThree.setType(2);
            String detailsThreeStringleft = getString(R.string.amount);
            detailsThree.setDetailLeftSide(SessionHelper.getInstance(getContext()).isUnicodeEnabled() ? detailsThreeStringleft : ViewHelper.getInstance(getContext()).encode(detailsThreeStringleft));
            detailsThree.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmount()));
            paymentItems.add(detailsThree);

            PaymentList detailsFour = new PaymentList();
            detailsFour.setType(2);
            String detailsFourStringleft = getString(R.string.remit_other_amount_fee);
            detailsFour.setDetailLeftSide(SessionHelper.getInstance(getContext()).isUnicodeEnabled() ? detailsFourStringleft : ViewHelper.getInstance(getContext()).encode(detailsFourStringleft));
            detailsFour.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getFee()));
            paymentItems.add(detailsFour);

            PaymentList detailsFifth = new PaymentList();
            detailsFifth.setType(8);
            String detailsFifthStringleft = getString(R.string.totalamountreceive);
            detailsFifth.setDetailLeftSide(SessionHelper.getInstance(getContext()).isUnicodeEnabled() ? detailsFifthStringleft : ViewHelper.getInstance(getContext()).encode(detailsFifthStringleft));
            // Same amount-minus-fee value that onLoaded puts on the slide text, so both always
            // show the same total.
            detailsFifth.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmount() - paymentSetUp.getFee()));
            paymentItems.add(detailsFifth);




        }

        paymentListAdapter = new PaymentListAdapter(o(), paymentItems);
        listView.setAdapter(paymentListAdapter);

    }




    public void submitRequest(int requestCode) {

        if (requestCode == REQUEST_CODE_SUBMIT) {
            // If building the JSON throws, the exception is swallowed and body stays null, so the
            // request is still sent with a null collection_info.
            String body = null;
            try {
                JSONObject jsonObject = new JSONObject();
                // The payment code comes from the payment mode nested in paymentSetUp, and the
                // currency code from countryCurrency.
                jsonObject.put("payment_code", paymentSetUp.getPaymentMode().getPaymentCode());
                jsonObject.put("country_currency_code", countryCurrency.getCode());
                jsonObject.put("amount", 0);
                body = jsonObject.toString();
            } catch (Exception e) {
            }

            SubmitWithdrawalTask submitWithdrawalTask = new SubmitWithdrawalTask();
            submitWithdrawalTask.setUrl(getApiManager().getWithdrawalRequestUrl(), getBaseActivity());
            submitWithdrawalTask.setContext(getContext());
            submitWithdrawalTask.setMethod("post");
            submitWithdrawalTask.setHeaders(AppUtils.getHeaders(getContext(), verificationToken));
            // The JSON above travels as a string under collection_info, while the amount is sent
            // as its own parameter taken from paymentSetUp.
            submitWithdrawalTask.addParam("passcode", passcode);
            submitWithdrawalTask.addParam("country_currency_code", countryCurrency.getCode());
            submitWithdrawalTask.addParam("collection_info", body);
            submitWithdrawalTask.addParam("amount", paymentSetUp.getAmount());
            submitWithdrawalTask.start();
        } else if (requestCode == REQUEST_CODE_CANCEL) {
            // The cancel request carries no parameters, only the headers built with the current
            // verificationToken.
            CancelTransactionTask cancelTask = new CancelTransactionTask();
            cancelTask.setUrl(getApiManager().getCancelTransactionUrl(), getBaseActivity());
            cancelTask.setContext(getContext());
            cancelTask.setMethod("post");
            cancelTask.setHeaders(AppUtils.getHeaders(getContext(), verificationToken));
            cancelTask.start();
        }
    }


    /**
     * Shows the loading view when started and hides it on any response before interpreting the
     * result.
     */
    private class SubmitWithdrawalTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.show();

        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading(true);
            // Computed before the try so the catch block can still show it; the server's message
            // may replace it later.
            String cashOutErrorMsg = AppUtils.getErrorMessage(getContext(), response);

            try {
                // If the response is judged invalid, nothing else happens here: no cancel request
                // is sent and no message is shown by this method.
                if (AppUtils.isResponseValid(response, getContext(), WithdrawalRequestTwoFragment.this)) {
                    WithdrawalRequest model = new GsonBuilder().create().fromJson(response.body, WithdrawalRequest.class);
                    // Only a status code of 5500 takes the success path; any other code falls to
                    // the error branch.
                    if (model.getStatusCode() == 5500) {
                        final String referenceNumber = model.getResult().getToken();

                        // The parsed response is stored on the shared paymentSetUp, which is then
                        // passed on to the pending screen.
                        paymentSetUp.setWithdrawalRequest(model);

                        // The status screen is pushed first and the pending screen second, onto
                        // the same parent chosen by mode.
                        WithdrawalStatusFragment withdrawalStatusFragment = new WithdrawalStatusFragment();

                        if (mode == MODE_HOME){
                            withdrawalStatusFragment.setNavigator(parentFragment);
                            parentFragment.pushChildFragment(withdrawalStatusFragment);

                        }
                        else {
                            withdrawalStatusFragment.setNavigator(parentFragment);
                            otherParentFragment.pushFragment(withdrawalStatusFragment);
                        }
                        // The pending screen receives the shared payment setup, login, currency
                        // and token, and its mode mirrors this screen's mode.
                        WithdrawPendingFragment pendingFragment = new WithdrawPendingFragment();
                        pendingFragment.setPaymentSetUp(paymentSetUp);
                        pendingFragment.setNewUserLogin(newUserLogin);
                        pendingFragment.setCountryCurrency(countryCurrency);
                        pendingFragment.setApiUrl(verificationToken);
                        pendingFragment.setToken(referenceNumber);
                        if(mode == MODE_HOME){
                            pendingFragment.setMode(WithdrawPendingFragment.MODE_DIRECT);
                            pendingFragment.setHomeFragment(parentFragment);
                            parentFragment.pushChildFragment(pendingFragment);
                        }else {
                            pendingFragment.setMode(WithdrawPendingFragment.MODE_ALTERNATE);
                            pendingFragment.setParentFragment(otherParentFragment);
                            otherParentFragment.pushFragment(pendingFragment);
                        }

                    } else {
                        // A null message throws here, which still reaches the catch with the
                        // earlier error text.
                        if (!CommonHelper.isNullOrBlank(model.getMessage().toString())) {
                            cashOutErrorMsg = model.getMessage().toString();
                        }
                        // The thrown exception's own text is never shown; it only routes control
                        // to the catch, which displays cashOutErrorMsg.
                        throw new Exception(getResources().getString(R.string.show_error));
                    }

                }
            } catch (Exception e) {
                 submitRequest(REQUEST_CODE_CANCEL);
                if (!CommonHelper.isNullOrBlank(cashOutErrorMsg)) {
                    CommonHelper.showMessage(getContext(), cashOutErrorMsg);
                }
            }
        }
    }
    /**
     * Sends the cancel request and ignores the response; it shows no loading view.
     */
    private class CancelTransactionTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {

        }
    }
    /**
     * Toolbar back arrow: delegates to the host activity's back handling and sends no cancel
     * request.
     */
    View.OnClickListener backClickListener17 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getBaseActivity().onBackPressed();

        }
    };
    /**
     * Routes to onVerificationSkipped, so a click asks for confirmation before cancelling and
     * resetting the stack.
     */
    View.OnClickListener exitClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };


}
