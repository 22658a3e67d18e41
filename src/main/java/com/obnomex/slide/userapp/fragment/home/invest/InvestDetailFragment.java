/*
 * Shows the detail screen for one loan, using one of three layouts chosen by detailType. The host
 * sets the loan id, the listing Result, the navigator and the action listener through setters
 * before the view is created. onViewCreated binds the views and calls requestData, which sends a
 * GET for the loan detail; DetailResponseHandler parses the reply with Gson and hands it to
 * populateDetails. populateDetails takes borrowers, media and organizer data from the fetched
 * InvestUserDetail, and takes status, amounts, dates and currency from the listing Result given
 * earlier. Clicks open further screens through homeNavigator.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.loan.ImageFragment;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.BorrowerAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.investor.listing.Result;
import com.obnomex.slide.userapp.model.loan.userdetail.InvestUserDetail;
import com.obnomex.slide.userapp.model.loan.userdetail.LoanBorrower;
import com.obnomex.slide.userapp.model.loan.userdetail.LoanMedium;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The fragment gets no arguments Bundle; all inputs arrive through the public setters and live
 * only in fields. If the system recreates it through the empty constructor, loanId, listingResult
 * and homeNavigator start unset and detailType starts back at 1.
 */
public class InvestDetailFragment extends AuthFragment {

    /**
     * populateDetails fills these text views, and several of them change meaning with state. For
     * example, expectedText can show the expected return, the invested amount, a due-repayment
     * date, the actual return or fundedAmount, depending on detailType, status and fundraise
     * success mode.
     */
    TextView fundedText, toGoText, daysLeftText, perMonthText, loanTermText, expectedText, amountInvestedText, expectedProfitText, closeText, loanTermLabel, perMonthLabel, returnScheduleText, shortDescText, borrowerNameText, borrowerAgeText, businessTypeText, yearsInBusinessText, weeklyIncomeText, aboutBusinessText, organizerNameText, organizerLocationText, organizerStoryText,loanNameText,userNameText,purposeText,defaultText,selectText;
    /**
     * Every click that opens another screen goes through pushChildFragment on this navigator, so
     * it must be set before any of those clicks happen.
     */
    public HomeTabFragment homeNavigator;
    private View rootView;
    private LoadingCompound loadingView;
    private RelativeLayout imagePagerLayout;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout tabLayout;
    private FragmentPagerItemAdapter mediaPagerAdapter;
    /**
     * Holds one dot per borrower and is built in populateDetails. Until then it is null, and
     * updateBorrowerDots only logs the resulting exception.
     */
    private ImageView[] borrowerDots;
    private LinearLayout mediaIndicatorLayout;
    private LinearLayout borrowerIndicatorLayout;
    private ScrollView scrollView;
    private DiscreteScrollView borrowerScroller;
    private BorrowerAdapter borrowerAdapter;
    /**
     * Holds one dot per loan medium and is built in populateDetails. It stays null if that part
     * fails, and updateMediaDots then only logs.
     */
    private ImageView[] mediaDots;
    private ImageView expectedProfitIcon, returnScheduleArrow;
    /**
     * requestData sends this value as the loan_id parameter, so it must be set before
     * onViewCreated runs.
     */
    private String loanId;
    /**
     * Must be non-null by the time the response arrives. populateDetails reads it outside any try
     * in several places, such as the loan alias and the principal-guarantee flag.
     */
    private Result listingResult;
    /**
     * requestData acts only on this code, and the retry listener passes the same code back in.
     */
    private final int loadRequestCode = 101;
    /**
     * Never called here. It is only forwarded to InvestPaymentFragment when the invest button is
     * clicked.
     */
    private InvestMainFragment actionListener;
    /**
     * Index of the borrower dot that is currently enabled. Only updateBorrowerDots changes it, and
     * populateDetails resets it to 0.
     */
    private int borrowerIndex;
    TextView organizerMissionText, organizerWhyText, headerOrganizerStoryText, headerOrganizerMissionText, headerOrganizerWhyText, fundraiseFailedText, expecLabelText, expectProfitLabelText,aboutBorrowerText, amountInvestedLabelText;
    ImageView logoImage, pointImage, userProfileImage, organizerImage;
    AppCompatButton investButton;
    RelativeLayout payoutLayout, principalGuaranteeLayout;
    /**
     * populateDetails shows and hides these containers per detailType and loan status. The last
     * block it runs, for fundraise success mode, can override the earlier choices.
     */
    LinearLayout layout1, dataShowOneLayout, exceptedLayout, dataShowTwoLayout, daysLeftLayout, userInfoLayout, borderLayout, returnScheduleLayout;
    /**
     * Index of the media dot that is currently enabled. updateMediaDots moves it, and
     * populateDetails resets it to 0.
     */
    private int mediaIndex;
    /**
     * These are the layouts for detailType 1, 2 and 3 in that order. findViewById returns null for
     * an id that is not in the inflated layout.
     */
    private int defaultLayoutId = AppResources.Layout.invest_userprofile_detail_fragment, servicingLayoutId = AppResources.Layout.invest_userprofile_detail_servicing_fragment, closedLayoutId = AppResources.Layout.invest_userprofile_detail_closed_fragment;
    private double amount = 0;
    // 1 = available loan, 2 = servicing loan, 3 = closed loan
    private int detailType = 1;

