/*
 * Shows the detail of a group loan project: the group's name, meeting day and time, meeting point
 * address, borrower avatars, member count, total loan amount and a list of borrowers. Once the
 * view exists, onViewCreated requests the attribute list through AttributeLoadTask and also runs a
 * LoadTask that reads currency, country, province, city and login data from SessionHelper. Only
 * when that loader finishes does it start LoanDetailLoadTask, which parses the borrower detail
 * response and fills every view, turning meeting point codes into names through the session lists.
 * The host, loan detail and read-only flag must be set before the view is created, because
 * initViews, loadData and the loaders read them.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.LoanBorrowerListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AppUtils.LoadTask;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.GroupCircleImageView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.SimpleData;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.loan.attributes.CommonAttributeAll;
import com.obnomex.slide.userapp.model.loan.attributes.CommonResult;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.LoanBorrower;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;

import java.util.ArrayList;
import java.util.TimeZone;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * State is shared through fields: the address loader's background step writes currencyResult, the
 * location lists, dayOptions and userLogin, and LoanDetailLoadTask.onResult reads them after the
 * loader's onPostExecute has started that task.
 */
public class LoanGroupProjectDetailFragment extends AuthFragment
{
    /**
     * Both request codes only select a branch in loadData; any other value makes loadData do
     * nothing.
     */
    private final int detailRequestCode = 101;
    private final int attributeRequestCode = 106;
    private int retryCount = 0;
    /**
     * When true, the next detail result takes the address and postal code from the existing
     * consolidateAddress instead of rebuilding it from the response, and clears the flag there.
     */
    private boolean addressReset = false;
    /**
     * Read by initViews, so it must be set before the view is created; true disables the four
     * inputs and hides the right title.
     */
    private boolean readOnly = false;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private View rootView;
    private LoadingCompound loadingView;

    private GroupCircleImageView borrowerAvatar;
    private TextView memberCountText, rightTitleText, totalLoanAmountLabel, totalLoanAmountValue;
    private MaterialRippleLayout meetingPointRipple;
    private EditText nameField, timeField, meetingPointField, dummyFocusField;
    private ClearableAutoCompleteTextViewAsDropDown dayField;
    private ExpandedListView borrowerListView;
    private ScrollView scrollView;
    private View footerView;

    private AttributeLoadTask attributeTask;
    private LoadTask addressLoader;
    private LoanDetailLoadTask detailTask;

    private ArrayList<SimpleData> dayList;

    private CommonAttributeAll commonAttributeAll;
    private CommonResult.ListBean dayOptions;
    private CountryList countryList;
    private City cityList;
    private Province provinceList;
    private ConsolidateAddress consolidateAddress;
    private NewUserLogin userLogin;

    private RelativeLayout rootLayout;
    private LinearLayout dummyFocusLayout;

    /**
     * Required before the view is created: the address loader, both requests and the borrower
     * click handler read the loan, organizer and borrower data from it.
     */
    public void setLoanDetail(LoanDetail loanDetail) {
        this.loanDetail = loanDetail;
    }

    private LoanDetail loanDetail;

    /**
     * Every navigation here goes through the host, both for the meeting point fragment and for the
     * borrower fragments; it is never null-checked.
     */
    public void setHost(HomeTabFragment host) {
        this.host = host;
    }

    private HomeTabFragment host;
    /**
     * Matched by currency code in the address loader; it stays null if no session currency matches
     * the organizer's code.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    /**
     * Parsed detail response; null until the first detail result arrives, and replaced by each
     * later one.
     */
    private GroupLoanBorrowerDetail loanBorrowerDetail;

    /**
     * Looks up every view from rootView, so it can only run after onCreateView. It also builds the
     * fixed day list for the dropdown and, when readOnly is set, turns off editing.
     */
    public void initViews()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        ///////////////////HEADER End///////////////////

        dummyFocusLayout=(LinearLayout) rootView.findViewById(AppResources.Id.LLDummyFocusView);
        rootLayout=(RelativeLayout) rootView.findViewById(AppResources.Id.llRoot);
        // The delayed focus step after a detail result uses the same two layouts again: it clicks
        // rootLayout and focuses dummyFocusLayout.
        AppUtils.setupRootLayout(getActivity(),rootLayout,dummyFocusLayout);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        borrowerAvatar = (GroupCircleImageView) rootView.findViewById(AppResources.Id.gci);

