/*
 * Runs the home screen: binds the layout's views, turns the stored menu access list and wallet
 * into menu entries sorted into several sections, and turns a tapped entry into a child fragment
 * pushed on the HomeTabFragment navigator. Network work goes through startRequest, whose integer
 * codes pick one of the inner ApiTask classes. Their responses may start further requests, such as
 * 104 then 105 then the salary flow, or 25 then 108 then a web page. Local loads use
 * AppUtils.LoadTask, several of them handed one single-thread executor, and they share mutable
 * fields such as wallet, userLogin, menuAccess and currencyInfo. chooseAuthMethod must run before
 * rebuildMenu and before any response handler, because those use the view fields it assigns.
 */
package com.obnomex.slide.userapp.dg.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daasuu.library.FPSTextureView;
import com.daasuu.library.d_2;
import com.dk.animation.SwitchAnimationUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.dg.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.WalletFragment;
import com.obnomex.slide.userapp.fragment.home.AccountCreateFragment;
import com.obnomex.slide.userapp.fragment.home.FindAgentFragment;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.home.billing.BillPaymentFragment3;
import com.obnomex.slide.userapp.fragment.home.banktransferstatus.MoneyExchangeFragment;
import com.obnomex.slide.userapp.fragment.home.loan.LoanMainFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.fragment.home.loan2.LoanApplicationDetailFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyListingFragment;
import com.obnomex.slide.userapp.fragment.home.payment.QrScanFragment;
import com.obnomex.slide.userapp.fragment.home.promotions.ImageCarouselAdapter;
import com.obnomex.slide.userapp.fragment.home.promotions.PromotionTabFragment;
import com.obnomex.slide.userapp.fragment.home.qrcode.QrCodeCollectionFragment;
import com.obnomex.slide.userapp.fragment.home.recipient.RemitLocalFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.MultiRemitLandingFragment;
import com.obnomex.slide.userapp.fragment.home.remittance2.WalkthroughFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryHelpFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryHomeFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryYoutubeFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.fragment.home.withdraw.WithdrawPendingFragment;
import com.obnomex.slide.userapp.fragment.home.withdraw.WithdrawalFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandableGridView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.jobs.GetUserProfileJob;
import com.obnomex.slide.userapp.model.Home;
import com.obnomex.slide.userapp.model.PaymentSetUp;
import com.obnomex.slide.userapp.model.abyUrl.AbyUrlResult;
import com.obnomex.slide.userapp.model.abyUrl.AccountExistsResult;
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.remittance_service_v2.RemittanceServiceV2;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;
import com.obnomex.slide.userapp.model.whatson.WhatsOnResult;
import com.obnomex.slide.userapp.model.withdrawalrequestlist.WithdrawalRequestList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lucasr.twowayview.TwoWayView;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

import ui.effect.burst.BurstAnimator;
import ui.effect.burst.BurstListener;

/**
 * Relies on members inherited from HomeDataFragment, such as rootView, scrollView, loadingView,
 * getApiManager, getBaseActivity, requestPasswordVerification and checkDataExpiry, which are used
 * here without being declared.
 */
public class HomeFragment extends HomeDataFragment {
    /**
     * Set only by WhatsOnTask. The carousel click listener reads this field at tap time rather
     * than the list its adapter was built with, so it sees whatever the latest response stored.
     */
    private WhatsOnResult whatsOn;
    /**
     * Static, so the count is shared by every instance in the process. It starts at 1, and the
     * layout listener in a(LayoutInflater, ViewGroup, Bundle) increments it each time the intro
     * animation plays.
     */
    public static int launchCount = 1;
    /**
     * Static like launchCount. Once it is true, the scale animation stops for every later layout
     * pass and every later instance. The layout listener sets it when launchCount has reached 3.
     */
    public static boolean animationShown = false;
    private LinearLayout menuRow;
    private TextView balanceText;
    private AutoScrollViewPager promoPager;
    private LinearLayout dotsContainer;
    /**
     * Holds one indicator per promo item and is rebuilt by setupPromos. After setup, setCurrentDot
     * keeps exactly one of them enabled.
     */
    private ImageView[] dots;
    /**
     * Index into dots of the indicator that is currently enabled. It is reset to 0 on every
     * setupPromos run.
     */
    private int currentDot;
    private RelativeLayout logoLayout, arrowsLayout;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    private ImageView logoImage, avatarImage;
    /**
     * These values match the numbers rebuildMenu passes to Home.setPosition, and they are the case
     * labels in onHomeSelected. They must stay final with constant initializers, or the switch no
     * longer compiles. rebuildMenu writes plain literals rather than these names, so changing a
     * value means changing both places.
     */
    public final int menuPosition1 = 1;
    public final int menuPosition2 = 2;
    public final int menuPosition3 = 3;
    public final int menuPosition4 = 4;
    public final int menuPosition5 = 5;
    public final int menuPosition6 = 6;
    public final int menuPosition7 = 7;
    public final int menuPosition8 = 8;
    public final int menuPosition9 = 9;
    public final int menuPosition10 = 10;
    public final int menuPosition11 = 11;
    public final int menuPosition12 = 12;
    public final int menuPosition13 = 13;
    public final int menuPosition14 = 14;
    public final int menuPosition15 = 15;
    public final int menuPosition16 = 16;
    public final int menuPosition17 = 17;
    public final int menuPosition18 = 18;
    public final int menuPosition19 = 19;
    public final int menuPosition20 = 20;
    public final int menuPosition21 = 21;
    public final int menuPosition22 = 22;
    public final int menuPosition23 = 23;
    public final int menuPosition24 = 24;
    public final int menuPosition25 = 25;

    /**
     * menuGrid shows every entry, and the TwoWayView rows and the top grid show one section each.
     */
    private GridView menuGrid;
    private LinearLayout verifyContainer, syariahContainer;
    private TextView verifyText, balanceLabel, jobsTitle;
    private TwoWayView moneyTransferList, financeList, shoppingList, jobsList, topList, syariahList;
    private TextView financeTitle;
    private View financeDivider;
    private ExpandableGridView topGrid;
    /**
     * gridItems holds every entry. The other lists hold subsets for the section rows, so one Home
     * object can sit in gridItems and in one section list at the same time.
     */
    private ArrayList<Home> gridItems;
    private ArrayList<Home> transferItems, financeItems, shoppingItems, jobItems, syariahItems, topItems;
    private HomeAdapter gridAdapter, transferAdapter, financeAdapter, shoppingAdapter, jobAdapter, syariahAdapter, topAdapter;
    /**
     * Each task is kept in a field so its own callbacks can call getActivity() on it by name.
     * Every call to the owning method replaces the field with a new task.
     */
    private AppUtils.LoadTask remittanceTask, menuTask, balanceTask, profileTask, profileSyncTask, remittanceCompanyTask, ewalletTask;
    /**
     * The default e-wallet result, or null when none is known. rebuildMenu, onEwalletTriggered and
     * EwalletBalanceTask all write it. Positions 18 and 19 treat null as a reason to fetch the
     * balance before opening the invest screen.
     */
    private com.obnomex.slide.userapp.model.ewalletbalance.Result wallet;
    /**
     * The country-currency entry whose code equals the wallet's code, found by onEwalletTriggered.
     * It formats the balance and is passed to the pending-withdrawal screen.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyInfo;
    private CountryCurrency countryCurrencies;
    private NewUserLogin userLogin;
    /**
     * The menu code list from the session that rebuildMenu turns into entries. onEwalletTriggered
     * also scans it for the remittance code, but only once a rebuild has loaded it.
     */
    private MenuAccessControl menuAccess;
    /**
     * One worker thread, so the tasks submitted to it run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created and registered in f() and unregistered in g(). It is null until f() has run once.
     */
    private HomeReceiver homeReceiver;
    /**
     * verifyCode holds the token from the last successful password check in openSalaryFlow.
     * Request 2201 sends it as pin headers, and the withdrawal screens receive it. The other three
     * strings are filled from the first pending withdrawal in WithdrawalTask.
     */
    private String verifyCode, employerRole, employeeRole, withdrawalToken, paymentCode, transactionId;
    /**
     * Created anew for each pending withdrawal and carries its absolute net amount to
     * WithdrawPendingFragment.
     */
    private PaymentSetUp paymentSetUp;
    /**
     * Set by setHomeTab. Every screen opened here is pushed through it, so it must be set before
     * any tap or response handler runs.
     */
    private HomeTabFragment navigator;
    /**
     * Set when dispatchMessage parses a valid profile response. openGroupBuyListing forwards it
     * only when it is not null.
     */
    private ProfileItem profile;
    private FPSTextureView arrowOne, arrowTwo;
    /**
     * Only ever set to true, in rebuildMenu. Once a menu list has held the syariah code, the
     * syariah row stays on for this instance even if later lists omit the code.
     */
    private boolean hasSyariah = false;


    @Override
    public void setHomeTab(HomeTabFragment tabs) {
        this.navigator = tabs;
    }

