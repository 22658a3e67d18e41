/*
 * Shows one employee's pay screen for an employer: name, basic pay and photo, a three-row
 * checklist of employment, salary and profile data, and a list of payslips grouped by time. Each
 * call to z() runs loadCurrencyAndDetail, which reads the country currency list from the session
 * in the background, builds the checklist, and starts EmployeeDetailTask. That task then starts
 * PayslipListTask, which fetches pages one after another, and each page feeds showPayslipList. The
 * parsed detail model, canPay, employeeVerified, selectedCurrency and the services row list are
 * shared between the response handlers and the click handlers that open the chat, editor, pay,
 * cancel and receipt flows.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.ChatSalaryFragment;
import com.obnomex.slide.userapp.fragment.home.salary.PayslipReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;
import com.obnomex.slide.userapp.model.salary.employer.ListPaySlip.ListPaySlip;
import com.obnomex.slide.userapp.model.salary.employer.ServiceBoolean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class EmployeeDetailFragment2 extends AuthFragment {
    private final int layoutId = R.layout.salary_employee_detail_pay_layout;
    private View rootView;
    private TextView nameText, salaryText;
    /**
     * payslipList holds the payslip rows that showPayslipList builds; employmentList holds the
     * three checklist rows that buildMenu creates.
     */
    private ExpandedListView payslipList, employmentList;
    /**
     * listLayout is made visible when a payslip page fails to load and hidden again when a page
     * loads.
     */
    private LinearLayout listLayout;
    private HomeTabFragment homeNavigator;
    private NewUserLogin userLogin;
    private RelativeLayout chatButton, payButton;
    private LoadingCompound loadingView;
    private ImageView profileImage;
    private String companyId;
    /**
     * payslipId and verifiedPassword are written by the cancel flow just before
     * requestData(requestCancel) reads them, so that request needs both to be set first.
     */
    private String payslipId;
    private String verifiedPassword;
    /**
     * employeeId is sent with both the detail and payslip-list requests, and it is passed to each
     * screen opened from the checklist and the pay button.
     */
    private String employeeId;
    /**
     * Request codes accepted by requestData; any other value makes requestData start nothing.
     */
    private final int requestEmployeeDetail = 1;
    private final int requestPayslipList = 2;
    private final int requestCancel = 3;
    private final int requestNone = 0;
    private final int requestSummary = 1;
    private final int requestAlt = 2;
    /**
     * pageIndex is the 1-based payslip page to fetch next. It is reset to 1 before each full
     * reload and advanced by PayslipListTask while more pages remain.
     */
    private int pageIndex = 1;
    /** Payslips received so far in the current load. */
    private int payslipsLoaded = 0;
    /**
     * services accumulates the payslip rows across all pages of one load, because showPayslipList
     * appends to it and rebuilds the adapter from the whole list each time. It is replaced with a
     * new list before each reload so that old rows are not repeated.
     */
    private ArrayList<SalaryService> services = new ArrayList<>();
    private SalaryAdapter arrayAdapter;
    /**
     * menuRows holds the three checklist rows in fixed order: employment, salary, profile. The
     * detail response changes their icons by index, and arrayAdapter is the adapter it notifies
     * after each change.
     */
    private ArrayList<SalaryService> menuRows;
    /**
     * cancelInProgress blocks a second cancel dialog while one is open, canPay decides whether the
     * pay button opens the editor, and employeeVerified decides whether the profile row opens its
     * screen.
     */
    private boolean cancelInProgress = false, canPay = false, employeeVerified = false;
    /**
     * selectedCurrency holds the last currency matched by code. The detail response, the pay
     * button and each payslip row all overwrite it, so its value depends on which of them ran
     * last.
     */
    private Result selectedCurrency;
    private String countryCode;
    /**
     * countryCurrencies is read from the session before the detail request starts, and every
     * currency lookup here loops over its result list.
     */
    private CountryCurrency countryCurrencies;

    public void setCompanyId(String companyId) {
        // companyId is sent with each payslip-list request and is passed on to the editor as its
        // payslip key and to the pay screen.
        this.companyId = companyId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        // homeNavigator pushes every child screen opened from here, so it must be set before any
        // button or row is tapped.
        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        // userLogin is used only to pass on to the editor, pay and profile screens opened from
        // here.
        this.userLogin = userLogin;
    }

    /** Told by the screens opened from here that the employee changed; z() reloads on return. */
    public void reloadEmployee(String employeeId) {
        this.employeeId = employeeId;
    }

    public void initViews() {
        // Needs rootView from onCreateView, so it is called from onViewCreated. It looks up each
        // view once and keeps it in a field for the response handlers. It also sets the default
        // font on the salary label and the text of the bottom button.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        chatButton = rootView.findViewById(R.id.RLChat);
        payButton = rootView.findViewById(R.id.RLPay);
        listLayout = rootView.findViewById(R.id.LLlist);
        loadingView = rootView.findViewById(R.id.ld);
        payslipList = rootView.findViewById(R.id.lv);
        employmentList = rootView.findViewById(R.id.lv_employment);
        profileImage = rootView.findViewById(R.id.ivProfile);
        nameText = rootView.findViewById(R.id.tvName);
        salaryText = rootView.findViewById(R.id.tvInfoSalary);
        new TypefaceHelper(o()).loadDefaultFont(salaryText);
        ((TextView) rootView.findViewById(R.id.tvBottoms)).setText(R.string.pay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method only inflates the layout; the views are bound in onViewCreated once rootView
        // is set.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        payButton.setClickable(false);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Takes the chat partner's id, alias and picture from the first loaded detail
                // model, checked in the same order the pay button uses: the full detail, then
                // NoComplete, then NoComplete2. A model without a profile image gives an empty
                // picture.
                String userID = null, alias = null, picture = null;
                if (employeeDetail != null) {
                    userID = String.valueOf(employeeDetail.getResult().getEmployeeUserProfileId());
                    alias = String.valueOf(employeeDetail.getResult().getEmployeeAlias());
                    if (employeeDetail.getResult().getProfileImageUrl() != null) {
                        picture = String.valueOf(employeeDetail.getResult().getProfileImageUrl().getUrl().getO());
                    } else {
                        picture = "";
                    }
                } else if (employeeDetailNoComplete != null) {
                    userID = String.valueOf(employeeDetailNoComplete.getResult().getEmployeeUserProfileId());
                    alias = String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias());
                    if (employeeDetailNoComplete.getResult().getProfileImageUrl() != null) {
                        picture = String.valueOf(employeeDetailNoComplete.getResult().getProfileImageUrl().getUrl().getO());
                    } else {
                        picture = "";
                    }
                } else if (employeeDetailNoComplete2 != null) {
                    userID = String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeUserProfileId());
                    alias = String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias());
                    if (employeeDetailNoComplete2.getResult().getProfileImageUrl() != null) {
                        picture = String.valueOf(employeeDetailNoComplete2.getResult().getProfileImageUrl().getUrl().getO());
                    } else {
                        picture = "";
                    }
                }

                // Nothing happens unless both the id and the alias are non-blank, which is the
                // case whenever no detail model has been loaded.
                if (!(CommonHelper.isNullOrBlank(userID)) && !(CommonHelper.isNullOrBlank(alias))) {
                    // If the query returns no chat for this user id, a new chat row is inserted
                    // with the fields below and the id returned by insertChat is used. Otherwise
                    // the id of the first existing row is used.
                    List<DBChat> contactsList = getBaseActivity().chatManager.queryChatsByTypeOne(userID);

                    long chatId;
                    if (contactsList.size() == 0) {
                        DBChat chat = new DBChat(null,
                                "",
                                "1",
                                UserPrefs.getInstance(o()).getSecret(),
                                userID,
                                alias,
                                "",
                                "",
                                picture,
                                "0",
                                true);

                        chatId = getBaseActivity().chatManager.insertChat(chat);
                    } else {
                        chatId = contactsList.get(0).getId();
                    }

                    // The chat screen receives the same type "1", secret, user id and alias that
                    // the stored chat row was built from.
                    ChatSalaryFragment fragment = new ChatSalaryFragment(chatId,
                            "1",
                            UserPrefs.getInstance(o()).getSecret(),
                            userID,
                            alias);
                    fragment.setNavigator(homeNavigator);
                    homeNavigator.pushChildFragment(fragment);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // canPay is false when the loaded detail lacks a required field or all three
                // parses failed. payButton is also only clickable after a complete detail response.
                if (canPay == true) {
                    // The editor receives the employee id, companyId as its payslip key, one
                    // detail model chosen in the fixed precedence order, and the matched currency.
                    PayslipEditorFragment fragment = new PayslipEditorFragment();
                    fragment.setUserLogin(userLogin);
                    fragment.setCallback(homeNavigator);
                    fragment.setEmployeeId(employeeId);
                    fragment.setPayslipKey(companyId);
                    if (employeeDetail != null) {
                        fragment.setEmployeeDetail(employeeDetail);
                    } else if (employeeDetailNoComplete != null) {
                        fragment.setEmployeeDetailNoComplete(employeeDetailNoComplete);
                    } else if (employeeDetailNoComplete2 != null) {
                        fragment.setEmployeeDetailNoComplete2(employeeDetailNoComplete2);
                    }

                    // currency of whichever employee detail was loaded
                    for (Result result : countryCurrencies.getResult()) {
                        // Each pass checks the same precedence, so the compared code is always
                        // taken from the first non-null model. When no code matches,
                        // selectedCurrency keeps whatever value an earlier lookup left in it.
                        if (employeeDetail != null) {
                            if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode())) == 0) {
                                selectedCurrency = result;
                                break;
                            }
                        } else if (employeeDetailNoComplete != null) {
                            if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode())) == 0) {
                                selectedCurrency = result;
                                break;
                            }
                        } else if (employeeDetailNoComplete2 != null
                                && result.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode())) == 0) {
                            selectedCurrency = result;
                            break;
                        }
                    }

                    // The currency passed on may come from an earlier lookup if the loop above
                    // found no match.
                    fragment.setCurrency(selectedCurrency);
                    fragment.setTransitionMode(9, 4);
                    homeNavigator.pushChildFragment(fragment);
                } else {
                    // Shown whenever canPay is false, which covers any of the eight required
                    // detail fields being blank and all three parses failing.
                    String message = a(R.string.please_fill_user_info);
                    CommonHelper.showMessage(o(), message);
                }
            }
        });
        // This second call is the one that holds, because attaching a click listener to an Android
        // view marks it clickable. The button becomes clickable again only when a detail response
        // passes the canPay check.
        payButton.setClickable(false);
    }

    @Override
    public void z() {
        // Calls the parent first, then starts a full reload: the currency list, the checklist, the
        // detail, and then the payslips.
        super.z();
        loadCurrencyAndDetail();
    }

    /**
     * Builds and starts one ApiTask for the given code. The detail and list requests are GETs that
     * send the session access token in their headers. The cancel request is a POST that uses the
     * PIN headers built from verifiedPassword and sends payslip_id as a post parameter.
     */
    private void requestData(int requestType) {
        if (requestType == requestEmployeeDetail) {
            EmployeeDetailTask employeeDetailTask = new EmployeeDetailTask();
            employeeDetailTask.setUrl(getApiManager().getEmployeeDetailUrl(), getBaseActivity());
            employeeDetailTask.setContext(o());
            employeeDetailTask.setMethod("get");
            employeeDetailTask.addParam("employee_id", employeeId);
            employeeDetailTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            employeeDetailTask.start();
        } else if (requestType == requestPayslipList) {
            PayslipListTask payslipListTask = new PayslipListTask();
            payslipListTask.setUrl(getApiManager().getPayslipListUrl(), getBaseActivity());
            payslipListTask.setContext(o());
            payslipListTask.setMethod("get");
            payslipListTask.addParam("company_id", companyId);
            payslipListTask.addParam("employee_id", employeeId);
            // page carries pageIndex, which starts at 1 and is advanced by PayslipListTask as
            // pages arrive.
            payslipListTask.addParam("page", pageIndex);
            payslipListTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            payslipListTask.start();
        } else if (requestType == requestCancel) {
            CancelPayslipTask cancelPayslipTask = new CancelPayslipTask();
            cancelPayslipTask.setContext(o());
            cancelPayslipTask.setUrl(getApiManager().getCancelPayslipUrl(), getBaseActivity());
            cancelPayslipTask.setMethod("post");
            // verifiedPassword and payslipId must already be set here; the cancel row handler sets
            // both in onOpenWith just before calling this method.
            cancelPayslipTask.setHeaders(AppUtils.getPinHeaders(o(), verifiedPassword, SessionHelper.getInstance(o()).getAccessToken()));
            cancelPayslipTask.addPostParam("payslip_id", payslipId);
            cancelPayslipTask.start();
        }
    }

    protected void loadCurrencyAndDetail() {
        // The session read runs off the main thread. onPostExecute then runs the rest on the main
        // thread, so the views and adapters are touched only there.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // countryCurrencies must be set before any response handler runs, since every
                // currency lookup loops over it. This read finishes before onPostExecute starts
                // the detail request.
                countryCurrencies = SessionHelper.getInstance(o()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // Resets paging and the row list so that the coming payslip pages rebuild the
                    // list from page 1.
                    pageIndex = 1;
                    services = new ArrayList<>();
                    // buildMenu must run before the detail request. The detail response writes
                    // ticks into menuRows at positions 0, 1 and 2 and calls notifyDataSetChanged
                    // on its adapter.
                    buildMenu();
                    requestData(requestEmployeeDetail);
                } catch (Exception e) {
                    // If anything above throws, the detail request is not sent and the error is
                    // only printed, so neither the detail nor the payslips load.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the current page in listPaySlip into rows appended to services, then sets a fresh
     * adapter over all rows so far. For example, a page with three payslips whose times are T2, T1
     * and T2 gives the group T2 first, holding both T2 payslips in page order, and then the group
     * T1.
     */
    private void showPayslipList() {
        try {
            // A response with a null result list is treated as no page, so only the adapter is
            // rebuilt from the rows already in services.
            if (listPaySlip != null && listPaySlip.getResult() == null)
                listPaySlip = null;
            if (listPaySlip != null && listPaySlip.getResult() != null) {
                ArrayList<Date> uniqueList = new ArrayList<>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date testingDate = null;

                for (com.obnomex.slide.userapp.model.salary.employer.ListPaySlip.Result itm : listPaySlip.getResult()) {
                    try {
                        if (itm.getDeletedAt() != null) {
                            // The deleted time is used when present, otherwise the updated time.
                            // Either one is converted to local time before parsing, and a time
                            // that fails to parse is skipped after its stack trace is printed.
                            String deletedAt = AppUtils.convertToLocalTime(String.valueOf(itm.getDeletedAt()).trim(), "yyyy-MM-dd HH:mm:ss");
                            testingDate = format.parse(deletedAt);
                            uniqueList.add(testingDate);
                        } else if (itm.getUpdatedAt() != null) {
                            String updatedDate = AppUtils.convertToLocalTime(String.valueOf(itm.getUpdatedAt()).trim(), "yyyy-MM-dd HH:mm:ss");
                            testingDate = format.parse(updatedDate);
                            uniqueList.add(testingDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Passing the times through a HashSet removes repeats, so that each payslip is
                // added only once. Without it, two payslips sharing one time would leave that time
                // in the list twice, and each copy would match both payslips, giving four rows
                // instead of two.
                HashSet<Date> listToSet = new HashSet<Date>(uniqueList);
                uniqueList = new ArrayList<>(listToSet);
                Collections.sort(uniqueList, Collections.<Date>reverseOrder());
                // newest dates first; payslips are grouped under the date they match
                for (Date objDate : uniqueList) {

                    // In the second pass the whole page is scanned once for each group, so the
                    // work is the number of groups times the number of payslips. A payslip is
                    // added under the one group whose formatted time equals its own.
                    for (com.obnomex.slide.userapp.model.salary.employer.ListPaySlip.Result model : listPaySlip.getResult()) {
                        if (model.getDeletedAt() != null || model.getUpdatedAt() != null) {
                            Date currentServer = null;
                            try {
                                if (model.getDeletedAt() != null) {
                                    String deletedAt = AppUtils.convertToLocalTime(String.valueOf(model.getDeletedAt()).trim(), "yyyy-MM-dd HH:mm:ss");
                                    currentServer = format.parse(deletedAt);
                                } else if (model.getUpdatedAt() != null) {
                                    String updatedDate = AppUtils.convertToLocalTime(String.valueOf(model.getUpdatedAt()).trim(), "yyyy-MM-dd HH:mm:ss");
                                    currentServer = format.parse(updatedDate);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String groupDate = format.format(objDate);
                            String itemDate = format.format(currentServer);
                            // Both times are formatted with the same second-precision pattern and
                            // compared as text, so they match only when they agree down to the
                            // second.
                            if (groupDate.equalsIgnoreCase(itemDate)) {

                                // Start and end dates are reformatted to day, short month and
                                // year, and the result is then passed through
                                // AppUtils.convertToLocalTime with that same pattern.
                                String startDate = CommonHelper.reformatDateTime(model.getStartDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                                startDate = AppUtils.convertToLocalTime(startDate, "dd MMM yyyy");

                                String endDate = CommonHelper.reformatDateTime(model.getEndDate().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                                endDate = AppUtils.convertToLocalTime(endDate, "dd MMM yyyy");

                                SalaryService service = new SalaryService();
                                // The status label turns underscores into spaces before
                                // capitalizing. The cancel and content click handlers match on
                                // this converted text, so changing it changes which rows can be
                                // cancelled or paid.
                                String stat = model.getStatus();
                                if (stat.contains("_")) {
                                    stat = AppUtils.capitalizeWords(stat.replaceAll("_", " "));
                                } else {
                                    stat = AppUtils.capitalizeWords(stat);
                                }

                                // Picks the currency whose code matches the payslip's, ignoring
                                // case. If none matches, selectedCurrency keeps the value left by
                                // an earlier row or by the detail response.
                                for (Result result : countryCurrencies.getResult()) {
                                    if (result.getCode().compareToIgnoreCase(model.getCountryCurrencyCode()) == 0) {
                                        selectedCurrency = result;
                                        countryCode = selectedCurrency.getCountryCode();
                                        break;
                                    }

                                }
                                // The row fields carry more than their names say. name is the net
                                // pay formatted to 2 decimals plus a space and the currency code,
                                // desc is the period, desc1 the status, datedesc the credit pay,
                                // date the currency code, and descright the payslip id that the
                                // cancel and receipt handlers read back.
                                service.setName(AppUtils.formatAmount(selectedCurrency, Double.parseDouble(model.getNetPay()), 2) + " " + selectedCurrency.getCurrencyCode());
                                service.setDesc(a(R.string.period) + " " + startDate + " - " + endDate);
                                service.setDesc1(a(R.string.status) + ": " + stat);
                                service.setDatedesc(model.getCreditPay());
                                service.setDate(selectedCurrency.getCode());
                                service.setDescright(model.getId());

                                // Only two statuses get a second line: pending_acknowledgement
                                // shows its expiry date and collected shows its paid date. Any
                                // other status leaves desc2 unset.
                                if (model.getStatus().equalsIgnoreCase("pending_acknowledgement")) {
                                    String expiresOn = CommonHelper.reformatDateTime(model.getExpiredAt().trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                                    expiresOn = AppUtils.convertToLocalTime(expiresOn, "dd MMM yyyy");
                                    service.setDesc2(a(R.string.expires_on) + " " + expiresOn);
                                } else if (model.getStatus().equalsIgnoreCase("collected")) {
                                    String paidOn = CommonHelper.reformatDateTime(String.valueOf(model.getPaidAt()).trim(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                                    paidOn = AppUtils.convertToLocalTime(paidOn, "dd MMM yyyy");
                                    service.setDesc2(a(R.string.paid_on) + " " + paidOn);
                                }

                                services.add(service);
                            }
                        } else {
                            // A payslip with neither date has no group, so it is skipped and the
                            // scan goes on with the next payslip.
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan of this page, but the adapter below is still built from
            // whatever rows services already holds.
            e.printStackTrace();
        }

        // A new adapter is created for every page instead of updating the old one. It is given the
        // services list, which already holds the rows of earlier pages.
        final SalaryListAdapter adapter = new SalaryListAdapter(o(), services, null, 0);
        adapter.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The guard is set before any dialog opens and cleared on confirm, on decline,
                    // or in the refusal dialog's click callback, so a quick second tap cannot open
                    // a second dialog.
                    if (cancelInProgress == false) {
                        cancelInProgress = true;
                        // The tapped view's tag holds the row position as text; a non-numeric tag
                        // throws, and the catch below prints it.
                        final int index = Integer.parseInt(v.getTag().toString());

                        // This matches the row's display text, not the raw status. desc1 is built
                        // as the status label plus the status with "_" turned into spaces and
                        // capitalized. The match ignores case, so "pending_acknowledgement" rows
                        // are cancellable however the words are capitalized.
                        if (adapter.getService(index).getDesc1().toLowerCase(Locale.ROOT).contains("pending acknowledgement") || (adapter.getService(index).getDesc1().toLowerCase(Locale.ROOT).contains("pending payment"))) {
                            String message = p().getString(R.string.are_you_sure_you_want_to_cancel_this_payslip);
                            AppUtils.showConfirmDialog(o(), message, new CommonHelper.PositiveCallback() {
                                @Override
                                public void onPositive() {
                                    try {
                                        // Confirming clears the guard before the password prompt
                                        // opens, so the guard does not cover the prompt itself.
                                        cancelInProgress = false;
                                        requestPasswordVerification(new OpenCloseCallback() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onCloseWith(String entry) {

                                            }

                                            @Override
                                            public void onOpenWith(String entry) {
                                                // The entered text is passed to
                                                // AppUtils.getPinHeaders for the cancel request, and
                                                // the payslip id is read from the same row's
                                                // descright field.
                                                verifiedPassword = entry;
                                                payslipId = adapter.getService(index).getDescright();
                                                requestData(requestCancel);
                                            }

                                            @Override
                                            public void onOpen() {

                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new CommonHelper.NegativeCallback() {
                                @Override
                                public void onNegative() {
                                    cancelInProgress = false;
                                }
                            });
                        } else {
                            // Rows in any other status cannot be cancelled; this dialog only
                            // reports that and releases the guard.
                            String message = a(R.string.unable_delete);
                            CommonHelper.showMessageDialog(o(), "", message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelInProgress = false;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A pending-payment row opens the pay screen with the tapped row and the
                    // loaded detail model; every other row opens the receipt for that row's
                    // payslip id.
                    int currentPos = Integer.parseInt(v.getTag().toString());
                    if (adapter.getService(currentPos).getDesc1().toLowerCase(Locale.ROOT).contains("pending payment")) {
                        SalaryPayFragment fragment = new SalaryPayFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setHomeNavigator(homeNavigator);
                        // Uses the same model precedence as the pay button, with the full detail
                        // first.
                        if (employeeDetail != null) {
                            fragment.setEmployeeDetail(employeeDetail);
                        } else if (employeeDetailNoComplete != null) {
                            fragment.setEmployeeDetailNoComplete(employeeDetailNoComplete);
                        } else if (employeeDetailNoComplete2 != null) {
                            fragment.setEmployeeDetailNoComplete2(employeeDetailNoComplete2);
                        }

                        fragment.setCompanyId(companyId);

                        fragment.setSalaryService(adapter.getService(currentPos));
                        fragment.setPayslipType(1);
                        fragment.setTransitionMode(9, 4);
                        homeNavigator.pushChildFragment(fragment);
                    } else {
                        PayslipReceiptFragment fragment = new PayslipReceiptFragment();
                        fragment.setPayslipId(adapter.getService(currentPos).getDescright());
                        fragment.setViewType(2);
                        homeNavigator.pushChildFragment(fragment);
                    }
                } catch (NumberFormatException e) {
                    // Only a non-numeric tag is caught here; other exceptions are not caught in
                    // this handler.
                    e.printStackTrace();
                }
            }
        });
        payslipList.setAdapter(adapter);
    }

    /**
     * One of these three holds the parsed detail, set by the parse chain in EmployeeDetailTask.
     * Readers check employeeDetail, then employeeDetailNoComplete, then employeeDetailNoComplete2.
     * A later parse runs whenever anything in an earlier attempt throws, so more than one can be
     * non-null, and the first in that order wins. None of them is cleared before a reload.
     */
    private EmployeeDetail employeeDetail;
    private EmployeeDetail_NoComplete employeeDetailNoComplete;
    private EmployeeDetail_NoComplete2 employeeDetailNoComplete2;
    /**
     * listPaySlip holds only the most recent payslip page; showPayslipList reads it right after
     * each page arrives.
     */
    private ListPaySlip listPaySlip;

    private class EmployeeDetailTask extends ApiTask {
        @Override
        protected void onStart() {
            // Both labels keep the loading text until a successful parse overwrites them.
            loadingView.showLoading();
            nameText.setText(p().getString(R.string.loading));
            salaryText.setText(p().getString(R.string.loading));
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            Gson gson = new GsonBuilder().create();

            // the response is parsed as each detail model in turn until one of them works
            try {
                if (!AppUtils.isResponseValid(apiResponse, o(), EmployeeDetailFragment2.this)) {
                    requestData(requestPayslipList);
                    loadingView.hide();
                    return;
                }

                // Gson throws here when the body does not fit EmployeeDetail, which moves on to
                // the NoComplete2 attempt. An exception from any later line in this block, such as
                // from a null result or user profile, does the same.
                employeeDetail = gson.fromJson(apiResponse.body, EmployeeDetail.class);
                // Only status 14038 updates the screen. Any other status leaves the name and
                // salary labels showing the loading text set in onStart, but the payslip list
                // is still fetched.
                if (employeeDetail.getStatusCode() == 14038) {
                    // canPay needs eight fields to be non-blank: citizenship, start date, basic
                    // pay period, currency code, basic pay, salary due, working hours and alias.
                    // The else branch clears canPay but leaves the button's clickable state as it
                    // was. The click handler checks canPay, so it shows the fill-in message
                    // instead of the editor.
                    if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCitizenship()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getStartDate()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getWorkingHoursInfo()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getEmployeeAlias())))) {
                        payButton.setClickable(true);
                        canPay = true;
                    } else {
                        canPay = false;
                    }

                    if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile())))) {
                        // The chat button is made clickable when the user profile is non-blank;
                        // the chat handler itself still checks the id and the alias.
                        chatButton.setClickable(true);
                    }

                    // Matches the employee's currency code, ignoring case. With no match,
                    // selectedCurrency keeps its earlier value, and only when that value is null
                    // does the label below fall back to the raw amount or a dash.
                    for (Result result : countryCurrencies.getResult()) {
                        if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode())) == 0) {
                            selectedCurrency = result;
                            break;
                        }
                    }

                    try {
                        if (employeeDetail == null) {
                            nameText.setText(String.valueOf(employeeDetail.getResult().getEmployeeAlias()));
                            if (selectedCurrency != null) {
                                salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble("0"), 2) + " " + selectedCurrency.getCurrencyCode());
                            } else {
                                salaryText.setText("-");
                            }

                            ImageLoader2.loadImagePlaceholder(o(),
                                    String.valueOf(employeeDetail.getResult().getProfileImageUrl().getUrl().getO()),
                                    profileImage,
                                    R.drawable.slide_image_avatar);
                        } else {
                            // The header shows the alias and the basic pay formatted to 2
                            // decimals, followed by a space and the currency code. With no basic
                            // pay it shows a formatted zero, or a dash when there is no currency.
                            // For example, a basic pay of 2500 with a matched currency goes
                            // through AppUtils.formatAmount with 2 decimals and then gets that
                            // currency's code appended.
                            nameText.setText(String.valueOf(employeeDetail.getResult().getEmployeeAlias()));

                            if (employeeDetail.getResult().getBasicPay() != null) {
                                if (selectedCurrency != null) {
                                    salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble(String.valueOf(employeeDetail.getResult().getBasicPay())), 2) + " " + selectedCurrency.getCurrencyCode());
                                } else {
                                    salaryText.setText(String.valueOf(employeeDetail.getResult().getBasicPay()));
                                }
                            } else {
                                if (selectedCurrency != null) {
                                    salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble("0"), 2) + " " + selectedCurrency.getCurrencyCode());
                                } else {
                                    salaryText.setText("-");
                                }
                            }

                            // A missing profile image makes this line throw after the name and
                            // salary are already set. The surrounding catch absorbs it, so the
                            // checklist updates below still run.
                            ImageLoader2.loadImagePlaceholder(o(),
                                    employeeDetail.getResult().getProfileImageUrl().getUrl().getO(),
                                    profileImage,
                                    R.drawable.slide_image_avatar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCitizenship()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getOccupation()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getStartDate()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getWorkingHoursInfo())))) {
                        // Row 0, employment, gets the green tick when citizenship, occupation,
                        // start date and working hours are all non-blank. Ticks are only added
                        // here; a row gets its warning icon back only when buildMenu recreates the
                        // rows on the next reload.
                        menuRows.get(0).setImgRes(R.drawable.slide_icn_tick_green_2);
                        arrayAdapter.notifyDataSetChanged();
                    }

                    if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue())))) {
                        // Row 1, salary, needs the basic pay period, currency code, basic pay and
                        // salary due to be non-blank.
                        menuRows.get(1).setImgRes(R.drawable.slide_icn_tick_green_2);
                        arrayAdapter.notifyDataSetChanged();
                    }

                    if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getEmployeeAlias()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getUserAttributes()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getDob()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getGender()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostAddress()))) &&
                            !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getAccountID())))) {
                        // Row 2, profile, needs the alias and five user-profile fields, and
                        // passing this check also sets employeeVerified, which lets the profile
                        // row open its screen. A null user profile throws in this condition and
                        // sends control to the NoComplete2 parse, even though the header is
                        // already filled.
                        employeeVerified = true;
                        menuRows.get(2).setImgRes(R.drawable.slide_icn_tick_green_2);
                        arrayAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // The second attempt parses the same body as EmployeeDetail_NoComplete2 and
                    // repeats every check and update on that model. This model is tried before
                    // EmployeeDetail_NoComplete, while the readers elsewhere check NoComplete
                    // before NoComplete2.
                    employeeDetailNoComplete2 = gson.fromJson(apiResponse.body, EmployeeDetail_NoComplete2.class);
                    if (employeeDetailNoComplete2.getStatusCode() == 14038) {
                        // The same eight required fields as for the full model decide canPay here.
                        if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCitizenship()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getStartDate()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getWorkingHoursInfo()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias())))) {
                            payButton.setClickable(true);
                            canPay = true;
                        } else {
                            canPay = false;
                        }

                        if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile())))) {
                            chatButton.setClickable(true);
                        }

                        for (Result result : countryCurrencies.getResult()) {
                            if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode())) == 0) {
                                selectedCurrency = result;
                                break;
                            }
                        }

                        try {
                            if (employeeDetailNoComplete2 == null) {
                                nameText.setText(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias()));

                                if (selectedCurrency != null) {
                                    salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble("0"), 2) + " " + selectedCurrency.getCurrencyCode());
                                } else {
                                    salaryText.setText("-");
                                }

                                ImageLoader2.loadImagePlaceholder(o(),
                                        String.valueOf(employeeDetailNoComplete2.getResult().getProfileImageUrl().getUrl().getO()),
                                        profileImage,
                                        R.drawable.slide_image_avatar);
                            } else {
                                nameText.setText(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias()));

                                if (employeeDetailNoComplete2.getResult().getBasicPay() != null) {

                                    if (selectedCurrency != null) {
                                        salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay())), 2) + " " + selectedCurrency.getCurrencyCode());
                                    } else {
                                        salaryText.setText(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay()));
                                    }
                                } else {
                                    if (selectedCurrency != null) {
                                        salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble("0"), 2) + " " + selectedCurrency.getCurrencyCode());
                                    } else {
                                        salaryText.setText("-");
                                    }
                                }

                                ImageLoader2.loadImagePlaceholder(o(),
                                        employeeDetailNoComplete2.getResult().getProfileImageUrl().getUrl().getO(),
                                        profileImage,
                                        R.drawable.slide_image_avatar);

                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // The same three checklist rules as for the full model, applied to this
                        // model's fields.
                        if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCitizenship()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getOccupation()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getStartDate()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getWorkingHoursInfo())))) {
                            menuRows.get(0).setImgRes(R.drawable.slide_icn_tick_green_2);
                            arrayAdapter.notifyDataSetChanged();
                        }

                        if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue())))) {
                            menuRows.get(1).setImgRes(R.drawable.slide_icn_tick_green_2);
                            arrayAdapter.notifyDataSetChanged();
                        }

                        if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getEmployeeAlias()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getUserAttributes()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getDob()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getGender()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getHostAddress()))) &&
                                !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getUserProfile().getAccountID())))) {
                            employeeVerified = true;
                            menuRows.get(2).setImgRes(R.drawable.slide_icn_tick_green_2);
                            arrayAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        // The third and last attempt applies the same checks and updates to
                        // EmployeeDetail_NoComplete.
                        employeeDetailNoComplete = gson.fromJson(apiResponse.body, EmployeeDetail_NoComplete.class);
                        if (employeeDetailNoComplete.getStatusCode() == 14038) {
                            if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCitizenship()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getStartDate()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getWorkingHoursInfo()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias())))) {
                                payButton.setClickable(true);
                                canPay = true;
                            } else {
                                canPay = false;
                            }

                            if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile())))) {
                                chatButton.setClickable(true);
                            }

                            for (Result result : countryCurrencies.getResult()) {
                                if (result.getCode().compareToIgnoreCase(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode())) == 0) {
                                    selectedCurrency = result;
                                    break;
                                }
                            }

                            try {
                                if (employeeDetailNoComplete == null) {
                                    nameText.setText(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias()));

                                    if (selectedCurrency != null) {
                                        salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble("0"), 2) + " " + selectedCurrency.getCurrencyCode());
                                    } else {
                                        salaryText.setText("-");
                                    }

                                    ImageLoader2.loadImagePlaceholder(o(),
                                            String.valueOf(employeeDetailNoComplete.getResult().getProfileImageUrl().getUrl().getO()),
                                            profileImage,
                                            R.drawable.slide_image_avatar);
                                } else {
                                    nameText.setText(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias()));

                                    if (employeeDetailNoComplete.getResult().getBasicPay() != null) {
                                        if (selectedCurrency != null) {
                                            salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay())), 2) + " " + selectedCurrency.getCurrencyCode());
                                        } else {
                                            salaryText.setText(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay()));
                                        }
                                    } else {
                                        if (selectedCurrency != null) {
                                            salaryText.setText(AppUtils.formatAmount(selectedCurrency, Double.parseDouble("0"), 2) + " " + selectedCurrency.getCurrencyCode());
                                        } else {
                                            salaryText.setText("-");
                                        }
                                    }

                                    ImageLoader2.loadImagePlaceholder(o(),
                                            employeeDetailNoComplete.getResult().getProfileImageUrl().getUrl().getO(),
                                            profileImage,
                                            R.drawable.slide_image_avatar);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCitizenship()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getOccupation()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getStartDate()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getWorkingHoursInfo())))) {
                                menuRows.get(0).setImgRes(R.drawable.slide_icn_tick_green_2);
                                arrayAdapter.notifyDataSetChanged();
                            }

                            if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue())))) {
                                menuRows.get(1).setImgRes(R.drawable.slide_icn_tick_green_2);
                                arrayAdapter.notifyDataSetChanged();
                            }

                            if (!(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getEmployeeAlias()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getUserAttributes()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getDob()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getGender()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getHostAddress()))) &&
                                    !(CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getUserProfile().getAccountID())))) {
                                employeeVerified = true;
                                menuRows.get(2).setImgRes(R.drawable.slide_icn_tick_green_2);
                                arrayAdapter.notifyDataSetChanged();
                            }

                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // When all three parses fail, canPay is cleared so the pay button shows
                        // the fill-in message. Labels and ticks set by an earlier attempt before
                        // it threw stay as they are.
                        canPay = false;
                    }
                }
            }
            // Runs after every outcome of the three parse attempts. The early return for an
            // invalid response above makes the same request and hides the loader first.
            requestData(requestPayslipList);

            loadingView.hide();
        }
    }

    private void buildMenu() {
        // Creates the three checklist rows, each with the warning icon, in the order employment,
        // salary, profile, and binds a new SalaryAdapter to employmentList. This replaces any
        // previous rows, so each reload starts with no ticks.
        menuRows = new ArrayList<>();
        try {
            SalaryService service = new SalaryService();
            service.setName(a(R.string.employment));
            service.setImgRes(R.drawable.slide_icn_warning_pink);
            menuRows.add(service);

            service = new SalaryService();
            service.setName(a(R.string.salary));
            service.setImgRes(R.drawable.slide_icn_warning_pink);
            menuRows.add(service);

            service = new SalaryService();
            service.setName(a(R.string.profile));
            service.setImgRes(R.drawable.slide_icn_warning_pink);
            menuRows.add(service);

            arrayAdapter = new SalaryAdapter(o(), menuRows, 6);
            employmentList.setAdapter(arrayAdapter);

            employmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The positions match the row order built above. Each case passes employeeId
                    // and this fragment to the screen it opens.
                    switch (position) {
                        case 0:
                            EmploymentFormFragment frag = new EmploymentFormFragment();
                            frag.setEmployeeId(employeeId);
                            frag.setCallback(EmployeeDetailFragment2.this);
                            frag.setTransitionMode(9, 4);
                            homeNavigator.pushChildFragment(frag);
                            break;

                        case 1:
                            EmployeeSalaryFragment salaryFragment = new EmployeeSalaryFragment();
                            salaryFragment.setEmployeeId(employeeId);
                            salaryFragment.setDataListener(EmployeeDetailFragment2.this);
                            salaryFragment.setTransitionMode(9, 4);
                            homeNavigator.pushChildFragment(salaryFragment);
                            break;

                        case 2:
                            // The profile screen opens only after a detail response has met all
                            // the profile rules; until then a message is shown instead.
                            if (employeeVerified == true) {
                                EmployeeProfileFragment fragment = new EmployeeProfileFragment();
                                fragment.setUserLogin(userLogin);
                                fragment.setHomeNavigator(homeNavigator);
                                fragment.setEmployeeId(employeeId);
                                fragment.setPresenter(EmployeeDetailFragment2.this);
                                fragment.setTransitionMode(9, 4);
                                homeNavigator.pushChildFragment(fragment);
                            } else {
                                CommonHelper.showMessage(o(), a(R.string.this_employee_is_unverified_user));
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class CancelPayslipTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hide();
            // The error text is read before validation so that the catch below can still show it.
            String message = null;

            try {
                message = AppUtils.getErrorMessage(o(), apiResponse);
                // On a valid response the server's message is shown and the whole screen reloads
                // from the detail request, which then fetches the payslips again from page 1. A
                // response that fails validation without throwing shows nothing more and does not
                // reload.
                if (AppUtils.isResponseValid(apiResponse, o(), EmployeeDetailFragment2.this)) {
                    Gson gson = new GsonBuilder().create();
                    ServiceBoolean model = gson.fromJson(apiResponse.body, ServiceBoolean.class);
                    CommonHelper.showMessage(o(), model.getMessage());
                    pageIndex = 1;
                    services = new ArrayList<>();
                    // The pay button stays disabled until the reloaded detail passes the canPay
                    // check again.
                    payButton.setClickable(false);
                    requestData(requestEmployeeDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here still reloads, so the detail and payslip list are fetched again
                // even when the cancel response could not be read.
                CommonHelper.showMessage(o(), message);
                pageIndex = 1;
                services = new ArrayList<>();
                payButton.setClickable(false);
                requestData(requestEmployeeDetail);
            }
        }
    }

    private class PayslipListTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            // The loader is hidden at once; a follow-up page request, if one is made, shows it
            // again in its onStart.
            loadingView.hide();

            String message = null;

            try {
                message = AppUtils.getErrorMessage(o(), apiResponse);

                if (AppUtils.isResponseValid(apiResponse, o(), EmployeeDetailFragment2.this)) {
                    Gson gson = new GsonBuilder().create();
                    listPaySlip = gson.fromJson(apiResponse.body, ListPaySlip.class);
                    // Only status 14050 counts as a page. Any other status throws the server's
                    // message into the catch below.
                    if (listPaySlip.getStatusCode() == 14050) {
                        if (pageIndex == 1) {
                            // payslipsLoaded is reset only on page 1, so it counts across all
                            // pages of one load.
                            payslipsLoaded = 0;
                        }
                        // For example, with a total of 25 and pages of 10: page 1 gives 10, which
                        // is below 25, so page 2 is requested; page 2 gives 20, so page 3 is
                        // requested; page 3 gives 25, which stops. An empty page stops paging even
                        // when the count is still below the total.
                        payslipsLoaded += listPaySlip.getResult().size();
                        // more pages remain on the server
                        if (!listPaySlip.getResult().isEmpty() && payslipsLoaded < listPaySlip.getTotal()) {
                            pageIndex++;
                            // The next page is requested before this page is shown;
                            // showPayslipList below still runs for the current page.
                            requestData(requestPayslipList);
                        }
                        listLayout.setVisibility(View.GONE);
                        // Each page appends its rows to services and rebuilds the adapter over
                        // everything loaded so far.
                        showPayslipList();
                    } else {
                        throw new Exception(message);
                    }
                } else {
                    throw new Exception(p().getString(R.string.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // listLayout is shown only on failure and hidden when a page loads.
                if (!(CommonHelper.isNullOrBlank(message))) {
                    // The catch shows message, the text from AppUtils.getErrorMessage, and not the
                    // exception's own text. When that message is blank, showError gets two empty
                    // strings.
                    loadingView.showError("", message);
                } else {
                    loadingView.showError("", "");
                }
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
