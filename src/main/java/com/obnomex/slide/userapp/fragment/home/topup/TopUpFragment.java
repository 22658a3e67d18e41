/*
 * Shows a wallet top-up screen. It requests the user profile, reads cached currency, login and
 * payment-mode data off the main thread, then matches the wallet's country-currency code and
 * requests the available top-up channels. A successful channel response sets the minimum and
 * maximum amounts, configures the amount field, requests bank attributes and fills a three-column
 * grid of payment options, which is rebuilt when the amount field's listener fires. Tapping an
 * option routes by payment code to a bank-transfer pager, an ATM step, a teller finder, a web page
 * or a top-up dialog, each pushed onto whichever of the two hosts is set.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.Manifest;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blackcat.currencyedittext.c_2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.CollectionAdapter;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.FindAgentFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.MinMaxAmountAdapter;
import com.obnomex.slide.userapp.fragment.home.bankaccount.AtmTransferStepTwoFragment;
import com.obnomex.slide.userapp.fragment.home.bankaccount.BankTransferPagerFragment;
import com.obnomex.slide.userapp.fragment.home.topup2.TopUpDialogFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AutoCompleteAmountCurrencyTextView;
import com.obnomex.slide.userapp.helper.ExpandableGridView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.Collection;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentattributes.ListObj;
import com.obnomex.slide.userapp.model.paymentattributes.newattributes.Attributes;
import com.obnomex.slide.userapp.model.paymentattributes.newattributes.ID;
import com.obnomex.slide.userapp.model.paymentattributes.newattributes.List;
import com.obnomex.slide.userapp.model.paymentattributes.newattributes.SG;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The request callbacks and async tasks below fill the fields in a fixed order: the profile
 * request starts first, then the session load, then the channel list, then the bank attributes.
 * Code that reads a field should expect it to be null or empty until its stage has finished.
 */
public class TopUpFragment extends AuthFragment {
    private View rootView;
    private Toolbar toolbar;
    private ActionMenuView moreMenuView;
    /**
     * One of two possible hosts. The two setters below each clear the other host, so at most one
     * of this and navigator is non-null after either setter runs.
     */
    private MeTabFragment fragmentListener;

    private ExpandableGridView paymentGrid;
    private LoadingCompound loadingView;
    private TextView titleText;
    private TextView infoText;
    private TextView maxAmountText;
    private TextView contactText;
    private TextView termsText;
    private TextView amountText;
    private TextView editText;
    private TextView declarationText;
    private AutoCompleteAmountCurrencyTextView amountInput;
    private LinearLayout footerLayout;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private TextView sectionText4;

    private CollectionAdapter paymentAdapter;
    private HomeTabFragment navigator;

    private int requestCode;
    /**
     * Code of the currency entry matched in applyCurrencyState. It is sent as
     * country_currency_code in the channel request, so it has to be set before loadData(3331)
     * runs.
     */
    private String currencyCode;
    /**
     * Formatted fee of the SGP payment mode for the current amount, written by buildCollections
     * and passed to the dialog through setReferenceId when not empty. A rebuild without an SGP
     * entry leaves the previous text in place.
     */
    private String sgpFeeText;
    private CountryCurrency currencyResponse;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    private TopUpChannel topUpChannel;
    private ArrayList<Collection> collections;
    /**
     * minAmount and maxAmount come from the channel response, and balance is set equal to
     * maxAmount there. denomination becomes the step of the amount field, and serviceFee holds the
     * fee computed for the last tapped grid entry.
     */
    private double minAmount, balance, maxAmount, denomination, serviceFee;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    private PaymentModeList paymentModeList;
    private NewUserLogin userLogin;
    private ArrayList<String> amountList;
    private ArrayList<String> amountDisplayList;
    private PaymentMode selectedPaymentMode;

    private MinMaxAmountAdapter amountAdapter;

    /**
     * Becomes true once buildCollections has taken a teller payment mode, so later teller modes in
     * the same pass are skipped. Each rebuild resets it.
     */
    private boolean hasTeller;
    /**
     * onViewCreated replaces the terms and contact addresses for variants 6 and 7 before initViews
     * runs, because initViews copies the address strings into the link text.
     */
    private String termsUrl = "https://wallet.example/terms";
    private String faqUrl = "https://wallet.example/faq";
    private String contactUrl = "https://wallet.example/contactus";
    private JSONObject jsonData = null;

    public static int MODE_NONE = 0;
    public static int MODE_BANK = 1;

    /**
     * Both lists are null until the first attribute response with status 2107, and empty until
     * that response's background pass completes. They are passed on to the bank-transfer and ATM
     * screens in whatever state they are in at the time of the tap.
     */
    private ArrayList<Value> bankValueList;
    private ArrayList<Value> slideBankValueList;
    /**
     * Static, so they outlive this fragment and are shared by all instances. After a successful
     * sort the attribute callback points them at the same list objects as the instance fields.
     */
    public static ArrayList<Value> slideBankValues = new ArrayList<Value>();
    public static ArrayList<Value> bankValues = new ArrayList<Value>();

    private ArrayList<ListObj> listObjects;

    private Attributes attributes;
    private ProfileItem profile;
    private List bankCodeList;
    private List slideBankCodeList;
    /**
     * Set by the channel callback when the maximum exceeds a currency-specific threshold, and
     * passed to the top-up dialog through setRefreshEnabled.
     */
    private boolean overLimit = false;

    /**
     * Selects the account-tab host and clears the home host. Navigation code below tests one host
     * and then the other, so only this one is reached.
     */
    public void setFragmentListener(MeTabFragment fragmentListener) {
        this.fragmentListener = fragmentListener;
        this.navigator = null;
    }