        memberCountText = (TextView) rootView.findViewById(AppResources.Id.tvMember);
        totalLoanAmountLabel = (TextView) rootView.findViewById(AppResources.Id.tvTotalLoanAmountTxt);
        totalLoanAmountValue = (TextView) rootView.findViewById(AppResources.Id.tvTotalLoanAmountValue);
        rightTitleText = (TextView) rootView.findViewById(AppResources.Id.tvRightTitle);

        nameField = (EditText) rootView.findViewById(AppResources.Id.etName);
        timeField = (EditText) rootView.findViewById(AppResources.Id.etTime);
        meetingPointField = (EditText) rootView.findViewById(AppResources.Id.etMeetingPoint);
        dummyFocusField = (EditText) rootView.findViewById(AppResources.Id.etDummyFocus);
        dayField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(AppResources.Id.actDay);

        dayField.setImgSpinner(AppResources.DrawableRes.md_transparent);

        meetingPointRipple = (MaterialRippleLayout) rootView.findViewById(AppResources.Id.mrMeetingPoint);

        borrowerListView = (ExpandedListView) rootView.findViewById(AppResources.Id.elv);

        scrollView = (ScrollView) rootView.findViewById(AppResources.Id.sv);

        // Seven entries in week order starting with Monday; each SimpleData carries only a name.
        dayList = new ArrayList<>();
        SimpleData monday = new SimpleData();
        monday.setName("Monday");
        dayList.add(monday);
        SimpleData tuesday = new SimpleData();
        tuesday.setName("Tuesday");
        dayList.add(tuesday);
        SimpleData wednesday = new SimpleData();
        wednesday.setName("Wednesday");
        dayList.add(wednesday);
        SimpleData thursday = new SimpleData();
        thursday.setName("Thursday");
        dayList.add(thursday);
        SimpleData friday = new SimpleData();
        friday.setName("Friday");
        dayList.add(friday);
        SimpleData saturday = new SimpleData();
        saturday.setName("Saturday");
        dayList.add(saturday);
        SimpleData sunday = new SimpleData();
        sunday.setName("Sunday");
        dayList.add(sunday);

        SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), dayList);
        adapter.setFilterEnabled(false);
        dayField.setAdapter(adapter);

        // Only the inputs are disabled. The meeting point ripple still gets its click listener
        // later in onViewCreated.
        if (readOnly) {
            nameField.setEnabled(false);
            meetingPointField.setEnabled(false);
            timeField.setEnabled(false);
            dayField.setEnabled(false);
            rightTitleText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching it to the container, and kept in rootView so initViews can
        // find its children.
        rootView = inflater.inflate(AppResources.Layout.loangroupprojectdetailfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void B() {
        // Requests cancellation of whichever of the three tasks exist; the null checks cover tasks
        // that were never created.
        super.B();
        if (addressLoader != null) {
            addressLoader.cancel(true);
        }
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        if (attributeTask != null) {
            attributeTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because the listener and the loader below use the views it
        // finds.
        initViews();

        // Instance fields outlive a recreated view, so a later onViewCreated on the same fragment
        // skips the request once the attributes have been parsed.
        if (commonAttributeAll == null) {
            loadData(attributeRequestCode);
        }

        // loanBorrowerDetail is passed as it is at click time, which is null until the first
        // detail result has been parsed.
        meetingPointRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetingPointFragment meetingPointFragment = new MeetingPointFragment();
                meetingPointFragment.setLoanBorrowerDetail(loanBorrowerDetail);
                meetingPointFragment.setHost(host);
                host.pushChildFragment(meetingPointFragment);
            }
        });

        // Reads reference data in the background and only then starts the detail request. This
        // puts currencyResult, the location lists and userLogin in place before
        // LoanDetailLoadTask.onResult reads them.
        addressLoader = new LoadTask(getActivity());
        addressLoader.setCallback(new LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
                if (loadingView != null) loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                try {
                    // Keeps the first session currency whose code equals the organizer's currency
                    // code, ignoring case. An entry that throws is logged and skipped, and no
                    // match leaves currencyResult unchanged.
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : SessionHelper.getInstance(getActivity()).getCountryCurrency().getResult()) {
                        try {
                            if (currency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoan_organizer().getCountry_currency_code())) {
                                currencyResult = currency;
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                    }

                    // A failure in any read from here on jumps to the outer catch and leaves every
                    // field after it unset.
                    countryList = SessionHelper.getInstance(getActivity()).getCountryList();
                    provinceList = SessionHelper.getInstance(getActivity()).getProvince();
                    cityList = SessionHelper.getInstance(getActivity()).getCity();

                    // The attribute list asked for in onViewCreated has not come yet on a first
                    // visit: unchecked, this throws, userLogin is skipped and no borrowers show.
                    if (commonAttributeAll != null) for (CommonResult attribute : commonAttributeAll.getResult()) {
                        if (attribute.getAttribute().getCode().equalsIgnoreCase("day")) {
                            dayOptions = attribute.getList();
                            break;
                        }
                    }

                    userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }

            @Override
            public void onPostExecute() {
                // The detail request starts only here, after the session reads above, whether or
                // not those reads failed.
                loadingView.hideLoading();
                loadData(detailRequestCode);
            }
        });
        AppUtils.executeTask(addressLoader);
    }

    /**
     * Builds and starts one GET request chosen by requestCode. The detail task is stored in
     * detailTask and the attribute task in attributeTask, so B can cancel them.
     */
    public void loadData(int requestCode) {
        if (requestCode == detailRequestCode) {
            //Load Detail
            detailTask = new LoanDetailLoadTask();
            detailTask.setContext(getActivity());
            detailTask.setUrl(getApiManager().getGroupLoanBorrowerDetailUrl(), getBaseActivity());
            detailTask.setMethod("get");
            detailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            // Not wrapped in try: a null loanDetail or result throws out of loadData to its
            // caller, such as the address loader's onPostExecute or the retry listener.
            detailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            try {
                // getID gives a zone ID such as Europe/London; if reading it throws, an empty
                // timezone is sent instead.
                detailTask.addParam("timezone", TimeZone.getDefault().getID());
            } catch (Exception e) {
                detailTask.addParam("timezone", "");
            }
            detailTask.start();
        } else if (requestCode == attributeRequestCode) {
            // Any failure while building the attribute request is only logged and leaves
            // commonAttributeAll null, so the address loader then skips the day lookup.
            try {
                attributeTask = new AttributeLoadTask();
                attributeTask.setContext(getActivity());
                attributeTask.setUrl(getApiManager().getAttributeAllUrl(), getBaseActivity());
                attributeTask.setMethod("get");
                // cached for one week (in seconds)
                attributeTask.setCache(getBaseActivity(), true, "getAttributeAll", 604800);
                attributeTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
                attributeTask.addParam("loan_organizer_id", loanDetail.getResult().getLoan_organizer().getId());
                attributeTask.start();
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
        }
    }

    /**
     * Turns the group borrower detail response into view content. Every failure that reaches the
     * outer catch shows a message and, when an error text exists, offers a retry on the loading
     * view.
     */
    private class LoanDetailLoadTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse result) {
            String displayedMessage = "";

            try {
                // The error text is computed before the null check, so the same text serves as the
                // exception message here and as the retry message in the catch.
                displayedMessage = AppUtils.getErrorMessage(getActivity(), result);
                if (result == null) throw new Exception(displayedMessage);
                else if (!AppUtils.isResponseValid(result, getActivity(), LoanGroupProjectDetailFragment.this)) return;
                Gson gson = new GsonBuilder().create();
                loanBorrowerDetail = gson.fromJson(result.body, GroupLoanBorrowerDetail.class);

                // The status code from the parsed body picks the branch. 16665 leads to a borrower
                // screen, 16664 fills this screen, and any other code throws with the error text
                // so the catch shows it and offers a retry; a body Gson cannot parse also lands in
                // the catch.
                int statusCode = loanBorrowerDetail.getStatusCode();
                if (statusCode == 16665) {
                    // The BorrowerFragment is built with completion shown and is pushed, popped
                    // and pushed again on the host; onResult then returns without filling any
                    // field here.
                    final BorrowerFragment borrowerFragment = new BorrowerFragment();
                    borrowerFragment.setNavigator(host);
                    borrowerFragment.setLoanDetail(loanDetail);
                    borrowerFragment.setShowCompletion(true);
                    host.pushChildFragment(borrowerFragment);
                    host.popChildFragment();
                    host.pushChildFragment(borrowerFragment);
                    return;
                } else if (statusCode != 16664) {
                    throw new Exception(displayedMessage);
                }
                else {
                    try {
                        // Each field gets its own try, so a missing value only leaves that field
                        // empty with a hint and the other fields are still filled.
                        nameField.setText(loanBorrowerDetail.getResult().getAlias());
                    } catch (Exception e) {
                        nameField.setHint("fill in this field");
                    }

                    try {
                        dayField.setText(loanBorrowerDetail.getResult().getDay().getValue());
                    } catch (Exception e) {
                        dayField.setHint("fill in this field");
                    }

                    try {
                        timeField.setText(loanBorrowerDetail.getResult().getTime());
                    } catch (Exception e) {
                        timeField.setHint("fill in this field");
                    }

                    // Every address part starts as "-", and a part that cannot be resolved keeps
                    // that placeholder in the assembled text.
                    String address = "-", postalCode = "-", countryNameConsol = "-", provinceNameConsol = "-", cityNameConsol = "-";
                    // Reset branch: the address and postal code come from the consolidateAddress
                    // kept from before, and its codes are reused for the name lookups below.
                    if (addressReset) {
                        addressReset = false;

                        try {
                            address = consolidateAddress != null ? consolidateAddress.getAddress() : "-";
                        } catch (Exception e) {
                        }
                        try {
                            postalCode = consolidateAddress != null ? consolidateAddress.getPostalCode() : "-";
                        } catch (Exception e) {
                        }
                    } else {
                        // Normal branch: a fresh ConsolidateAddress is filled from the meeting
                        // point. Each part has its own try, so a missing part is logged and left
                        // unset.
                        consolidateAddress = new ConsolidateAddress();

                        try {
                            consolidateAddress.setCityCode(loanBorrowerDetail.getResult().getMeetingPoint().getCity().toString());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                        try {
                            consolidateAddress.setAddress(loanBorrowerDetail.getResult().getMeetingPoint().getAddress().toString());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                        try {
                            consolidateAddress.setCountryCode(loanBorrowerDetail.getResult().getMeetingPoint().getCountry().toString());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                        try {
                            consolidateAddress.setProvinceCode(loanBorrowerDetail.getResult().getMeetingPoint().getProvince().toString());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }
                        try {
                            consolidateAddress.setPostalCode(loanBorrowerDetail.getResult().getMeetingPoint().getPostalCode().toString());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), e);
                        }

                        // A blank address or postal code in the response becomes "-", which
                        // matches the all-placeholder test below.
                        try {
                            String meetingAddress = loanBorrowerDetail.getResult().getMeetingPoint().getAddress().toString();
                            if (AppUtils.isEmpty(meetingAddress)) address = "-";
                            else address = meetingAddress;
                        } catch (Exception e) {
                        }
                        try {
                            String meetingPostalCode = loanBorrowerDetail.getResult().getMeetingPoint().getPostalCode().toString();
                            if (AppUtils.isEmpty(meetingPostalCode)) postalCode = "-";
                            else postalCode = meetingPostalCode;
                        } catch (Exception e) {
                        }
                    }

                    try {
                        // Country name: the first country whose code matches the address country
                        // code, ignoring case; no match keeps "-".
                        for (com.obnomex.slide.userapp.model.countrylist.Result country : countryList.getResult()) {
                            try {
                                if (country.getCode().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0) {
                                    countryNameConsol = country.getName();
                                    break;
                                }
                            }
                            catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        // Province name: only the provinces of entries whose country code matches
                        // are searched. The break leaves only the inner loop, so later matching
                        // country entries are still scanned and can overwrite the name.
                        for (com.obnomex.slide.userapp.model.province.Result countryProvinces : provinceList.getResult()) {
                            try {
                                if (countryProvinces.getCountryCode().compareToIgnoreCase(consolidateAddress.getCountryCode()) == 0) {
                                    for (ProvinceList province : countryProvinces.getProvinceList()) {
                                        if (province.getCode().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0) {
                                            provinceNameConsol = province.getName();
                                            break;
                                        }
                                    }
                                }
                            }
                            catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        // City name: searched in entries whose province code matches, then by city
                        // code. A null code makes compareToIgnoreCase throw, and that entry is
                        // logged and skipped.
                        for (com.obnomex.slide.userapp.model.city.Result provinceCities : cityList.getResult()) {
                            try {
                                if (provinceCities.getProvinceCode().compareToIgnoreCase(consolidateAddress.getProvinceCode()) == 0) {
                                    for (CityList city : provinceCities.getCityList()) {
                                        if (city.getCode().compareToIgnoreCase(consolidateAddress.getCityCode()) == 0) {
                                            cityNameConsol = city.getName();
                                            break;
                                        }
                                    }
                                }
                            }
                            catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        // When all five parts are still "-", the field is cleared instead of
                        // showing a row of dashes.
                        if (address.equalsIgnoreCase("-") && provinceNameConsol.equalsIgnoreCase("-") && cityNameConsol.equalsIgnoreCase("-") && countryNameConsol.equalsIgnoreCase("-") && postalCode.equalsIgnoreCase("-")) {
                            meetingPointField.setText("");
                        } else {
                            // The parts go in the order address, province, city, country, postal
                            // code, for example "Main St 5, North, Riverton, Westland 12345"; with
                            // only the address known the text is "Main St 5, -, -, - -".
                            String fullAddress = address + ", " + provinceNameConsol + ", " + cityNameConsol + ", " + countryNameConsol + " " + postalCode;
                            consolidateAddress.setConsolidateAddress(fullAddress);

                            try {
                                meetingPointField.setText(consolidateAddress.getConsolidateAddress());
                            } catch (Exception e) {
                                meetingPointField.setHint("fill in this field");
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                    try {
                        // Borrower types 0, 1 and 2 are looked up in separate passes, and each
                        // pass keeps the image URL of the first borrower of that type. A borrower
                        // whose type or image cannot be read is logged and skipped, and a type
                        // with no borrower leaves its URL null.
                        String leaderImageUrl = null, assistantImageUrl = null, treasurerImageUrl = null;
                        for (LoanBorrower borrower : loanBorrowerDetail.getResult().getLoanBorrowers()) {
                            try {
                                if (AppUtils.getBorrowerType(borrower) == 0) {
                                    leaderImageUrl = borrower.getBorrower().getProfileImageUrl().getUrl().getO();
                                    break;
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        for (LoanBorrower borrower : loanBorrowerDetail.getResult().getLoanBorrowers()) {
                            try {
                                if (AppUtils.getBorrowerType(borrower) == 1) {
                                    assistantImageUrl = borrower.getBorrower().getProfileImageUrl().getUrl().getO();
                                    break;
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        for (LoanBorrower borrower : loanBorrowerDetail.getResult().getLoanBorrowers()) {
                            try {
                                if (AppUtils.getBorrowerType(borrower) == 2) {
                                    treasurerImageUrl = borrower.getBorrower().getProfileImageUrl().getUrl().getO();
                                    break;
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        // The avatar layout follows the borrower count: one borrower shows the
                        // type 0 image in the center, two put the type 1 image on the left and the
                        // type 0 image in the center, three or more use all three images, and an
                        // empty list shows the placeholder.
                        if (loanBorrowerDetail.getResult().getLoanBorrowers().size() == 1) {
                            borrowerAvatar.setCenterUrl(getActivity(), leaderImageUrl);
                        }
                        else if (loanBorrowerDetail.getResult().getLoanBorrowers().size() == 2) {
                            borrowerAvatar.setLeftAndCenterUrls(getActivity(), assistantImageUrl, leaderImageUrl);
                        }
                        else if (loanBorrowerDetail.getResult().getLoanBorrowers().size() >= 3) {
                            borrowerAvatar.setImageUrls(getActivity(), assistantImageUrl, treasurerImageUrl, leaderImageUrl);
                        }
                        else {
                            borrowerAvatar.setCenterResId(getActivity(), AppResources.DrawableRes.slide_icn_user_placeholder);
                        }
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                    // For example, three borrowers give "3 members".
                    memberCountText.setText(loanBorrowerDetail.getResult().getLoanBorrowers().size() + " members");
                    // currencyResult is not null-checked here. With no matching currency this
                    // throws into the outer catch, which shows the error and leaves the form only
                    // partly filled.
                    totalLoanAmountLabel.setText(String.format("Total Loan Amount (%s)", currencyResult.getCurrencyCode().toUpperCase()));
                    totalLoanAmountValue.setText(AppUtils.formatAmount(currencyResult, loanBorrowerDetail.getResult().getTotalLoanAmount()));

                    // The cast needs the parsed list to be an ArrayList, which Gson creates for
                    // List fields. The adapter also gets the currency and, when one is found, the
                    // current user's borrower entry from loanDetail.
                    LoanBorrowerListAdapter adapter = new LoanBorrowerListAdapter(getActivity(), (ArrayList<LoanBorrower>) loanBorrowerDetail.getResult().getLoanBorrowers());
                    adapter.setCurrency(currencyResult);
                    // Compares the logged-in user's id with each loan borrower's profile id,
                    // ignoring case; no match leaves the adapter's current borrower unset.
                    for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                        if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                            adapter.setCurrentBorrower(borrower);
                            break;
                        }
                    }
                    borrowerListView.setAdapter(adapter);
                    // Only the row at the current user's index in loanDetail's borrower list opens
                    // a BorrowerFragment, with completion hidden, and taps on other rows do
                    // nothing. For example, if the user is the third loan borrower, index is 2 and
                    // only row 2 responds.
                    borrowerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                            try {
                                int index = 0;
                                boolean found = false;
                                for (LoanDetail.LoanDetailResultBean.LoanBorrower borrower : loanDetail.getResult().getLoan_borrower()) {
                                    if (userLogin.getResult().getUser().getId().equalsIgnoreCase(borrower.getBorrower().getBorrower_user_profile_id())) {
                                        found = true;
                                        break;
                                    }
                                    index++;
                                }
                                // falls back to the first row when the current user is not among the borrowers
                                if (!found) index = 0;

                                if (index == position) {
                                    BorrowerFragment borrowerFragment = new BorrowerFragment();
                                    borrowerFragment.setNavigator(host);
                                    borrowerFragment.setLoanDetail(loanDetail);
                                    borrowerFragment.setShowCompletion(false);
                                    borrowerFragment.setBorrowerIndex(index);
                                    host.pushChildFragment(borrowerFragment);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }
                    });

                    // The previous footer is removed before a new spacer footer from space200dip
                    // is added, so repeated results do not stack footers.
                    try {
                        borrowerListView.removeFooterView(footerView);
                        footerView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(AppResources.Layout.space200dip,null,false);
                        borrowerListView.addFooterView(footerView);
                    }
                    catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                    // Scrolls to the top 300 ms after filling and hides the loading view 300 ms
                    // after that, so the spinner covers the screen for about 600 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollView != null) scrollView.fullScroll(ScrollView.FOCUS_UP);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingView != null) loadingView.hideLoading();
                                }
                            }, 300L);
                        }
                    }, 300L);

                    // At 1250 ms, after the scroll and the hide above, focus is taken from all
                    // four inputs and given to the dummy field, so no input stays focused once the
                    // form is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                nameField.clearFocus();
                                timeField.clearFocus();
                                meetingPointField.clearFocus();
                                dayField.clearFocus();

                                rootLayout.performClick();
                                dummyFocusLayout.requestFocus();
                                dummyFocusField.requestFocus();
                            }catch (Exception e){
                                AppUtils.logException(getActivity(),e);
                            }
                        }
                    }, 1250L);
                }
            } catch (Exception e) {
                // Skipped when the fragment is no longer attached. hideLoading, reset and
                // hideLoading are called in that order before any message is shown.
                if (getActivity() != null) {
                    // The message is shown for any failure. The retry below is added only when
                    // getErrorMessage gave a non-empty text.
                    AppUtils.showMessage(getActivity(), AppUtils.getExceptionMessage(e));
                    if (loadingView != null) {
                        loadingView.hideLoading();
                        loadingView.reset();
                        loadingView.hideLoading();
                        loadingView.reset();
                        if (!AppUtils.isEmpty(displayedMessage)) {
                            // A retry runs only the detail request again and reuses the session
                            // data the address loader has already read.
                            loadingView.setRetryEnabled(true);
                            loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    loadData(detailRequestCode);
                                }
                            });
                            loadingView.showMessage("", displayedMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the attribute list into commonAttributeAll and stores the entry whose attribute code
     * is "day" in dayOptions. onPreExecute is empty, so this request shows no loading state, and
     * nothing orders it before the address loader's read of commonAttributeAll.
     */
    private class AttributeLoadTask extends ApiTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onResult(ApiResponse result) {
            try {
                // An invalid response leaves commonAttributeAll as it was, and a parse failure is
                // only logged.
                if (AppUtils.isResponseValid(result, getActivity(), LoanGroupProjectDetailFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    commonAttributeAll = gson.fromJson(result.body, CommonAttributeAll.class);

                    for (CommonResult attribute : commonAttributeAll.getResult()) {
                        if (attribute.getAttribute().getCode().equalsIgnoreCase("day")) {
                            dayOptions = attribute.getList();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(getActivity(), e);
            }
        }
    }
}
