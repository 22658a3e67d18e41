/*
 * Lists a company's archived employees and lets the user reactivate one. After the view is
 * created, a GET request with the company id fills a list. Tapping an entry asks for confirmation,
 * copies that entry's alias, dialing code, mobile number and profile id into fields, and sends a
 * POST built from them. Depending on the reply's status code, the fragment then pushes an
 * employees screen or a buy-credit screen through the home listener, or shows a message. The
 * listener, login and company id setters must be called before the view is created, because the
 * requests and the navigation read those fields.
 */
package com.obnomex.slide.userapp.fragment.home.salary.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.fragment.home.salary.payslip.BuyCreditFragment;
import com.obnomex.slide.userapp.fragment.home.salary.payslip.EmployeesFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployee.MainListEmployee;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Both network tasks are inner classes whose callbacks read and update this fragment's loading
 * view, list and navigation fields directly.
 */
public class ArchiveEmployeeFragment extends AuthFragment {
    private View rootView;
    private HomeTabFragment homeListener;
    private NewUserLogin userLogin;
    /**
     * Sent as company_id in both requests and passed on to whichever screen is pushed after a
     * reactivation.
     */
    private String companyId;
    private LoadingCompound loadingView;

    /**
     * Rebuilt on every list reply and read by index when a reactivation is confirmed, so it must
     * keep the same order as the adapter's rows.
     */
    private ArrayList<SalaryService> employees;
    private ListView employeeList;
    /**
     * The two request codes only select a branch in performRequest, and any other value sends
     * nothing. selectedPosition is written on each tap and read later, when OK is pressed.
     */
    private int listRequestCode = 100, selectedPosition, activateRequestCode = 101;
    /**
     * Filled from the tapped row just before the activation request and read only by
     * performRequest, so that request depends on a confirmation having set them.
     */
    private String selectedAlias, selectedDialingCode, selectedMobile, selectedUserProfileId;

    public ArchiveEmployeeFragment() {
    }

    public void setHomeListener(HomeTabFragment homeListener) {
        this.homeListener = homeListener;
    }

    public void setUserLogin(NewUserLogin userlogin) {
        this.userLogin = userlogin;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;

    }

    // Binds the views and sets up the toolbar.
    public void initViews() {

        Toolbar toolbar = rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        LinearLayout rootLayout = rootView.findViewById(AppResources.Id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        // Must be bound here before any request starts, because each task's onStart shows this
        // loading view.
        loadingView = rootView.findViewById(AppResources.Id.ld);
        employeeList = rootView.findViewById(AppResources.Id.lvDeactive);

    }

    private final int layoutId = AppResources.Layout.salary_archive_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because initViews looks up every child view through it.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs first so that the list view and the loading view exist when the request's
        // callbacks use them.
        initViews();

        performRequest(listRequestCode);

    }

    /**
     * Handles the archived-list reply. It shows the loading view while the request runs and builds
     * the list from a valid reply.
     */
    private class EmployeeListTask extends ApiTask {