    /**
     * Selects the home host and clears the account-tab host, the mirror of setFragmentListener.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
        this.fragmentListener = null;
    }

    /**
     * Whatever is set here is overwritten by the session copy that onViewCreated's background task
     * loads.
     */
    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    /**
     * If this is not called before the view is created, the background task in onViewCreated loads
     * the balance from AppUtils. A value set here is kept.
     */
    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result balance) {
        this.ewalletBalance = balance;
    }

    /**
     * Returns to the previous screen through the activity's back handling, the same action the
     * toolbar's navigation icon performs.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Must run after onCreateView has stored rootView, because every view is looked up from it. It
     * reads termsUrl and contactUrl at this point to build the link text, so changing them later
     * changes only the address a tap opens, not the visible text.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        footerLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLFooter);
        editText = (TextView) rootView.findViewById(AppResources.Id.tvEdit);
        declarationText = (TextView) rootView.findViewById(AppResources.Id.tvDeclaration);
        RelativeLayout closeLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.close);
        // Declared final so the close listener below can capture it.
        final RelativeLayout welcomeLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.welcome_page);
        ((Button) rootView.findViewById(AppResources.Id.link)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bank-transfer pager at page zero with balance, which equals the
                // channel maximum, as its amount. The bank lists passed here are null or empty if
                // the attribute response has not finished.
                BankTransferPagerFragment pagerFragment = new BankTransferPagerFragment();
                if (ewalletBalance != null) {
                    pagerFragment.setEwalletBalance(ewalletBalance);
                }
                pagerFragment.setAmount(balance);
                pagerFragment.setBankAttributes(bankValueList);
                pagerFragment.setValues(slideBankValueList);
                pagerFragment.setSelectedPage(0);
                pagerFragment.setCountryCurrency(countryCurrency);
                pagerFragment.setTopUpChannel(topUpChannel);
                // Checks every entry and does not stop at the first B10 match, so with several
                // matches the last one becomes selectedPaymentMode and the pager's mode. With no
                // match, or before the grid is built, the pager gets no mode and
                // selectedPaymentMode keeps its earlier value.
                for (int i = 0; collections != null && i < collections.size(); i++) {
                    if (collections.get(i).getPaymentModeTopUp().getPaymentCode().equalsIgnoreCase("B10")) {
                        selectedPaymentMode = collections.get(i).getPaymentModeTopUp();
                        pagerFragment.setPaymentMode(selectedPaymentMode);
                    }
                }

                // Here the account-tab host is preferred. With neither host set the pager is built
                // but never shown.
                if (fragmentListener != null) {
                    pagerFragment.setFragmentHost(fragmentListener);
                    fragmentListener.pushFragment(pagerFragment);
                } else if (navigator != null) {
                    pagerFragment.setHomeHost(navigator);
                    navigator.pushChildFragment(pagerFragment);
                }
            }
        });
        final ScrollView topUpScroll = (ScrollView) rootView.findViewById(AppResources.Id.topup);
        // Closing the welcome overlay hides it and shows the toolbar, the scrollable form and the
        // footer.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.VISIBLE);
                welcomeLayout.setVisibility(View.GONE);
                topUpScroll.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
            }
        });
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        // Called with the root layout and a dummy view; the amount field's listener later moves
        // focus to that dummy view to take it away from the input.
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        paymentGrid = (ExpandableGridView) rootView.findViewById(AppResources.Id.gv);
        amountInput = (AutoCompleteAmountCurrencyTextView) rootView.findViewById(AppResources.Id.actAmount);
        infoText = (TextView) rootView.findViewById(AppResources.Id.tvInfo);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        TextView noticeText = (TextView) rootView.findViewById(AppResources.Id.imp_notice);
        titleText.setText(getString(AppResources.StringRes.slide_service_topup_title));
        noticeText.setText(getString(AppResources.StringRes.IMPORTANT_NOTICE));
        maxAmountText = (TextView) rootView.findViewById(AppResources.Id.tvMaxAmt);
        sectionText4 = (TextView) rootView.findViewById(AppResources.Id.tvSection);
        amountText = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        moreMenuView = (ActionMenuView) rootView.findViewById(AppResources.Id.amvMore);
        moreMenuView.setVisibility(View.GONE);

        contactText = (TextView) rootView.findViewById(AppResources.Id.tvContact);
        // The localized contact text gets the brand string as its format argument. Html.fromHtml
        // renders its markup, and LinkMovementMethod lets the clickable span appended below
        // respond to taps.
        String contactHtml = String.format(getString(AppResources.StringRes.for_slide_wallet_related_contact_us),
                getString(AppResources.StringRes.slide));
        contactText.setText(Html.fromHtml(contactHtml));
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        // The link text is the contact address itself. It is covered end to end by a clickable
        // span and a blue colour span, then appended after the HTML text.
        SpannableString contactLink = new SpannableString(contactUrl);
        contactLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Without a network connection the tap only shows a toast. Otherwise it opens the
                // address in a web page on the home host if set, else on the account host with a
                // close listener, and records the analytics event either way.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showToast(getActivity(), getString(AppResources.StringRes.no_connection));
                } else {
                    WebPageFragment webPageFragment = new WebPageFragment();
                    webPageFragment.setTitle2(getString(AppResources.StringRes.contactus));
                    webPageFragment.setLoadMode(2);
                    // String.format changes the address only if it contains format specifiers; the
                    // two arguments would fill the first two in order.
                    webPageFragment.setUrl(String.format(contactUrl, "ID", "EN-GB"));
                    if (navigator != null) {
                        navigator.pushChildFragment(webPageFragment);
                    } else if (fragmentListener != null) {
                        webPageFragment.setCloseListener(fragmentListener);
                        fragmentListener.pushFragment(webPageFragment);
                    }
                    AppUtils.trackEvent(getActivity(), "Users", "Contactu EXAMPLEPAY Help Desk", "");
                }
            }
        }, 0, contactLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contactLink.setSpan(new ForegroundColorSpan(Color.BLUE), 0, contactLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contactText.append(contactLink);

        termsText = (TextView) rootView.findViewById(AppResources.Id.tvTerms);
        String termsHtml = getString(AppResources.StringRes.users_are_advised_to_read_terms);
        termsText.setText(Html.fromHtml(termsHtml));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Built the same way as the contact link: the terms address is the visible text, with a
        // clickable span and a blue span over all of it.
        SpannableString termsLink = new SpannableString(termsUrl);
        termsLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Same network check and host order as the contact link, with the terms title and
                // its own analytics event.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showToast(getActivity(), getString(AppResources.StringRes.no_connection));
                } else {
                    WebPageFragment webPageFragment = new WebPageFragment();
                    webPageFragment.setTitle2(getString(AppResources.StringRes.tnc));
                    webPageFragment.setLoadMode(2);
                    webPageFragment.setUrl(String.format(termsUrl, "ID", "EN-GB"));
                    if (navigator != null) {
                        navigator.pushChildFragment(webPageFragment);
                    } else if (fragmentListener != null) {
                        webPageFragment.setCloseListener(fragmentListener);
                        fragmentListener.pushFragment(webPageFragment);
                    }
                    AppUtils.trackEvent(getActivity(), "Users", "View Terms and Conditions", "");
                }
            }
        }, 0, termsLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        termsLink.setSpan(new ForegroundColorSpan(Color.BLUE), 0, termsLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        termsText.append(termsLink);

        // Selections in the inline ActionMenuView are passed on to the fragment's
        // onOptionsItemSelected, so menu items are handled the same way as items in a normal
        // options menu.
        MenuBuilder menuBuilder = moreMenuView.getMenu();
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        // The menu is inflated into the view's own MenuBuilder and its icons are tinted, although
        // the view was hidden above.
        getActivity().getMenuInflater().inflate(AppResources.Menu.menu_chat_info, menuBuilder);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
        AppUtils.tintMenuIcons(menuBuilder, getActivity());
        // When a_2.b() returns "my", ignoring case, ViewHelper restyles the title, amount,
        // maximum, edit and section texts.
        if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0) {
            ViewHelper.getInstance(getActivity()).applyStyle(titleText, amountText, maxAmountText, editText, sectionText4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view itself. rootView
        // is kept because initViews finds every view through it.
        rootView = inflater.inflate(AppResources.Layout.topuprequestfragment_layout, container, false);
        return rootView;
    }

    /**
     * Order matters here. The address overrides come before initViews, initViews comes before any
     * listener is set, and the profile request starts at once, while the channel request waits
     * until the background session load has finished.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only variants 6 and 7 change the terms and contact addresses; every other variant keeps
        // the field defaults.
        if (AppConfig.variant == 6) {
            termsUrl = "https://wallet.example/partner-one-terms";
            contactUrl = "https://wallet.example/partner-one";
        } else if (AppConfig.variant == 7) {
            termsUrl = "https://wallet.example/partner-two-terms";
            contactUrl = "https://wallet.example/partner-two";
        }
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Top Up");

        // Starts the profile request. Its result only sets profile and starts contact matching, so
        // nothing else on the screen waits for it.
        loadData(3333);
        // The footer declaration text takes the same brand string twice as its format arguments.
        declarationText.setText(String.format(getActivity().getResources().getString(AppResources.StringRes.cashnow_top_up_page_footer_1), "EXAMPLEPAY", "EXAMPLEPAY"));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit text opens the top-up status screen, passing the wallet balance when
                // one is known.
                BankTransferStatusFragment statusFragment = new BankTransferStatusFragment();
                if (ewalletBalance != null) {
                    statusFragment.setSelectedBalance(ewalletBalance);
                }
                // Account-tab host first, then the home host, the same order as the link button.
                if (fragmentListener != null) {
                    statusFragment.setFragmentCallback(fragmentListener);
                    fragmentListener.pushFragment(statusFragment);
                } else if (navigator != null) {
                    statusFragment.setHomeCallback(navigator);
                    navigator.pushChildFragment(statusFragment);
                }
                AppUtils.trackEvent(getActivity(), "Top Up", "Check Top Up Status", "");
            }
        });

        // Payment options are laid out in three columns; buildCollections fills them later.
        paymentGrid.setNumColumns(3);

        // Session reads run off the main thread. Any exception is swallowed, which leaves the
        // affected fields as they were, and applyCurrencyState then runs on the main thread with
        // whatever was loaded.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    currencyResponse = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                    userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                    paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                    // Loaded only when no balance was supplied through setEwalletBalance.
                    if (ewalletBalance == null) {
                        ewalletBalance = AppUtils.getEwalletBalance(getActivity());
                    }
                } catch (Exception e) {
                }
                return null;
            }

            // Runs on the main thread, so applyCurrencyState may touch views and start the channel
            // request.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                applyCurrencyState();
            }
        }.execute();

        // Cleared before any grid build; buildCollections also clears it at the start of each
        // pass.
        hasTeller = false;
    }

    /**
     * Matching is case-sensitive. Any code not listed, including BT2, falls back to the bank icon,
     * as SAM and BT1 do explicitly. For example "CA2" gives the cash icon and "ca2" the bank icon.
     * A null code makes the switch throw NullPointerException, which the per-item catch in
     * buildCollections absorbs.
     */
    private int mapPaymentIconResource(String paymentCode) {
        int resId = AppResources.DrawableRes.topup_bank;

        switch (paymentCode) {
            case "BT1":
                resId = AppResources.DrawableRes.topup_bank;
                break;
            case "CA4":
            case "CA3":
            case "CA2":
            case "CA1":
                resId = AppResources.DrawableRes.topup_cash;
                break;
            case "SEV":
                resId = AppResources.DrawableRes.sev_eleven_new;
                break;
            case "SAM":
                resId = AppResources.DrawableRes.topup_bank;
                break;
            case "SGP":
                resId = AppResources.DrawableRes.singpostround;
                break;
            case "B10":
                resId = AppResources.DrawableRes.topup_link_bank_account;
                break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Starts one request chosen by id. 3331 fetches top-up channels for currencyCode, 3332 fetches
     * bank attributes for payment code BT2 with caching, and 3333 fetches the profile with caching
     * and authentication. Any other id does nothing. Each call creates a new task.
     */
    public void loadData(int dataId) {
        switch (dataId) {
            case 3331:
                TopUpChannelCallback channelRequest = new TopUpChannelCallback();
                channelRequest.setUrl(getApiManager().getTopUpChannelUrl(), getBaseActivity());
                channelRequest.setContext(getActivity());
                channelRequest.setMethod("get");
                channelRequest.setHeaders(AppUtils.getHeaders(getActivity()));
                channelRequest.addParam("country_currency_code", currencyCode);
                channelRequest.execute();
                break;
            case 3332:
                AttributeCallback attributeRequest = new AttributeCallback();
                attributeRequest.setUrl(getApiManager().getBankAttributesRequest(), getBaseActivity());
                attributeRequest.setContext(getActivity());
                attributeRequest.setMethod("get");
                attributeRequest.setHeaders(AppUtils.getHeaders(getActivity()));
                attributeRequest.addParam("payment_code", "BT2");
                attributeRequest.setCache(getActivity(), true, "getAllBankAttributeList", 604800);
                attributeRequest.execute();
                break;
            case 3333:
                ProfileCallback profileRequest = new ProfileCallback();
                profileRequest.setUrl(getApiManager().getProfileRequest(), getBaseActivity());
                profileRequest.setMethod("get");
                profileRequest.setContext(getActivity());
                profileRequest.setCache(getActivity(), true, "getProfileForSingpost", 86400);
                profileRequest.setAuthRequired(true);
                profileRequest.setHeaders(AppUtils.getHeaders(getActivity()));
                profileRequest.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Called after the session load. It shows the footer only for an SG-SGD wallet. It then takes
     * the first currency entry whose code equals the wallet's, ignoring case, and starts the
     * channel request only when the login has a non-blank country.
     */
    private void applyCurrencyState() {
        if (ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }

        // Fetched in its own try block so that a failure here leaves msg null and the lookup below
        // still runs.
        String msg = null;
        try {
            msg = getString(AppResources.StringRes.show_error);
        } catch (Exception e) {

        }

        try {
            // Stops at the first match. With no match, currencyCode and countryCurrency keep their
            // earlier values, null on the first load, and the channel request still goes out if
            // the country is set.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result result : currencyResponse.getResult()) {
                if (result.getCode().compareToIgnoreCase(ewalletBalance.getCountryCurrencyCode().toString()) == 0) {
                    currencyCode = result.getCode();
                    countryCurrency = result;

                    break;
                }
            }

            // A null country makes toString throw, which lands in the catch and shows the same
            // message as a blank country.
            if (!CommonHelper.isNullOrBlank(userLogin.getResult().getUser().getHostAddress().getCountry().toString())) {
                loadData(3331);
            } else {
                loadingView.showMessage("", msg);
            }
        } catch (Exception e) {
            loadingView.showMessage("", msg);
        }
    }

    /**
     * Rebuilds the grid from topUpChannel, so it must only run after a successful channel
     * response. For each payment mode it picks a display name and icon and keeps the entry unless
     * its code is CA1. A failing item is logged and skipped while the others still appear, and the
     * new adapter replaces any earlier one.
     */
    public void buildCollections() {
        collections = new ArrayList<>();
        hasTeller = false;
        new Collection();

        for (PaymentMode item : topUpChannel.getResult().getPaymentMode()) {
            // only the first teller payment mode is shown
            if (item.isForTeller() == true && hasTeller == true) {
                continue;
            }

            if (item.isForTeller() == true && hasTeller == false) {
                hasTeller = true;
            }

            try {
                Collection collection = new Collection();

                if (item.isForTeller()) {
                    collection.setName(getString(AppResources.StringRes.nearby_tellers));
                } else {
                    collection.setName(item.getPaymentCode());
                }

                String feeText = getString(AppResources.StringRes.remit_other_amount_fee);
                if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                    feeText = ViewHelper.getInstance(getActivity()).encode(feeText);
                }

                String freeText = getString(AppResources.StringRes.free);
                if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0 && !SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                    freeText = ViewHelper.getInstance(getActivity()).encode(freeText);
                }

                if (item.getFee() == null || item.getFee().isEmpty()) {
                    feeText = feeText + " " + freeText;
                } else {
                    feeText = feeText + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), AppUtils.calculateFee(amountInput.getRawValue(), item.getTotalServiceFee(), item.getTotalServiceFeePercentage(), item.getTotalPaymentModeFee(), item.getTotalPaymentModeFeePercentage()));

                    try {
                        if (AppUtils.calculateFee(amountInput.getRawValue(), item.getTotalServiceFee(), item.getTotalServiceFeePercentage(), item.getTotalPaymentModeFee(), item.getTotalPaymentModeFeePercentage()) <= 0) {
                            feeText = (SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? getString(AppResources.StringRes.remit_other_amount_fee) : ViewHelper.getInstance(getActivity()).encode(getString(AppResources.StringRes.remit_other_amount_fee))) + " " + freeText;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The name set here is final. Teller modes get the nearby-tellers label, BT2
                // becomes iBanking and B10 becomes ATM. Any other code takes the name found in
                // paymentModeList, replaced by the localized label when that name is Singapore
                // Post.
                if (item.isForTeller()) {
                    collection.setForTeller(true);

                    collection.setName(getString(AppResources.StringRes.nearby_tellers));
                } else if (item.getPaymentCode().equalsIgnoreCase("BT2")) {
                    collection.setName("iBanking");
                } else if (item.getPaymentCode().equalsIgnoreCase("B10")) {
                    collection.setName("ATM");
                } else {
                    if (AppUtils.getPaymentName(item.getPaymentCode(), paymentModeList).equalsIgnoreCase("Singapore Post")) {
                        collection.setName(getString(AppResources.StringRes.singapore_post));
                    } else {
                        collection.setName(AppUtils.getPaymentName(item.getPaymentCode(), paymentModeList));
                        if (item.getPaymentCode().equalsIgnoreCase("SGP")) {
                            // Only the SGP entry records its fee for the current raw amount,
                            // computed with the same AppUtils.calculateFee inputs the click
                            // handler uses.
                            sgpFeeText = AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), AppUtils.calculateFee(amountInput.getRawValue(), item.getTotalServiceFee(), item.getTotalServiceFeePercentage(), item.getTotalPaymentModeFee(), item.getTotalPaymentModeFeePercentage()));
                        }
                    }

                }

                // The icon comes from the case-sensitive code map, and the payment mode object
                // itself is kept so a click can route on it.
                collection.setImgResourceId(mapPaymentIconResource(item.getPaymentCode()));
                collection.setPaymentModeTopUp(item);

                // CA1 entries are built but not added, compared ignoring case, so the grid never
                // shows them.
                if (!item.getPaymentCode().equalsIgnoreCase("CA1")) {
                    collections.add(collection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh adapter is created on every rebuild, and the click listener is set again for
        // each new list.
        paymentAdapter = new CollectionAdapter(getActivity(), collections);
        paymentGrid.setAdapter(paymentAdapter);

        paymentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into collections from the latest build. The fee for
                // the current amount is stored in serviceFee before routing, because
                // openBankPayment reads it for the dialog.
                selectedPaymentMode = collections.get(position).getPaymentModeTopUp();
                if (selectedPaymentMode != null) {
                    serviceFee = AppUtils.calculateFee(amountInput.getRawValue(), selectedPaymentMode.getTotalServiceFee(), selectedPaymentMode.getTotalServiceFeePercentage(), selectedPaymentMode.getTotalPaymentModeFee(), selectedPaymentMode.getTotalPaymentModeFeePercentage());

                    AppUtils.trackEvent(getActivity(), "Top Up", "Select Top Up Mode", selectedPaymentMode.getPaymentCode());
                    // Bank-type codes go through clamping to the bank or ATM screens, teller modes
                    // open the agent finder, and everything else is routed by its code in
                    // openPaymentMode.
                    if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("BT1") ||
                            selectedPaymentMode.getPaymentCode().equalsIgnoreCase("BT2") ||
                            selectedPaymentMode.getPaymentCode().equalsIgnoreCase("BT3") ||
                            selectedPaymentMode.getPaymentCode().equalsIgnoreCase("B10")) {
                        adjustAmountAndNavigate(selectedPaymentMode);
                    } else if (selectedPaymentMode.isForTeller()) {
                        openTellerFragment();
                    } else {
                        openPaymentMode(collections.get(position).getPaymentModeTopUp().getPaymentCode());
                    }
                } else {
                    // A grid entry without a payment mode is routed as code amu.
                    openPaymentMode("amu");
                }
            }
        });
    }

    /**
     * Routes bank-type modes. B10 opens the ATM step and any other code opens the bank-transfer
     * pager. Example with minimum 10 and maximum 500: an entered 700 is set to 500 before the next
     * screen is built, and 5 becomes 10.
     */
    private void adjustAmountAndNavigate(PaymentMode selectedPaymentMode) {
        // An amount outside min..max is clamped to the nearer bound. Amounts inside the range are
        // left alone.
        if (amountInput.getRawValue() > maxAmount) {
            amountInput.setRawValue(maxAmount);
        } else if (amountInput.getRawValue() < minAmount) {
            amountInput.setRawValue(minAmount);
        }

        if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("B10")) {
            AtmTransferStepTwoFragment fragment = new AtmTransferStepTwoFragment();
            if (ewalletBalance != null) {
                fragment.setEwalletBalance(ewalletBalance);
            }
            // Read again after clamping, so the adjusted value is what the next screen receives.
            fragment.setPresetAmount(amountInput.getRawValue());
            fragment.setBankValues(bankValueList);
            fragment.setSlideBankValues(slideBankValueList);

            // Here the account-tab host is preferred. Each branch passes the currency, channel and
            // mode; only the host setter differs.
            if (fragmentListener != null) {
                fragment.setListFragment(fragmentListener);
                fragment.setCountryCurrencyResult(countryCurrency);
                fragment.setTopUpChannel(topUpChannel);
                fragment.setPaymentMode(selectedPaymentMode);
                fragmentListener.pushFragment(fragment);
            }
            else if (navigator != null) {
                fragment.setDetailFragment(navigator);
                fragment.setCountryCurrencyResult(countryCurrency);
                fragment.setTopUpChannel(topUpChannel);
                fragment.setPaymentMode(selectedPaymentMode);
                navigator.pushChildFragment(fragment);
            }
        } else {
            BankTransferPagerFragment fragment = new BankTransferPagerFragment();
            if (ewalletBalance != null) {
                fragment.setEwalletBalance(ewalletBalance);
            }
            fragment.setAmount(amountInput.getRawValue());
            fragment.setBankAttributes(bankValueList);
            fragment.setValues(slideBankValueList);
            fragment.setCountryCurrency(countryCurrency);
            fragment.setTopUpChannel(topUpChannel);
            fragment.setPaymentMode(selectedPaymentMode);

            if (fragmentListener != null) {
                fragment.setFragmentHost(fragmentListener);
                fragmentListener.pushFragment(fragment);
            }
            else if (navigator != null) {
                fragment.setHomeHost(navigator);
                navigator.pushChildFragment(fragment);
            }
        }
    }

    /**
     * Codes containing CA or CC1, checked case-sensitively, open the cash top-up web page. The
     * codes sgp, SEV and amu, ignoring case, open the top-up dialog. Any other code only writes
     * the log line.
     */
    private void openPaymentMode(String id) {

        AppUtils.log(getActivity(), id);
        String cashText = getString(AppResources.StringRes.slide_payment_mode_cash);
        String partnerText = getString(AppResources.StringRes.slide_member_care_and_partner_stores);
        String prefixText = getString(AppResources.StringRes.slide_topup_at) + " ";

        if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
            ViewHelper.getInstance(getActivity()).encode(cashText);
            ViewHelper.getInstance(getActivity()).encode(partnerText);
            ViewHelper.getInstance(getActivity()).encode(prefixText);
        }

        // Matches any code containing the text, so CA1 to CA4 and any longer code that contains CA
        // or CC1 take this branch.
        if (id.contains("CA") || id.contains("CC1")) {
            String topupUrl = "https://wallet.example/cashtopup";

            // Variant 3 uses its own cash top-up address; every other variant uses the default.
            if (AppConfig.variant == 3) {
                topupUrl = "https://wallet.example/partner-three-topup/";
            }

            WebPageFragment webPageFragment = new WebPageFragment();
            webPageFragment.setTitle2(getString(AppResources.StringRes.topup));
            webPageFragment.setLoadMode(2);
            webPageFragment.setUrl(String.format(topupUrl, "ID", "EN-GB"));
            webPageFragment.setForceLoad(true);
            webPageFragment.setNewUserLogin(userLogin);
            if (navigator != null) {
                webPageFragment.setDetailListener(navigator);
                navigator.pushChildFragment(webPageFragment);
            } else if (fragmentListener != null) {
                webPageFragment.setCloseListener(fragmentListener);
                fragmentListener.pushFragment(webPageFragment);
            }
        }
        // The two branches call the same method, so sgp, SEV and amu all open the top-up dialog.
        if (id.equalsIgnoreCase("sgp")) {
            openBankPayment();
        } else if (id.equalsIgnoreCase("SEV") || id.equalsIgnoreCase("amu")) {
            openBankPayment();
        }
    }

    /**
     * Builds the top-up dialog and shows it only after location permission is granted. The
     * transfer limit is balance minus the wallet's current balance, computed with BigDecimal so
     * decimal inputs subtract exactly. For example, balance 1000 with a wallet holding 250.5 gives
     * the dialog 749.5.
     */
    private void openBankPayment() {
        BigDecimal limit = BigDecimal.valueOf(balance).subtract(BigDecimal.valueOf(ewalletBalance.getBalance()));

        final TopUpDialogFragment topUp = new TopUpDialogFragment();
        topUp.setTitleText(userLogin.getResult().getUser().getAccountID());
        topUp.setTransferLimit(limit.doubleValue());
        topUp.setServiceFee(serviceFee);
        // Without a tapped grid entry, the dialog gets the code amu, matching the route taken for
        // a grid entry that has no mode.
        if (selectedPaymentMode != null)
            topUp.setPaymentCode(selectedPaymentMode.getPaymentCode());
        else
            topUp.setPaymentCode("amu");
        topUp.setLoginUser(userLogin);
        topUp.setCurrencyInfo(countryCurrency);
        topUp.setRefreshEnabled(overLimit);
        if (profile != null) {
            topUp.setProfile(profile);
        }
        // The SGP fee text from the last grid build is passed through setReferenceId when it is
        // not empty.
        if (!AppUtils.isEmpty(sgpFeeText)) {
            topUp.setReferenceId(sgpFeeText);
        }

        // The avatar is set only when both the image object and its URL object exist, which avoids
        // a NullPointerException for users without a picture.
        if (userLogin.getResult().getUser().getProfileImageUrl() != null && userLogin.getResult().getUser().getProfileImageUrl().getUrl() != null) {
            topUp.setAvatarUrl(userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO());
        }

        // Here the home host is preferred, the opposite of the bank screens.
        if (navigator != null)
        {
            topUp.setHomeNavigator(navigator);
        }
        else if (fragmentListener != null) {
            topUp.setNavigationListener(fragmentListener);
        }

        // Coarse and fine location are requested together through the base activity. onDone, or
        // onDoneWithResult with success, shows the dialog; a failed result calls the empty
        // onCancel, so nothing is shown.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        getBaseActivity().requestPermissions(permissions, new DoneCallback() {
            @Override
            public void onDone() {
                topUp.show(getFragmentManager(), "dialog");
            }

            public void onCancel() {

            }

            @Override
            public void onDoneWithResult(String result, boolean successful) {
                // The dialog is shown with the fragment manager current at callback time under the
                // tag dialog.
                if (successful) {
                    topUp.show(getFragmentManager(), "dialog");
                }
                else {
                    onCancel();
                }
            }
        });
    }

    /**
     * This pushes onto the stack of whichever host is set.
     */
    private void openTellerFragment() {
        // Only the home host is handed to the agent screen through setFragmentHost; with the
        // account host the screen is pushed without a host reference.
        FindAgentFragment fragment = new FindAgentFragment();
        if (navigator != null) {
            fragment.setFragmentHost(navigator);
            navigator.pushChildFragment(fragment);
        } else if (fragmentListener != null) {
            fragmentListener.pushFragment(fragment);
        }
    }

    /**
     * Handles the channel list. onStart shows the loading view, and nothing in this class hides it
     * again except AttributeCallback. A valid response with status 9150 configures the amount
     * field, starts the attribute request and builds the grid; any other outcome shows an error
     * message in the loading view.
     */
    private class TopUpChannelCallback extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.show();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            String msg = null;
            // When the response is not valid, nothing in this method runs.
            if (AppUtils.isResponseValid(response, getActivity(), TopUpFragment.this)) {
                try {
                    msg = AppUtils.getErrorMessage(getActivity(), response);
                } catch (Exception e) {

                }

                // Parsing, status checks and field setup share one try block, so a failure at any
                // step ends in the catch below and shows msg or a blank message.
                try {
                    final Gson gson = new GsonBuilder().create();
                    topUpChannel = gson.fromJson(response.body, TopUpChannel.class);
                    // Stored in the session before the status is checked, so a non-9150 response
                    // is saved as well.
                    SessionHelper.getInstance(getActivity()).setTopUpChannel(topUpChannel);
                    // A non-numeric status code makes parseInt throw, which is caught below like
                    // any other failure.
                    if (Integer.parseInt(topUpChannel.getStatusCode()) == 9150) {
                        minAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMinValue());
                        maxAmount = Double.parseDouble(topUpChannel.getResult().getInfo().getMaxValue());
                        // balance mirrors the maximum. It is later passed as the pager amount and
                        // used as the base of the dialog's transfer limit.
                        balance = maxAmount;
                        amountText.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), maxAmount));
                        // SG-SGD above 1000 or ID-IDR above 2000000 hides the maximum labels and
                        // sets overLimit; every other case shows them and clears it. Example:
                        // ID-IDR with a maximum of 5000000 hides them, SG-SGD with 800 shows them,
                        // and any other currency always shows them.
                        if (topUpChannel.getResult().getInfo().getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
                            if (maxAmount > 1000) {
                                maxAmountText.setVisibility(View.GONE);
                                amountText.setVisibility(View.GONE);
                                overLimit = true;
                            } else {
                                maxAmountText.setVisibility(View.VISIBLE);
                                amountText.setVisibility(View.VISIBLE);
                                overLimit = false;
                            }
                        } else if (topUpChannel.getResult().getInfo().getCountryCurrencyCode().equalsIgnoreCase("ID-IDR")) {
                            if (maxAmount > 2000000) {
                                maxAmountText.setVisibility(View.GONE);
                                amountText.setVisibility(View.GONE);
                                overLimit = true;
                            } else {
                                maxAmountText.setVisibility(View.VISIBLE);
                                amountText.setVisibility(View.VISIBLE);
                                overLimit = false;
                            }
                        } else {
                            maxAmountText.setVisibility(View.VISIBLE);
                            amountText.setVisibility(View.VISIBLE);
                            overLimit = false;
                        }

                        // The currency's denomination, parsed from text, becomes the step of the
                        // amount field; a non-numeric value throws into the error path.
                        denomination = Double.parseDouble(countryCurrency.getCurrencyInfo().getDenomination());
                        amountList = new ArrayList<>();
                        amountDisplayList = new ArrayList<>();

                        double stepAmount = denomination;
                        amountInput.setNeedToRound(false);
                        amountInput.setNeedShowDropDown(false);
                        amountInput.setIsEditable(false);

                        // The field is given the currency's language, country and currency codes
                        // for formatting, the shared amount list, the range and the step, and it
                        // starts at minAmount.
                        amountInput.setLangugeCode(countryCurrency.getLanguageCode());
                        amountInput.setCountryCode(countryCurrency.getCountryCode());
                        amountInput.setCurrencyCode(countryCurrency.getCurrencyCode());
                        amountInput.setAmountList(amountList);
                        amountInput.setMinAmount(minAmount);
                        amountInput.setMaxAmount(maxAmount);
                        amountInput.setRawValue(minAmount);
                        amountInput.setStepAmount(stepAmount);

                        amountInput.setListener(new c_2() {
                            @Override
                            public void b() {
                                // This listener method hides the keyboard for the dummy view,
                                // moves focus there, then hides it for the activity. Any failure
                                // is logged only.
                                try {
                                    AppUtils.hideKeyboard(dummyFocusView);
                                    dummyFocusView.requestFocus();
                                    AppUtils.hideKeyboard(getActivity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void c() {
                            }

                            @Override
                            public void d() {
                                // This method shows the minimum as info text and rebuilds the
                                // grid, so fees follow the current amount.
                                infoText.setVisibility(View.VISIBLE);
                                infoText.setText(getString(AppResources.StringRes.minamount) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), minAmount));
                                buildCollections();
                            }

                            @Override
                            public void e() {
                                // The same as the previous method, but shows the maximum.
                                infoText.setVisibility(View.VISIBLE);
                                infoText.setText(getString(AppResources.StringRes.maxamount) + AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), maxAmount));
                                buildCollections();
                            }

                            @Override
                            public void f() {
                                // Hides the info text and rebuilds the grid with the current
                                // amount.
                                infoText.setVisibility(View.GONE);
                                buildCollections();
                            }
                        });

                        // Called only after every setter and the listener are in place.
                        amountInput.setupListeners(true);

                        amountAdapter = new MinMaxAmountAdapter(getActivity(), amountList, amountDisplayList, countryCurrency);
                        amountInput.setAdapter(amountAdapter);

                        // Bank attributes are requested only after a successful channel response.
                        // The grid is built right after, so it can be tapped before the bank lists
                        // have arrived.
                        loadData(3332);
                        buildCollections();
                    } else {
                        // A non-blank server message replaces the error text fetched earlier.
                        if (!CommonHelper.isNullOrBlank(topUpChannel.getMessage())) {
                            msg = topUpChannel.getMessage();
                        }
                        topUpChannel = null;

                        // Thrown only to reach the shared catch, which shows msg and not this
                        // exception's text.
                        throw new Exception(TopUpFragment.this.getContext().getString(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // A blank message still replaces the loading spinner, so the screen does not
                    // stay stuck on loading.
                    if (!CommonHelper.isNullOrBlank(msg)) {
                        loadingView.showMessage("", msg);
                    } else {
                        loadingView.showMessage("", "");
                    }
                }
            }
        }
    }

    /**
     * Handles bank attributes for BT2. It hides the loading view first, then on status 2107
     * creates fresh lists and reads bank_code and slide_bank_code entries for the wallet's
     * currency on a background thread. Any other status shows msg, and an invalid response or
     * exception shows msg or the standard error view.
     */
    private class AttributeCallback extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            // The error text is fetched before parsing so that the catch below can show it.
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isResponseValid(response, getActivity(), TopUpFragment.this)) {
                    final Gson gson = new GsonBuilder().create();
                    attributes = gson.fromJson(response.body, Attributes.class);
                    if (attributes.getStatusCode() == 2107) {

                        // The lists are replaced before the background pass starts and stay
                        // empty until onPostExecute fills and sorts them.
                        listObjects = new ArrayList<>();
                        bankValueList = new ArrayList<Value>();
                        slideBankValueList = new ArrayList<Value>();
                        // Background writes go only to these two local lists; they are final so
                        // the anonymous task can use them.
                        final ArrayList<Value> fetchedBankValues = new ArrayList<Value>();
                        final ArrayList<Value> fetchedSlideBankValues = new ArrayList<Value>();
                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Each result is handled on its own: an exception is logged and
                                // the loop moves to the next result. A currency other than ID-IDR
                                // or SG-SGD adds nothing, which leaves both lists empty.
                                for (com.obnomex.slide.userapp.model.paymentattributes.newattributes.Result result : attributes.getResult()) {
                                    try {
                                        if (result.getAttribute().getCode().equalsIgnoreCase("bank_code")) {
                                            bankCodeList = result.getList();

                                            // The wallet currency selects which list to read: the
                                            // ID entries for ID-IDR, the SG entries for SG-SGD. A
                                            // null list for the chosen currency adds nothing.
                                            if (ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("ID-IDR")) {
                                                if (bankCodeList.getID() != null) {
                                                    for (ID id : bankCodeList.getID()) {
                                                        // Each entry is copied into a Value with the same
                                                        // code and value, the type the bank-transfer screens
                                                        // receive.
                                                        Value value = new Value();
                                                        value.setCode(id.getCode());
                                                        value.setValue(id.getValue());

                                                        fetchedBankValues.add(value);
                                                    }
                                                }
                                            } else if (ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
                                                if (bankCodeList.getSG() != null) {
                                                    for (SG sg : bankCodeList.getSG()) {
                                                        Value value = new Value();
                                                        value.setCode(sg.getCode());
                                                        value.setValue(sg.getValue());

                                                        fetchedBankValues.add(value);
                                                    }
                                                }
                                            }
                                        } else if (result.getAttribute().getCode().equalsIgnoreCase("slide_bank_code")) {
                                            // Same currency choice as bank_code, feeding the slide
                                            // bank list instead.
                                            slideBankCodeList = result.getList();

                                            if (ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("ID-IDR")) {
                                                if (slideBankCodeList.getID() != null) {
                                                    for (ID id : slideBankCodeList.getID()) {
                                                        Value value = new Value();
                                                        value.setCode(id.getCode());
                                                        value.setValue(id.getValue());

                                                        fetchedSlideBankValues.add(value);
                                                    }
                                                }
                                            } else if (ewalletBalance.getCountryCurrencyCode().equalsIgnoreCase("SG-SGD")) {
                                                if (slideBankCodeList.getSG() != null) {
                                                    for (SG sg : slideBankCodeList.getSG()) {
                                                        Value value = new Value();
                                                        value.setCode(sg.getCode());
                                                        value.setValue(sg.getValue());

                                                        fetchedSlideBankValues.add(value);
                                                    }
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Appended on the main thread, so the grid click handlers on the
                                // same thread see the lists either before or after this whole
                                // step, never partly filled.
                                bankValueList.addAll(fetchedBankValues);
                                slideBankValueList.addAll(fetchedSlideBankValues);
                                try {
                                    // Both lists are sorted by display value, ignoring case. For
                                    // example, beta, Alpha and gamma become Alpha, beta and gamma.
                                    // A null value makes compare throw; the empty catch then skips
                                    // the static assignment, leaving the instance lists filled but
                                    // possibly unsorted.
                                    Collections.sort(bankValueList, new Comparator<Value>() {
                                        @Override
                                        public int compare(Value o1, Value o2) {
                                            return o1.getValue().compareToIgnoreCase(o2.getValue());
                                        }
                                    });

                                    Collections.sort(slideBankValueList, new Comparator<Value>() {
                                        @Override
                                        public int compare(Value o1, Value o2) {
                                            return o1.getValue().compareToIgnoreCase(o2.getValue());
                                        }
                                    });

                                    // The statics now point to the same list objects as the
                                    // instance fields.
                                    bankValues = bankValueList;
                                    slideBankValues = slideBankValueList;
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        // A valid response with another status shows the server's error text,
                        // possibly blank.
                        loadingView.showMessage("", msg);
                    }
                } else {
                    // Thrown only to reach the catch, which shows msg if not blank and the
                    // standard error view otherwise.
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }
            } catch (Exception ex) {
                if (!CommonHelper.isNullOrBlank(msg)) {
                    loadingView.showMessage("", msg);
                } else {
                    loadingView.showError();
                }
            }
        }
    }

    /**
     * On a valid response it stores the parsed profile, clears the contact-match date and hands
     * the raw body to the base activity for contact matching. If any of that throws, the
     * response's error message is shown when not blank. An invalid response changes nothing here.
     */
    public class ProfileCallback extends ApiTask {

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (AppUtils.isResponseValid(response, getActivity(), TopUpFragment.this)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    // Read later by openBankPayment, which passes it to the dialog only when it is
                    // not null.
                    profile = gson.fromJson(response.body, ProfileItem.class);
                    // The stored match date is cleared before contact matching is started with the
                    // raw response body.
                    UserPrefs.getInstance(getActivity()).setMatchContactDate(null);
                    getBaseActivity().startContactMatching(response.body, getActivity());
                } catch (Exception ex) {
                    // Getting or showing the error message has its own try block, so a failure
                    // there is only logged.
                    try {
                        String msg = AppUtils.getErrorMessage(getActivity(), response);
                        if (!CommonHelper.isNullOrBlank(msg)) {
                            AppUtils.showMessage(getActivity(), msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
