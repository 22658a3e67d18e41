/*
 * Shows one group-buy campaign and lets the user share it, contact its merchant, view its product
 * image and open purchase options. When the view is created, a background task reads currency,
 * login and e-wallet data from the session and, if needed, picks the matching currency entry. Only
 * if those reads succeed does it request the campaign detail by campaign id. The JSON reply is
 * parsed into a GroupBuyDetail that the price, stock, merchant, image and web sections are filled
 * from, and that the countdown, share and click handlers read later. Callers set the navigator,
 * campaign id and optional currency result and profile item before the fragment's view is created.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.PhotoViewerFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.groupbuydetail.GroupBuyDetail;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;

import github.nisrulz.stackedhorizontalprogressbar.StackedHorizontalProgressBar;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.Repeater;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class GroupBuyDetailFragment extends AuthFragment {

    /**
     * Token passed from finishLoad to fetchGroupBuyDetail, which sends the request only when the
     * value it receives equals this one.
     */
    private final int requestCode = 101;
    /**
     * Attached to the buy button only after a reply shows a stock left above zero. It hands the
     * current currency entry, parsed detail and, when set, the profile to a new
     * PurchaseOptionsFragment and pushes it through the navigator, so navigator must be set before
     * the user can tap buy.
     */
    View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final PurchaseOptionsFragment purchaseOptionsFragment = new PurchaseOptionsFragment();
            purchaseOptionsFragment.setCallback(navigator);
            purchaseOptionsFragment.setCountryCurrencyResult(countryCurrencyResult);
            purchaseOptionsFragment.setGroupBuyDetail(groupBuyDetail);
            if (profileItem != null) {
                purchaseOptionsFragment.setProfileItem(profileItem);
            }
            navigator.pushChildFragment(purchaseOptionsFragment);
        }
    };
    /**
     * Created with no listener; onResume assigns the listener that rewrites the time-left text and
     * starts it, and onPause stops it.
     */
    Repeater countdownTimer = new Repeater(1000, null);
    private LinearLayout llRoot, llProductSection, llProductDetail, llTncSection, llTncDetail, llDiscount;
    private LoadingCompound loadingView;
    private TextView titleText, qtyLeftText, nameText, shortDescText, discountText, usualPriceText, sellingPriceText;
    private TextView timeLeftText, boughtText, merchantNameText;
    private ImageView shareButton, productImage, merchantImage, callMerchantButton, emailMerchantButton, scrollUpButton;
    private StackedHorizontalProgressBar quantityBar;
    private AppCompatButton buyButton;
    private View rootView;
    /**
     * Hosting tab fragment used to push child screens (purchase options, photo viewer); it is
     * never set internally, so setNavigator must be called first.
     */
    private HomeTabFragment navigator;
    /**
     * Sent as the campaign_id parameter of the detail request.
     */
    private String campaignId;
    private Toolbar toolbar;
    private ScrollView scrollView;
    private CountryCurrency countryCurrency;
    private NewUserLogin userLogin;
    /**
     * Read in the background load; its currency code selects countryCurrencyResult when the caller
     * has not supplied one.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    /**
     * Either set by the caller through setCurrencyResult or found in the background load.
     * onResponse formats both prices with its language, country and currency codes, so if it is
     * still null there, the null dereference is caught by the outer handler and the error view is
     * shown.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrencyResult;
    private WebView productWebView, tncWebView;
    /**
     * Null until a reply is parsed; the countdown, share and click handlers read it inside try
     * blocks, so before that their reads throw and are caught.
     */
    private GroupBuyDetail groupBuyDetail;
    /**
     * Optional; forwarded to purchase options only when non-null.
     */
    private ProfileItem profileItem;

    public GroupBuyDetailFragment() {
        // Required empty public constructor
    }

    public void setProfileItem(final ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setNavigator(final HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setCampaignId(final String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCurrencyResult(final com.obnomex.slide.userapp.model.countrycurrency.Result item) {
        countryCurrencyResult = item;
    }

    /**
     * Applies the colour to the given drawable in place with SRC_ATOP, which keeps the drawable's
     * own alpha shape and replaces its colour, then returns that same instance.
     */
    public Drawable tintDrawable(final int color, final Drawable drawable) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Needs rootView from onCreateView; looks up every view this fragment touches later, so it
     * must run before the load task and the click listeners are wired.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, this.backClickListener, this, false);

        llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        llProductSection = (LinearLayout) rootView.findViewById(R.id.LLProductSection);
        llProductDetail = (LinearLayout) rootView.findViewById(R.id.LLProductDetail);
        llTncSection = (LinearLayout) rootView.findViewById(R.id.LLTNCSection);
        llTncDetail = (LinearLayout) rootView.findViewById(R.id.LLTNCDetail);
        llDiscount = (LinearLayout) rootView.findViewById(R.id.llDiscount);

        AppUtils.setupRootLayout(getActivity(), llRoot);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        buyButton = (AppCompatButton) rootView.findViewById(R.id.btnBuyItem);
        productImage = (ImageView) rootView.findViewById(R.id.ivProduct);
        shareButton = (ImageView) rootView.findViewById(R.id.ivShare);
        shareButton.setImageDrawable(tintDrawable(ContextCompat.getColor(getActivity(), R.color.pink),
                ResourcesCompat.getDrawable(getResources(), R.drawable.icn_share, null)));
        discountText = (TextView) rootView.findViewById(R.id.tvDiscount);
        timeLeftText = (TextView) rootView.findViewById(R.id.tvTimeLeft);
        boughtText = (TextView) rootView.findViewById(R.id.tvBought);
        qtyLeftText = (TextView) rootView.findViewById(R.id.tvQtyleft);
        nameText = (TextView) rootView.findViewById(R.id.tvName);
        shortDescText = (TextView) rootView.findViewById(R.id.tvShortDesc);
        usualPriceText = (TextView) rootView.findViewById(R.id.tvUsualPrice);
        sellingPriceText = (TextView) rootView.findViewById(R.id.tvSellingPrice);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        quantityBar = (StackedHorizontalProgressBar) rootView.findViewById(R.id.shpQuantity);
        merchantImage = (ImageView) rootView.findViewById(R.id.ivMerchant);
        merchantNameText = (TextView) rootView.findViewById(R.id.tvMerchantName);
        productWebView = (WebView) rootView.findViewById(R.id.wvTheProduct);
        tncWebView = (WebView) rootView.findViewById(R.id.wvTNC);
        callMerchantButton = (ImageView) rootView.findViewById(R.id.btnCallMerchant);
        emailMerchantButton = (ImageView) rootView.findViewById(R.id.btnEmailMerchant);
        scrollUpButton = (ImageView) rootView.findViewById(R.id.ivUp);
        // Starts hidden; the scroll listener below decides its visibility from then on.
        scrollUpButton.setVisibility(View.GONE);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                final int y = scrollView.getScrollY();
                final int x = scrollView.getScrollX();
                // Shows the button only once the content has scrolled more than 30 pixels: a
                // scroll Y of 31 shows it, 30 or less hides it.
                if (y > 30) {
                    scrollUpButton.setVisibility(View.VISIBLE);
                } else {
                    scrollUpButton.setVisibility(View.GONE);
                }

            }
        });

        scrollUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Jumps straight to the top of the scroll content.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // When the session language equals "my" ignoring case and the unicode option is off, the
        // listed text views get ViewHelper's alternate style; otherwise they keep their layout
        // styling.
        if (SessionHelper.getInstance(getActivity()).getLanguage().compareToIgnoreCase("my") == 0 &&
                !SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
            ViewHelper.getInstance(getActivity()).applyStyle(buyButton, boughtText, discountText, merchantNameText, nameText, qtyLeftText, sellingPriceText, shortDescText, timeLeftText, titleText, usualPriceText);
        }

    }

    /**
     * Inflates without attaching to the container; views are looked up later in onViewCreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.groupbuydetailsfragment_layout, container, false);
        return rootView;
    }

    /**
     * Assigns a fresh listener on every resume before starting, so each tick recomputes the
     * remaining time from the campaign's validFrom and validTo.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            countdownTimer.setOnRepeatListener(new Repeater.OnRepeatListener() {

                @Override
                public void onRepeat(final long milliSeconds, final String text) {

                    // Before the detail reply arrives groupBuyDetail is null, so each tick throws
                    // here and the text stays unchanged until data exists.
                    try {
                        timeLeftText.setText(AppUtils.getRemainingTime(groupBuyDetail.getResult().getCampaign()
                                .getValidFrom(), groupBuyDetail.getResult().getCampaign()
                                .getValidTo()));
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            countdownTimer.start();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the repeater so no ticks update the view while the fragment is paused; onResume starts
     * it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            countdownTimer.stop();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: initViews must finish before the task runs, because onPreExecute shows
     * loadingView and the share listener below uses shareButton.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Group Buy");
        initViews();
        AppUtils.executeTask(new AsyncTask() {

            // Stays true if reading the currency list, the login or the e-wallet balance throws;
            // it is cleared just before the currency lookup.
            boolean pending = true;

            @Override
            protected Object doInBackground(final Object... params) {
                // doInBackground and onPostExecute delegate to loadData and finishLoad, which hold
                // the actual work.
                return loadData((Void[]) params);
            }

            @Override
            protected void onPostExecute(final Object o) {
                finishLoad((Void) o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            protected Void loadData(final Void... params) {
                try {
                    countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                    userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                    ewalletBalance = AppUtils.getEwalletBalance(getActivity());

                    // Cleared before the lookup loop, so an exception inside the loop is still
                    // printed but does not stop the detail request.
                    pending = false;
                    // Only when the caller gave no currency entry: scans the session's
                    // country-currency list and keeps the first whose code equals the e-wallet
                    // currency code, ignoring case. If none matches it stays null.
                    if (countryCurrencyResult == null) {
                        for (final com.obnomex.slide.userapp.model.countrycurrency.Result item : countryCurrency.getResult()) {
                            if (item.getCode().compareToIgnoreCase(ewalletBalance
                                    .getCountryCurrencyCode()) == 0) {
                                countryCurrencyResult = item;
                                break;
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void finishLoad(final Void result) {
                super.onPostExecute(result);
                // Runs on the UI thread after the background read: success moves on to the network
                // request (which shows its own loading state), failure just hides the loading view
                // and shows nothing more.
                if (!pending) {
                    fetchGroupBuyDetail(requestCode);
                } else {
                    loadingView.hideLoading(true);
                }
            }
        });

        // The share text is assembled from whatever the discount, name and price views currently
        // display, so sharing before the reply arrives uses their layout text.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                try {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareText = "";

                    String validTill = "";
                    try {
                        // Converts the campaign end time from "yyyy-MM-dd HH:mm:ss" to a
                        // day-and-short-month form; if the detail or date is missing, the text
                        // keeps an empty date.
                        validTill = CommonHelper.reformatDateTime(groupBuyDetail.getResult()
                                .getCampaign().getValidTo(), "yyyy-MM-dd HH:mm:ss", "dd MMM");
                    } catch (final Exception e) {
                    }
                    String url = "";
                    try {
                        // The share URL likewise falls back to empty when the detail is not
                        // loaded.
                        url = groupBuyDetail.getResult().getCampaign().getShareUrl();
                    } catch (final Exception e) {
                    }
                    // Assembles the heading string, discount text, product name, "now at only"
                    // label, selling price, "valid till" label with the date, and finally the URL.
                    shareText = getString(R.string.slide_group_buy_special) + " " + discountText.getText()
                            .toString() + " " + nameText.getText().toString() + " " + getString(R.string.now_at_only) + " " + sellingPriceText.getText()
                            .toString() + ". " + getString(R.string.valid_till) + " " + validTill + ". " + url;
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(shareIntent, getResources()
                            .getString(R.string.share_via)));
                } catch (final Exception e) {
                    // Any failure building or launching the chooser shows a generic error toast
                    // instead of crashing.
                    AppUtils.showToast(getActivity(), getString(R.string.unknown_error));
                }

            }
        });
    }

    /**
     * Builds a GET request to the group-buy detail URL with campaign_id and the app's headers;
     * start() drives DetailRequest's onStart and onResponse. Exceptions while building it are
     * swallowed.
     */
    public void fetchGroupBuyDetail(final int requestCodeParam) {
        if (requestCodeParam == requestCode) {
            try {
                final DetailRequest task = new DetailRequest();
                task.setUrl(getApiManager().getGroupBuyDetailUrl(),
                        getBaseActivity());
                task.setContext(getActivity());
                task.setMethod("get");
                task.addParam("campaign_id", campaignId);
                task.setHeaders(AppUtils
                        .getHeaders(getActivity()));
                task.start();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Request callback that fills the whole screen from the reply; the same instance is also
     * registered as the JavaScript object "MyApp" on both WebViews, which is why the resize
     * methods live here.
     */
    public class DetailRequest extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse resp) {
            loadingView.hideLoading(true);
            // The error message is read before parsing so the catch at the end can show it if any
            // unguarded step throws.
            if (AppUtils.isResponseValid(resp, getActivity(), GroupBuyDetailFragment.this)) {
                final String errorMsg = AppUtils.getErrorMessage(getActivity(), resp);
                final String txtOff, txtBought, txtLeft;
                try {

                    txtOff = getString(R.string.off);
                    txtBought = " " + getString(R.string.bought);
                    txtLeft = " " + getString(R.string.left);
                    final Gson gson = new GsonBuilder().create();
                    groupBuyDetail = gson.fromJson(resp.body, GroupBuyDetail.class);
                    // The bar's maximum and secondary progress are the original quantity and its
                    // progress is the sold quantity: original 50 and sold 20 give a primary fill
                    // of 20 out of 50 with the secondary fill across the whole bar. Non-numeric
                    // quantities throw to the outer catch and show the error view.
                    quantityBar.setMax(Integer.parseInt(groupBuyDetail.getResult()
                            .getCampaign().getOriginalQty()));
                    quantityBar.setProgress(Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtySold()));
                    quantityBar.setSecondaryProgress(Integer.parseInt(groupBuyDetail.getResult().getCampaign().getOriginalQty()));
                    boughtText.setText(groupBuyDetail.getResult().getCampaign()
                            .getQtySold() + txtBought);
                    qtyLeftText.setText(groupBuyDetail.getResult().getCampaign().getQtyLeft() + txtLeft);
                    final double originalPrice = Double.parseDouble(groupBuyDetail.getResult()
                            .getProduct().getOriginalPrice());
                    final double discountedPrice = Double.parseDouble(groupBuyDetail.getResult()
                            .getCampaign().getDiscountedPrice());
                    // Percentage off, truncated toward zero: original 80 and discounted 60 give
                    // 100 - 75 = 25; original 30 and discounted 20 give 100 - 66.67 = 33.33, shown
                    // as 33.
                    final int discountPrice = (int) (100 - ((discountedPrice / originalPrice) * 100));

                    // A discount that truncates to 0, such as 100 against 99.5, hides both the
                    // discount badge and the struck-through usual price.
                    if (discountPrice == 0) {
                        llDiscount.setVisibility(View.GONE);
                        usualPriceText.setVisibility(View.GONE);
                    } else {
                        usualPriceText.setVisibility(View.VISIBLE);
                        llDiscount.setVisibility(View.VISIBLE);
                        discountText.setText(discountPrice + "%\n" + txtOff);
                    }
                    nameText.setText(groupBuyDetail.getResult().getProduct().getName());
                    sellingPriceText.setText(AppUtils.formatCurrency(countryCurrencyResult
                            .getLanguageCode(), countryCurrencyResult
                            .getCountryCode(), countryCurrencyResult.getCurrencyCode(), discountedPrice));
                    shortDescText.setText(groupBuyDetail.getResult().getProduct().getShortDescription());
                    usualPriceText.setText(AppUtils.formatCurrency(countryCurrencyResult
                            .getLanguageCode(), countryCurrencyResult
                            .getCountryCode(), countryCurrencyResult.getCurrencyCode(), originalPrice));
                    // ORs the strike-through flag into the existing paint flags so the other flags
                    // are kept.
                    usualPriceText.setPaintFlags(usualPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    final ArrayList<ExpandableSectionItem> expandableSectionItems = new ArrayList<ExpandableSectionItem>();
                    try {

                        expandableSectionItems.add(new ExpandableSectionItem(getString(R.string.product_details),
                                groupBuyDetail.getResult().getProduct().getDescriptionDetailUrl()
                                        .getUrl(), R.color.white, R.color.white, Utils.createInterpolator(0)));

                    } catch (final Exception error) {
                        error.printStackTrace();
                    }

                    try {
                        if (groupBuyDetail.getResult().getProduct()
                                .getTermsAndConditionUrl() != null) {
                            expandableSectionItems.add(new ExpandableSectionItem(getString(R.string.terms_and_conditions), groupBuyDetail.getResult().getProduct().getTermsAndConditionUrl().getUrl(), R.color.white, R.color.white, Utils.createInterpolator(0)));
                        }
                    } catch (final Exception error) {
                        error.printStackTrace();
                    }

                    // A missing merchant or name leaves the merchant label as it was.
                    try {
                        merchantNameText.setText(groupBuyDetail.getResult()
                                .getMerchant().getName());
                    } catch (final Exception error) {
                    }

                    // Each contact button is shown only when its value is non-empty, and any
                    // exception reading it hides the button. A failure loading the product image
                    // skips its click listener and the merchant image, since they share the outer
                    // try.
                    try {
                        try {
                            if (!AppUtils.isEmpty(groupBuyDetail.getResult()
                                    .getMerchant().getMobileNo().getMobileNumber())) {
                                callMerchantButton.setVisibility(View.VISIBLE);
                                callMerchantButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        try {
                                            // Dials "+" followed by the dialing code and the
                                            // mobile number, read again from the detail at tap
                                            // time.
                                            AppUtils.callPhone(getActivity(), "+" + groupBuyDetail.getResult()
                                                    .getMerchant().getMobileNo().getDialingCode() + groupBuyDetail.getResult()
                                                    .getMerchant().getMobileNo().getMobileNumber());
                                        } catch (final Exception ex) {
                                            AppUtils.showToast(getActivity(), getString(R.string.unknown_error));
                                        }
                                    }
                                });
                            } else {
                                callMerchantButton.setVisibility(View.GONE);
                            }
                        } catch (final Exception error) {
                            callMerchantButton.setVisibility(View.GONE);
                        }
                        try {
                            if (!AppUtils.isEmpty(groupBuyDetail.getResult().getMerchant().getEmail())) {
                                emailMerchantButton.setVisibility(View.VISIBLE);
                                emailMerchantButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        try {
                                            // Opens an email to the merchant address as the single
                                            // recipient; any failure shows the generic error
                                            // toast.
                                            AppUtils.sendEmail(getActivity(), new String[]{groupBuyDetail.getResult()
                                                    .getMerchant().getEmail()}, "", "", null);
                                        } catch (final Exception ex) {
                                            AppUtils.showToast(getActivity(), getString(R.string.unknown_error));
                                        }
                                    }
                                });
                            } else {
                                emailMerchantButton.setVisibility(View.GONE);
                            }
                        } catch (final Exception error) {
                            emailMerchantButton.setVisibility(View.GONE);
                        }

                        ImageLoader2.loadImage(getActivity(), groupBuyDetail.getResult()
                                .getProduct().getImageUrl().getUrl().getO(), productImage);
                        productImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                try {
                                    final PhotoViewerFragment frag = new PhotoViewerFragment();
                                    // The photo viewer is pushed through the navigator with the
                                    // same image URL that was loaded into productImage; failures
                                    // on tap are ignored.
                                    frag.setViewerMode(102);
                                    frag.setImageTag("product_bitmap");
                                    frag.setImageUrl(groupBuyDetail.getResult().getProduct()
                                            .getImageUrl().getUrl().getO());
                                    navigator.pushChildFragment(frag);
                                } catch (final Exception ex) {
                                }
                            }
                        });

                        ImageLoader2.loadImage(getActivity(), groupBuyDetail.getResult()
                                .getMerchant().getProfileImageUrl().getUrl().getO(), merchantImage);

                    } catch (final Exception error) {
                        error.printStackTrace();
                    }

                    try {
                        // Stock left at or below zero shows the out-of-stock label and removes the
                        // click handler; a positive value shows buy now and attaches
                        // buyClickListener. If the value doesn't parse, the button keeps its
                        // previous text and handler.
                        if (Integer.parseInt(groupBuyDetail.getResult().getCampaign().getQtyLeft()) <= 0) {
                            buyButton.setText(R.string.out_of_stock);
                            buyButton.setOnClickListener(null);
                        } else {
                            buyButton.setText(getString(R.string.buy_now));
                            buyButton.setOnClickListener(buyClickListener);
                        }
                    } catch (final Exception error) {
                    }

                    productWebView.setFocusable(true);
                    productWebView.setFocusableInTouchMode(true);
                    // JavaScript must stay enabled because onPageFinished measures the page
                    // through a javascript: URL that calls back into resizeTheProduct.
                    productWebView.getSettings().setJavaScriptEnabled(true);
                    productWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    // Skips the cache, so the description page is fetched again on each load.
                    productWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    productWebView.getSettings().setDomStorageEnabled(true);
                    productWebView.getSettings().setDatabaseEnabled(true);
                    final WebSettings productSettings = productWebView.getSettings();
                    productSettings.setBuiltInZoomControls(true);
                    productSettings.setDisplayZoomControls(false);
                    productWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    productWebView.setScrollbarFadingEnabled(false);
                    // With the wide viewport off and overview mode on, the page is laid out at the
                    // WebView's own width, which the body-height measurement below relies on.
                    productWebView.getSettings().setUseWideViewPort(false);
                    productWebView.getSettings().setLoadWithOverviewMode(true);
                    productWebView.setBackgroundColor(Color.TRANSPARENT);

                    // The product section and its detail are shown only when the description URL
                    // can be read; an exception reading it hides both.
                    try {
                        productWebView.loadUrl(groupBuyDetail.getResult().getProduct()
                                .getDescriptionDetailUrl().getUrl());
                        llProductSection.setVisibility(View.VISIBLE);
                        llProductDetail.setVisibility(View.VISIBLE);
                    } catch (final Exception error) {
                        llProductSection.setVisibility(View.GONE);
                        llProductDetail.setVisibility(View.GONE);
                    }

                    // After each page load, runs a script passing the body's height in CSS pixels
                    // to resizeTheProduct on the "MyApp" object.
                    productWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(final WebView view, final String url) {
                            productWebView.loadUrl("javascript:MyApp.resizeTheProduct(document.body.getBoundingClientRect().height)");
                            super.onPageFinished(view, url);
                        }

                    });
                    productWebView.addJavascriptInterface(this, "MyApp");

                    // Same WebView setup as the product view, applied to the terms view.
                    tncWebView.setFocusable(true);
                    tncWebView.setFocusableInTouchMode(true);
                    tncWebView.getSettings().setJavaScriptEnabled(true);
                    tncWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    tncWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    tncWebView.getSettings().setDomStorageEnabled(true);
                    tncWebView.getSettings().setDatabaseEnabled(true);
                    final WebSettings tncSettings = tncWebView.getSettings();
                    tncSettings.setBuiltInZoomControls(true);
                    tncSettings.setDisplayZoomControls(false);
                    tncWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    tncWebView.setScrollbarFadingEnabled(false);
                    tncWebView.getSettings().setUseWideViewPort(false);
                    tncWebView.getSettings().setLoadWithOverviewMode(true);
                    tncWebView.setBackgroundColor(Color.TRANSPARENT);

                    // The terms section is shown only when its URL chain can be read; a missing
                    // terms URL throws here and hides both terms layouts.
                    try {
                        tncWebView.loadUrl(groupBuyDetail.getResult().getProduct().getTermsAndConditionUrl().getUrl());
                        llTncSection.setVisibility(View.VISIBLE);
                        llTncDetail.setVisibility(View.VISIBLE);
                    } catch (final Exception error) {
                        llTncSection.setVisibility(View.GONE);
                        llTncDetail.setVisibility(View.GONE);
                    }

                    // Measures the terms page the same way and reports its height to resizeTNC.
                    tncWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(final WebView view, final String url) {
                            tncWebView.loadUrl("javascript:MyApp.resizeTNC(document.body.getBoundingClientRect().height)");
                            super.onPageFinished(view, url);
                        }

                    });
                    tncWebView.addJavascriptInterface(this, "MyApp");
                } catch (final Exception error) {
                    error.printStackTrace();
                    if (!AppUtils.isEmpty(errorMsg)) {
                        loadingView.showError("", errorMsg);
                    } else {
                        loadingView.showError();
                    }
                }
            }
        }

        /**
         * Called from page script, not on the UI thread, so the layout change is posted with
         * runOnUiThread; it returns early when the fragment is detached. Height is the CSS height
         * times screen density plus 40 pixels: 500 at density 2.0 gives 1040 pixels, and the width
         * is set to the full screen width.
         */
        @JavascriptInterface
        public void resizeTheProduct(final float newSizeY) {

            final android.app.Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        productWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (newSizeY * getResources().getDisplayMetrics().density) + 40));
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void resizeTNC(final float newSizeY) {
            final android.app.Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        tncWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (newSizeY * getResources().getDisplayMetrics().density) + 40));
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

}