    /**
     * Public no-argument constructor that the fragment framework uses to create the fragment. All
     * configuration comes through the setters below.
     */
    public InvestDetailFragment() {
    }
    /**
     * requestData reads this as the loan_id parameter, so it must be set before the view is
     * created.
     */
    public void setLoanId(String id) {
        this.loanId = id;
    }
    /**
     * Supplies the status, amounts, dates and currency that populateDetails shows. The same object
     * is handed on to the payment and amount fragments opened by clicks.
     */
    public void setListingResult(Result result) {
        this.listingResult = result;
    }
    /**
     * The listener is kept only to pass it to InvestPaymentFragment through its own setBus.
     */
    public void setBus(InvestMainFragment actionListener) {
        this.actionListener = actionListener;
    }
    /**
     * Needed by every click handler that pushes a child fragment.
     */
    public void setNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }
    /**
     * Must be called before onCreateView, because the layout is chosen there. A later change would
     * still steer the branches in populateDetails but not the layout that was already inflated.
     */
    public void setDetailType(int type){
        this.detailType = type;
    }

    /**
     * Looks up each view once and stores it in a field. This needs rootView from onCreateView and
     * must finish before populateDetails runs. A few label views are looked up again later, where
     * their text is changed.
     */
    private void bindViews(){
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        imagePagerLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLImagePager);
        ViewGroup textviewLayout = (ViewGroup) rootView.findViewById(AppResources.Id.tab);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(AppResources.Id.viewpager);
        // Swiping is turned on so the user can change media pages by hand. The page-change
        // listener in populateDetails then moves the media dot.
        viewPager.setEnableSwipe(true);
        final ViewGroup transitionsContainer = textviewLayout;
        // Inflates a new SmartTabLayout with attachToRoot false, then adds it to the tab container
        // by hand. tabLayout is looked up by id only after addView, so a view added here can be
        // the one found.
        final SmartTabLayout view = (SmartTabLayout) LayoutInflater.from(o()).inflate(AppResources.Layout.demo_distribute_evenly, transitionsContainer, false);
        transitionsContainer.addView(view);
        tabLayout = (SmartTabLayout) rootView.findViewById(AppResources.Id.smarttab);

        // The two indicator ids differ only in letter case. LLIndicator holds the media dots and
        // llIndicator holds the borrower dots.
        mediaIndicatorLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLIndicator);
        borrowerIndicatorLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llIndicator);

        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.sv);
        layout1 = (LinearLayout) rootView.findViewById(AppResources.Id.layout1);
        borderLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLBorder);
        dataShowOneLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLDataShowOne);
        dataShowTwoLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLDataShowTwo);
        exceptedLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLExcepted);
        userInfoLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLUserInfo);
        expectedProfitIcon = (ImageView) rootView.findViewById(AppResources.Id.ivExpectedProfit);
        returnScheduleArrow = (ImageView) rootView.findViewById(AppResources.Id.ivReturnScheduleArrow);
        payoutLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.LLPayout);
        returnScheduleLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llReturnSchedule);
        // The days-left container is a LinearLayout even though its id starts with RL. It is
        // hidden later only when the fundraise success mode is 1.
        daysLeftLayout = (LinearLayout) rootView.findViewById(AppResources.Id.RLDaysLeft);

        investButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnInvest);
        userProfileImage = (ImageView) rootView.findViewById(AppResources.Id.ivUserProfile);
        organizerImage = (ImageView) rootView.findViewById(AppResources.Id.ivLoanOrganizer);
        logoImage = (ImageView) rootView.findViewById(AppResources.Id.tvLogo);
        pointImage = (ImageView) rootView.findViewById(AppResources.Id.ivPoint);
        aboutBorrowerText = (TextView) rootView.findViewById(AppResources.Id.tvAboutBorrower);
        shortDescText = (TextView) rootView.findViewById(AppResources.Id.tvShortDesc);
        closeText = (TextView) rootView.findViewById(AppResources.Id.tvClose);
        loanNameText = (TextView) rootView.findViewById(AppResources.Id.tvloaName);
        userNameText = (TextView) rootView.findViewById(AppResources.Id.tvUserName);
        purposeText = (TextView) rootView.findViewById(AppResources.Id.tvPurpose);
        defaultText = (TextView) rootView.findViewById(AppResources.Id.tvDefault);
        selectText = (TextView) rootView.findViewById(AppResources.Id.tvSelect);
        fundedText = (TextView) rootView.findViewById(AppResources.Id.tvFunded);
        toGoText = (TextView) rootView.findViewById(AppResources.Id.tvToGo);
        daysLeftText = (TextView) rootView.findViewById(AppResources.Id.tvDays);
        perMonthText = (TextView) rootView.findViewById(AppResources.Id.tvPerMonth);
        expectedText = (TextView) rootView.findViewById(AppResources.Id.tvExpec);
        amountInvestedText = (TextView) rootView.findViewById(AppResources.Id.tvAmountInvested);
        loanTermText = (TextView) rootView.findViewById(AppResources.Id.tvLoanTerm);
        expectedProfitText = (TextView) rootView.findViewById(AppResources.Id.tvExpectProfit);

        loanTermLabel = (TextView) rootView.findViewById(AppResources.Id.tvLoanTermLable);
        perMonthLabel = (TextView) rootView.findViewById(AppResources.Id.tvPerMonthLable);
        returnScheduleText = (TextView) rootView.findViewById(AppResources.Id.tvReturnSchedule);
        // Shown or hidden by the principal-guarantee flag in populateDetails.
        principalGuaranteeLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLPrincipalGuarantee);

        // Horizontal picker of borrowers. Its current item drives the borrower dots and the four
        // business fields.
        borrowerScroller = (DiscreteScrollView) rootView.findViewById(AppResources.Id.dsvBorrower);
        borrowerNameText = (TextView) rootView.findViewById(AppResources.Id.tvBorrowerName);
        borrowerAgeText = (TextView) rootView.findViewById(AppResources.Id.tvBorrowerAge);
        businessTypeText = (TextView) rootView.findViewById(AppResources.Id.tvTypeBusiness);
        yearsInBusinessText = (TextView) rootView.findViewById(AppResources.Id.tvYearsInBusiness);
        weeklyIncomeText = (TextView) rootView.findViewById(AppResources.Id.tvIncomePerWeek);
        aboutBusinessText = (TextView) rootView.findViewById(AppResources.Id.tvAboutMyBusiness);

        organizerNameText = (TextView) rootView.findViewById(AppResources.Id.tvLoanOrganizerName);
        organizerLocationText = (TextView) rootView.findViewById(AppResources.Id.tvLoanOrganizerLocation);
        organizerStoryText = (TextView) rootView.findViewById(AppResources.Id.tvLoanOrganizerStory);
        organizerMissionText = (TextView) rootView.findViewById(AppResources.Id.tvLoanOrganizerMission);
        organizerWhyText = (TextView) rootView.findViewById(AppResources.Id.tvLoanOrganizerWhyWorks);
        headerOrganizerStoryText = (TextView) rootView.findViewById(AppResources.Id.tvHeaderLoanOrganizerStory);
        headerOrganizerMissionText = (TextView) rootView.findViewById(AppResources.Id.tvHeaderLoanOrganizerMission);
        headerOrganizerWhyText = (TextView) rootView.findViewById(AppResources.Id.tvHeaderLoanOrganizerWhyWorks);
        fundraiseFailedText = (TextView) rootView.findViewById(AppResources.Id.tvFundraiseNotSuccesful);
        expecLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpecLable);
        expectProfitLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpectProfitLable);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each detailType inflates its own layout, so the views that bindViews finds differ per
        // type. For any value other than 1, 2 or 3 nothing is inflated, and rootView keeps
        // whatever it held before, which is null on first creation.
        if(detailType == 1){
            rootView = inflater.inflate(defaultLayoutId, container, false);
        }else if(detailType == 2){
            rootView = inflater.inflate(servicingLayoutId, container, false);
        }else if(detailType == 3){
            rootView = inflater.inflate(closedLayoutId, container, false);
        }
        return rootView;
    }
    /**
     * Binds the views, then starts the detail request through a small AsyncTask so that loading is
     * on screen while the request is set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Shows the loading view, does no work in the background, then hides loading on the main
        // thread and calls requestData. DetailResponseHandler.onStart shows loading again, so the
        // spinner stays up until the response is handled.
        AppUtils.executeTask(new AsyncTask<Void, Void,Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
                // Runs after bindViews has finished, so loadingView and all bound fields exist
                // when the response handler uses them.
                requestData(loadRequestCode);
            }
        });

    }
    /**
     * Moves the enabled state from the old borrower dot to the dot at index. Example: with
     * borrowerIndex 0 and three dots, index 2 enables dot 2, disables dot 0 and stores 2. Index 3
     * or -1 changes nothing.
     */
    private void updateBorrowerDots(int index) {
        try {
            if (index >= 0 && index <=
                    (borrowerDots.length - 1)) {
                // The equality guard matters. With index equal to borrowerIndex, the two
                // setEnabled calls would hit the same dot and leave it disabled.
                if (borrowerIndex != index) {
                    borrowerDots[index].setEnabled(true);
                    borrowerDots[borrowerIndex].setEnabled(false);
                    borrowerIndex = index;
                }
            }
        } catch (Exception e) {
            // An exception, such as borrowerDots still being null, is logged and nothing else
            // changes.
            AppUtils.logException(o(), e);
        }
    }
    /**
     * Same logic as updateBorrowerDots, applied to mediaDots and mediaIndex. It is called from the
     * pager's onPageSelected with the new page position.
     */
    private void updateMediaDots(int index) {
        try {
            if (index >= 0 && index <=
                    (mediaDots.length - 1)) {
                if (mediaIndex != index) {
                    mediaDots[index].setEnabled(true);
                    mediaDots[mediaIndex].setEnabled(false);
                    mediaIndex = index;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
    }
    /**
     * Fills every section of the screen from the fetched detail and from listingResult. Order
     * matters: fundedAmount, toGoAmount and actualReturnAmount are computed in the middle block
     * and reused by the text blocks and status branches further down. Later blocks overwrite texts
     * set earlier; for example, the success-mode block at the end replaces toGoText. Exceptions
     * not caught in here reach DetailResponseHandler.onResponse.
     */
    private void populateDetails(final InvestUserDetail detail) {
        //borrower pager
        if (detail.getResult().getLoanBorrowers().size() > 1) {
            aboutBorrowerText.setText("About Borrowers" + " (" + detail.getResult().getLoanBorrowers().size() + ")");
        }
        ArrayList listBorrowers = new ArrayList<>();
        ArrayList<LoanBorrower> borrowers = (ArrayList<LoanBorrower>) detail.getResult().getLoanBorrowers();
        // orderBorrowers is a copy, so removing picked entries leaves the list inside detail
        // unchanged.
        ArrayList<LoanBorrower> orderBorrowers = new ArrayList<>(detail.getResult().getLoanBorrowers());
        try {
            // The borrower whose order is 0 goes first, then the ones with order 1 and order 2,
            // and then all others in their received order. Example: orders [2, 0, 5, 1] become [0,
            // 1, 2, 5].
            for (int i = 0; i < orderBorrowers.size(); i++) {
                LoanBorrower borrower = orderBorrowers.get(i);
                if (AppUtils.getBorrowerOrder(borrower) == 0) {
                    listBorrowers.add(orderBorrowers.get(i));
                    // The loop breaks right after the removal, so the indexes shifted by remove
                    // are never visited. Only the first borrower with each order is moved; a
                    // second one with order 0 is appended later with the rest.
                    orderBorrowers.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        //2nd position
        try {
            for (int i = 0; i < orderBorrowers.size(); i++) {
                LoanBorrower borrower = orderBorrowers.get(i);
                if (AppUtils.getBorrowerOrder(borrower) == 1) {
                    listBorrowers.add(orderBorrowers.get(i));
                    orderBorrowers.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        //3rd position
        try {
            for (int i = 0; i < orderBorrowers.size(); i++) {
                LoanBorrower borrower = orderBorrowers.get(i);
                if (AppUtils.getBorrowerOrder(borrower) == 2) {
                    listBorrowers.add(orderBorrowers.get(i));
                    orderBorrowers.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        // Appends the remaining borrowers in their original order. listBorrowers therefore holds
        // every borrower once, and its size equals the detail's borrower count used for the dots.
        try {
            for (int i = 0; i < orderBorrowers.size(); i++) {
                listBorrowers.add(orderBorrowers.get(i));
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        // The adapter gets the reordered list. Positions in the scroller, the dots and the
        // item-changed listener all refer to this order, not to the order the server sent.
        borrowerAdapter = new BorrowerAdapter(listBorrowers);
        borrowerScroller.setAdapter(borrowerAdapter);
        borrowerScroller.setItemTransformer(new ScaleTransformer.Builder().a(0.80f).build());
        borrowerScroller.addScrollListener(new DiscreteScrollView.ScrollListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float currentPosition, int position, int offset, RecyclerView.ViewHolder current, RecyclerView.ViewHolder next) {
            }
        });
        // When the centred borrower changes, the adapter highlight, the dot and the four business
        // fields follow it. Name and age stay as set from the detail's main borrower further down.
        borrowerScroller.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int position) {
                try {
                    // notifyDataSetChanged redraws every item, so the old highlight is cleared
                    // along with drawing the new one.
                    borrowerAdapter.setSelectedPosition(position);
                    borrowerAdapter.notifyDataSetChanged();
                    updateBorrowerDots(position);
                    // Each field has its own try. A failing getter sets only that field to N/A,
                    // and the other fields still update.
                    try {
                        businessTypeText.setText(borrowerAdapter.getBorrowers().get(position).getBorrower().getTypeOfBusiness());
                    } catch (Exception e) {
                        businessTypeText.setText("N/A");
                    }
                    try {
                        yearsInBusinessText.setText(borrowerAdapter.getBorrowers().get(position).getBorrower().getYearInBusiness());
                    } catch (Exception e) {
                        yearsInBusinessText.setText("N/A");
                    }
                    try {
                        weeklyIncomeText.setText(borrowerAdapter.getBorrowers().get(position).getBorrower().getWeeklyIncome());
                    } catch (Exception e) {
                        weeklyIncomeText.setText("N/A");
                    }
                    try {
                        aboutBusinessText.setText(borrowerAdapter.getBorrowers().get(position).getBorrower().getAboutMyBusiness());
                    } catch (Exception e) {
                        aboutBusinessText.setText("N/A");
                    }
                } catch (Exception e) {
                    AppUtils.logException(o(), e);
                }
            }
        });
        borrowerScroller.a(0);
        //set up borrower indicator
        borrowerDots = new ImageView[detail.getResult().getLoanBorrowers().size()];
        for (int i = 0; i < detail.getResult().getLoanBorrowers().size(); i++) {
            ImageView dot = new ImageView(o());
            dot.setImageResource(AppResources.DrawableRes.dot_primecolor);
            // Every dot starts disabled, and the enabled state marks the current borrower.
            dot.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 10, 0);
            borrowerIndicatorLayout.addView(dot, params);
            borrowerDots[i] = dot;
        }
        // borrowerIndex is set to 0 before the update, so this call with 0 changes no dot; the
        // first dot is enabled directly.
        borrowerIndex = 0;
        if (borrowerDots.length > 0) {
            borrowerDots[borrowerIndex].setEnabled(true);
        }
        updateBorrowerDots(borrowerIndex);
        //end of set up borrower pager
        mediaIndex = 0;
        // Clears the media indicator so the media dots are rebuilt from the start.
        mediaIndicatorLayout.removeAllViews();
        // The listener is registered on the tab layout, which is bound to viewPager further down.
        // Page selections then reach updateMediaDots.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                updateMediaDots(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        try {
            // If the loan information or its media list is null, the exception lands in the catch
            // below. That skips the dots, the pager and the image loading together.
            mediaDots = new ImageView[detail.getResult().getLoanInformation().getLoanMedia().size()];
            for (int i = 0; i < detail.getResult().getLoanInformation().getLoanMedia().size(); i++) {
                ImageView dot = new ImageView(o());
                dot.setImageResource(AppResources.DrawableRes.dot);
                dot.setEnabled(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.setMargins(0, 0, 10, 0);
                mediaIndicatorLayout.addView(dot, params);
                mediaDots[i] = dot;
            }
            // Only dot 0 is enabled here directly, for the same reason as the borrower dots, since
            // mediaIndex is already 0.
            if (mediaDots.length > 0) {
                mediaDots[mediaIndex].setEnabled(true);
            }
            //populate media
            FragmentPagerItems adapter = new FragmentPagerItems(o());
            for (LoanMedium loan : detail.getResult().getLoanInformation().getLoanMedia()) {
                // Adds one ImageFragment page per medium, each with an empty title. The pages get
                // no arguments, so each URL is delivered later through loadUrl.
                adapter.add(FragmentPagerItem.of("", ImageFragment.class));
            }
            mediaPagerAdapter = new FragmentPagerItemAdapter(
                    r(), adapter);
            viewPager.setAdapter(mediaPagerAdapter);
            // Setting the offscreen limit to the media count keeps every page alive, so the
            // delayed runnable can reach each page, not only the ones next to the visible page.
            viewPager.setOffscreenPageLimit(detail.getResult().getLoanInformation().getLoanMedia().size());
            tabLayout.setViewPager(viewPager);
            // load the media images once the pages have been created
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // i pairs each medium with the page at the same position. It is incremented
                    // even when a page fails, so later media still go to their matching pages.
                    int i = 0;
                    for (LoanMedium medium : detail.getResult().getLoanInformation().getLoanMedia()) {
                        try {
                            // A failure on one page, such as a page not yet created or a missing
                            // URL, is silently skipped.
                            ImageFragment imagePage = ((ImageFragment) mediaPagerAdapter.getPage(i));
                            imagePage.loadUrl(medium.getMediaUrl().getUrl().getO());
                        } catch (Exception e) {
                        }
                        i++;
                    }
                }
            }, 2500);
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        try {
            // When the selfie chain fails, the fallback loads an empty path with the avatar
            // placeholder.
            ImageLoader2.loadRoundedImage(o(), detail.getResult().getBorrower().getSelfieImage().getUrl().getO(),
                    userProfileImage, AppResources.DrawableRes.slide_image_avatar);
        } catch (Exception e) {
            ImageLoader2.loadImagePlaceholder(o(), "", userProfileImage,
                    AppResources.DrawableRes.slide_image_avatar);
        }

        try {
            // The short description is replaced only when it is non-empty; otherwise the layout
            // text stays.
            if (!AppUtils.isEmpty(listingResult.getLoanInformation().getShortDescription())) {
                shortDescText.setText(listingResult.getLoanInformation().getShortDescription());
            }
        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }

        // This line is outside any try, so a null loan here ends populateDetails and goes to the
        // response handler's catch.
        loanNameText.setText(AppUtils.capitalizeWords(listingResult.getLoan().getLoanAlias()));
        try {
            // The area and the capitalized country name are joined as "Area, Country", and the
            // whole string is capitalized again. Any failure leaves the layout's text in place.
            userNameText.setText(AppUtils.capitalizeWords(listingResult.getArea() + ", " + AppUtils.capitalizeWords(listingResult.getThisCountryCurrency().getCountryName())));
        } catch (Exception e) {
        }
        purposeText.setText(listingResult.getLoan().getLoanSector());
        // selectText is used below as the funding bar, with its width set from the percent funded,
        // so its text is cleared.
        defaultText.setText("");
        selectText.setText("");
        // Days left is shown as a plain number with no unit.
        daysLeftText.setText(String.valueOf(listingResult.getDaysLeft()));

        String statusDefaultedRepaid = listingResult.getLoan().getStatus();
        boolean isLoanDefaulted = false;
        // The loan counts as defaulted here only when its status is completed or defaulted, in any
        // letter case, and money is still missing. Example: an expected return of 1100 with 900
        // returned gives 200, which is above 0, so the flag is true. 1100 with 1100 returned gives
        // 0, so it is false.
        if (statusDefaultedRepaid.equalsIgnoreCase("completed") || statusDefaultedRepaid.equalsIgnoreCase("defaulted")) {
            if (listingResult.getExpectedReturn() - listingResult.getActualReturn() > 0) {
                isLoanDefaulted = true;
            }
        }
        // Hide Invest button while pending_disburse
        if(!listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse") && listingResult.getLoan().getIsFundraiseSuccessMode() !=1){
            investButton.setVisibility(View.VISIBLE);
        }else{
            investButton.setVisibility(View.GONE);
            if(listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")){
                expectedProfitIcon.setVisibility(View.VISIBLE);
            }
        }

        //Set Amount funded and to Go
        double fundedAmount = 0, toGoAmount = 0, actualReturnAmount = 0;
        try {
            try {
                // The raised amount is parsed through its toString. A non-numeric value throws and
                // skips the rest of this inner try, including the bar sizing and its colour.
                if (listingResult.getLoan().getFundraisedAmount() != null) {
                    fundedAmount = Double.parseDouble(listingResult.getLoan().getFundraisedAmount().toString());
                }
                if (!AppUtils.isEmpty(listingResult.getLoan().getLoanAmount())) {
                    toGoAmount = Double.parseDouble(listingResult.getLoan().getLoanAmount());
                }

                // For servicing and closed loans the target becomes the expected return instead of
                // the loan amount.
                if (detailType != 1) {
                    try {
                        toGoAmount = listingResult.getExpectedReturn();
                    }catch (Exception e){
                        AppUtils.logException(o(), e);
                    }
                }

                // A non-empty actual loan amount overrides the target again for servicing loans
                // and for pending_disburse. Precedence for these is actual loan amount, then
                // expected return (types 2 and 3 only), then loan amount.
                if ( detailType == 2 || listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse") ) {
                    if (!AppUtils.isEmpty(listingResult.getLoan().getActualLoanAmount())) {
                        toGoAmount = Double.parseDouble(listingResult.getLoan().getActualLoanAmount());
                    }
                }

                if (detailType == 3) {
                    String status = listingResult.getLoan().getStatus();
                    // For a completed or defaulted closed loan, the bar compares what was returned
                    // against what was expected. Example: 900 returned of 1100 expected.
                    if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                        actualReturnAmount = listingResult.getActualReturn();

                        actualReturnAmount = listingResult.getActualReturn();
                        fundedAmount = listingResult.getActualReturn();
                        toGoAmount = listingResult.getExpectedReturn();
                    } else {
                        // For a closed loan in any other status, the raised amount is what is
                        // shown with the to-go text.
                        actualReturnAmount = fundedAmount;
                    }
                } else if (detailType == 2) {
                    fundedAmount = listingResult.getActualReturn();
                    actualReturnAmount = listingResult.getActualProfit();
                    // A negative actual profit is shown as a positive figure. Example: -120
                    // becomes 120.
                    if(actualReturnAmount < 0){
                        actualReturnAmount = actualReturnAmount * -1;
                    }
                } else {
                    // For an available loan the shown figure is what is still needed. Example: a
                    // loan of 5000 with 3200 raised shows 1800.
                    actualReturnAmount = toGoAmount - fundedAmount;
                }

                // fundedAmount is truncated to whole units before dividing by the double
                // toGoAmount, and the division is floating-point. Example: 3200.75 raised of 5000
                // gives 3200 / 5000 * 100 = 64.0. If toGoAmount is still 0, percent is Infinity,
                // or NaN when the funded amount is 0 as well.
                int percentFunded = (int) fundedAmount;
                double percent = 100.0 * (percentFunded / toGoAmount);

                // Minimum Fundraise Function
                pointImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The minimum percent string is parsed and truncated before the % sign
                            // is added. Example: "60.5" becomes "60%". A parse failure only prints
                            // the stack trace, and no tooltip appears.
                            String minimumFundraise = (int)Double.parseDouble(listingResult.getMinimumFundraisePercent())+"%";
                            AppUtils.showTooltip(o(), v, "Fundraising will be successful at "+ minimumFundraise);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                //Point image display according to percentage
                RelativeLayout.LayoutParams marginImage = (RelativeLayout.LayoutParams)pointImage.getLayoutParams();
                // The marker's left margin is the minimum percent applied to the screen width
                // minus 12 dp. Example: with a usable width of 1044 px and a minimum of 60, the
                // margin is 1044 * 60 / 100 = 626 px.
                int pointImageWidth =(AppUtils.getScreenWidth((Context) o()) - AppUtils.dpToPx((Context) o(), 12)) ;
                int maxPercent = 98;
                // Minimums above 98 are clamped to 98, so the marker stays inside the bar.
                // Example: 100 gives a margin of 1044 * 98 / 100 = 1023 px on the same width.
                int exactPercent =(Double.parseDouble(listingResult.getMinimumFundraisePercent()) > 98) ? maxPercent : (int)Double.parseDouble(listingResult.getMinimumFundraisePercent());
                marginImage.leftMargin = (pointImageWidth * exactPercent) / 100;
                pointImage.setLayoutParams(marginImage);

                // setting the  background length base on percentage
                RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams)selectText.getLayoutParams();
                int screenWidth = (AppUtils.getScreenWidth((Context) o()) - AppUtils.dpToPx((Context) o(), 12));
                // The bar width uses the same usable width as the marker. Example: 64 percent of
                // 1044 px is 668 px after the int cast. For Infinity the cast gives
                // Integer.MAX_VALUE, and for NaN it gives 0.
                int percentToScreen = (int) ((screenWidth * percent) / 100);
                paramsText.width = percentToScreen;
                selectText.setLayoutParams(paramsText);
                // For servicing loans both outcomes of the comparison use the yellow shape. For
                // closed loans the colour follows the status, and the defaulted flag forces yellow
                // last. For available loans, reaching the minimum percent turns the bar from blue
                // to the green gradient.
                if (detailType == 2) {
                    if(Double.parseDouble(listingResult.getMinimumFundraisePercent()) <= percent){
                        selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_yellow);
                    }else{
                        selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_yellow);
                    }
                } else if (detailType == 3){
                    String status = listingResult.getLoan().getStatus();
                    if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                        if(Double.parseDouble(listingResult.getMinimumFundraisePercent()) <= percent){
                            selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                        }else{
                            selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                        }
                    }else{
                        selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_dark_grey);
                    }
                    if(isLoanDefaulted){
                        selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_yellow);
                    }
                }else{
                    if(Double.parseDouble(listingResult.getMinimumFundraisePercent()) <= percent){
                        selectText.setBackgroundResource(AppResources.DrawableRes.gradient_green_invest);
                    }else{
                        selectText.setBackgroundResource(AppResources.DrawableRes.shap_round_blue);
                    }
                }
                selectText.setSelected(true);
                selectText.setEnabled(true);
                //end of selectText percentage
            } catch (Exception e) {
            }
            // The border row is shown for servicing loans and for completed or defaulted closed
            // loans. It is hidden in every other case.
            try {
                if (detailType == 2) {
                    borderLayout.setVisibility(View.VISIBLE);
                } else if (detailType == 3) {
                    String status = listingResult.getLoan().getStatus();
                    if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                        borderLayout.setVisibility(View.VISIBLE);
                    }else{
                        borderLayout.setVisibility(View.GONE);
                    }
                } else{
                    borderLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                AppUtils.logException(o(), e);
            }
            try {
                // In fundraise success mode 1 this row opens the amount screen. Otherwise it opens
                // the return schedule for the amount returned so far.
                exceptedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //1=Success
                        if (listingResult.getLoan().getIsFundraiseSuccessMode() == 1) {
                            // The remaining amount is the loan amount minus the amount raised.
                            // Example: 5000 with 5000 raised passes 0 as the invest amount, and
                            // the actual loan amount is used as the prefilled value.
                            double loanAmount = Double.parseDouble(listingResult.getLoan().getLoanAmount());
                            double fundedAmount = Double.parseDouble(listingResult.getLoan().getFundraisedAmount().toString());
                            double currentAmount = loanAmount - fundedAmount;

                            InvestAmountFragment amountFragment = new InvestAmountFragment();
                            amountFragment.setLoanId(listingResult.getLoan().getId());
                            amountFragment.setLoanOrganizerId(listingResult.getLoanOrganizer().getId());
                            amountFragment.setInvestAmount(currentAmount);
                            amountFragment.setMode(3);
                            amountFragment.setPrefilledAmount(Double.parseDouble(listingResult.getLoan().getActualLoanAmount()));
                            amountFragment.setListingResult(listingResult);
                            homeNavigator.pushChildFragment(amountFragment);
                        } else {
                            ReturnScheduleFragment scheduleFragment = new ReturnScheduleFragment();
                            scheduleFragment.setLoanId(listingResult.getLoan().getId());
                            scheduleFragment.setAmount(listingResult.getActualReturn());
                            homeNavigator.pushChildFragment(scheduleFragment);
                        }
                    }
                });
                userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                investButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The payment screen gets the same listing, navigator and action listener
                        // this fragment was given.
                        InvestPaymentFragment paymentFragment = new InvestPaymentFragment();
                        paymentFragment.setLoanListing(listingResult);
                        paymentFragment.setHomeHost(homeNavigator);
                        paymentFragment.setBus(actionListener);
                        paymentFragment.setPopExtra(true);
                        homeNavigator.pushChildFragment(paymentFragment);
                    }
                });
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        // findViewById gives null when the chosen layout has no return-schedule text, so the
        // listener is attached only when the view exists.
        if(returnScheduleText != null) {
            returnScheduleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // AppConfig.SERVER_TIMEZONE is shared state. The due-repayment dates in
                        // populateDetails are converted with whatever it holds when
                        // populateDetails runs, and only this click sets it to the organizer's
                        // timezone.
                        AppConfig.SERVER_TIMEZONE = listingResult.getLoanOrganizer().getTimezone();
                    } catch (Exception e) {
                    }
                    // A null raised amount counts as 0 here. Example: a loan of 5000 with nothing
                    // raised opens the amount screen with 5000 and no mode set.
                    double loanAmount = Double.parseDouble(listingResult.getLoan().getLoanAmount());
                    double fundedAmount = listingResult.getLoan().getFundraisedAmount() != null
                            ? Double.parseDouble(listingResult.getLoan().getFundraisedAmount().toString()) : 0;
                    double currentAmount = loanAmount - fundedAmount;

                    InvestAmountFragment amountFragment = new InvestAmountFragment();
                    amountFragment.setLoanId(listingResult.getLoan().getId());
                    amountFragment.setLoanOrganizerId(listingResult.getLoanOrganizer().getId());
                    amountFragment.setInvestAmount(currentAmount);
                    amountFragment.setListingResult(listingResult);
                    homeNavigator.pushChildFragment(amountFragment);
                }
            });
        }

        // Only the exact string "1", compared ignoring case, shows the guarantee badge and its
        // tooltip.
        if(listingResult.getLoan().getIsPrincipalGuarantee().equalsIgnoreCase("1")){
            principalGuaranteeLayout.setVisibility(View.VISIBLE);
            principalGuaranteeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        AppUtils.showTooltip(o(),v,"You will get back 100%\nof your investment amount");
                    }catch (Exception e){
                    }
                }
            });
        }else{
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            principalGuaranteeLayout.setVisibility(View.INVISIBLE);
        }
        try {
            perMonthLabel.setText(o().getString(AppResources.StringRes.returns_per_month));

            // Start and end are converted from the server format to local time using the
            // organizer's timezone, then parsed again with the same pattern.
            DateTime startLoanTermDate = CommonHelper.parseDateTime(
                    AppUtils.convertToLocalTime(listingResult.getLoantermStartDate(), "yyyy-MM-dd HH:mm:ss", listingResult.getLoanOrganizer().getTimezone()),
                    "yyyy-MM-dd HH:mm:ss");

            String loanStartTerm = CommonHelper.formatDateTime(
                    startLoanTermDate, "dd/MM/yy");

            DateTime endLoanTermDate = CommonHelper.parseDateTime(
                    AppUtils.convertToLocalTime(listingResult.getLoanTermEndDate(),
                            "yyyy-MM-dd HH:mm:ss", listingResult.getLoanOrganizer().getTimezone()),
                    "yyyy-MM-dd HH:mm:ss");
            String loanEndTerm = CommonHelper.formatDateTime(
                    endLoanTermDate, "dd/MM/yy");

            loanTermLabel.setText(o().getString(AppResources.StringRes.loan_term_low));
            // monthsBetween counts whole months only. From 1 Jan to 1 Apr shows 3 months, while 1
            // Jan to 25 Jan gives 0 months and so shows 24 days.
            Months month = Months.monthsBetween(startLoanTermDate, endLoanTermDate);
            //Show days duration if month duration object is 0, else, show month duration
            if(month.getMonths() == 0){
               Days days = Days.daysBetween(startLoanTermDate, endLoanTermDate);
                loanTermText.setText(days.getDays() + " days");
            }else{
                loanTermText.setText(month.getMonths() + " months");
            }

        } catch (Exception e) {
            // Any failure in parsing, converting or a null organizer shows the label with N/A
            // months.
            loanTermLabel.setText(o().getString(AppResources.StringRes.loan_term_low));
            loanTermText.setText("N/A months");
        }

        // A null value shows N/A %. A non-numeric string throws outside any try and ends
        // populateDetails in the response handler's catch.
        if (listingResult.getReturnPerMonth() != null) {
            perMonthText.setText(AppUtils.formatDecimal(Double.parseDouble(listingResult.getReturnPerMonth()), 2) + "%");
        } else {
            perMonthText.setText("N/A %");
        }
        try {
            // Shows the two amounts computed above, each formatted in the listing's currency. The
            // branches below may replace this text.
            fundedText.setText(o().getResources().getString(
                    AppResources.StringRes.funded_of,
                    AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(fundedAmount)),
                    AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                    AppUtils.formatAmount(toGoAmount))));
            // A pending_disburse loan shows a fixed two-line text instead of an amount.
            if (listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                toGoText.setText("Fundraise Complete\nPending Disbursement");
            } else {
                toGoText.setText(o().getResources().getString(
                        AppResources.StringRes._to_go,
                        AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(actualReturnAmount))));
            }

        } catch (Exception e) {
            AppUtils.logException(o(), e);
        }
        //borrower information
        try {
            // This loads the borrower's selfie a second time into the same view. Here a failure
            // falls back to the placeholder resource.
            ImageLoader2.loadRoundedImage(o(), detail.getResult().getBorrower().getSelfieImage().getUrl().getO(),
                    userProfileImage, AppResources.DrawableRes.slide_icn_user_placeholder);
        } catch (Exception e) {
            ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slide_icn_user_placeholder, userProfileImage);
        }
        //loan organizer information
        try {
            ImageLoader2.loadImagePlaceholder(o(), detail.getResult().getLoanOrganizer().getLogo().getUrl().getO(),
                    organizerImage, AppResources.DrawableRes.slide_icn_user_placeholder);
        } catch (Exception e) {
            ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slide_icn_user_placeholder, organizerImage);
        }

        try {
            // Name and age come from the detail's main borrower, not from the borrower selected in
            // the scroller.
            borrowerNameText.setText(detail.getResult().getBorrower().getName());
        } catch (Exception e) {
            borrowerNameText.setText("N/A");
        }
        try {
            borrowerAgeText.setText("Age " + detail.getResult().getBorrower().getAge());
        } catch (Exception e) {
            borrowerAgeText.setText("N/A");
        }
        try {
            // The four business fields start from position 0 of the reordered list, which is the
            // item the scroller starts on. Scrolling refills them through the item-changed
            // listener.
            businessTypeText.setText(borrowerAdapter.getBorrowers().get(0).getBorrower().getTypeOfBusiness());
        } catch (Exception e) {
            businessTypeText.setText("N/A");
        }
        try {
            yearsInBusinessText.setText(borrowerAdapter.getBorrowers().get(0).getBorrower().getYearInBusiness());
        } catch (Exception e) {
            yearsInBusinessText.setText("N/A");
        }
        try {
            weeklyIncomeText.setText(borrowerAdapter.getBorrowers().get(0).getBorrower().getWeeklyIncome());
        } catch (Exception e) {
            weeklyIncomeText.setText("N/A");
        }
        try {
            aboutBusinessText.setText(borrowerAdapter.getBorrowers().get(0).getBorrower().getAboutMyBusiness());
        } catch (Exception e) {
            aboutBusinessText.setText("N/A");
        }
        try {
            // The organizer alias is capitalized and reused in the three section headers. If the
            // organizer or alias is missing, generic headers are shown instead.
            organizerNameText.setText(AppUtils.capitalizeWords(detail.getResult().getLoanOrganizer().getAlias()));
            headerOrganizerStoryText.setText(AppUtils.capitalizeWords(detail.getResult().getLoanOrganizer().getAlias()) + "'s " + "Story");
            headerOrganizerMissionText.setText(AppUtils.capitalizeWords(detail.getResult().getLoanOrganizer().getAlias()) + "'s " + "Mission");
            headerOrganizerWhyText.setText("Why Acme works with " + AppUtils.capitalizeWords(detail.getResult().getLoanOrganizer().getAlias()));
        } catch (Exception e) {
            organizerNameText.setText("N/A");
            headerOrganizerStoryText.setText("Story");
            headerOrganizerMissionText.setText("Mission");
            headerOrganizerWhyText.setText("Why Acme works with N/A");
        }
        try {
            // A null city or country does not throw here, because string concatenation turns it
            // into the text null. Only a missing organizer falls back to N/A.
            organizerLocationText.setText(detail.getResult().getLoanOrganizer().getCity() + ", " + detail.getResult().getLoanOrganizer().getCountry());
        } catch (Exception e) {
            organizerLocationText.setText("N/A");
        }
        try {
            organizerStoryText.setText(detail.getResult().getLoanOrganizer().getLoanOrganizerStory());
        } catch (Exception e) {
            organizerStoryText.setText("N/A");
        }
        try {
            organizerMissionText.setText(detail.getResult().getLoanOrganizer().getLoanOrganizerMission());
        } catch (Exception e) {
            organizerMissionText.setText("N/A");
        }
        try {
            organizerWhyText.setText(detail.getResult().getLoanOrganizer().getReasonForCollaboration());
        } catch (Exception e) {
            organizerWhyText.setText("N/A");
        }

        // Resets shared rows before the type-specific branches. Each branch below then sets the
        // second data row itself.
        pointImage.setVisibility(View.VISIBLE);
        payoutLayout.setVisibility(View.VISIBLE);
        dataShowTwoLayout.setVisibility(View.GONE);
        // Servicing loans and pending_disburse loans of any detailType take this branch and switch
        // the bar text to repaid figures.
        if (detailType == 2 || listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
            try {
                try {
                    // fundedAmount now holds the actual return. The success-mode block at the end
                    // shows this value.
                    fundedAmount = listingResult.getActualReturn();
                    fundedText.setText(o().getResources().getString(
                            AppResources.StringRes.repaid_of,
                            AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                    AppUtils.formatAmount(fundedAmount)), AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                    AppUtils.formatAmount(listingResult.getExpectedReturn()))));
                    // The remaining amount is the expected return minus the actual return.
                    // Example: 1100 expected with 400 returned shows 700 to go.
                    toGoText.setText(o().getResources().getString(
                            AppResources.StringRes._to_go,
                            AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                    AppUtils.formatAmount(listingResult.getExpectedReturn() - listingResult.getActualReturn()))));
                } catch (Exception e) {
                    AppUtils.logException(o(), e);
                }
                payoutLayout.setVisibility(View.VISIBLE);
                expectedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                        AppUtils.formatAmount(listingResult.getExpectedReturn())));
                amountInvestedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                        AppUtils.formatAmount(listingResult.getInvestedAmount())));
                // Pending loans show the expected profit. Others show the next due-repayment date,
                // converted from the server format and then formatted like 05 Mar 24, with N/A on
                // any failure.
                if (listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                    try {
                        String expectedProfit = (AppUtils.formatCurrency(
                                listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(listingResult.getExpectedProfit())));
                        expectedProfitText.setText(expectedProfit);
                    } catch (Exception e) {
                        expectedProfitText.setText("N/A");
                    }
                } else {
                    try {
                        DateTime otherLoanTermDate = CommonHelper.parseDateTime(
                                AppUtils.convertToLocalTime(listingResult.getStatement().getDueRepayment(),
                                        "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE),
                                "yyyy-MM-dd HH:mm:ss");
                        String otherLoanTerm = CommonHelper.formatDateTime(
                                otherLoanTermDate, "dd MMM yy");
                        expectedProfitText.setText(otherLoanTerm);
                    } catch (Exception e) {
                        expectedProfitText.setText("N/A");
                    }
                }
                dataShowTwoLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                dataShowTwoLayout.setVisibility(View.GONE);
            }
            //show data
            dataShowOneLayout.setVisibility(View.VISIBLE);
            dataShowTwoLayout.setVisibility(View.VISIBLE);
            investButton.setVisibility(View.GONE);
            // A pending loan has no return schedule yet, so its text, arrow and row are hidden.
            if (listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                returnScheduleText.setVisibility(View.GONE);
                returnScheduleArrow.setVisibility(View.GONE);
                returnScheduleLayout.setVisibility(View.GONE);
            }
            // Pending loans replace the repaid text with the raised amount against the total. The
            // total is the actual loan amount, or else the loan amount, or else toGoAmount.
            // Example: an empty actual amount and a loan of 5000 give 5000.
            if (listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                try {
                    if (listingResult.getLoan().getFundraisedAmount() != null) {
                        fundedAmount = Double.parseDouble(listingResult.getLoan().getFundraisedAmount().toString());
                    }
                    double loanAmount = !AppUtils.isEmpty(listingResult.getLoan().getLoanAmount())
                            ? Double.parseDouble(listingResult.getLoan().getLoanAmount()) : toGoAmount;
                    double totalAmount = !AppUtils.isEmpty(listingResult.getLoan().getActualLoanAmount())
                            ? Double.parseDouble(listingResult.getLoan().getActualLoanAmount()) : loanAmount;
                    fundedText.setText(o().getResources().getString(
                            AppResources.StringRes.funded_of,
                            AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                    AppUtils.formatAmount(fundedAmount)),
                            AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                    AppUtils.formatAmount(totalAmount))));
                    if (listingResult.getLoan().getStatus().equalsIgnoreCase("pending_disburse")) {
                        toGoText.setText("Fundraise Complete\nPending Disbursement");
                        // amountInvestedLabelText is not bound in bindViews, so it is found here
                        // before use.
                        expecLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpecLable);
                        expecLabelText.setText("Amount Invested");
                        amountInvestedLabelText = (TextView) rootView.findViewById(AppResources.Id.tvAmountInvestedLable);
                        amountInvestedLabelText.setText("Expected Profit");
                        // The view names no longer match their content here: expectedText shows
                        // the invested amount, amountInvestedText the expected profit, and
                        // expectedProfitText the expected return.
                        expectedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(listingResult.getInvestedAmount())));
                        amountInvestedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(listingResult.getExpectedProfit())));
                        expectedProfitText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(listingResult.getExpectedReturn())));
                    } else {
                        toGoText.setText(o().getResources().getString(
                                AppResources.StringRes._to_go,
                                AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                        AppUtils.formatAmount(actualReturnAmount))));
                    }
                } catch (Exception e) {
                    AppUtils.logException(o(), e);
                }
            }
        } else if (detailType == 3) {
            // Closed loans show the amount text only through the defaulted branch. Otherwise
            // fundedText is made invisible right after it is filled.
            String status = listingResult.getLoan().getStatus();
            try {
                fundedText.setText(o().getResources().getString(
                        AppResources.StringRes.funded_of,
                        AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(fundedAmount)),
                        AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(toGoAmount))));
                fundedText.setVisibility(View.INVISIBLE);
                if(status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")){
                    // The doubles are compared exactly. A fully returned loan, such as 1100 of
                    // 1100, uses the _repaid__ string; any shortfall uses _repaid_.
                    if(listingResult.getExpectedReturn() - listingResult.getActualReturn() == 0){
                        toGoText.setText(o().getResources().getString(
                                AppResources.StringRes._repaid__,
                                AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                        AppUtils.formatAmount(actualReturnAmount))));
                    }else{
                        toGoText.setText(o().getResources().getString(
                                AppResources.StringRes._repaid_,
                                AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                        AppUtils.formatAmount(actualReturnAmount))));
                    }
                } else {
                    toGoText.setText(o().getResources().getString(
                            AppResources.StringRes._to_go,
                            AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                    AppUtils.formatAmount(actualReturnAmount))));
                }
            } catch (Exception e) {
                AppUtils.logException(o(), e);
            }
                // A closed loan that still owes money is shown with renamed labels, the repaid-of
                // text, and the shortfall.
                if (isLoanDefaulted) {
                expecLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpecLable);
                expecLabelText.setText("next returns");
                expectProfitLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpectProfitLable);
                expectProfitLabelText.setText("expected total");
                fundedText.setText(o().getResources().getString(
                        AppResources.StringRes.repaid_of,
                        AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(fundedAmount)),
                        AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(toGoAmount))));
                // The shortfall is toGoAmount minus fundedAmount, which here are the expected and
                // actual returns. Example: 1100 minus 900 shows 200.
                toGoText.setText(o().getResources().getString(
                        AppResources.StringRes._togo_last,
                        AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                                AppUtils.formatAmount(toGoAmount - fundedAmount))));
                fundedText.setVisibility(View.VISIBLE);
                payoutLayout.setVisibility(View.VISIBLE);
                try {
                    expectedProfitText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getExpectedReturn())));
                    amountInvestedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getInvestedAmount())));
                    try {
                        // As in the servicing branch, the due date uses AppConfig.SERVER_TIMEZONE
                        // and falls back to N/A on any failure.
                        DateTime otherLoanTermDate = CommonHelper.parseDateTime(
                                AppUtils.convertToLocalTime(listingResult.getStatement().getDueRepayment(),
                                        "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE),
                                "yyyy-MM-dd HH:mm:ss");
                        String otherLoanTerm = CommonHelper.formatDateTime(
                                otherLoanTermDate, "dd MMM yy");
                        expectedText.setText(otherLoanTerm);
                    } catch (Exception e) {
                        expectedText.setText("N/A");
                    }
                    dataShowTwoLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    dataShowTwoLayout.setVisibility(View.GONE);
                }
                dataShowOneLayout.setVisibility(View.VISIBLE);
                dataShowTwoLayout.setVisibility(View.VISIBLE);
                investButton.setVisibility(View.GONE);
                fundraiseFailedText.setVisibility(View.GONE);
            } else {
                // Completed or defaulted loans show the data rows. Any other closed status is
                // treated as a failed fundraise, which shows its notice and hides the data rows,
                // the payout row and the button.
                if (status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("defaulted")) {
                    dataShowOneLayout.setVisibility(View.VISIBLE);
                    fundraiseFailedText.setVisibility(View.GONE);
                    dataShowTwoLayout.setVisibility(View.VISIBLE);
                    investButton.setVisibility(View.GONE);
                    payoutLayout.setVisibility(View.VISIBLE);
                }else {
                    fundraiseFailedText.setVisibility(View.VISIBLE);
                    dataShowOneLayout.setVisibility(View.GONE);
                    dataShowTwoLayout.setVisibility(View.GONE);
                    investButton.setVisibility(View.GONE);
                    payoutLayout.setVisibility(View.GONE);
                }
                try {
                    // Closed loans show the actual return, the invested amount and the actual
                    // profit in the three value fields.
                    expectedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getActualReturn())));
                    amountInvestedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getInvestedAmount())));
                    expectedProfitText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getActualProfit())));
                    dataShowTwoLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    dataShowTwoLayout.setVisibility(View.GONE);
                }
            }
        }
        try {
            // Success mode 1 runs last, so it overrides the to-go text, the days-left row and the
            // three labels for every detailType.
            if(listingResult.getLoan().getIsFundraiseSuccessMode() == 1){
                toGoText.setText("Fundraise Successful");
                daysLeftLayout.setVisibility(View.GONE);
                dataShowTwoLayout.setVisibility(View.VISIBLE);
                expecLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpecLable);
                expecLabelText.setText("Amount Invested");
                amountInvestedLabelText = (TextView) rootView.findViewById(AppResources.Id.tvAmountInvestedLable);
                amountInvestedLabelText.setText("Expected Profit");
                expectProfitLabelText = (TextView) rootView.findViewById(AppResources.Id.tvExpectProfitLable);
                expectProfitLabelText.setText("Total Return");
                // A late loan also loses its return-schedule row and shows the profit icon. The
                // values are the same in both cases.
                if(listingResult.getLoan().getStatus().equalsIgnoreCase("late")){
                    returnScheduleText.setVisibility(View.GONE);
                    returnScheduleArrow.setVisibility(View.GONE);
                    returnScheduleLayout.setVisibility(View.GONE);
                    expectedProfitIcon.setVisibility(View.VISIBLE);
                    // fundedAmount here is the last value assigned above. For a servicing loan it
                    // is the actual return; for a pending loan it is the raised amount; for a
                    // completed or defaulted closed loan it is the actual return.
                    expectedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(fundedAmount)));
                    amountInvestedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getExpectedProfit())));
                    expectedProfitText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getExpectedReturn())));
                }else{
                    expectedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(fundedAmount)));
                    amountInvestedText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getExpectedProfit())));
                    expectedProfitText.setText(AppUtils.formatCurrency(listingResult.getThisCountryCurrency(),
                            AppUtils.formatAmount(listingResult.getExpectedReturn())));
                }
            }
        }catch (Exception e){
            AppUtils.logException(o(), e);
        }
    }
    /**
     * Any other request code is ignored. The call builds a GET to the invest loan detail URL with
     * loan_id and headers carrying the session access token, then starts it. The response comes
     * back in DetailResponseHandler.
     */
    public void requestData(int requestCode) {
        if (requestCode == loadRequestCode) {
            DetailResponseHandler task = new DetailResponseHandler();
            task.setContext(o());
            task.setMethod("get");
            task.setUrl(ApiClient.getInstance(o()).getInvestLoanDetailUrl(), getBaseActivity());
            task.addParam("loan_id", loanId);
            task.setHeaders(AppUtils.getHeaders((Context) o(),
                    SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        }
    }
    /**
     * Handles the detail request. onStart shows loading, and onResponse parses, checks and hands
     * the data to populateDetails, or shows an error with an optional retry.
     */
    private class DetailResponseHandler extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }
        @Override
        protected void onResponse(ApiResponse result) {
            String message = null;
            try {
                // When the validity check fails, the method returns without hiding loading here.
                if (!AppUtils.isResponseValid(result, o(), InvestDetailFragment.this))
                    return;
                // The error message is read before parsing so that the catch can decide whether to
                // offer a retry. If anything throws before this line, message stays null and no
                // retry is set up.
                message = AppUtils.getErrorMessage(o(), result);
                InvestUserDetail detail = new com.google.gson.GsonBuilder().create().fromJson(
                        result.body, InvestUserDetail.class);
                // Any status code other than the one checked is turned into an exception carrying
                // the show_error string, so it takes the same path as a parse failure.
                if (detail.getStatusCode() != 16002)
                    throw new Exception(getString(
                            AppResources.StringRes.show_error));
                // Loading is hidden only after populateDetails finishes. If populateDetails throws
                // partway, the screen keeps what was already filled and the catch below handles
                // the rest.
                populateDetails(detail);
                loadingView.hideLoading();
            } catch (Exception e) {
                // Returns before the toast and retry setup when this check finds nothing.
                if (o() == null)
                    return;
                AppUtils.showToast(o(),
                        AppUtils.getExceptionMessage(e));
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.hideError();
                    loadingView.hideLoading();
                    loadingView.hideError();
                    // A retry is offered only when a non-empty error message was read from the
                    // response. The retry calls requestData with the load code, which repeats the
                    // whole request and populate cycle.
                    if (!AppUtils.isEmpty(message)) {
                        loadingView.setRetryEnabled(true);
                        loadingView
                                .setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                    @Override
                                    public void onStartLoading() {
                                        requestData(loadRequestCode);
                                    }
                                });
                        loadingView.showMessage("", message);
                    }
                }
            }
        }
    }
}