    /**
     * Binds every view field from rootView, wires the sliding pane, the balance row and the verify
     * row, and then starts the promo request. It must run after rootView is inflated and before
     * rebuildMenu, since rebuildMenu's post step uses menuGrid, the section rows, financeTitle and
     * jobsTitle.
     */
    public void chooseAuthMethod() {
        // scrollView and loadingView are inherited fields that are assigned here. The task classes
        // below call loadingView.showLoading, so these lookups must come before any request
        // starts.
        scrollView = (ScrollView) rootView.findViewById(R.id.sv);
        menuGrid = (GridView) rootView.findViewById(R.id.gv);
        topGrid = (ExpandableGridView) rootView.findViewById(R.id.gvTop);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        moneyTransferList = (TwoWayView) rootView.findViewById(R.id.rvMoneyTransfer);
        financeList = (TwoWayView) rootView.findViewById(R.id.rvFinance);
        shoppingList = (TwoWayView) rootView.findViewById(R.id.rvShopping);
        jobsList = (TwoWayView) rootView.findViewById(R.id.rvJobs);
        syariahList = (TwoWayView) rootView.findViewById(R.id.rvSyariahFinance);
        topList = (TwoWayView) rootView.findViewById(R.id.rvTop);
        financeTitle = (TextView) rootView.findViewById(R.id.tvFinance);
        financeDivider = rootView.findViewById(R.id.vFinance);
        logoLayout = (RelativeLayout) rootView.findViewById(R.id.RLLogoSliding);
        arrowsLayout = (RelativeLayout) rootView.findViewById(R.id.RLArrows);
        slidingPane = (com.sqisland.android.sliding_pane_layout.a_2) rootView.findViewById(R.id.sliding_pane_layout);
        // Passes the ARGB value 0, a fully transparent color, as the slider fade color.
        slidingPane.setSliderFadeColor(0x00000000);
        verifyContainer = (LinearLayout) rootView.findViewById(R.id.LLVerify);
        syariahContainer = (LinearLayout) rootView.findViewById(R.id.LLSyariahContainer);
        verifyText = (TextView) rootView.findViewById(R.id.tvVerify);
        menuRow = (LinearLayout) rootView.findViewById(R.id.LL1);
        balanceLabel = (TextView) rootView.findViewById(R.id.tv1);
        jobsTitle = (TextView) rootView.findViewById(R.id.txtJobs);
        balanceText = (TextView) rootView.findViewById(R.id.tv2);
        logoImage = (ImageView) rootView.findViewById(R.id.ivLogo);
        avatarImage = (ImageView) rootView.findViewById(R.id.ivAvatar);
        // Applies the default font to the balance amount only. balanceLabel and verifyText are
        // styled through ViewHelper at the end of this method.
        TypefaceHelper helper = new TypefaceHelper(o());
        helper.loadDefaultFont(balanceText);
        // Puts the logo's left edge 37 dp left of the screen's horizontal middle. For example, a
        // width of 1080 with dpToPx returning 111 gives a margin of 540 - 111 = 429.
        int width = AppUtils.getScreenWidth(o());
        int logoLeftMargin = (width / 2) - AppUtils.dpToPx(o(), 37);
        AppUtils.setMargins(logoLayout, logoLeftMargin, 0, 0, 0);
        // The two arrow views get their content only once the logo has been laid out, in the
        // listener below.
        arrowOne = (FPSTextureView) rootView.findViewById(R.id.ftvarrowone);
        arrowTwo = (FPSTextureView) rootView.findViewById(R.id.ftvarrowtwo);
        // Waits for a layout pass, when the logo's image matrix holds its real scale, before
        // building the arrow bitmaps from the logo's displayed size.
        logoImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * Callback method to be invoked when the global layout state or the visibility of views
             * within the view tree changes
             */
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the arrow setup runs once. The removal method was
                // renamed at API 16, which is why the version check picks between the two names.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    logoImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(p(), R.drawable.slide_homescreen_arrow_right);

                    // Reads the x and y scale that the ImageView's matrix applied to the logo
                    // drawable.
                    float[] values = new float[9];
                    logoImage.getImageMatrix().getValues(values);
                    float scaleX = values[Matrix.MSCALE_X];
                    float scaleY = values[Matrix.MSCALE_Y];

                    Drawable d = logoImage.getDrawable();
                    int origW = d.getIntrinsicWidth();
                    int origH = d.getIntrinsicHeight();
                    // Gives the logo's displayed size in pixels. For example, a 200 x 100 drawable
                    // at scale 1.5 shows as 300 x 150.
                    int finalW = Math.round(origW * scaleX);
                    int finalH = Math.round(origH * scaleY);
                    // Each arrow bitmap is half the displayed logo width and the full displayed
                    // height, so 150 x 150 with the numbers above. A null drawable or a
                    // non-positive size throws and ends up in the catch below.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, finalW / 2, finalH, false);
                    // One drawer, built from one resized bitmap, is shared by both arrow displays.
                    com.daasuu.library.c.b_2 arrowDrawer = new com.daasuu.library.c.b_2(resizedBitmap);
                    d_2 arrowOneDisplay = new d_2();
                    arrowOneDisplay.b(arrowDrawer).a().a(true).a(500, 0.0f).a(50).a(500, 0.6f).a(50).a();
                    d_2 arrowTwoDisplay = new d_2();
                    arrowTwoDisplay.b(arrowDrawer).a().a(true).a(50).a(500, 0.6f).a(50).a(500, 0.0f).a();
                    // Each display goes to its own texture view. z() calls a() and g() calls b()
                    // on these same views.
                    arrowOne.a(arrowOneDisplay);
                    arrowTwo.a(arrowTwoDisplay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // a(View, float) hides the arrows on every offset change. a(View) hides them, passes 102
        // to handleAuthAction and enables the balance row. b(View) shows the arrows and disables
        // the row, so the row takes taps only after a(View) or a z() pass.
        slidingPane.setPanelSlideListener(new com.sqisland.android.sliding_pane_layout.a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {
                arrowsLayout.setVisibility(View.GONE);
            }

            @Override
            public void a(View panel) {
                arrowsLayout.setVisibility(View.GONE);
                handleAuthAction(102);
                menuRow.setEnabled(true);
            }

            @Override
            public void b(View panel) {
                arrowsLayout.setVisibility(View.VISIBLE);
                menuRow.setEnabled(false);
            }
        });

        // Taps are ignored while loadingView reports loading. Otherwise a password check is
        // requested, and only a success through onOpenWith opens WalletFragment in mode 2. The
        // token passed to onOpenWith is not used, and the other three callbacks do nothing.
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!loadingView.isLoading()) {
                    // g() on the pager is called before every navigation from this screen: here,
                    // in the verify row, in the carousel listener and in onHomeSelected.
                    promoPager.g();
                    requestPasswordVerification(new OpenCloseCallback() {
                        @Override
                        public void onOpen() {

                        }

                        @Override
                        public void onOpenWith(String accessToken) {
                            final WalletFragment fragment = new WalletFragment();
                            fragment.setHomeFragment(navigator);
                            fragment.setMode(2);
                            navigator.pushChildFragment(fragment);
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onCloseWith(String accessToken) {

                        }
                    });
                }
            }
        });
        // Opens KycVerificationFragment2 with source type 109 and the current userLogin. That
        // login is still null until onEwalletTriggered or the profile sync has stored one.
        verifyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                promoPager.g();
                final KycVerificationFragment2 fragment = new KycVerificationFragment2();
                fragment.setHomeRouter(navigator);
                fragment.setUserLogin(userLogin);
                fragment.setSourceType(109);
                navigator.pushChildFragment(fragment);
            }
        });
        // promoPager and dotsContainer must be bound before startRequest(107), because the
        // WhatsOnTask response calls setupPromos, which uses both.
        promoPager = (AutoScrollViewPager) rootView.findViewById(R.id.vpPromo);
        dotsContainer = (LinearLayout) rootView.findViewById(R.id.ll);
        startRequest(107);
        final ViewHelper viewHelper = ViewHelper.getInstance(o());
        viewHelper.applyStyle(balanceLabel, verifyText);
    }

    /**
     * Builds the carousel and its dot indicator from whatsOn. The result list must not be empty,
     * since dots[0] is enabled unconditionally. WhatsOnTask only calls this when the size is above
     * zero.
     */
    public void setupPromos() {
        final ImageCarouselAdapter.ImageClickListener clickListener = new ImageCarouselAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int position) {
                promoPager.g();
                // Branches on the item's type string, compared case-sensitively. A type that
                // matches no branch does nothing beyond the g() call above.
                if (whatsOn.getResult().get(position).getType().equals("website")) {
                    // Opens reference_link as a view URI, limited to the single package set on the
                    // next line.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsOn.getResult().get(position).getReference_link()));
                    intent.setPackage("com.android.chrome");
                    a(intent);
                } else if (whatsOn.getResult().get(position).getType().equals("youtube")) {
                    try {
                        final Intent intent = new Intent(o(), SalaryYoutubeFragment.class);
                        intent.putExtra("seven", true);
                        a(intent);
                    } catch (ActivityNotFoundException ex) {
                        // If the activity cannot be found, the player library's SERVICE_MISSING
                        // error dialog is shown with request code 2.
                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(o(), 2).show();
                    }
                } else if (whatsOn.getResult().get(position).getType().equals("phone_number")) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The stored link has no plus sign. For example, a reference_link of 6512345
                    // dials tel:+6512345. ACTION_DIAL only fills in the dialer.
                    intent.setData(Uri.parse("tel:+" + whatsOn.getResult().get(position).getReference_link()));
                    a(intent);
                } else if (whatsOn.getResult().get(position).getType().equals("in_app") && whatsOn.getResult().get(position).getReference_link().contains("wallet")) {
                    try {
                        // Top-up opens only when the saved balance's isActive equals 1, ignoring
                        // case. A missing balance throws, and the catch only prints the trace.
                        if (AppUtils.getEwalletBalance(o()).getIsActive().equalsIgnoreCase("1")) {
                            final TopUpFragment topUpFragment = new TopUpFragment();
                            topUpFragment.setUserLogin(userLogin);
                            topUpFragment.setTransitionMode(9, 4);
                            topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                            topUpFragment.setEwalletBalance(wallet);
                            topUpFragment.setNavigator(navigator);
                            navigator.pushChildFragment(topUpFragment);
                        } else {
                            CommonHelper.showMessage(o(), a(R.string.slide_error_currency_not_activated));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (whatsOn.getResult().get(position).getType().equals("in_app") && whatsOn.getResult().get(position).getReference_link().equals("marketplace")) {
                    // Asks for the marketplace URL directly with request 108, without the account
                    // check that menu position 24 makes through request 25.
                    startRequest(108);
                }
            }
        };
        // The adapter gets the current result list. Taps are resolved against whatsOn again at
        // click time.
        promoPager.setAdapter(new ImageCarouselAdapter(o(), whatsOn.getResult(), clickListener));

        // Clears the dots left by an earlier response before adding one for each item.
        dotsContainer.removeAllViews();
        dots = new ImageView[whatsOn.getResult().size()];

        for (int i = 0; i < whatsOn.getResult().size(); i++) {
            final ImageView img = new ImageView(o());
            img.setImageResource(R.drawable.dot);
            img.setEnabled(false);

            // The size and right margin are raw pixels, not dp.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            layoutParams.setMargins(0, 0, 15, 0);

            dotsContainer.addView(img, layoutParams);
            dots[i] = img;
        }

        // Resets to the first page so that currentDot, the enabled dot and the pager agree.
        currentDot = 0;
        promoPager.setCurrentItem(0);
        dots[0].setEnabled(true);
        // AutoScrollViewPager takes this interval in milliseconds, so pages advance every ten
        // seconds. The duration factor of 3 slows each page change.
        promoPager.setInterval(10000);
        promoPager.setScrollDurationFactor(3);
        promoPager.f();
        // Asks the pager's parent not to intercept touch events, so swipes stay on the carousel.
        promoPager.getParent().requestDisallowInterceptTouchEvent(true);
        // Only the b(int) callback acts. It forwards the new page position to setCurrentDot.
        promoPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                setCurrentDot(position);
            }

            @Override
            public void a(int state) {

            }
        });
    }

    /**
     * Ignores positions outside dots and the current position. Otherwise it moves the enabled
     * state. For example, with 4 dots and currentDot 0, position 2 enables dots[2] and disables
     * dots[0], while position 4 or -1 changes nothing.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > dots.length - 1 || currentDot == position) {
            return;
        }
        dots[position].setEnabled(true);
        dots[currentDot].setEnabled(false);
        currentDot = position;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.homefragment_layout, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // This listener is never removed, so it runs on every layout pass. The animationShown
            // check is what stops the effect.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Trace from a fresh process: launchCount 1 plays and becomes 2, then 2 plays
                    // and becomes 3, then 3 plays, sets animationShown and becomes 4. Because both
                    // fields are static, that is at most three plays per process across all
                    // instances.
                    if (!animationShown) {
                        final SwitchAnimationUtil.AnimationType animType = SwitchAnimationUtil.AnimationType.SCALE;
                        final SwitchAnimationUtil util = new SwitchAnimationUtil();
                        util.a(rootView, animType);
                        if (launchCount >= 3) {
                            animationShown = true;
                        }
                        launchCount++;
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Any intent delivered here rebuilds the menu. f() registers it only for the
     * UPDATE_HOMESCREEN_TRIGGERED action.
     */
    private final class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            rebuildMenu();
        }
    }

    @Override
    public void z() {
        super.z();
        checkDataExpiry();
        arrowOne.a();
        arrowTwo.a();
        // The pane and balance steps share one try, so a failure there does not skip the job, the
        // request, the focus step or the menu rebuild below.
        try {
            // Calls b() on the pane, then puts the arrows and balance row in the state that the
            // a(View) slide callback leaves them in.
            slidingPane.b();
            arrowsLayout.setVisibility(View.GONE);
            menuRow.setEnabled(true);
            // The loading text stays until onEwalletTriggered's post step writes the formatted
            // balance, and it comes back if that step fails.
            balanceText.setText(a(R.string.loading));
            onEwalletTriggered();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Id 2202 adds a GetUserProfileJob to the job manager. dispatchMessage handles messages
        // tagged get_user_profile.
        runJob(2202);
        // Request 103 reloads the remittance company list with caching and with no progress
        // indicator.
        startRequest(103);
        if (verifyContainer.getVisibility() == View.VISIBLE) {
            verifyContainer.setFocusable(true);
            verifyContainer.requestFocus();
        }
        // The prompt appears only when AppUtils.isFingerprintAvailable passes, UserPrefs holds no
        // secret and the prompt has not been marked as shown. The No button always marks it. The
        // Yes button marks it only after enrolled fingerprints are confirmed.
        if (AppUtils.isFingerprintAvailable(o()) && !UserPrefs.getInstance(o()).hasSecret() && !SessionHelper.getInstance(o()).isFingerprintPromptShown()) {
            showFingerprintPrompt();
        }
        // Runs a full rebuild on each z() pass, in addition to the one from a(View, Bundle) and
        // the broadcast receiver.
        rebuildMenu();
    }

    @Override
    public void g() {
        super.g();
        try {
            o().unregisterReceiver(homeReceiver);
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        // Calls b() on both arrow views, paired with the a() calls in z().
        arrowOne.b();
        arrowTwo.b();
    }

    @Override
    public void f() {
        super.f();
        try {
            homeReceiver = new HomeReceiver();
            o().registerReceiver(homeReceiver, new IntentFilter("UPDATE_HOMESCREEN_TRIGGERED"));
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: Home");
        chooseAuthMethod();
        rebuildMenu();
    }

    /**
     * Builds a two-button dialog in the primary color. Yes enables fingerprint login only when
     * SessionHelper reports enrolled fingerprints. Otherwise it shows a message and leaves the
     * prompt unmarked, so the prompt returns on the next z() pass.
     */
    private void showFingerprintPrompt() {
        final MaterialDialog dialog = new MaterialDialog.Builder(o())
                .a("Fingerprint Login")
                .a(p().getColor(R.color.slide_primary_color))
                .b("Enable now?")
                .c("Yes")
                .e("No")
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                        if (SessionHelper.getInstance(o()).hasEnrolledFingerprints()) {
                            final UserPrefs prefs = UserPrefs.getInstance(o());
                            prefs.setFingerprintEnabled(true);
                            SessionHelper.getInstance(o()).setFingerprintPromptShown(true);
                        } else {
                            AppUtils.showMessage(o(), HomeFragment.this.a(R.string.no_fingerprint_setup_msg));
                        }
                    }
                })
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // No marks the prompt as shown, stores fingerprint login as disabled and
                        // tells the user where to turn it on later.
                        SessionHelper.getInstance(o()).setFingerprintPromptShown(true);
                        UserPrefs.getInstance(o()).setFingerprintEnabled(false);
                        materialDialog.dismiss();
                        CommonHelper.showMessage(o(), "To enable Fingerprint Login, go to Me -> Settings -> Enable Fingerprint.");
                    }
                })
                .c(false)
                .c();
        dialog.show();
    }

    /**
     * Maps a Home entry's position to the screen or request it opens. A position with no case
     * falls out of the switch and does nothing beyond the g() call.
     */
    public void onHomeSelected(Home item) {
        promoPager.g();
        // Probes the item first. A null item throws here, gets logged and ends the method before
        // the switch reads it.
        try {
            item.getPosition();
        } catch (Exception ex) {
            AppUtils.logException(o(), ex);
            return;
        }
        switch (item.getPosition()) {
            case menuPosition4:
                // Reads both salary roles from the session. When neither is stored, request 104
                // fetches the employer list, its response starts 105 for the employee list, and
                // that response calls openSalaryFlow.
                employerRole = SessionHelper.getInstance(o()).getEmployerRole();
                employeeRole = SessionHelper.getInstance(o()).getEmployeeRole();
                if (employerRole == null && employeeRole == null) {
                    startRequest(104);
                } else {
                    openSalaryFlow();
                }
                break;
            case menuPosition5:
                final BillPaymentFragment3 fragment = new BillPaymentFragment3();
                fragment.setUserLogin(userLogin);
                fragment.setNavigator(navigator);
                fragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(fragment);
                break;
            // Same top-up rule as the carousel's wallet link: the saved balance must have isActive
            // 1, and any exception is only printed.
            case menuPosition9:
                try {
                    if (AppUtils.getEwalletBalance(o()).getIsActive().equalsIgnoreCase("1")) {
                        final TopUpFragment topUpFragment = new TopUpFragment();
                        topUpFragment.setUserLogin(userLogin);
                        topUpFragment.setTransitionMode(9, 4);
                        topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                        topUpFragment.setEwalletBalance(wallet);
                        topUpFragment.setNavigator(navigator);
                        navigator.pushChildFragment(topUpFragment);
                    } else {
                        CommonHelper.showMessage(o(), a(R.string.slide_error_currency_not_activated));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case menuPosition10:
                // Reads the remittance service and the walkthrough flag through a LoadTask while
                // the loading view shows, then opens the landing screen or the walkthrough. This
                // task is run with the one-argument executeTask, not the shared executor.
                remittanceTask = new AppUtils.LoadTask(o());
                remittanceTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                    boolean walkthroughSeen = false;
                    private RemittanceServiceV2 remittanceService;

                    @Override
                    public void onPreExecute() {
                        loadingView.showLoading();
                    }

                    @Override
                    public void doInBackground() {
                        remittanceService = SessionHelper.getInstance(remittanceTask.getActivity()).getRemittanceService();
                        // Until the remittance walkthrough has been seen, it opens instead of the
                        // landing screen.
                        walkthroughSeen = SessionHelper.getInstance(remittanceTask.getActivity()).hasSeenRemittanceWalkthrough();
                    }

                    @Override
                    public void onPostExecute() {
                        // Hides the loading view and calls g() again before pushing, since the
                        // pager may have changed state while the task ran.
                        loadingView.hideLoading();
                        promoPager.g();
                        if (walkthroughSeen) {
                            final MultiRemitLandingFragment fragment = new MultiRemitLandingFragment();
                            fragment.setHomeTabFragment(navigator);
                            fragment.setUserLogin(userLogin);
                            fragment.setRemittanceService(remittanceService);
                            navigator.pushChildFragment(fragment);
                        } else {
                            final WalkthroughFragment walkthroughFragment = new WalkthroughFragment();
                            walkthroughFragment.setHomeFragment(navigator);
                            walkthroughFragment.setRemittanceService(remittanceService);
                            walkthroughFragment.setNewUserLogin(userLogin);
                            navigator.pushChildFragment(walkthroughFragment);
                        }
                    }
                });
                AppUtils.executeTask(remittanceTask);
                break;
            case menuPosition11:
                final RemitLocalFragment localFragment = new RemitLocalFragment();
                localFragment.setNavigator(navigator);
                localFragment.setUserLogin(userLogin);
                localFragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(localFragment);
                break;
            // With no wallet loaded, the flag is set first and request 106 asks for the balance.
            // EwalletBalanceTask then pushes InvestMainFragment only if it finds a default wallet.
            // With a wallet, the screen is pushed at once and the flag is set afterwards.
            case menuPosition18: {
                if (wallet == null) {
                    AppConfig.syariahEnabled = false;
                    startRequest(106);
                } else {
                    final InvestMainFragment investFragment = new InvestMainFragment();
                    investFragment.setListener(navigator);
                    investFragment.setTransitionMode(9, 4);
                    navigator.pushChildFragment(investFragment);
                    // Positions 18 and 13 clear the shared AppConfig.syariahEnabled flag, and 19 and 20
                    // set it. The same fragment classes serve both sets of items.
                    AppConfig.syariahEnabled = false;
                }
                break;
            }
            // Same as position 18, but it sets the shared flag to true, so both paths reach
            // InvestMainFragment with syariah enabled.
            case menuPosition19: {
                if (wallet == null) {
                    AppConfig.syariahEnabled = true;
                    startRequest(106);
                } else {
                    final InvestMainFragment investFragment = new InvestMainFragment();
                    investFragment.setListener(navigator);
                    investFragment.setTransitionMode(9, 4);
                    navigator.pushChildFragment(investFragment);
                    AppConfig.syariahEnabled = true;
                }
                break;
            }
            // Conventional and syariah loans open the same LoanMainFragment and differ only in the
            // flag written after the push.
            case menuPosition13: {
                final LoanMainFragment loanFragment = new LoanMainFragment();
                loanFragment.setUserLogin(userLogin);
                loanFragment.setHomeCallback(navigator);
                loanFragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(loanFragment);
                AppConfig.syariahEnabled = false;
                break;
            }
            case menuPosition20:
                final LoanMainFragment loanFragment = new LoanMainFragment();
                loanFragment.setUserLogin(userLogin);
                loanFragment.setHomeCallback(navigator);
                loanFragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(loanFragment);
                AppConfig.syariahEnabled = true;
                break;
            case menuPosition21: {
                final QrScanFragment qrScanFragment = new QrScanFragment();
                qrScanFragment.setNavigator(navigator);
                navigator.pushChildFragment(qrScanFragment);
                break;
            }
            case menuPosition22: {
                final QrCodeCollectionFragment collectionFragment = new QrCodeCollectionFragment();
                collectionFragment.setHomeListener(navigator);
                navigator.pushChildFragment(collectionFragment);
                break;
            }
            case menuPosition17: {
                final LoanApplicationDetailFragment applicationDetailFragment = new LoanApplicationDetailFragment();
                applicationDetailFragment.setNavigator(navigator);
                navigator.pushChildFragment(applicationDetailFragment);
                break;
            }
            case menuPosition23: {
                final MoneyExchangeFragment exchangeFragment = new MoneyExchangeFragment();
                exchangeFragment.setNavigator(navigator);
                navigator.pushChildFragment(exchangeFragment);
                break;
            }
            // Checks for a marketplace account first with request 25. AccountExistsTask then opens
            // account creation or goes on to request 108 for the URL.
            case menuPosition24:
                startRequest(25);
                break;
            // FindAgentFragment opens in list mode. The case has no break, so PromotionTabFragment
            // is pushed right after it.
            case menuPosition12: {
                final FindAgentFragment agentFragment = new FindAgentFragment();
                agentFragment.setFragmentHost(navigator);
                agentFragment.setTransitionMode(9, 4);
                agentFragment.setMode(FindAgentFragment.MODE_LIST);
                navigator.pushChildFragment(agentFragment);
            }
            // Position 12 continues into the promotions screen as well.
            case menuPosition15: {
                final PromotionTabFragment promotionFragment = new PromotionTabFragment();
                promotionFragment.setHomeListener(navigator);
                promotionFragment.setTransitionMode(9, 4);
                promotionFragment.setEwalletBalance(wallet);
                navigator.pushChildFragment(promotionFragment);
                break;
            }
            // Position 16 opens the group-buy listing through openGroupBuyListing.
            case menuPosition16:
                openGroupBuyListing();
                break;
        }
    }

    /**
     * profile is null until dispatchMessage has parsed a valid profile response, and before that
     * the listing opens without one.
     */
    public void openGroupBuyListing() {
        final GroupBuyListingFragment groupBuyFragment = new GroupBuyListingFragment();
        groupBuyFragment.setHomeNavigator(navigator);
        if (profile != null) {
            groupBuyFragment.setProfile(profile);
        }
        navigator.pushChildFragment(groupBuyFragment);
    }

    /**
     * Starts one ApiTask chosen by code: 106 balance, 108 marketplace URL, 25 account check, 104
     * and 105 employer lists, 107 promos, 103 remittance companies and 2201 withdrawal requests.
     * Any other code does nothing. Every case except 103 and 2201 sends the session access token
     * through AppUtils.getHeaders.
     */
    public void startRequest(int code) {
        switch (code) {
            case 106: {
                final EwalletBalanceTask task = new EwalletBalanceTask();
                task.setUrl(getApiManager().getEwalletBalanceUrl(), getBaseActivity());
                task.setContext(o());
                task.setMethod("get");
                task.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
                task.start();
            }
            break;
            case 108: {
                // This is the only POST here. The ABY code goes as a post parameter, while request
                // 25 sends the same pair through addParam on a GET.
                final AbyUrlTask abyUrlTask = new AbyUrlTask();
                abyUrlTask.setUrl(getApiManager().getAbyMarketplaceUrl(), getBaseActivity());
                abyUrlTask.setContext(o());
                abyUrlTask.addPostParam("code", "ABY");
                abyUrlTask.setMethod("post");
                abyUrlTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
                abyUrlTask.start();
            }
            break;
            case 25: {
                final AccountExistsTask accountExistsTask = new AccountExistsTask();
                accountExistsTask.setUrl(getApiManager().getAbyAccountUrl(), getBaseActivity());
                accountExistsTask.setContext(o());
                accountExistsTask.addParam("code", "ABY");
                accountExistsTask.setMethod("get");
                accountExistsTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
                accountExistsTask.start();
            }
            break;
            case 104: {
                final EmployerUpdateTask employerUpdateTask = new EmployerUpdateTask();
                employerUpdateTask.setUrl(getApiManager().getEmployerListUrl(), getBaseActivity());
                employerUpdateTask.setContext(o());
                employerUpdateTask.setMethod("get");
                employerUpdateTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
                // Uses the same URL as request 105, and only is_employee differs: 0 here and 1
                // there. A positive total in this response stores the employer role.
                employerUpdateTask.addParam("is_employee", 0);
                employerUpdateTask.start();
            }
            break;
            case 105: {
                final EmployerListTask employerListTask = new EmployerListTask();
                employerListTask.setUrl(getApiManager().getEmployerListUrl(), getBaseActivity());
                employerListTask.setContext(o());
                employerListTask.setMethod("get");
                employerListTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
                employerListTask.addParam("is_employee", 1);
                employerListTask.start();
            }
            break;
            case 107: {
                final WhatsOnTask whatsOnTask = new WhatsOnTask();
                whatsOnTask.setUrl(getApiManager().getWhatsOnUrl(), getBaseActivity());
                whatsOnTask.setContext(o());
                whatsOnTask.setMethod("get");
                whatsOnTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
                whatsOnTask.start();
            }
            break;
            case 103: {
                final RemittanceCompanyTask companyTask = new RemittanceCompanyTask();
                // Takes its URL from ApiClient rather than getApiManager, caches under the key
                // getRemittanceCompanyList with 86400 as the last argument, hides progress and
                // sends headers without an access token.
                companyTask.setUrl(ApiClient.getInstance(getBaseActivity()).getRemittanceCompanyUrl(), getBaseActivity());
                companyTask.setMethod("get");
                companyTask.setContext(getBaseActivity());
                companyTask.setCache(getBaseActivity(), true, "getRemittanceCompanyList", 86400);
                companyTask.setShowProgress(false);
                companyTask.setHeaders(AppUtils.getHeaders(o()));
                companyTask.start();
            }
            break;
            case 2201: {
                final WithdrawalTask withdrawalTask = new WithdrawalTask();
                withdrawalTask.setUrl(getApiManager().getWithdrawalRequestUrl(), getBaseActivity());
                withdrawalTask.setContext(o());
                withdrawalTask.setMethod("get");
                // Authenticates with the token from the last password check instead of the session
                // token. verifyCode is null until an onOpenWith in openSalaryFlow has run.
                withdrawalTask.setHeaders(AppUtils.getPinHeaders(o(), verifyCode));
                withdrawalTask.start();
            }
            break;
            default: {
                break;
            }
        }
    }

    /**
     * Rebuilds every menu section. It is called on create, on each z() pass
     * and on the update broadcast.
     */
    public void rebuildMenu() {
        // Each call builds a new LoadTask and replaces menuTask. Its callbacks look up the
        // activity through that field.
        menuTask = new AppUtils.LoadTask(o());
        menuTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            boolean loadFailed = false;
            boolean hasViewEwallet = false;

            @Override
            public void onPreExecute() {
                // Creates fresh lists on each run, so entries never pile up across rebuilds.
                // bindAdapters later builds new adapters over them.
                gridItems = new ArrayList<>();
                transferItems = new ArrayList<>();
                financeItems = new ArrayList<>();
                shoppingItems = new ArrayList<>();
                jobItems = new ArrayList<>();
                syariahItems = new ArrayList<>();
                topItems = new ArrayList<>();
                if (transferAdapter != null) {
                    transferAdapter = null;
                }
                if (jobAdapter != null) {
                    jobAdapter = null;
                }
                if (gridAdapter != null) {
                    gridAdapter = null;
                }
                if (financeAdapter != null) {
                    financeAdapter = null;
                }
                if (shoppingAdapter != null) {
                    shoppingAdapter = null;
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // Loads the wallet and the menu access list. A missing list is turned into an
                    // exception, so loadFailed is set and nothing gets rebound.
                    wallet = AppUtils.getEwalletBalance(menuTask.getActivity());
                    menuAccess = SessionHelper.getInstance(menuTask.getActivity()).getMenuAccessControl();
                    if (menuAccess == null) {
                        throw new Exception(a(R.string.show_error));
                    }
                } catch (Exception e) {
                    loadFailed = true;
                    AppUtils.logException(menuTask.getActivity(), e);
                }
            }

            @Override
            public void onPostExecute() {
                try {
                    // Each access code adds at most one entry, subject to wallet and variant
                    // checks, and unknown codes are skipped. An entry goes into gridItems and into
                    // one section list.
                    for (final com.obnomex.slide.userapp.model.menuaccesscontrol.Result item : menuAccess.getResult()) {
                        if (item.getCode().compareToIgnoreCase("bill_payment") == 0) {
                            // Bill payment needs a wallet in SG-SGD or ID-IDR. compareToIgnoreCase
                            // also lets sg-sgd match.
                            if (wallet != null && (wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0 ||
                                    wallet.getCountryCurrencyCode().compareToIgnoreCase("ID-IDR") == 0)) {
                                final Home f = new Home();
                                String str = a(R.string.slide_prepaid_or_bills);
                                // When unicode is off, labels pass through ViewHelper.encode
                                // before display. The pay, collect, money exchange and both invest
                                // labels skip this step.
                                if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                    final ViewHelper helper = ViewHelper.getInstance(menuTask.getActivity());
                                    str = helper.encode(str);
                                }
                                f.setName(str);
                                f.setImgResourceId(R.drawable.slide_new_icn_billpayment);
                                f.setPosition(5);
                                // Integer.parseInt throws on a missing or non-numeric
                                // displayOrder. Outside the inner try blocks of pay, collect and
                                // money exchange, that aborts the whole loop, sets loadFailed and
                                // skips binding.
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                transferItems.add(f);
                            }
                        } else if (item.getCode().compareToIgnoreCase("view_ewallet") == 0) {
                            // Only sets hasViewEwallet, which is read after the loop.
                            hasViewEwallet = true;
                        } else if (item.getCode().compareToIgnoreCase("remittance") == 0) {
                            // With a wallet, Send money appears only for SG-SGD. Without one, it
                            // appears when the login's host country is not ID. So a null wallet
                            // with country SG gives the entry, while an ID-IDR wallet gives none.
                            if (wallet != null) {
                                if (wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0) {
                                    final Home f = new Home();
                                    String str = a(R.string.Send_money);
                                    if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                        final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                        str = viewHelper.encode(str);
                                    }
                                    f.setName(str);
                                    f.setImgResourceId(R.drawable.slide_new_icn_remit_international);
                                    f.setPosition(10);
                                    f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                    gridItems.add(f);
                                    transferItems.add(f);
                                }
                            } else if (userLogin != null && userLogin.getResult().getUser().getHostAddress().getCountry().compareToIgnoreCase("ID") != 0) {
                                final Home f = new Home();
                                String str = a(R.string.Send_money);
                                if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                    final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                    str = viewHelper.encode(str);
                                }
                                f.setName(str);
                                f.setImgResourceId(R.drawable.slide_new_icn_remit_international);
                                f.setPosition(10);
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                transferItems.add(f);
                            }

                        } else if (item.getCode().compareToIgnoreCase("top_up") == 0) {
                            // Top-up is the first of the entries that also go to the top grid's
                            // list.
                            final Home f = new Home();
                            String str = a(R.string.Top_up);
                            if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                str = viewHelper.encode(str);
                            }
                            f.setName(str);
                            f.setImgResourceId(R.drawable.slide_icn_topup);
                            f.setPosition(9);
                            f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                            gridItems.add(f);
                            topItems.add(f);
                        } else if (item.getCode().compareToIgnoreCase("send_local") == 0) {
                            final Home f = new Home();
                            String str = a(R.string.local_transfer);
                            if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                str = viewHelper.encode(str);
                            }
                            f.setName(str);
                            f.setImgResourceId(R.drawable.slide_local_transfer);
                            f.setPosition(11);
                            f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                            gridItems.add(f);
                            transferItems.add(f);
                        } else if (item.getCode().compareToIgnoreCase("promotion") == 0) {
                            // Promotions go to the shopping row at position 15, which opens
                            // PromotionTabFragment.
                            final Home f = new Home();
                            String str = a(R.string.promotions);
                            if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                str = viewHelper.encode(str);
                            }
                            f.setName(str);
                            f.setImgResourceId(R.drawable.slide_icn_promocode_pink);
                            f.setPosition(15);
                            f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                            gridItems.add(f);
                            shoppingItems.add(f);
                        } else if (item.getCode().compareToIgnoreCase("withdraw") == 0) {

                        } else if (item.getCode().compareToIgnoreCase("ecommerce") == 0) {
                            // Flash deals appear only outside app variant 6 and with an SG-SGD or
                            // ID-IDR wallet. Variant 6 shows the marketplace entry instead.
                            if (AppConfig.appVariant != 6) {
                                if (wallet != null && (wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0 ||
                                        wallet.getCountryCurrencyCode().compareToIgnoreCase("ID-IDR") == 0)) {
                                    final Home f = new Home();
                                    String str = a(R.string.flash_deals);
                                    if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                        final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                        str = viewHelper.encode(str);
                                    }
                                    f.setName(str);
                                    f.setImgResourceId(R.drawable.slide_groupbuy_icn);
                                    f.setPosition(16);
                                    f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                    gridItems.add(f);
                                    shoppingItems.add(f);
                                }
                            }
                        } else if (item.getCode().compareToIgnoreCase("aby_marketplace") == 0) {
                            // Variant 6 always shows the shop entry at position 24. Other variants
                            // need an SG-SGD or ID-IDR wallet. Both branches build an identical
                            // entry.
                            if (AppConfig.appVariant == 6) {
                                final Home f = new Home();
                                String str = a(R.string.dg_shop);
                                if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                    final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                    str = viewHelper.encode(str);
                                }
                                f.setName(str);
                                f.setImgResourceId(R.drawable.slide_groupbuy_icn);
                                f.setPosition(24);
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                shoppingItems.add(f);
                            } else if (wallet != null && (wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0 ||
                                    wallet.getCountryCurrencyCode().compareToIgnoreCase("ID-IDR") == 0)) {
                                final Home f = new Home();
                                String str = a(R.string.dg_shop);
                                if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                    final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                    str = viewHelper.encode(str);
                                }
                                f.setName(str);
                                f.setImgResourceId(R.drawable.slide_groupbuy_icn);
                                f.setPosition(24);
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                shoppingItems.add(f);
                            }
                        } else if (item.getCode().compareToIgnoreCase("salary") == 0) {
                            // Salary is offered only for an SG-SGD wallet and is the only entry
                            // for the jobs row.
                            if (wallet != null && wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0) {
                                final Home f = new Home();
                                String str = a(R.string.salary);
                                if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                    final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                    str = viewHelper.encode(str);
                                }
                                f.setName(str);
                                f.setImgResourceId(R.drawable.slide_new_icn_salary);
                                f.setPosition(4);
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                jobItems.add(f);
                            }
                        } else if (item.getCode().compareToIgnoreCase("loan") == 0) {
                            // No display order is set here, so the loan entry sorts by Home's
                            // default value for that field.
                            try {
                                final Home f = new Home();
                                String str = a(R.string.business_loan);
                                if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                                    final ViewHelper viewHelper = ViewHelper.getInstance(menuTask.getActivity());
                                    str = viewHelper.encode(str);
                                }
                                f.setName(str);
                                f.setImgResourceId(R.drawable.slide_new_icn_loan);
                                f.setPosition(13);
                                gridItems.add(f);
                                financeItems.add(f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getCode().compareToIgnoreCase("syariah") == 0) {
                            // Only sets the flag. The two syariah entries are built after the
                            // loop.
                            hasSyariah = true;
                        } else if (item.getCode().compareToIgnoreCase("pay") == 0) {
                            // The inner try means a bad display order drops just this entry
                            // instead of failing the whole rebuild.
                            try {
                                final String title = a(R.string.pay);
                                final Home f = new Home();
                                f.setName(title);
                                f.setImgResourceId(R.drawable.qrcode_pay);
                                f.setPosition(21);
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                topItems.add(f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getCode().compareToIgnoreCase("collect") == 0) {
                            try {
                                final String title = a(R.string.collect);
                                final Home f = new Home();
                                f.setName(title);
                                f.setImgResourceId(R.drawable.collection);
                                f.setPosition(22);
                                f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                gridItems.add(f);
                                topItems.add(f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item.getCode().compareToIgnoreCase("money_exchange_user") == 0) {
                            // Money exchange is offered only for an SG-SGD wallet. A parse failure
                            // silently drops the entry.
                            if (wallet != null && wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0) {
                                try {

                                    final String title = a(R.string.money_exchange);
                                    final Home f = new Home();
                                    f.setName(title);
                                    f.setImgResourceId(R.drawable.slide_new_icn_money_exchange);
                                    f.setPosition(23);
                                    f.setDisplayOrder(Integer.parseInt(item.getDisplayOrder()));
                                    gridItems.add(f);
                                    transferItems.add(f);
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }
                    // Invest is added after the loop for every variant except 6, without a display
                    // order. Variant 6 instead hides the finance divider view.
                    if (AppConfig.appVariant != 6) {
                        final Home investItem = new Home();
                        investItem.setName(a(R.string.invest));
                        investItem.setImgResourceId(R.drawable.slide_invest_menu);
                        investItem.setPosition(18);
                        gridItems.add(investItem);
                        financeItems.add(investItem);
                    } else {
                        rootView.findViewById(R.id.vFinance).setVisibility(View.GONE);
                    }
                    // Adds two fixed entries, positions 20 and 19, with no display order. Because
                    // their orders are equal, the stable sort keeps the loan entry before invest.
                    if (hasSyariah) {
                        Home syariahItem = new Home();
                        String str = a(R.string.business_loan);
                        if (!SessionHelper.getInstance(menuTask.getActivity()).isUnicodeEnabled()) {
                            final ViewHelper helper = ViewHelper.getInstance(menuTask.getActivity());
                            str = helper.encode(str);
                        }
                        syariahItem.setName(str);
                        syariahItem.setImgResourceId(R.drawable.slide_loan_business_syariah);
                        syariahItem.setPosition(20);
                        syariahItems.add(syariahItem);
                        syariahItem = new Home();
                        syariahItem.setName(a(R.string.invest));
                        syariahItem.setImgResourceId(R.drawable.slide_invest_syariah);
                        syariahItem.setPosition(19);
                        syariahItems.add(syariahItem);
                    }
                    // Each list is sorted by ascending displayOrder, using subtraction as the
                    // comparison. Collections.sort is stable, so equal orders keep insertion
                    // order. For example, orders 3, 1, 2 come out as 1, 2, 3.
                    Collections.sort(gridItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    Collections.sort(transferItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    Collections.sort(financeItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    Collections.sort(shoppingItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    Collections.sort(jobItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    Collections.sort(syariahItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    Collections.sort(topItems, new Comparator() {
                        @Override
                        public int compare(Object obj1, Object obj2) {
                            return compareDisplayOrder((Home) obj1, (Home) obj2);
                        }

                        public int compareDisplayOrder(Home o1, Home o2) {
                            return o1.getDisplayOrder() - o2.getDisplayOrder();
                        }
                    });
                    // The jobs title follows the salary entry: it is hidden when jobItems is
                    // empty.
                    if (jobItems.size() == 0) {
                        jobsTitle.setVisibility(View.GONE);
                    } else {
                        jobsTitle.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    loadFailed = true;
                    AppUtils.logException(menuTask.getActivity(), e);
                }
                // Binding happens only when both stages succeeded. On failure, the views keep the
                // adapters they already had.
                if (!loadFailed) {
                    // The main grid is forced to two columns before the adapters are set.
                    menuGrid.setNumColumns(2);
                    if (gridItems != null) {
                        try {
                            bindAdapters(menuTask.getActivity());
                        } catch (Exception e) {
                            AppUtils.logException(menuTask.getActivity(), e);
                        }
                    } else {
                        if (hasViewEwallet) {
                            slidingPane.setVisibility(View.VISIBLE);
                        }
                        try {
                            bindAdapters(menuTask.getActivity());
                        } catch (Exception e) {
                            AppUtils.logException(menuTask.getActivity(), e);
                        }
                    }
                }
            }
        });
        // Handed the fragment's single-thread executor, like the balance task and the e-wallet and
        // remittance-company save tasks. The remittance, profile and sync tasks use the
        // one-argument executeTask.
        AppUtils.executeTask(menuTask, executor);
    }

    /**
     * Keeps only the first item of each name, in the order the names first appear.
     */
    private ArrayList<Home> filterUnique(ArrayList<Home> input) {
        try {
            // Collects the names, dedupes them with a LinkedHashSet to keep first-seen order, then
            // picks, for each name, the first item whose name matches ignoring case. For example,
            // names Pay, Top up, Pay give the first Pay object and then Top up.
            ArrayList<String> inputModified = new ArrayList<>();
            ArrayList<Home> finalList = new ArrayList<>();
            for (Home home : input) {
                inputModified.add(home.getName());
            }
            Set<String> noDupes = new LinkedHashSet<>(inputModified);
            inputModified = new ArrayList<>(noDupes);
            for (String name : noDupes) {
                for (Home home : input) {
                    if (name.equalsIgnoreCase(home.getName())) {
                        finalList.add(home);
                        break;
                    }
                }
            }
            // The method returns a new list, so callers must use the return value rather than
            // expect the argument to change.
            input = finalList;
        } catch (Exception ignored) {
        }
        // Any exception, such as a null name during matching, leaves input as passed and returns
        // it unchanged.
        return input;
    }

    /**
     * Deduplicates each list, then builds one adapter per section. Each click listener takes the
     * tapped item from its adapter, whose list a rebuild under way has not replaced yet.
     */
    public void bindAdapters(final Activity activity) {
        // Skipped when gridItems is null, so every view keeps its earlier adapter and listener.
        if (gridItems != null) {
            // Every list is deduped before it gets an adapter, so a code that the server lists
            // twice still yields one entry.
            gridItems = filterUnique(gridItems);
            transferItems = filterUnique(transferItems);
            financeItems = filterUnique(financeItems);
            shoppingItems = filterUnique(shoppingItems);
            jobItems = filterUnique(jobItems);
            syariahItems = filterUnique(syariahItems);
            topItems = filterUnique(topItems);
            // The syariah row is shown and given a listener only when hasSyariah is set. Otherwise
            // it is hidden and keeps any earlier listener.
            if (hasSyariah) {
                syariahContainer.setVisibility(View.VISIBLE);
                syariahAdapter = new HomeAdapter(activity, syariahItems);
                syariahList.setAdapter(syariahAdapter);
                syariahList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                // On API 15 and above, a burst with zero dots and two 0x44ffffff
                                // colors plays on the tapped view for 250, and the selection fires
                                // from onEnd. Older versions select at once.
                                final BurstAnimator animationUtil = BurstAnimator.attach(o());
                                animationUtil.setColors(new int[]
                                        {0x44ffffff, 0x44ffffff});
                                animationUtil.setDotNumber(0);
                                animationUtil.play(view, 250f, new BurstListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onEnd() {
                                        // parent and position are captured, so the item is looked
                                        // up when the burst ends rather than at tap time.
                                        onHomeSelected((Home) parent.getItemAtPosition(position));
                                    }
                                });
                            } else {
                                onHomeSelected((Home) parent.getItemAtPosition(position));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                syariahContainer.setVisibility(View.GONE);
            }
            gridAdapter = new HomeAdapter(activity, gridItems);
            menuGrid.setAdapter(gridAdapter);
            transferAdapter = new HomeAdapter(activity, transferItems);
            moneyTransferList.setAdapter(transferAdapter);
            // The finance row, its title and its divider are shown only when financeItems has
            // entries. Otherwise all three are hidden.
            if (financeItems != null && financeItems.size() != 0) {
                financeAdapter = new HomeAdapter(activity, financeItems);
                financeList.setVisibility(View.VISIBLE);
                financeDivider.setVisibility(View.VISIBLE);
                financeTitle.setVisibility(View.VISIBLE);
                financeList.setAdapter(financeAdapter);
            } else {
                financeList.setVisibility(View.GONE);
                financeDivider.setVisibility(View.GONE);
                financeTitle.setVisibility(View.GONE);
            }
            shoppingAdapter = new HomeAdapter(activity, shoppingItems);
            shoppingList.setAdapter(shoppingAdapter);
            jobAdapter = new HomeAdapter(activity, jobItems);
            jobsList.setAdapter(jobAdapter);
            // topAdapter gets o() rather than the activity argument, and is switched to compact
            // mode for the expandable top grid.
            topAdapter = new HomeAdapter(o(), topItems);
            topAdapter.setCompact(true);
            topGrid.setAdapter(topAdapter);
            topGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    onHomeSelected((Home) parent.getItemAtPosition(position));
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This listener and the four TwoWayView listeners after it also wrap onEnd in a try
            // that logs through AppUtils. The syariah, top grid and top row listeners only print
            // the stack trace.
            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    try {
                                        onHomeSelected((Home) parent.getItemAtPosition(position));
                                    } catch (Exception e) {
                                        AppUtils.logException(activity, e);
                                    }
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(activity, e);
                    }
                }
            });

            moneyTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    try {
                                        onHomeSelected((Home) parent.getItemAtPosition(position));
                                    } catch (Exception e) {
                                        AppUtils.logException(activity, e);
                                    }
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(activity, e);
                    }
                }
            });

            financeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    try {
                                        onHomeSelected((Home) parent.getItemAtPosition(position));
                                    } catch (Exception e) {
                                        AppUtils.logException(activity, e);
                                    }
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(activity, e);
                    }
                }
            });
            shoppingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    try {
                                        onHomeSelected((Home) parent.getItemAtPosition(position));
                                    } catch (Exception e) {
                                        AppUtils.logException(activity, e);
                                    }
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(activity, e);
                    }
                }
            });
            jobsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    try {
                                        onHomeSelected((Home) parent.getItemAtPosition(position));
                                    } catch (Exception e) {
                                        AppUtils.logException(activity, e);
                                    }
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        AppUtils.logException(activity, e);
                    }
                }
            });
            topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            final BurstAnimator animationUtil = BurstAnimator.attach(o());
                            animationUtil.setColors(new int[]
                                    {0x44ffffff, 0x44ffffff});
                            animationUtil.setDotNumber(0);
                            animationUtil.play(view, 250f, new BurstListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd() {
                                    onHomeSelected((Home) parent.getItemAtPosition(position));
                                }
                            });
                        } else {
                            onHomeSelected((Home) parent.getItemAtPosition(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onEwalletTriggered() {
        super.onEwalletTriggered();
        balanceTask = new AppUtils.LoadTask(o());
        balanceTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                // The loading text stays until the post step replaces it.
                balanceText.setText(a(R.string.loading));
            }

            @Override
            public void doInBackground() {
                countryCurrencies = SessionHelper.getInstance(balanceTask.getActivity()).getCountryCurrency();
                wallet = AppUtils.getEwalletBalance(balanceTask.getActivity());
                userLogin = SessionHelper.getInstance(balanceTask.getActivity()).getUserLogin();
                try {
                    // Returns at the first code match. With no match, or with a null wallet or
                    // currency list, the exception is logged and currencyInfo keeps its earlier
                    // value, which may be null.
                    for (final com.obnomex.slide.userapp.model.countrycurrency.Result item : countryCurrencies.getResult()) {
                        if (item.getCode().compareToIgnoreCase(wallet.getCountryCurrencyCode()) == 0) {
                            currencyInfo = item;
                            return;
                        }
                    }
                } catch (Exception ex) {
                    AppUtils.logException(balanceTask.getActivity(), ex);
                }
            }

            @Override
            public void onPostExecute() {
                try {
                    // A null currencyInfo or wallet throws into the outer catch, which puts the
                    // loading text back instead of a balance.
                    final String str = AppUtils.formatCurrency(currencyInfo.getLanguageCode(), currencyInfo.getCountryCode(), currencyInfo.getCurrencyCode(), wallet.getBalance());
                    balanceText.setText(str);
                    if (userLogin != null) {
                        try {
                            // Loads the avatar as a rounded image with slide_image_avatar as the
                            // fallback. A break anywhere in the URL chain is only logged, and the
                            // checks below still run.
                            ImageLoader2.loadRoundedImage(balanceTask.getActivity(), userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO(), avatarImage, R.drawable.slide_image_avatar);
                        } catch (Exception e) {
                            AppUtils.logException(balanceTask.getActivity(), e);

                        }
                        // The remittance scan runs only when a rebuild has already loaded
                        // menuAccess. It sets the verify row from the wallet's currency when a
                        // wallet exists, and from the host country otherwise.
                        if (menuAccess != null)
                        for (com.obnomex.slide.userapp.model.menuaccesscontrol.Result accessItem : menuAccess.getResult()) {
                            if (accessItem.getCode().compareToIgnoreCase("remittance") == 0) {
                                if (wallet == null) {
                                    if (userLogin.getResult().getUser().getHostAddress().getCountry().compareToIgnoreCase("SG") == 0) {
                                        if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("verified")) {
                                            verifyContainer.setVisibility(View.GONE);
                                        } else {
                                            verifyContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        verifyContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0) {
                                        if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("verified")) {
                                            verifyContainer.setVisibility(View.GONE);
                                        } else {
                                            verifyContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        verifyContainer.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex3) {
                    try {
                        // Falls back to the loading string. A failure even there is only logged.
                        balanceText.setText(balanceTask.getActivity().getString(R.string.loading));
                    } catch (Exception ex) {
                        AppUtils.logException(balanceTask.getActivity(), ex);
                    }
                }
            }
        });
        // Shares the single-thread executor with rebuildMenu, so the two loads never run at the
        // same time.
        AppUtils.executeTask(balanceTask, executor);
    }

    @Override
    public void dispatchMessage(final Object message) {
        if (message instanceof ApiResponse && ((ApiResponse) message).getTag().equalsIgnoreCase("get_user_profile")) {
            final ApiResponse profileResponse = (ApiResponse) message;
            if (AppUtils.isResponseValid(profileResponse, o(), this)) {
                profileTask = new AppUtils.LoadTask(o());
                profileTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                    boolean hasAttributes = false;

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void doInBackground() {
                        try {
                            final Attributes savedAttributes = SessionHelper.getInstance(profileTask.getActivity()).getAttributes();
                            if (savedAttributes != null) {
                                savedAttributes.getResult();
                                hasAttributes = true;
                            }
                        } catch (Exception ex) {
                            hasAttributes = false;
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        try {
                            // The error message is read before parsing so it can be thrown when
                            // the status is not 3024.
                            final String errorMessage = AppUtils.getErrorMessage((Context) profileTask.getActivity(), profileResponse);
                            final Gson gson = new GsonBuilder().create();
                            profile = gson.fromJson(profileResponse.body, ProfileItem.class);
                            // Runs once with the fields as they are now, and again after the sync
                            // task has reloaded and saved userLogin.
                            updateVerifyVisibility();
                            // Status 3024 saves the raw body to the session and starts the sync.
                            // Any other status throws the server message into the catch, which
                            // also skips copying the mobile number below.
                            if (profile.getStatusCode() == 3024) {
                                SessionHelper.getInstance(profileTask.getActivity()).saveUserProfile(profileResponse.body);
                                profileSyncTask = new AppUtils.LoadTask(profileTask.getActivity());
                                profileSyncTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                                    @Override
                                    public void onPreExecute() {

                                    }

                                    @Override
                                    public void doInBackground() {
                                        try {
                                            // Copies the profile's status into the saved login
                                            // and saves it, so later checks see the current
                                            // status and other screens' changes are kept.
                                            userLogin = SessionHelper.getInstance(profileSyncTask.getActivity()).getUserLogin();
                                            userLogin.getResult().getUser().setUserStatus(profile.getResult().getUserStatus());
                                            SessionHelper.getInstance(profileSyncTask.getActivity()).saveUserLogin(userLogin);
                                        } catch (Exception e) {
                                            AppUtils.logException(o(), e);
                                        }
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        updateVerifyVisibility();
                                    }
                                });
                                // The sync task runs with the one-argument executeTask, not the
                                // shared executor.
                                AppUtils.executeTask(profileSyncTask);

                            } else {
                                throw new Exception(errorMessage);
                            }
                            // Copies the dialing code and the mobile number onto the base
                            // activity's contactMatchKey and mobileNumber fields.
                            getBaseActivity().contactMatchKey = profile.getResult().getMobileNo().getDialingCode();
                            getBaseActivity().mobileNumber = profile.getResult().getMobileNo().getMobileNumber();
                            if (profile.getResult().getUserStatus().compareToIgnoreCase("verified") == 0) {

                            }
                        } catch (Exception ex) {
                            AppUtils.logException(o(), ex);
                        }
                    }
                });
                AppUtils.executeTask(profileTask);
            }
        }
    }

    /**
     * Reads wallet and userLogin, either of which may still be null. A null throws, and the catch
     * hides the verify row.
     */
    public void updateVerifyVisibility() {
        try {
            if (wallet.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0) {
                if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("verified")) {
                    verifyContainer.setVisibility(View.GONE);
                } else {
                    verifyContainer.setVisibility(View.GONE);
                }
            } else {
                verifyContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            verifyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only id 2202 is handled, by adding a GetUserProfileJob to the base activity's job manager.
     * Other ids do nothing.
     */
    public void runJob(int id) {
        switch (id) {
            case 2202: {
                getBaseActivity().getJobManager().a(new GetUserProfileJob());
                break;
            }
        }
    }


    /**
     * Chooses employer mode 1101, employee mode 1102 or the help screen from the two roles and the
     * employer or employee last selected in the session. With an employer role, a selected
     * employer gives employer mode, else a selected employee gives employee mode, else employer
     * mode. An employee role alone gives employee mode, and no role gives help.
     */
    private void openSalaryFlow() {
        boolean isEmployer = false;
        boolean isConfirmedEmployee = false;
        String stringEmployer = SessionHelper.getInstance(o()).getSelectedEmployer();
        String stringEmployee = SessionHelper.getInstance(o()).getSelectedEmployee();
        if (employerRole != null && employeeRole != null) {
            if (stringEmployer != null) {
                isEmployer = true;
            } else if (stringEmployee != null) {
                isEmployer = false;
                isConfirmedEmployee = true;
            } else {
                isEmployer = true;
            }
        }
        else if (employerRole != null && employeeRole == null) {
            if (stringEmployer != null) {
                isEmployer = true;
            } else if (stringEmployee != null) {
                isEmployer = false;
                isConfirmedEmployee = true;
            } else {
                isEmployer = true;
            }
        }

        else if (employerRole == null && employeeRole != null) {
            isEmployer = false;
            isConfirmedEmployee = true;
        }

        else if (employerRole == null && employeeRole == null) {
                isEmployer = false;
        }

        // Both salary modes need a password check. onOpenWith stores its token in verifyCode
        // before pushing SalaryHomeFragment, and the withdrawal request later reuses that token.
        if(isEmployer==true)
        {
            requestPasswordVerification(new OpenCloseCallback() {
                @Override
                public void onOpen() {
                    loadingView.hideLoading(true);
                }

                @Override
                public void onOpenWith(String accessToken) {
                    loadingView.hideLoading(true);
                    verifyCode = accessToken;
                    final SalaryHomeFragment fragment = new SalaryHomeFragment();
                    fragment.setUserLogin(userLogin);
                    fragment.setNavigator(navigator);
                    fragment.setSalaryMode(1101);
                    fragment.onSlideChanged(9, 4);
                    navigator.pushChildFragment(fragment);
                }

                @Override
                public void onClose() {
                    // onClose shows the loading view and both onOpen variants hide it. onCloseWith
                    // does nothing.
                    loadingView.showLoading();
                }

                @Override
                public void onCloseWith(String accessToken) {

                }
            });

        }
        else if(isConfirmedEmployee==true)
        {
            requestPasswordVerification(new OpenCloseCallback() {
                @Override
                public void onOpen() {
                    loadingView.hideLoading(true);
                }

                @Override
                public void onOpenWith(String accessToken) {
                    loadingView.hideLoading(true);
                    verifyCode = accessToken;
                    final SalaryHomeFragment fragment = new SalaryHomeFragment();
                    fragment.setUserLogin(userLogin);
                    fragment.setNavigator(navigator);
                    fragment.setSalaryMode(1102);
                    fragment.onSlideChanged(9, 4);
                    navigator.pushChildFragment(fragment);
                }

                @Override
                public void onClose() {
                    loadingView.showLoading();
                }

                @Override
                public void onCloseWith(String accessToken) {

                }
            });

        }
        else
        {
            // With no role to act on, the help screen opens with no employer set.
            final SalaryHelpFragment fragment = new SalaryHelpFragment();
            fragment.setUserLogin(userLogin);
            fragment.setNavigator(navigator);
            fragment.setEmployer(null);
            fragment.setTransitionMode(9, 4);
            navigator.pushChildFragment(fragment);
        }
    }

    /**
     * Answers request 106. It shows loading, validates the response with a callback that forwards
     * force-update outcomes to the fragment, and on status 5100 stores the balance, picks the
     * default wallet and opens InvestMainFragment.
     */
    public class EwalletBalanceTask extends ApiTask {
        private EwalletBalance ewalletBalance;
        /**
         * Stays null unless validation passed. The catch shows it only when it is not empty, so a
         * failure before that point shows nothing.
         */
        String errorMsg = null;

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                // Forwards each outcome to the fragment's own onFailure, onUpdateResult and
                // onNoUpdate.
                if (AppUtils.isResponseValid(apiResponse, getBaseActivity(), new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {
                        HomeFragment.this.onFailure();
                    }

                    @Override
                    public void onUpdateResult(final ForceUpdate forceUpdate) {
                        HomeFragment.this.onUpdateResult(forceUpdate);
                    }

                    @Override
                    public void onNoUpdate() {
                        HomeFragment.this.onNoUpdate();
                    }
                })) {
                    // Read before parsing, so a parse or status failure below can still show the
                    // server's message.
                    errorMsg = AppUtils.getErrorMessage(o(), apiResponse);
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    ewalletBalance = gson.fromJson(apiResponse.body, EwalletBalance.class);
                    switch (ewalletBalance.getStatusCode()) {
                        case 5100: {
                            // Saving and picking the wallet go through the shared single-thread
                            // executor, so they run after any queued menu rebuild or balance load.
                            ewalletTask = new AppUtils.LoadTask(o());
                            ewalletTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                                @Override
                                public void onPreExecute() {

                                }

                                @Override
                                public void doInBackground() {
                                    try {
                                        if (ewalletBalance != null) {
                                            SessionHelper.getInstance(ewalletTask.getActivity()).saveEwalletBalance(ewalletBalance);
                                            // This loop stops at the first result whose isDefault
                                            // equals "1". Every non-default result before it
                                            // resets the pick to null, so when no default exists
                                            // wallet ends as null. An empty result list leaves
                                            // wallet as it was.
                                            com.obnomex.slide.userapp.model.ewalletbalance.Result found = wallet;
                                            for (com.obnomex.slide.userapp.model.ewalletbalance.Result result : ewalletBalance.getResult()) {
                                                if (result.getIsDefault().compareToIgnoreCase("1") == 0) {
                                                    found = result;
                                                    break;
                                                } else {
                                                    found = null;
                                                }
                                            }
                                            wallet = found;
                                        }
                                    } catch (Exception e) {
                                        wallet = null;
                                        AppUtils.logException(ewalletTask.getActivity(), e);
                                    }
                                }

                                @Override
                                public void onPostExecute() {
                                    // The invest screen opens only when a default wallet was
                                    // found. The broadcast is sent either way.
                                    if (wallet != null) {
                                        final InvestMainFragment investFragment = new InvestMainFragment();
                                        investFragment.setListener(navigator);
                                        investFragment.setTransitionMode(9, 4);
                                        navigator.pushChildFragment(investFragment);
                                    }
                                    try {
                                        // Sends the GET_EWALLET_TRIGGERED action from the
                                        // activity. A failure to send is only logged.
                                        final Intent intent = new Intent("GET_EWALLET_TRIGGERED");
                                        ewalletTask.getActivity().sendBroadcast(intent);
                                    } catch (Exception e) {
                                        AppUtils.logException(ewalletTask.getActivity(), e);
                                    }
                                }
                            });
                            AppUtils.executeTask(ewalletTask, executor);
                            break;
                        }
                        default: {
                            // Any other status throws so the catch can show errorMsg.
                            throw new Exception(o().getResources().getString(R.string.show_error));
                        }
                    }
                }
            } catch (Exception ex) {
                if (!AppUtils.isEmpty(errorMsg)) {
                    AppUtils.showMessage(o(), errorMsg);
                }
            }
        }
    }

    /**
     * Answers request 2201. Status 5500 with at least one pending request opens the pending screen
     * for the first one. 5500 with none, or 5516, opens the withdrawal screen. Anything else shows
     * an error in loadingView.
     */
    private class WithdrawalTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            // Computed before validation, so the catch has a message on every path. The server's
            // own message replaces it in the default case when present.
            String errorMsg = AppUtils.getErrorMessage(o(), apiResponse);
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), HomeFragment.this)) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    WithdrawalRequestList withdrawalRequest = gson.fromJson(apiResponse.body, WithdrawalRequestList.class);
                    switch (withdrawalRequest.getStatusCode()) {
                        case 5500:
                            if (withdrawalRequest.getResult().size() > 0) {
                                Double netAmount;
                                paymentSetUp = new PaymentSetUp();
                                withdrawalToken = withdrawalRequest.getResult().get(0).getToken();
                                // Takes the absolute value of the first item's net amount; for
                                // example, -25.50 becomes 25.5. A non-numeric amount throws into
                                // the catch.
                                netAmount = Math.abs(Double.valueOf(Double.parseDouble(withdrawalRequest.getResult().get(0).getTransactionInfo().getItems().get(0).getNetAmount())));
                                // A missing payment code defaults to CA1.
                                if (withdrawalRequest.getResult().get(0).getTransactionInfo().getPaymentCode() == null) {
                                    paymentCode = "CA1";
                                } else {
                                    paymentCode = withdrawalRequest.getResult().get(0).getTransactionInfo().getPaymentCode();
                                }
                                paymentSetUp.setAmount(netAmount);
                                transactionId = withdrawalRequest.getResult().get(0).getTransactionInfo().getTransactionID();
                                final WithdrawPendingFragment withdrawPendingFragment = new WithdrawPendingFragment();
                                withdrawPendingFragment.setNewUserLogin(userLogin);
                                withdrawPendingFragment.setCountryCurrency(currencyInfo);
                                withdrawPendingFragment.setApiUrl(verifyCode);
                                withdrawPendingFragment.setToken(withdrawalToken);
                                withdrawPendingFragment.setPaymentSetUp(paymentSetUp);
                                withdrawPendingFragment.setTransactionId(transactionId);
                                withdrawPendingFragment.setPaymentCode(paymentCode);
                                withdrawPendingFragment.setMode(WithdrawPendingFragment.MODE_DIRECT);
                                withdrawPendingFragment.setHomeFragment(navigator);
                                navigator.pushChildFragment(withdrawPendingFragment);
                            } else {
                                final WithdrawalFragment pendingRequestFragment = new WithdrawalFragment();
                                pendingRequestFragment.setNewUserLogin(userLogin);
                                pendingRequestFragment.setAccountId(verifyCode);
                                pendingRequestFragment.setTarget(WithdrawalFragment.MODE_PARENT);
                                pendingRequestFragment.setParentFragment(navigator);
                                navigator.pushChildFragment(pendingRequestFragment);
                                break;
                            }
                            break;
                        case 5516:
                            final WithdrawalFragment withdrawalFragment = new WithdrawalFragment();
                            withdrawalFragment.setNewUserLogin(userLogin);
                            withdrawalFragment.setAccountId(verifyCode);
                            withdrawalFragment.setTarget(WithdrawalFragment.MODE_PARENT);
                            withdrawalFragment.setParentFragment(navigator);
                            navigator.pushChildFragment(withdrawalFragment);
                            break;
                        default:
                            // getMessage().toString() throws when the message is null. That also
                            // lands in the catch, which keeps the earlier errorMsg.
                            if (!CommonHelper.isNullOrBlank(withdrawalRequest.getMessage().toString())) {
                                errorMsg = withdrawalRequest.getMessage().toString();
                            }
                            throw new Exception(p().getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                // Passes an empty title together with the collected message.
                loadingView.showError("", errorMsg);
            }
        }
    }

    /**
     * Answers request 104. With status 14021 and a positive total, it stores the employer role in
     * the session and in the field. It then continues with request 105 whenever the response was
     * valid. An invalid response or a parse failure ends the chain here.
     */
    private class EmployerUpdateTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), HomeFragment.this)) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    final MainListEmployer employerList = gson.fromJson(apiResponse.body, MainListEmployer.class);
                    if (employerList.getStatusCode() == 14021) {
                        if (employerList.getTotal() > 0) {
                            SessionHelper.getInstance(o()).setEmployerRole("employer");
                            employerRole = "employer";
                        }
                    }
                    startRequest(105);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers request 105 and records the employee role by the same rule. It then calls
     * openSalaryFlow, which sees whatever roles the two steps found.
     */
    private class EmployerListTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), HomeFragment.this)) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    final MainListEmployer employerList = gson.fromJson(apiResponse.body, MainListEmployer.class);
                    if (employerList.getStatusCode() == 14021) {
                        if (employerList.getTotal() > 0) {
                            SessionHelper.getInstance(o()).setEmployeeRole("employee");
                            employeeRole = "employee";
                        }
                    }
                    openSalaryFlow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers request 107. Status 12001 with at least one item builds the carousel and then calls
     * checkDataExpiry. Any other status, or an empty list, leaves the carousel as it was.
     */
    private class WhatsOnTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), HomeFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    whatsOn = gson.fromJson(apiResponse.body, WhatsOnResult.class);
                    switch (whatsOn.getStatus_code()) {
                        case 12001: {
                            if (whatsOn.getResult().size() > 0) {
                                setupPromos();
                                checkDataExpiry();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers request 25. Status 4509 goes on to the marketplace URL with request 108. Any other
     * status in a valid response opens AccountCreateFragment.
     */
    private class AccountExistsTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), HomeFragment.this)) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    final AccountExistsResult abyUrlResult = gson.fromJson(apiResponse.body, AccountExistsResult.class);
                    if (abyUrlResult.getStatus_code() != 4509) {
                        final AccountCreateFragment frag = new AccountCreateFragment();
                        frag.setNavigator(navigator);
                        navigator.pushChildFragment(frag);
                    } else {
                        startRequest(108);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Answers request 108. Status 4514 opens the returned URL in WebPageFragment, titled with the
     * shop label and with load mode 2. Other statuses show the server's message.
     */
    private class AbyUrlTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            loadingView.hideLoading();
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), HomeFragment.this)) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    final AbyUrlResult abyUrlResult = gson.fromJson(apiResponse.body, AbyUrlResult.class);
                    if (abyUrlResult.getStatus_code() == 4514) {
                        final WebPageFragment webPageFragment = new WebPageFragment();
                        webPageFragment.setTitle2(HomeFragment.this.a(R.string.dg_shop));
                        webPageFragment.setLoadMode(2);
                        webPageFragment.setUrl(abyUrlResult.getResult().getUrl());
                        webPageFragment.setForceLoad(false);
                        navigator.pushChildFragment(webPageFragment);
                    } else {
                        AppUtils.showMessage(o(), abyUrlResult.getMessage());
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Answers request 103 without touching the loading view. Its validation callback ignores every
     * force-update outcome. Status 4313 saves the list through the shared executor, and other
     * statuses are only printed.
     */
    private class RemittanceCompanyTask extends ApiTask {
        private RemittanceCompany remittanceCompany;

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(final ApiResponse apiResponse) {
            try {
                if (AppUtils.isResponseValid(apiResponse, o(), new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onUpdateResult(final ForceUpdate forceUpdate) {

                    }

                    @Override
                    public void onNoUpdate() {

                    }
                })) {
                    final Gson gson = new GsonBuilder().create();
                    remittanceCompany = gson.fromJson(apiResponse.body, RemittanceCompany.class);
                    if (remittanceCompany.getStatusCode() == 4313) {
                        remittanceCompanyTask = new AppUtils.LoadTask(o());
                        remittanceCompanyTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void doInBackground() {
                                // Sets verified to false on every entry before saving, so stored
                                // companies start unverified after each refresh.
                                for (int i = 0; i < remittanceCompany.getResult().size(); i++) {
                                    remittanceCompany.getResult().get(i).setVerified(false);
                                }
                                SessionHelper.getInstance(remittanceCompanyTask.getActivity()).saveRemittanceCompany(remittanceCompany);
                            }

                            @Override
                            public void onPostExecute() {

                            }
                        });
                        AppUtils.executeTask(remittanceCompanyTask, executor);
                    } else {
                        throw new Exception(o().getString(R.string.show_error));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