        @Override
        protected void onStart() {
            loadingView.showLoading();

        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();
            // This is true when isResponseValid accepts the response, and only then is the body
            // parsed.
            boolean isValid = AppUtils.isResponseValid(apiResponse, getActivity(), ArchiveEmployeeFragment.this);
            if (isValid) {
                try {
                    Gson gson = new GsonBuilder().create();
                    // A parse failure, or a null result that then fails on the status read, lands
                    // in the catch below and is only printed, leaving the list as it was.
                    MainListEmployee listEmployee = gson.fromJson(apiResponse.body, MainListEmployee.class);

                    // Only status 14036 fills the list. Any other code leaves the previous rows in
                    // place and shows no message.
                    if (listEmployee.getStatusCode() == 14036) {
                        showEmployees(listEmployee);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Replaces the list with one row per result and installs a fresh adapter and click handler
     * each time. A null response or an empty result gives an empty list rather than keeping old
     * rows.
     */
    private void showEmployees(MainListEmployee alllist) {

        employees = new ArrayList<>();


        if (alllist != null)
            if (alllist.getResult().size() > 0) {
                for (com.obnomex.slide.userapp.model.salary.employer.ListEmployee.Result r : alllist.getResult()) {
                    SalaryService service = new SalaryService();
                    // The shown name and the alias later sent for reactivation both come from the
                    // employee alias, and the description line shows the status.
                    service.setName(r.getEmployeeAlias());
                    service.setDesc(r.getStatus());
                    service.setAlias(r.getEmployeeAlias());
                    service.setDialingcode(r.getEmployeeDialingCode());
                    service.setMobileno(r.getEmployeeMobileNumber());
                    service.setUserprofileID(r.getEmployeeUserProfileId());
                    // When there is no profile image, the row's image URL is left unset.
                    if (r.getProfileImageUrl() != null)
                        service.setImgUrl(r.getProfileImageUrl().getUrl().getO());
                    employees.add(service);
                }

            }

        // The adapter gets the same list object that the click handler indexes, so position p in
        // the ListView is element p of employees.
        SalaryAdapter adapter = new SalaryAdapter(getActivity(), employees, 15);
        employeeList.setAdapter(adapter);

        employeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored in a field so the dialog's OK handler, which runs later, knows which row
                // was tapped.
                selectedPosition = position;

                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(getString(AppResources.StringRes.activate_employee));

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(AppResources.StringRes.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {

                            // Reads the row chosen at tap time. Any failure here is caught and
                            // printed, and the activation request is then not sent.
                            selectedAlias = employees.get(selectedPosition).getAlias();
                            selectedDialingCode = employees.get(selectedPosition).getDialingcode();
                            selectedMobile = employees.get(selectedPosition).getMobileno();
                            selectedUserProfileId = employees.get(selectedPosition).getUserprofileID();


                            // performRequest reads the four selected fields assigned above, so
                            // they must be set before this call.
                            performRequest(activateRequestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(AppResources.StringRes.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancelling only closes the dialog, and the selected fields keep any
                        // values from an earlier confirmation.
                        dialog.dismiss();

                    }
                });

                dialog.show();

            }
        });


    }

    /**
     * Handles the reactivation reply by trying three response models in turn and applying the same
     * status rules to whichever one is handled without an exception.
     */
    private class ActivateEmployeeTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading();
            Gson gson = new GsonBuilder().create();
            // Computed before parsing so that every fallback path can show the same error text.
            String msg = AppUtils.getErrorMessage(getActivity(), apiResponse);
            try {

                if (!AppUtils.isResponseValid(apiResponse, getActivity(), ArchiveEmployeeFragment.this))
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));


                // The body is tried against EmployeeDetail first. An invalid response or an
                // unmatched status also throws into the fallbacks below, and if those match
                // neither 14040 nor 14149, the error message is shown.
                EmployeeDetail detail = gson.fromJson(apiResponse.body, EmployeeDetail.class);

                // When the parse yields null, nothing more happens here, no exception is raised,
                // and so no message is shown.
                if (detail != null) {

                    // On 14040 the server's message is shown and an employees screen is pushed
                    // with this fragment's login, listener and company id.
                    if (detail.getStatusCode() == 14040) {
                        CommonHelper.showMessage(getActivity(), detail.getMessage());
                        EmployeesFragment fragment = new EmployeesFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setNavigator(homeListener);
                        fragment.setCompanyId(companyId);
                        fragment.onSlideChanged(9, 4);
                        homeListener.pushChildFragment(fragment);
                    } else if (detail.getStatusCode() == 14149) {
                        BuyCreditFragment fragment = new BuyCreditFragment();
                        fragment.setUser(userLogin);
                        fragment.setNavigator(homeListener);
                        fragment.setCompanyId(companyId);
                        fragment.onSlideChanged(9, 4);
                        homeListener.pushChildFragment(fragment);
                    } else {
                        throw new Exception(msg);
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();

                // Fall back to the alternative response models.
                try {
                    // Applies the same 14040 and 14149 rules to the second model. Here an
                    // unmatched code shows msg directly instead of trying the third model.
                    EmployeeDetail_NoComplete2 finalDetail = gson.fromJson(apiResponse.body, EmployeeDetail_NoComplete2.class);

                    if (finalDetail.getStatusCode() == 14040) {
                        CommonHelper.showMessage(getActivity(), finalDetail.getMessage());
                        EmployeesFragment fragment = new EmployeesFragment();
                        fragment.setUserLogin(userLogin);
                        fragment.setNavigator(homeListener);
                        fragment.setCompanyId(companyId);
                        fragment.onSlideChanged(9, 4);
                        homeListener.pushChildFragment(fragment);
                    } else if (finalDetail.getStatusCode() == 14149) {
                        BuyCreditFragment fragment = new BuyCreditFragment();
                        fragment.setUser(userLogin);
                        fragment.setNavigator(homeListener);
                        fragment.setCompanyId(companyId);
                        fragment.onSlideChanged(9, 4);
                        homeListener.pushChildFragment(fragment);
                    } else {
                        CommonHelper.showMessage(getActivity(), msg);
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();

                    try {
                        // Reached only when the second model's parse or handling throws, for
                        // example when it parses to null and its status code is then read.
                        EmployeeDetail_NoComplete noCompleteDetail = gson.fromJson(apiResponse.body, EmployeeDetail_NoComplete.class);

                        if (noCompleteDetail.getStatusCode() == 14040) {
                            CommonHelper.showMessage(getActivity(), noCompleteDetail.getMessage());
                            EmployeesFragment fragment = new EmployeesFragment();
                            fragment.setUserLogin(userLogin);
                            fragment.setNavigator(homeListener);
                            fragment.setCompanyId(companyId);
                            fragment.onSlideChanged(9, 4);
                            homeListener.pushChildFragment(fragment);
                        } else if (noCompleteDetail.getStatusCode() == 14149) {
                            BuyCreditFragment fragment = new BuyCreditFragment();
                            fragment.setUser(userLogin);
                            fragment.setNavigator(homeListener);
                            fragment.setCompanyId(companyId);
                            fragment.onSlideChanged(9, 4);
                            homeListener.pushChildFragment(fragment);
                        } else {
                            CommonHelper.showMessage(getActivity(), msg);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        // If this model fails as well, the error text computed before parsing is
                        // shown.
                        CommonHelper.showMessage(getActivity(), msg);
                    }
                }
            }

        }
    }

    /**
     * Builds and starts one of the two requests. Both send the session's access token in their
     * headers.
     */
    private void performRequest(int requestCode) {

        if (requestCode == listRequestCode) {

            EmployeeListTask task = new EmployeeListTask();
            task.setUrl(getApiManager().getArchivedEmployeesUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("get");
            // The list request uses addParam on a GET, while the activation request below uses
            // addPostParam on a POST.
            task.addParam("company_id", companyId);

            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();

        } else if (requestCode == activateRequestCode) {

            ActivateEmployeeTask task = new ActivateEmployeeTask();
            task.setUrl(getApiManager().getActivateEmployeeUrl(), getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");

            // All five values come from fields: the company id from setCompanyId and the rest from
            // the last confirmed row.
            task.addPostParam("company_id", companyId);
            task.addPostParam("alias", selectedAlias);
            task.addPostParam("mobile_number", selectedMobile);
            task.addPostParam("dialing_code", selectedDialingCode);
            task.addPostParam("user_profile_id", selectedUserProfileId);

            task.setHeaders(AppUtils.getHeaders((Context) getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            task.start();
        }

    }
}
