/*
 * Lists the payslips for the company id and employee id set before the view is created, grouped by
 * update time with the newest first, and opens a payslip receipt when a row is tapped. When the
 * view is created, a background task reads the session's country currencies and the e-wallet
 * balance. It then picks the currency whose code matches the wallet's country currency code, and
 * only after that starts PayslipListTask. A valid response with status 14050 is stored in
 * paySlipList and turned into rows by buildPaySlipList, and any failure shows the no-data layout.
 * The currency lookup must come first because each row's amount text appends that currency's code.
 */
package com.obnomex.slide.userapp.fragment.home.salary.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.Layout;
import com.obnomex.slide.userapp.AppResources.StringRes;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.PayslipReceiptFragment;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.ListPaySlip.ListPaySlip;
import com.obnomex.slide.userapp.model.salary.employer.ListPaySlip.Result;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class PayslipListFragment extends AuthFragment{

    private HomeTabFragment homeNavigator; private  NewUserLogin userLogin;  private String employeeId;
    /**
     * currency is filled by the lookup in loadCurrencyAndPayslips and stays unset if no currency
     * code matches the wallet. paySlipList holds the last parsed list response.
     */
    private String companyId;  private ListPaySlip paySlipList; private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    private View rootView;  private LoadingCompound loadingView; private LinearLayout noDataLayout;
    private ListView listView; private int page = 1; private final int layoutRes = Layout.salary_listemployer_listemployee_layout;

    public void setHomeNavigator(HomeTabFragment homeNavigator){
        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(NewUserLogin userLogin){
        this.userLogin = userLogin;
    }

    public void setEmployeeId(String employeeId){
        this.employeeId =  employeeId;
    }

    /**
     * The value, named employerId here, is stored as companyId and sent as the company_id query
     * parameter.
     */
    public void setCompanyId(String employerId){
        this.companyId =  employerId;
    }



    /**
     * Relies on rootView from the inflating override. The no-data text is set here, but the
     * layout's visibility changes only in buildPaySlipList or when the list request fails.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        LinearLayout root = (LinearLayout) rootView.findViewById(Id.LLRoot)
                ;root.setVisibility(View.GONE);
        loadingView = (LoadingCompound) rootView.findViewById(Id.ld);
        listView = (ListView) rootView.findViewById(Id.lv);
        noDataLayout = (LinearLayout) rootView.findViewById(Id.LLNoData);
        TextView noDataText = (TextView) rootView.findViewById(Id.tvNoData);
        TextView titleText  = (TextView) rootView.findViewById(Id.tvTitle);
        titleText.setText(StringRes.payslips);
        noDataText.setText(StringRes.you_have_not_received_any_payslip);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        initViews();
        // Payslips are requested only after the currency lookup finishes, inside that task's
        // result handler.
        loadCurrencyAndPayslips();
    }

    private void loadCurrencyAndPayslips() {
        // doInBackground delegates to loadData on the background thread, and onPostExecute
        // delegates to handleResult on the main thread. loadData stores what it reads in the
        // task's own fields, and handleResult reads them back.
        AppUtils.executeTask(new AsyncTask() {
            private CountryCurrency countryCurrency; private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
            @Override
            protected Object doInBackground(Object[] params) {
                return loadData((Void[])params);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((Void)o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void loadData(Void...params) {
                countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
                ewalletBalance = AppUtils.getEwalletBalance((Context) o());
                return null;
            }

            protected void handleResult(Void avoid){
                super.onPostExecute(avoid);
                try{
                    // Pick the currency matching the wallet's country currency code.
                    for(com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()){
                        if (result.getCode().compareToIgnoreCase(ewalletBalance.getCountryCurrencyCode()) == 0){
                            currency =  result;
                            break;
                        }
                    }
                    // Runs even when no currency matched. An exception in the loop, such as
                    // missing currency or balance data, skips this call, so no payslip request is
                    // made.
                    loadPayslips();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadPayslips() {
        // The list request sends companyId and employeeId with the session access token headers.
        PayslipListTask task  = new PayslipListTask();
        task.setUrl(getApiManager().getPayslipListUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        task.addParam("company_id", companyId);
        task.addParam("employee_id",
                employeeId);
        task.setHeaders(AppUtils.getHeaders((Context) o()
                , SessionHelper.getInstance(o()).getAccessToken()));
        task.start();
    }

    /**
     * Rows are built in two passes. First, every parseable local update time is collected,
     * duplicates are removed through a HashSet, and the times are sorted newest first. Then, for
     * each time, every payslip with that same time is emitted in server order. For example,
     * updates at 10:00, 10:00 and 09:00 give the times {10:00, 09:00}, so the two 10:00 payslips
     * come first. Payslips with no update time or an unparseable one get no row.
     */
    private void buildPaySlipList(){
        final ArrayList<SalaryService> services = new ArrayList<>();

        // A response with a null result is treated the same as no response, which leads to an
        // empty list and the no-data layout.
        if(paySlipList!=null){
            if(paySlipList.getResult() == null){
                paySlipList =  null;
            }
        }

        if(paySlipList!=null) {
            if (paySlipList.getResult() != null) {
                ArrayList<Date> datetimeList = new ArrayList<>();

                // convertToLocalTime returns text in "yyyy-MM-dd HH:mm:ss", which is parsed back
                // with this same pattern.
                final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                for (Result result : paySlipList.getResult()) {
                    try {
                        if (result.getUpdatedAt() != null) {
                            String dateStr = String.valueOf(result.getUpdatedAt()).trim();
                            Date date = format.parse(AppUtils.convertToLocalTime(dateStr,
                                    "yyyy-MM-dd HH:mm:ss"));
                            datetimeList.add(date);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Distinct update times, newest first; payslips are listed grouped by them.
                HashSet<Date> uniqueDates = new HashSet<>();
                uniqueDates.addAll(datetimeList);
                datetimeList.clear();
                datetimeList.addAll(uniqueDates);

                Collections.sort(datetimeList, Collections.reverseOrder());

                for (Date datetime : datetimeList) {
                    for (Result result : paySlipList.getResult()) {
                        Date date = null;
                        if (result.getUpdatedAt() != null) {

                            try {
                                date = format.parse(AppUtils.convertToLocalTime(String.valueOf(result.getUpdatedAt()).trim(),
                                        "yyyy-MM-dd HH:mm:ss"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Times are compared as formatted strings at one-second precision, so
                            // only payslips whose update time equals the current group time are
                            // added in this pass.
                            if (date != null && format.format(datetime).equalsIgnoreCase(format.format(date))) {
                                String startDateStr = AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(result.getStartDate().trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"), "dd MMM yyyy");
                                String endDateStr = AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(result.getEndDate().trim(),
                                        "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"), "dd MMM yyyy");

                                SalaryService service = new SalaryService();
                                String statusStr = result.getStatus();
                                // Only these four statuses become rows, and all others are left
                                // out. Underscores become spaces before capitalizeWords, so
                                // "pending_acknowledgement" is passed on as "pending
                                // acknowledgement".
                                if (statusStr.equalsIgnoreCase("pending_acknowledgement") || statusStr.equalsIgnoreCase("expired") || statusStr.equalsIgnoreCase("rejected") || statusStr.equalsIgnoreCase("collected")) {
                                    if (statusStr.contains("_")) {
                                        statusStr = AppUtils.capitalizeWords(statusStr.replaceAll("_", " "));
                                    } else {
                                        statusStr = AppUtils.capitalizeWords(statusStr);
                                    }

                                    // The amount text appends the currency code found by the
                                    // lookup in loadCurrencyAndPayslips.
                                    service.setName(result.getNetPay() + " " + currency.getCurrencyCode());
                                    service.setDesc(a(StringRes.period) + " " + startDateStr + " - " + endDateStr);
                                    service.setDesc1(a(StringRes.status) + ": " + statusStr);
                                    // descright holds the payslip id that the row click listener
                                    // reads.
                                    service.setDescright(result.getId());

                                    // Collected payslips show their paid date from paidAt, and the
                                    // other statuses show their expiry date from expiredAt, both
                                    // reduced to "dd MMM yyyy".
                                    if (result.getStatus().equalsIgnoreCase("collected")) {
                                        service.setDesc2(a(StringRes.paid_on) + " " + AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(String.valueOf(result.getPaidAt()).trim(),
                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"), "dd MMM yyyy"));
                                    } else {
                                        service.setDesc2(a(StringRes.expires_in) + " " + AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(result.getExpiredAt().trim(),
                                                "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"), "dd MMM yyyy"));
                                    }
                                    services.add(service);
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        }


        // An empty row list shows the no-data layout. The adapter below is still set.
        if(services.size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
        }

        final  SalaryAdapter adapter = new SalaryAdapter(o(), services, 3);
        listView.setAdapter(adapter);

        // The click position indexes services, which holds the rows in the same order as the
        // adapter. The payslip id and view type 1 go to the pushed receipt fragment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayslipReceiptFragment receiptFragment = new PayslipReceiptFragment();
                receiptFragment.setPayslipId(services.get(position).getDescright());
                receiptFragment.setViewType(1);
                homeNavigator.pushChildFragment(receiptFragment);

            }
        });
    }

    /**
     * Fetches the payslip list and rebuilds the rows.
     */
    private class PayslipListTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();


            try {
                // The server error message is read first so that the exception for a status other
                // than 14050 can carry it.
                String message  = AppUtils.getErrorMessage(PayslipListFragment.this.o(), response);
                if (!AppUtils.isResponseValid(response, PayslipListFragment.this.o(), PayslipListFragment.this)) {
                    throw new Exception(PayslipListFragment.this.p().getString(StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                paySlipList = gson.fromJson(response.body, ListPaySlip.class);
                // Only status 14050 builds the list. Other codes throw, and the catch block shows
                // the no-data layout without showing the message.
                if (paySlipList.getStatusCode() == 14050) {
                    buildPaySlipList();
                } else {
                    throw new Exception(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
