/*
 * Loads and inspects one employee's details for a salary screen. onCreateView inflates the layout,
 * and onViewCreated then sets up the toolbar and title and starts a GET request for the stored
 * employee id, sending session access-token headers. The inner task shows a loading view before
 * the request and hides it afterwards. A valid response body is parsed with Gson into up to three
 * model classes in turn, each tried when the one before throws. On status code 14038 three flags
 * record whether the employment, pay and profile fields are all non-blank, and then the empty
 * onEmployeeDetailLoaded hook runs.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete.EmployeeDetail_NoComplete;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete2.EmployeeDetail_NoComplete2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class EmployeeDetailFragment extends AuthFragment{
    private final int STATE_INIT = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_LOADED = 2;

    private final int layoutId = AppResources.Layout.salary_listemployer_listemployee_layout;
    private View rootView;
    private LoadingCompound loadingView;

    private ListView listView;
    private String employeeId;
    /**
     * The three flags start false and are only ever set to true here; nothing in this class resets
     * them, so a second response can only add flags.
     */
    private boolean hasEmploymentInfo = false;
    private boolean hasPayInfo = false;
    private boolean hasProfileInfo = false;

    /**
     * Call this before the view is created, because onViewCreated sends the request and reads
     * employeeId once at that point.
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Depends on rootView, so it must run after onCreateView has inflated the layout.
     */
    public void initViews() {
        // config Toolbar
        Toolbar toolbar=(Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        // The LLRoot container is hidden here, and nothing in this class makes it visible again.
        linearLayout.setVisibility(View.GONE);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        TextView tvTitle = (TextView) rootView.findViewById(AppResources.Id.tvTitle);
        tvTitle.setText(AppResources.StringRes.employee_details);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is attached by the framework,
        // not by the inflater.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first, because the task's onPreExecute calls
        // loadingView.showLoading() and loadingView is only assigned in initViews.
        initViews();
        loadEmployeeDetail();
    }

    /**
     * Runs after a parse attempt succeeds and the flags have been evaluated; its body is empty.
     */
    private void onEmployeeDetailLoaded(){

    }

    private void loadEmployeeDetail(){
        EmployeeDetailTask employeeDetailTask = new EmployeeDetailTask();
        employeeDetailTask.setUrl(getApiManager().getServiceUrl(), getBaseActivity());
        employeeDetailTask.setContext(getActivity());
        employeeDetailTask.setMethod("get");
        // The employee id travels as the employee_id query parameter of the GET request.
        employeeDetailTask.addParam("employee_id", employeeId);

        // Headers come from AppUtils built around the current session's access token.
        employeeDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
        employeeDetailTask.execute();
    }

    private class EmployeeDetailTask extends ApiTask{

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            loadingView.hideLoading();
            // Invalid responses skip all parsing, so the flags keep their values and
            // onEmployeeDetailLoaded is not called.
            if(AppUtils.isResponseValid(response, getActivity(), EmployeeDetailFragment.this)){
                // A default Gson instance is built per response and reused by all three parse
                // attempts below.
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                // populate data
                try{
                    EmployeeDetail employeeDetail = gson.fromJson(response.body, EmployeeDetail.class);
                    // Flags are evaluated only when the status code is 14038. Any other code
                    // leaves all three flags unchanged but still reaches onEmployeeDetailLoaded.
                    if(employeeDetail.getStatusCode().intValue() == 14038){

                        // String.valueOf turns a null field into the text "null", so each check
                        // receives that four-letter string rather than null. For example,
                        // non-blank citizenship, occupation, start date and working hours set
                        // hasEmploymentInfo; a blank one leaves it as it was.
                        if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCitizenship())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getOccupation()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getStartDate()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getWorkingHoursInfo())))
                            hasEmploymentInfo = true;
                        if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPayPeriod())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getCountryCurrencyCode()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getBasicPay()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getSalaryDue())))
                            hasPayInfo = true;
                        // A null user profile makes getUserProfile().getUserAttributes() throw a
                        // NullPointerException, which jumps to the catch below and retries with
                        // the next model class.
                        if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getEmployeeAlias())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getUserAttributes()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getDob()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getGender()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getHostAddress()))
                                && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail.getResult().getUserProfile().getAccountID())))
                            hasProfileInfo = true;
                    }
                    // Reached only when parsing and every field access above completed without
                    // throwing.
                    onEmployeeDetailLoaded();
                }catch (Exception e){
                    // Any exception from the first attempt lands here, whether from Gson parsing
                    // or from null access. Flags set before the throw stay set. For example, if
                    // hasEmploymentInfo was set and the profile check then threw, the retry starts
                    // with it already true.
                    e.printStackTrace();
                    try{
                        // Second attempt: the same body is parsed into EmployeeDetail_NoComplete2,
                        // and the same three groups of fields are checked against it.
                        EmployeeDetail_NoComplete2 employeeDetail_noComplete = gson.fromJson(response.body, EmployeeDetail_NoComplete2.class);
                        // As in the first attempt, any code other than 14038 skips the checks but
                        // still calls the hook.
                        if(employeeDetail_noComplete.getStatusCode().intValue() == 14038){
                            if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getCitizenship())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getOccupation()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getStartDate()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getWorkingHoursInfo())))
                                hasEmploymentInfo = true;
                            if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getBasicPayPeriod())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getCountryCurrencyCode()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getBasicPay()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getSalaryDue())))
                                hasPayInfo = true;
                            // A null result or user profile here throws again and moves on to the
                            // third attempt.
                            if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getEmployeeAlias())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getUserAttributes()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getDob()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getGender()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getHostAddress()))
                                    && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getAccountID())))
                                hasProfileInfo = true;
                        }
                        // Called only when the second attempt got through without an exception.
                        onEmployeeDetailLoaded();
                    }catch (Exception e1){
                        // Reached when both the first and second model classes failed for this
                        // body.
                        e1.printStackTrace();
                        try{
                            // Last attempt. If this one throws too, the error is only printed and
                            // onEmployeeDetailLoaded is never reached.
                            EmployeeDetail_NoComplete employeeDetail_noComplete = gson.fromJson(response.body, EmployeeDetail_NoComplete.class);
                            // Same 14038 gate as before; the flags are only touched when the code
                            // matches.
                            if(employeeDetail_noComplete.getStatusCode().intValue() == 14038){
                                if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getCitizenship())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getOccupation()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getStartDate()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getWorkingHoursInfo())))
                                    hasEmploymentInfo = true;
                                if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getBasicPayPeriod())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getCountryCurrencyCode()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getBasicPay()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getSalaryDue())))
                                    hasPayInfo = true;
                                // The profile group needs the employee alias plus five
                                // user-profile fields to all be non-blank before hasProfileInfo is
                                // set.
                                if(!CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getEmployeeAlias())) && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getUserAttributes()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getDob()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getGender()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getHostAddress()))
                                        && !CommonHelper.isNullOrBlank(String.valueOf(employeeDetail_noComplete.getResult().getUserProfile().getAccountID())))
                                    hasProfileInfo = true;
                            }
                            // Called only if this third parse and its checks completed without
                            // throwing.
                            onEmployeeDetailLoaded();
                        }catch (Exception e2){
                            // The third failure is printed and nothing else happens. The loading
                            // view is already hidden, and flags set by earlier partial attempts
                            // keep their values.
                            e2.printStackTrace();
                        }
                    }
                }
            }

        }
    }
}
