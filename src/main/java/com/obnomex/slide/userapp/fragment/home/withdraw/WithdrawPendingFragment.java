/*
 * Shows a withdrawal that is still pending: the amount, the payment method name, the transaction
 * id, a find button that opens a dialog for the payment method, and an underlined link to cancel.
 * The caller supplies data through the setters, and showPaymentDetails fills any missing amount,
 * payment code or transaction id from paymentSetUp before it renders. Cancelling asks for
 * confirmation, posts a cancel request with the stored token, and resets the stack chosen by mode;
 * the response clears the stored pending withdrawal. A background task finds the language and
 * country entries for the user's country, and the dialog's OK action needs them to open a contact
 * page.
 */
package com.obnomex.slide.userapp.fragment.home.withdraw;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.PaymentSetUp;
import com.obnomex.slide.userapp.model.Setting;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Language;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class WithdrawPendingFragment extends AuthFragment {

    private View rootView;
    private Toolbar toolbar;
    private String apiUrl;
    private String token;
    private TextView titleView, amountView, messageView, transactionIdView, cancelView;
    private ImageView statusImage;
    private String transactionId;
    private AppCompatButton findButton;
    /**
     * Starts at 0.0 and is replaced only by a non-zero amount from paymentSetUp, so a zero setup
     * amount is displayed as 0.
     */
    private Double amount = 0.0;
    /**
     * Starts empty rather than null. showPaymentDetails treats null and empty alike and falls back
     * to the code in paymentSetUp.
     */
    private String paymentCode = "";

    private PaymentSetUp paymentSetUp;
    /**
     * Rebuilt from scratch on every run of the background task in onViewCreated.
     */
    ArrayList<Setting> settings;

    /**
     * language and countryResult are written only by the background task, always together from the
     * same Setting. The dialog's OK callback reads them and does nothing while countryResult is
     * still null.
     */
    private Language language;
    private com.obnomex.slide.userapp.model.countrylist.Result countryResult;
    private CountryList countryList;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;

    private NewUserLogin newUserLogin;

    private MeTabFragment parentFragment;
    private HomeTabFragment homeFragment;

    /**
     * Defaults to MODE_DIRECT. It decides whose resetStack runs after a cancel.
     */
    private int mode;

    public static int MODE_DIRECT = 0, MODE_ALTERNATE = 1;

    /**
     * requestCancel acts only on this id; any other id falls through the switch with no effect.
     */
    private final int REQUEST_CANCEL = 102;

    private LoadingCompound loadingView;

    private String termsUrl = "https://app.example/terms";
    private String faqUrl = "https://app.example/faq";
    private String contactUrl = "https://app.example/#contact";

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setTransactionId(String transactionId){
        this.transactionId = transactionId;
    }

    public void setPaymentCode(String paymentCode){
        this.paymentCode = paymentCode;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setParentFragment(MeTabFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNewUserLogin(NewUserLogin newUserLogin) {
        this.newUserLogin = newUserLogin;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Binds views from rootView, so it must run before showPaymentDetails and before any listener
     * is attached.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // transparent
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                o().onBackPressed();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        statusImage = (ImageView) rootView.findViewById(R.id.ivStatus);
        amountView = (TextView) rootView.findViewById(R.id.tvAmount);
        messageView = (TextView) rootView.findViewById(R.id.tvMessage);
        transactionIdView = (TextView) rootView.findViewById(R.id.tvTransxID);
        cancelView = (TextView) rootView.findViewById(R.id.tvCancelTranx);
        findButton = (AppCompatButton) rootView.findViewById(R.id.btnFindX);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
    }

    /**
     * Values set through the setters win, and paymentSetUp only fills gaps. For example, with
     * setPaymentCode("") and a setup whose payment mode code is "CA2", paymentCode becomes "CA2",
     * and both the message and the find button use the name AppUtils gives that code.
     * countryCurrency is read without a check, so it must be set first.
     */
    public void showPaymentDetails() {
        if(paymentSetUp != null){
            if(paymentSetUp.getAmount() != 0.0){
                amount = paymentSetUp.getAmount();
            }
            if(paymentCode == null || paymentCode.isEmpty()){
                paymentCode = paymentSetUp.getPaymentMode().getPaymentCode();
            }
            if(transactionId == null || transactionId.isEmpty()){
                // Used only when no transaction id was passed in; the id comes from the withdrawal
                // request result stored in paymentSetUp.
                transactionId = paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTransactionID();
            }
        }
        titleView.setText(a(R.string.slide_pending_collection));
        statusImage.setImageResource(R.drawable.slide_pending_img);
        // The amount is formatted with the language, country and currency codes of
        // countryCurrency.
        amountView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(),
                countryCurrency.getCurrencyCode(), amount));
        messageView.setText(String.format(a(R.string.slide_cashout_pending_message),
                AppUtils.getPaymentModeName(o(), paymentCode)));
        transactionIdView.setText(String.format(a(R.string.slide_tranxID), transactionId));
        findButton.setText(a(R.string.find) + " " + AppUtils.getPaymentModeName(o(), paymentCode));
        SpannableString content = new SpannableString(a(R.string.slide_cancel_tranx));
        // The span covers the whole string, from 0 to its length, so the entire cancel text is
        // underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        cancelView.setText(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_withdrawal_pending, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        AppUtils.trackScreen(o(), "Screen: Withdrawal Pending");
        // Rebuilds language and countryResult off the main thread. showPaymentDetails below does
        // not wait for it, so those two can still be null when the page first shows.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Loads the country list and the user login from SessionHelper, then finds the country
            // whose code matches the user's host-address country, case ignored. Each language of
            // that country becomes a Setting. The Setting whose language code matches the stored
            // language code then supplies language and countryResult. If several match, the last
            // one wins. If none match, both fields keep their previous values, which are null on
            // first use.
            protected Void doInBackground(Void... voids) {
                settings = new ArrayList<Setting>();
                countryList = SessionHelper.getInstance(o()).getCountryList();
                // Replaces any login given through setNewUserLogin with the one held in the
                // session.
                newUserLogin = SessionHelper.getInstance(o()).getUserLogin();
                for (com.obnomex.slide.userapp.model.countrylist.Result countryResult : countryList.getResult()) {
                    if (newUserLogin.getResult().getUser().getHostAddress().getCountry().toString()
                            .compareToIgnoreCase(countryResult.getCode()) != 0) {
                        continue;
                    } else {
                        for (Language language : countryResult.getLanguages()) {
                            Setting setting = new Setting();
                            setting.setName(language.getName());
                            setting.setLangcode(language.getCode());
                            setting.setLang(language);
                            setting.setCountry(countryResult);
                            setting.setImgRes(R.drawable.md_transparent);
                            settings.add(setting);
                        }
                        // Stops at the first matching country, so only that country's languages
                        // are collected.
                        break;
                    }
                }
                String storedLangcode = SessionHelper.getInstance(o()).getLanguageCode();
                if (settings.size() > 0) {
                    for (Setting setting : settings) {
                        if (setting.getLangcode().compareToIgnoreCase(storedLangcode) == 0) {
                            language = setting.getLang();
                            countryResult = setting.getCountry();
                        }
                    }
                }
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }


        });

        // Runs straight after the task is queued rather than in onPostExecute, because it reads
        // only the setter-supplied fields and paymentSetUp, none of which the task writes.
        showPaymentDetails();

        // onFindClick switches on this tag, and only the value 9901 opens the cash-out dialog.
        findButton.setTag(9901);
        findButton.setOnClickListener(onFindClick);

        cancelView.setOnClickListener(onCancelClick);
    }

    /**
     * Reached from the cancel link as well. After confirmation, the cancel request is started and
     * the stack is reset at once, without waiting for the response. MODE_DIRECT resets
     * homeFragment, and any other mode resets parentFragment.
     */
    @Override
    public void onVerificationSkipped() {
        CommonHelper.showConfirmRes(o(), R.string.exit_process, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                requestCancel(REQUEST_CANCEL);
                if (mode == MODE_DIRECT) {
                    homeFragment.resetStack();
                } else {
                    parentFragment.resetStack();
                }
            }
        });
    }

    /**
     * Maps the payment code to a dialog title and a string resource. CA1 and CA5 give the same
     * pair. BT1 sets a title but leaves payKey empty. An unknown code leaves both empty, so the
     * dialog shows an empty title and the popup text formatted with an empty value.
     */
    private void showCashOutDialog(String payCode) {
        String payName = "";
        String payKey = "";
        switch (payCode) {
            case "CA1":
                payName = "Cash via Store";
                payKey = a(R.string.slideparticipatingstores);
                break;
            case "CA2":
                payName = "Cash via Mobile Agent";
                payKey = a(R.string.slidemobileagent);
                break;
            case "CA3":
                payName = "Cash (Admin)";
                payKey = a(R.string.slideagent);
                break;
            case "CA4":
                payName = "Main Agent";
                payKey = a(R.string.mainagent);
                break;
            case "CA5":
                payName = "Cash via Store";
                payKey = a(R.string.slideparticipatingstores);
                break;
            case "BT1":
                payName = "Bank Transfer";
                break;
            case "SAM":
                payName = "SAM";
                payKey = a(R.string.sam);
                break;
        }

        // Follows the same rule as the passcode screen: payKey is passed through ViewHelper.encode
        // only when a_2.b() equals "my" and isUnicodeEnabled is false.
        String payValue = com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0
                && !SessionHelper.getInstance(o()).isUnicodeEnabled()
                ? ViewHelper.getInstance(o()).encode(payKey) : payKey;
        // The dialog uses payName as its title, the popup text formatted with payValue as its
        // content, and the OK string for its single button, whose callback is below.
        new MaterialDialog.Builder(o()).a(payName).a(p()
                .getColor(R.color.pink)).a(GravityEnum.CENTER)
                .b(String.format(a(R.string.slide_cash_out_popup_content),
                        payValue)).b(GravityEnum.CENTER)
                .b(p().getColor(R.color.black_semi_transparent))
                .c(a(R.string.OK)).a(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // With no network, only a message is shown. Otherwise a contact page is built only
                // once countryResult is set. parentFragment is preferred over homeFragment
                // whatever the mode. If neither is set, no page is pushed, but the event is still
                // tracked.
                if (!AppUtils.isNetworkAvailable(o())) {
                    CommonHelper.showMessageRes(o(), R.string.no_connection);
                } else {
                    if (countryResult != null) {
                        WebPageFragment fragment = new WebPageFragment();
                        fragment.setTitle2(WithdrawPendingFragment.this.a(R.string.contactus));
                        fragment.setLoadMode(2);
                        fragment.setUrl(String.format(contactUrl,
                                countryResult.getCode(), language.getCode()));
                        if (parentFragment != null) {
                            fragment.setCloseListener(parentFragment);
                            parentFragment.pushFragment(fragment);
                        } else {
                            if (homeFragment != null) {
                                fragment.setDetailListener(homeFragment);
                                homeFragment.pushChildFragment(fragment);
                            }
                        }
                        AppUtils.trackEvent(o(), "Users", "Contactu Acme Help Desk", "");
                    }
                }
            }
        }).c(GravityEnum.CENTER).d(p().getColor(R.color.pink)).b(true).d();
    }

    /**
     * Reads the view's tag as an Integer and acts only on 9901; any other tag value is ignored.
     */
    View.OnClickListener onFindClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int x = (Integer) v.getTag();
            switch (x) {
                case 9901:
                    showCashOutDialog(paymentCode);
                    break;
            }
        }
    };

    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            o().onBackPressed();
        }
    };

    View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    /**
     * Its only effect is that onResponse sets the stored pending withdrawal in SessionHelper to
     * null. onStart deliberately does nothing.
     */
    private class ClearTask extends ApiTask {
        @Override
        protected void onStart(){}

        @Override
        protected void onResponse(ApiResponse response) {
            SessionHelper.getInstance(WithdrawPendingFragment.this.o()).setPendingWithdrawal(null);
        }
    }

    /**
     * Posts to the cancel-transaction URL from getApiManager, with headers built from apiUrl and
     * the request_token parameter taken from token. Both of those come only from their setters, so
     * they must be set before the user can cancel.
     */
    public void requestCancel(int id){
        switch(id){
            case REQUEST_CANCEL:
                ClearTask clearTask = new ClearTask();
                clearTask.setUrl(getApiManager().getCancelTransactionUrl(), getBaseActivity());
                clearTask.setContext(o());
                clearTask.setMethod("post");
                clearTask.setHeaders(AppUtils.getHeaders(o(), apiUrl));
                clearTask.addParam("request_token", token);
                clearTask.start();
                break;
        }
    }
}
