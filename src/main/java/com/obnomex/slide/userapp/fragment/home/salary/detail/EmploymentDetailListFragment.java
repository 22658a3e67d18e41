/*
 * Loads one employee's details and shows two rows, employment and salary. Each row gets a green
 * tick when its fields are filled and a pink warning otherwise. onViewCreated binds the views,
 * then starts a GET request carrying the employee id and access-token headers. The task's response
 * handler parses the body, sets the two completion flags and builds the list. Parsing tries three
 * response models in turn, moving to the next only when the previous attempt throws. Tapping a row
 * pushes the matching detail fragment and passes this fragment in. The navigator, user and
 * employee id must be set before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.salary.detail;

import android.content.Context;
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
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;

import java.util.ArrayList;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class EmploymentDetailListFragment extends AuthFragment {


    //utk list

    private ListView listView;

    //for view

    private View rootView;
    private LoadingCompound loadingView;

    /**
     * Used only to push the detail fragments when a row is tapped.
     */
    private HomeTabFragment navigator;

    private com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin user;

    /**
     * Sent as the employee_id request parameter and handed to both detail fragments.
     */
    private String employeeId;

    private final int typeEmployment = 0;
    private final int typeSalary = 1;

    /**
     * Only the response handler sets these, and only ever to true. Nothing in this class clears
     * them, so they carry over if the same instance loads the detail again.
     */
    private boolean employmentDone = false;
    private boolean salaryDone = false;

    //for layout

    private final int layoutId = R.layout.salary_listemployer_listemployee_layout;


    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUser(NewUserLogin user) {
        this.user = user;
    }


    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Needs rootView from onCreateView. backClickListener is not declared here, so it comes from
     * the superclass. LLRoot is hidden, and nothing in this class shows it again. The list stays
     * empty until a response arrives.
     */
    public void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        LinearLayout llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);

        llRoot.setVisibility(View.GONE);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        listView = (ListView) rootView.findViewById(R.id.lv);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.employment_detail);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Views must be bound first, because the task's onStart uses loadingView.
        loadEmployeeDetail();


    }


    /**
     * Builds a GET request to the employee-detail URL from the API manager, with the employee id
     * as a parameter and headers built from the stored access token, then starts it. Results
     * arrive in EmployeeDetailTask.onResponse.
     */
    private void loadEmployeeDetail() {


        EmployeeDetailTask task = new EmployeeDetailTask();
        task.setUrl(getApiManager().getEmployeeDetailUrl(), getBaseActivity());
        task.setContext(o());
        task.setMethod("get");
        task.addParam("employee_id", employeeId);
        task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
        task.start();


    }

    /**
     * Rebuilds the two-row list from the flags each time it is called: row 0 is employment and row
     * 1 is salary. Any exception while building is printed and swallowed, so this method never
     * throws to its callers.
     */
    private void showDetailList() {


        ArrayList<SalaryService> list = new ArrayList<>();


        try {


            SalaryService employmentRow = new SalaryService();
            employmentRow.setName(a(R.string.employment));
            
            if (employmentDone == true) {
                employmentRow.setImgRes(R.drawable.slide_icn_tick_green_2);
            } else {
                employmentRow.setImgRes(R.drawable.slide_icn_warning_pink);
            }
            list.add(employmentRow);

            SalaryService salaryRow = new SalaryService();
            salaryRow.setName(a(R.string.salary));
            if (salaryDone == true) {
                salaryRow.setImgRes(R.drawable.slide_icn_tick_green_2);
            } else {
                salaryRow.setImgRes(R.drawable.slide_icn_warning_pink);
            }
            list.add(salaryRow);

            SalaryAdapter adapterDetail = new SalaryAdapter(o(), list, 6);
            listView.setAdapter(adapterDetail);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions follow the order in which the rows were added. The salary fragment
                    // receives only the employee id and this fragment as its callback, with no
                    // user or navigator.
                    switch (position) {


                        case 0:

                            EmploymentDetailFragment employmentDetailFragment = new EmploymentDetailFragment();
                            employmentDetailFragment.setUser(user);
                            employmentDetailFragment.setNavigator(navigator);
                            employmentDetailFragment.setEmployeeId(employeeId);

                            employmentDetailFragment.setListFragment(EmploymentDetailListFragment.this);
                            employmentDetailFragment.setTransitionMode(9, 4);
                            navigator.pushChildFragment(employmentDetailFragment);

                            break;
                        case 1:

                            SalaryDetailFragment salaryDetailFragment = new SalaryDetailFragment();
                            salaryDetailFragment.setEmployeeId(employeeId);
                            salaryDetailFragment.setCallback(EmploymentDetailListFragment.this);
                            salaryDetailFragment.setTransitionMode(9, 4);
                            navigator.pushChildFragment(salaryDetailFragment);


                            break;


                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Runs the detail request. onStart shows the loading view, and onResponse hides it before
     * validating or parsing, so it is also hidden for invalid responses.
     */
    private class EmployeeDetailTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.show();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hide();
            // When isResponseValid returns false nothing is parsed, showDetailList is never called
            // and the list stays empty.
            if (AppUtils.isResponseValid(response, o(), EmploymentDetailListFragment.this)) {


                Gson gson = new GsonBuilder().create();

                try {

                    //case 14038
                    EmployeeDetail employeeDetail = gson.fromJson(response.body, EmployeeDetail.class);
                    // The flags change only for status code 14038. Any other code still reaches
                    // showDetailList, which then shows both rows with warnings as long as no flag
                    // was set earlier.
                    if (employeeDetail.getStatusCode() == 14038) {


                        // For a null field, String.valueOf gives the text "null", which
                        // isNullOrBlank also counts as blank, so null values fail this check too.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCitizenship())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getOccupation())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getStartDate())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getWorkingHoursInfo()))) {
                            employmentDone = true;
                        }

                        // Salary is judged separately from employment, so either row can be ticked
                        // alone. Example: citizenship, occupation, start date and working hours
                        // all present but basic pay null gives a ticked employment row and a
                        // warning on the salary row.
                        if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay())) &&
                                !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue()))
                                ) {
                            salaryDone = true;
                        }

                    }


                    showDetailList();


                } catch (Exception e) {
                    // Reached when the body does not fit EmployeeDetail or a getter throws, for
                    // instance when getResult() returns null. A flag already set before the throw
                    // stays true into the next attempt.
                    e.printStackTrace();


                    try {


                        // Second attempt: the same two checks run against the
                        // EmployeeDetail_NoComplete2 model.
                        EmployeeDetail_NoComplete2 employeeDetailNoComplete2 = gson.fromJson(response.body, EmployeeDetail_NoComplete2.class);
                        if (employeeDetailNoComplete2.getStatusCode() == 14038) {


                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCitizenship())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getOccupation())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getStartDate())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getWorkingHoursInfo()))) {
                                employmentDone = true;
                            }

                            if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPayPeriod())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getCountryCurrencyCode())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getBasicPay())) &&
                                    !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete2.getResult().getSalaryDue()))
                                    ) {
                                salaryDone = true;
                            }

                        }


                        showDetailList();


                    } catch (Exception f) {
                        f.printStackTrace();


                        try {


                            // Last attempt, with EmployeeDetail_NoComplete. If this also throws,
                            // the error is printed and showDetailList is never reached, so the
                            // list stays empty with the loading view hidden.
                            EmployeeDetail_NoComplete employeeDetailNoComplete = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);
                            if (employeeDetailNoComplete.getStatusCode() == 14038) {


                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCitizenship())) &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getOccupation())) &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getStartDate())) &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getWorkingHoursInfo()))) {
                                    employmentDone = true;
                                }

                                if (!CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPayPeriod())) &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getCountryCurrencyCode())) &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getBasicPay())) &&
                                        !CommonHelper.isNullOrBlank(String.valueOf(employeeDetailNoComplete.getResult().getSalaryDue()))
                                        ) {
                                    salaryDone = true;
                                }

                            }


                            showDetailList();


                        } catch (Exception g) {
                            g.printStackTrace();

                        }


                    }



                }


            }

        }
    }
}
