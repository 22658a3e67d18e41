/*
 * Builds the salary menu in a ListView: employees, payslips and profile when salaryMode is 1101,
 * and employment detail and notifications for any other mode. Tapping an item pushes the matching
 * screen on the navigator and passes it the user login, plus the company id for the employer
 * screens. In employer mode, when no profile was handed in, ProfileTask fetches the employer
 * profile while the menu is already shown. companyId() reads its user profile id whenever an
 * employer screen opens.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.detail.EmployerNotificationFragment;
import com.obnomex.slide.userapp.fragment.home.salary.detail.EmployerProfileFragment;
import com.obnomex.slide.userapp.fragment.home.salary.detail.EmploymentDetailListFragment;
import com.obnomex.slide.userapp.fragment.home.salary.payslip.EmployeesFragment;
import com.obnomex.slide.userapp.fragment.home.salary.payslip2.PayrollListFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Salary home: the employer's menu (mode 1101) or the employee's (mode 1102). The employer's
 * company id comes from the employer profile, loaded here unless it was handed in.
 */
public class SalaryHomeFragment extends AuthFragment {

    /**
     * Passed to every screen the menu opens; employment detail also reads the user's id from it.
     */
    private NewUserLogin userLogin;
    private HomeTabFragment navigator;
    /**
     * The default is the employer menu, and showMenu treats any value other than 1101 as the
     * employee menu.
     */
    private int salaryMode = 1101;
    /**
     * Handed in by the caller or filled by ProfileTask; it stays null when the fetch fails.
     */
    private MainProfileEmployer profileEmployer;
    private View rootView;
    private LoadingCompound loadingView;
    /**
     * It is null until onViewCreated runs, and setSalaryMode uses that to decide whether to
     * rebuild the menu now.
     */
    private ListView menuList;

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * After the view exists this rebuilds the menu for the new mode at once. Before that,
     * onViewCreated builds it.
     */
    public void setSalaryMode(int salaryMode) {
        this.salaryMode = salaryMode;
        if (menuList != null) {
            showMenu();
        }
    }

    public void setProfileEmployer(MainProfileEmployer profileEmployer) {
        this.profileEmployer = profileEmployer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.salary_home_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        toolbar.setTitle(AppResources.StringRes.salary);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        menuList = (ListView) rootView.findViewById(AppResources.Id.lv);
        // Only the employer menu needs the company id. The profile is fetched once, and the menu
        // below is shown without waiting for it.
        if (salaryMode == 1101 && profileEmployer == null) {
            ProfileTask task = new ProfileTask();
            task.setUrl(getApiManager().getEmployerProfileUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("get");
            // The session token is passed explicitly, so the UserPrefs fallback of
            // getHeaders(Context) does not apply here.
            task.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        }
        showMenu();
    }

    /**
     * Returns null while the profile is not loaded or any link of the chain is null, and the
     * employer screens then receive null as their company id.
     */
    private String companyId() {
        try {
            return profileEmployer.getResult().getEmployer().getUserProfileId();
        } catch (Exception e) {
            return null;
        }
    }

    private void showMenu() {
        // String resource ids serve both as labels and as the keys that open() dispatches on.
        final int[] items = salaryMode == 1101
                ? new int[]{AppResources.StringRes.employees, AppResources.StringRes.payslips, AppResources.StringRes.profile}
                : new int[]{R.string.employment_detail, AppResources.StringRes.notifications_requests};
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Labels are resolved from resources in the same order as the ids, so position i in
            // the list is items[i].
            labels[i] = getString(items[i]);
        }
        menuList.setAdapter(new ArrayAdapter<String>(o(), android.R.layout.simple_list_item_1, labels));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the array captured when this menu was built, so a tap always
                // matches the label it hit.
                open(items[position]);
            }
        });
    }

    /**
     * The branches are tried in order; the last one takes notifications_requests and any id not
     * matched above.
     */
    private void open(int item) {
        if (item == AppResources.StringRes.employees) {
            EmployeesFragment f = new EmployeesFragment();
            f.setNavigator(navigator);
            f.setUserLogin(userLogin);
            f.setCompanyId(companyId());
            navigator.pushChildFragment(f);
        } else if (item == AppResources.StringRes.payslips) {
            PayrollListFragment f = new PayrollListFragment();
            f.setHomeFragment(navigator);
            f.setUserLogin(userLogin);
            f.setCompanyId(companyId());
            navigator.pushChildFragment(f);
        } else if (item == AppResources.StringRes.profile) {
            EmployerProfileFragment f = new EmployerProfileFragment();
            f.setHomeListener(navigator);
            f.setUserLogin(userLogin);
            f.setCompanyId(companyId());
            navigator.pushChildFragment(f);
        } else if (item == R.string.employment_detail) {
            EmploymentDetailListFragment f = new EmploymentDetailListFragment();
            f.setNavigator(navigator);
            f.setUser(userLogin);
            // Needs userLogin with its result and user set, or this line throws.
            f.setEmployeeId(userLogin.getResult().getUser().getId());
            navigator.pushChildFragment(f);
        } else {
            EmployerNotificationFragment f = new EmployerNotificationFragment();
            f.setHomeListener(navigator);
            f.setUserLogin(userLogin);
            navigator.pushChildFragment(f);
        }
    }

    /**
     * Loads the employer profile; nothing is redrawn when it arrives, and companyId() reads it at
     * the next tap.
     */
    private class ProfileTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();
            // This fragment is passed as the callback, so it hears about a failure or a forced
            // update. Only a valid answer is parsed.
            if (AppUtils.isResponseValid(apiResponse, o(), SalaryHomeFragment.this)) {
                try {
                    // On a failed parse profileEmployer keeps its old value, so companyId() stays
                    // null.
                    profileEmployer = new Gson().fromJson(apiResponse.body, MainProfileEmployer.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
