/*
 * Shows the one-time payslip fee per employee and the employer's employee limit and balance, and
 * opens a ContactPickerFragment with everything gathered when the buy button is tapped.
 * onViewCreated starts two independent chains. In the first, loadSessionData reads the cached
 * currencies, e-wallet balance and payment modes in the background, picks the currency matching
 * the wallet, and requests the fee. In the second, the employer profile is requested, and its
 * handler then requests the employee list. The click handler passes on whatever these callbacks
 * have filled in so far. clickCount and employeeLimit let a profile response that arrives after a
 * tap close the screen.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.FeePaySlip;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployee.MainListEmployee;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class BuyCreditFragment extends AuthFragment {

    private final int layoutId = AppResources.Layout.salary_buy_credit_layout;
    private LoadingCompound loadingView;
    private TextView feeText, employeeText;
    private LinearLayout buyButton;
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    private CountryCurrency countryCurrencyList;
    private NewUserLogin user;
    /**
     * companyId is sent as company_id. countryCode comes from the matched currency and goes into
     * the fee request. employeeLimit is the employer's limit as text and is compared in
     * ProfileTask.
     */
    private String companyId, countryCode, employeeLimit;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    private FeePaySlip feePaySlip;
    private ArrayList<SalaryService> salaryServices;
    private PaymentModeList paymentModes;
    private View rootView;
    private HomeTabFragment navigator;
    private MainProfileEmployer profile;
    /**
     * These three codes only select which request fetchData builds.
     */
    private final int profileRequestCode = 100;
    private final int employeeRequestCode = 101;
    private final int feeRequestCode = 102;
    /**
     * Incremented on every tap, and ProfileTask compares limits only once it is above zero.
     */
    private int clickCount = 0;

    /**
     * Used by the buy click to push the next fragment, so it must be set before the button is
     * tapped.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUser(NewUserLogin user) {
        this.user = user;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setSalaryServices(ArrayList<SalaryService> salaryServices) {
        this.salaryServices = salaryServices;
    }

    /**
     * On first creation profile is still null here, because only ProfileTask sets it, so the text
     * shows zeros. With a limit of 10 and a balance of 3 it reads label, " 10", second label, ":
     * 3".
     */
    public void initViews() {
        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(),toolbar, backClickListener, this, false);

        feeText = rootView.findViewById(AppResources.Id.tvDesc);
        TextView feeDescText = rootView.findViewById(AppResources.Id.tvDesc1);
        employeeText = rootView.findViewById(AppResources.Id.tvDesc3);
        buyButton = rootView.findViewById(AppResources.Id.btnAdd);
        loadingView = rootView.findViewById(AppResources.Id.ld);

        TypefaceHelper typefaceHelper = new TypefaceHelper(o());
        typefaceHelper.loadDefaultFont(feeText);
        feeDescText.setText(AppResources.StringRes.onetimecost_peremployee);
        if (profile != null) {
            // Setting employeeLimit here lets a later ProfileTask compare against it.
            employeeLimit = String.valueOf(profile.getResult().getEmployer().getEmployeeLimit());
            employeeText.setText(a(AppResources.StringRes.total_employee_from_all_employers) + " " + employeeLimit + a(AppResources.StringRes.available_employee_credit) + ": " + String.valueOf(profile.getResult().getEmployer().getEmployeeLimitBalance()));
        } else {
            employeeText.setText(a(AppResources.StringRes.total_employee_from_all_employers) + " 0" + a(AppResources.StringRes.available_employee_credit) + ": 0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Starts the currency chain that ends in the fee request.
        loadSessionData();

        // Runs alongside the chain started by loadSessionData, and the two can finish in either
        // order.
        fetchData(profileRequestCode);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                clickCount += 1;

                // Any field whose request has not finished is passed on as null.
                ContactPickerFragment fragment = new ContactPickerFragment();
                fragment.setUserLogin(user);
                fragment.setNavigator(navigator);
                fragment.setCompanyId(companyId);
                fragment.setProfile(profile);
                fragment.setEwalletResult(ewalletBalance);
                fragment.setPaymentModeList(paymentModes);
                fragment.setEmployeeServices(salaryServices);
                fragment.setMode(101);
                fragment.setFeePaySlip(feePaySlip);
                fragment.setTransitionMode(9, 4);
                navigator.pushChildFragment(fragment);
            }
        });
    }

    /**
     * The three reads run in doInBackground, and the match and fee request run in onPostExecute on
     * the main thread.
     */
    protected void loadSessionData() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            protected Void loadProfileData(Void... params) {
                countryCurrencyList = SessionHelper.getInstance(o()).getCountryCurrency();
                ewalletBalance = AppUtils.getEwalletBalance((Context) o());
                paymentModes = SessionHelper.getInstance(o()).getPaymentModeList();
                return null;
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadProfileData(params);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Called from onPostExecute. The first currency whose code equals the wallet's
            // currency code, ignoring case, is chosen. With no match, currency and countryCode
            // stay unset and the fee request still goes out. A null list or balance throws, is
            // logged, and skips the fee request.
            protected void onDataLoaded(Void result) {
                super.onPostExecute(result);

                try {
                    for (com.obnomex.slide.userapp.model.countrycurrency.Result c :
                            countryCurrencyList.getResult()) {
                        if (c.getCode().compareToIgnoreCase(ewalletBalance.getCountryCurrencyCode()) == 0) {
                            currency = c;
                            countryCode = c.getCountryCode();
                            break;
                        }
                    }
                    fetchData(feeRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onDataLoaded(aVoid);
            }
        });
    }

    /**
     * Builds one GET request for the given code, and an unknown code does nothing. All three send
     * the access token in the headers.
     */
    private void fetchData(int requestCode) {
        if (requestCode == profileRequestCode) {
            ProfileTask task = new ProfileTask();
            task.setContext(o());
            task.setUrl(getApiManager().getEmployerProfileUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.addParam("company_id", companyId);
            task.start();
        } else if (requestCode == employeeRequestCode) {
            EmployeeListTask task = new EmployeeListTask();
            task.setUrl(getApiManager().getEmployeeListUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("get");
            task.addParam("company_id", companyId);
            // Only the first page of up to 100 employees is requested.
            task.addParam("limit", 100);
            task.addParam("page", 1);
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        } else if (requestCode == feeRequestCode) {
            FeePayslipTask task = new FeePayslipTask();
            task.setContext(o());
            task.setUrl(getApiManager().getPayslipFeeUrl(), getBaseActivity());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.addParam("country_code", countryCode);
            task.start();
        }
    }

    /**
     * Only status 14023 is acted on. On first load it chains the employee list request. After the
     * buy button has been tapped, it pops the screen once the employee limit differs from
     * employeeLimit, for example "10" before and "15" now. If employeeLimit was never set, the
     * employee list request is chained as on first load.
     */
    private class ProfileTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            // Hidden before the validity check, so loading also clears on an invalid response.
            loadingView.hideLoading();

            if (AppUtils.isResponseValid(response, o(), BuyCreditFragment.this)) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    profile = gson.fromJson(response.body,
                            MainProfileEmployer.class);

                    if (profile.getStatusCode() == 14023) {
                        // A null employeeLimit cannot be compared, so the employee list is
                        // requested instead, as on first load.
                        if (clickCount == 0 || employeeLimit == null) {
                            fetchData(employeeRequestCode);
                        } else {
                            // Back from the purchase screen: leave once the employee limit has changed
                            if (!employeeLimit.equalsIgnoreCase(String.valueOf(profile.getResult().getEmployer().getEmployeeLimit()))) {
                                getBaseActivity().onBackPressed();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An invalid response is thrown into its own catch so that hideLoading(true) still runs at the
     * end. Status 14036 or 14037 shows the profile's limit and balance and records employeeLimit;
     * any other status, or no profile yet, shows zeros.
     */
    private class EmployeeListTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            try {
                if (!AppUtils.isResponseValid(response, o(), BuyCreditFragment.this)) {
                    throw new Exception(p().getString(AppResources.StringRes
                            .show_error));
                } else {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    MainListEmployee result = gson.fromJson(response.body, MainListEmployee.class);

                    if (result.getStatusCode() == 14036 || result.getStatusCode() == 14037) {
                        if (profile != null) {
                            if (result != null) {
                                // Recorded here so that a later profile response can detect a
                                // changed limit.
                                employeeLimit = String.valueOf(profile.getResult().getEmployer().getEmployeeLimit());

                                employeeText.setText(BuyCreditFragment.this.a(AppResources.StringRes.total_employee_from_all_employers) + " " + employeeLimit + BuyCreditFragment.this.a(AppResources.StringRes.available_employee_credit) + ": " + String.valueOf(profile.getResult().getEmployer().getEmployeeLimitBalance()));
                            }
                        } else {
                            employeeText.setText(BuyCreditFragment.this.a(AppResources.StringRes.total_employee_from_all_employers) + " 0" + BuyCreditFragment.this.a(AppResources.StringRes.available_employee_credit) + ": 0");
                        }
                    } else {
                        employeeText.setText(BuyCreditFragment.this.a(AppResources.StringRes.total_employee_from_all_employers) + " 0" + BuyCreditFragment.this.a(AppResources.StringRes.available_employee_credit) + ": 0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside the try, so it runs after both success and failure.
            loadingView.hideLoading(true);
        }
    }

    /**
     * Status 9100 shows the first fee entry's transaction fee followed by the matched currency
     * code, for example "5" and "USD" giving "5 USD". If no currency matched, currency is null,
     * the resulting exception is only logged and the text stays unchanged.
     */
    private class FeePayslipTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResult(ApiResponse response) {
            loadingView.hideLoading();

            try {
                if (!AppUtils.isResponseValid(response, o(), BuyCreditFragment.this)) {
                    throw new Exception(p().getString(AppResources.StringRes
                            .show_error));
                } else {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    // Stored even when the status is not 9100, and passed on as is by the buy
                    // click.
                    feePaySlip = gson.fromJson(response.body,
                            FeePaySlip.class);

                    if (feePaySlip.getStatusCode() == 9100) {
                        feeText.setText(feePaySlip.getResult().getEmployeeQuotaLimit().getFee().get(0).getTransactionFee() + " " + currency.getCurrencyCode());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
