/*
 * Shows the user's employer notification requests as a list and lets the user accept or reject
 * each one. When the view is created it shows a Notification passed in through setNotification, or
 * else fetches one with NotificationTask. showNotifications turns each Result into a SalaryService
 * row, and the row actions later read the request id, type and reference id back from that row.
 * Accepting a payslip request opens PayslipReceiptFragment. Other accepts, and rejects (after a
 * confirm dialog for payslip requests), are posted by NotificationActionTask, whose response
 * starts EmployerListTask to refresh the session user type and NotificationTask to reload the
 * list.
 */
package com.obnomex.slide.userapp.fragment.home.salary.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obnomex.slide.userapp.fragment.home.salary.SalaryHomeFragment;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.ListEmployer.MainListEmployer;
import com.obnomex.slide.userapp.model.salary.employer.Notification.Notification;
import com.obnomex.slide.userapp.model.salary.employer.Notification.NotificationAction;
import com.obnomex.slide.userapp.model.salary.employer.Notification.Result;

import java.util.ArrayList;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class EmployerNotificationFragment extends AuthFragment{
    /**
     * listEmployer is assigned only by EmployerListTask, and onVerificationSkipped reads its total
     * to decide where back navigation goes.
     */
    private MainListEmployer listEmployer; private HomeTabFragment homeListener;
    private NewUserLogin userLogin; private Notification notification; MainListEmployer employerData;
    /**
     * Codes passed to requestData to choose which ApiTask it builds and starts.
     */
    private final int REQUEST_LIST_EMPLOYER = 100, REQUEST_NOTIFICATION_ACTION = 101, REQUEST_IS_EMPLOYEE = 102;
    /**
     * Compared against the action code that SalaryAdapter hands to onItemAction.
     */
    private final int ACTION_ACCEPT = 0, ACTION_REJECT = 1;
    private final int titleRes = StringRes.notifications_requests, layoutRes = Layout.salary_listemployer_listemployee_layout;
    /**
     * notificationRequestId, notificationType, status and referenceId are set by the row action
     * handler and read as post params by requestData(REQUEST_NOTIFICATION_ACTION), so they must be
     * set before that call.
     */
    private View rootView; private LoadingCompound loadingView;  private String notificationRequestId;
    private String notificationType; private String status ; private String  referenceId;
    private ListView listView;

    public void setHomeListener(HomeTabFragment homeListener){
        this.homeListener = homeListener;
    }

    public void setUserLogin(NewUserLogin userLogin){
        this.userLogin = userLogin;
    }

    /**
     * Must be set before the view is created for the initial fetch to be skipped; with null, the
     * fragment requests notifications itself.
     */
    public void setNotification(Notification notification){
        this.notification  =  notification;
    }

    public void setListEmployer(MainListEmployer employerData){
        this.employerData  =  employerData;
    }


    /**
     * Needs rootView from the inflating override, and it must run before any list or loading call
     * because it assigns listView and loadingView. The toolbar back action goes through
     * notificationBackListener, so toolbar back ends in onVerificationSkipped.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, notificationBackListener, this);
        LinearLayout root = (LinearLayout) rootView.findViewById(Id.LLRoot)
                ;root.setVisibility(View.GONE);
        loadingView = (LoadingCompound) rootView.findViewById(Id.ld);
        listView = (ListView) rootView.findViewById(Id.lv);
        TextView titleText  = (TextView) rootView.findViewById(Id.tvTitle);
        titleText.setText(titleRes);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, and kept in rootView for initViews to
        // search.
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Runs before the branch below because both showNotifications and the task callbacks use
        // the views bound here.
        initViews();
        // Notifications handed in by the caller are shown directly; otherwise they are fetched first.
        if(notification !=null){
            showNotifications();
        }else{
            requestData(REQUEST_LIST_EMPLOYER);
        }
    }

    /**
     * Each branch configures a task with the session access token headers and starts it, and the
     * result arrives later in that task's onResponse. An apiCode matching none of the three
     * constants starts nothing.
     */
    private void requestData(final int apiCode) {
        if (apiCode == REQUEST_LIST_EMPLOYER) {
            EmployerNotificationFragment.NotificationTask task = new EmployerNotificationFragment.NotificationTask();
            task.setUrl(getApiManager().getNotificationRequestsUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        } else if (apiCode == REQUEST_NOTIFICATION_ACTION) {
            NotificationActionTask task = new NotificationActionTask();
            task.setContext(o());
            task.setUrl(getApiManager().getNotificationActionUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            // Values come from the fields set by the most recent row action.
            task.addPostParam("notification_request_id", notificationRequestId);
            task.addPostParam("notification_type", notificationType);
            task.addPostParam("status", status);
            task.addPostParam("reference_id", referenceId);
            task.start();
        } else if (apiCode == REQUEST_IS_EMPLOYEE) {
            EmployerListTask task = new EmployerListTask();
            task.setUrl(getApiManager().getListEmployerUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("get");
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            // The response to this list request decides the session user type in EmployerListTask.
            task.addParam("is_employee", 1);
            task.start();
        }
    }

    /**
     * Rebuilds the adapter from the current notification. Any exception is printed, and the list
     * then keeps whatever adapter it had.
     */
    private void showNotifications() {
        try {

            final ArrayList<SalaryService> services = new ArrayList<>();
            // A missing or empty result still produces an adapter, just with no rows.
            if (notification != null && notification.getResult() != null && notification.getResult().size() > 0) {
                for (Result result : notification.getResult()) {
                    SalaryService service = new SalaryService();
                    // String.valueOf turns a null field into the text "null" rather than throwing.
                    service.setName(String.valueOf(result.getDescription()));
                    service.setDesc(String.valueOf(result.getAdditional()));
                    String statusStr = String.valueOf(result.getStatus());

                    // Payslip requests map "accepted" to the acknowledged string and "rejected" to
                    // the rejected string, and other statuses are capitalized as they are. Both
                    // checks use contains, so any status text with those words matches.
                    if(String.valueOf(result.getNotificationType()).equalsIgnoreCase("payslip_request_notification")){
                        if (statusStr.contains("accepted")) {
                            service.setDesc1(a(StringRes.acknowledged));
                        } else if (statusStr.contains("rejected")) {
                            service.setDesc1(a(StringRes.rejected));
                        } else {
                            service.setDesc1(AppUtils.capitalizeWords(statusStr));
                        }
                    }else{
                        // For other types, underscores become spaces before capitalizeWords, so
                        // "pending_review" is passed on as "pending review".
                        if(statusStr.contains("_")){
                            service.setDesc1(AppUtils.capitalizeWords(statusStr.replaceAll("_"," ")));
                        }else{
                            service.setDesc1(AppUtils.capitalizeWords(statusStr));
                        }
                    }

                    // desc2, descright and date carry the request id, notification type and
                    // reference id. onItemAction reads them back through the same getters, so the
                    // two places must stay in step.
                    service.setDesc2(String.valueOf(result.getId()));
                    service.setDescright(String.valueOf(result.getNotificationType()));
                    service.setDate(String.valueOf(result.getReferenceId()));

                    // createdAt is converted from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy, hh:mm:ss
                    // aa", and that same pattern is then given to convertToLocalTime.
                    String dateStr = CommonHelper.reformatDateTime(String.valueOf(result.getCreatedAt()).trim(),
                                    "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, hh:mm:ss aa");

                    service.setDatedesc(AppUtils.convertToLocalTime(dateStr,"dd MMM yyyy, hh:mm:ss aa"));
                    // Rows whose company has no photo object get no image URL.
                    if (result.getCompany().getPhotoImageUrl() != null) {
                        service.setImgUrl(result.getCompany().getPhotoImageUrl().getUrl().getO());
                    }
                    services.add(service);
                }
            }
            // The adapter calls back with the row position and an action code, which the switch
            // matches against ACTION_ACCEPT and ACTION_REJECT.
            SalaryAdapter adapter = new SalaryAdapter(o(), services, 11, new SalaryAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(int position, int action) {
                    // The loading indicator is shown before branching, and the reject dialog's
                    // negative path is what hides it again.
                    loadingView.showLoading();
                    switch (action) {
                        case ACTION_ACCEPT:
                            notificationRequestId= services.get(position).getDesc2();
                            notificationType = services.get(position).getDescright();
                            referenceId = services.get(position).getDate();
                            status = "accepted";
                            // Clearing notification means a later view creation, such as returning
                            // from a pushed fragment, fetches fresh notifications instead of
                            // reshowing this data.
                            notification =  null;
                            // Accepting a payslip request posts nothing here. The receipt fragment
                            // gets the request id, the reference id as payslip id, the type and
                            // the "accepted" status.
                            if(services.get(position).getDescright().equalsIgnoreCase("payslip_request_notification")){
                                PayslipReceiptFragment receiptFragment = new PayslipReceiptFragment();
                                receiptFragment.setNotificationRequestId(notificationRequestId);
                                receiptFragment.setPayslipId(referenceId);
                                receiptFragment.setNotificationType(notificationType);
                                receiptFragment.setViewType(1);
                                receiptFragment.setNotificationStatus(status);
                                homeListener.pushChildFragment(receiptFragment);
                            }else{
                                requestData(REQUEST_NOTIFICATION_ACTION);
                            }
                            break;
                        case ACTION_REJECT:
                            notificationRequestId= services.get(position).getDesc2();
                            notificationType = services.get(position).getDescright();
                            referenceId = services.get(position).getDate();
                            status = "rejected";
                            // Rejecting a payslip asks for confirmation first. Only the positive
                            // answer clears notification and posts the action.
                            if(services.get(position).getDescright().equalsIgnoreCase("payslip_request_notification")){
                                AppUtils.showConfirmDialog(o(), a(StringRes.are_you_sure_you_want_to_reject_this_payslip), new CommonHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive() {
                                        notification =  null;
                                        requestData(REQUEST_NOTIFICATION_ACTION);
                                    }
                                }, new CommonHelper.NegativeCallback() {
                                    @Override
                                    public void onNegative() {
                                        loadingView.hideLoading();
                                    }
                                });
                            }else{
                                notification =  null;
                                requestData(REQUEST_NOTIFICATION_ACTION);
                            }
                            break;
                    }
                }
            });
            // The list is made visible and filled even when there are no rows.
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVerificationSkipped() {
        super.onVerificationSkipped();
        skipAnimation =  false;
        try{
            // listEmployer is null until an EmployerListTask response has been parsed, which only
            // happens after an action post, so before that, back always goes through
            // onBackPressed.
            if(listEmployer!=null && listEmployer.getTotal()>0){
                    SalaryHomeFragment fragment  =  new SalaryHomeFragment();
                    fragment.setUserLogin(userLogin);
                    fragment.setNavigator(homeListener);
                    fragment.setSalaryMode(1102);
                    fragment.onSlideChanged(9, 4);
                    homeListener.resetFragmentStack(fragment);
            }else{
                getBaseActivity().onBackPressed();
            }
        }catch(Exception e){
            e.printStackTrace();
            getBaseActivity().onBackPressed();
        }
    }

    /**
     * Routes the toolbar back click into onVerificationSkipped.
     */
    protected View.OnClickListener notificationBackListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    /**
     * Set true by NotificationActionTask when an action response has status code 14095.
     */
    private boolean pendingConfirm   = false;

    /**
     * Posts an accept or reject, then reloads the employee status and the notifications whatever
     * the outcome.
     */
    private class NotificationActionTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message  =null;
            try {
                // The error message is taken before the validity check so the catch block can show
                // it. An invalid response throws and takes that catch path.
                message  = AppUtils.getErrorMessage(EmployerNotificationFragment.this.o(), response);
                if (!AppUtils.isResponseValid(response, EmployerNotificationFragment.this.o(), EmployerNotificationFragment.this)) {
                    throw new Exception(EmployerNotificationFragment.this.p().getString(StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                NotificationAction content = gson.fromJson(response.body, NotificationAction.class);
                // Codes 14095 and 14097 suppress the server message, and 14095 also sets
                // pendingConfirm. Any other code shows the message from the response body.
                if (content.getStatusCode()== 14095 || content.getStatusCode() == 14097) {
                    if(content.getStatusCode() == 14095){
                        pendingConfirm = true;
                    }
                }else{

                    CommonHelper.showMessage(EmployerNotificationFragment.this.o(),content.getMessage());
                }
                // The success path and the failure path both issue these same two requests, so the
                // list is refreshed either way.
                requestData(REQUEST_IS_EMPLOYEE);
                requestData(REQUEST_LIST_EMPLOYER);
            } catch (Exception e) {
                e.printStackTrace();
                CommonHelper.showMessage(EmployerNotificationFragment.this.o(),message);
                requestData(REQUEST_IS_EMPLOYEE);
                requestData(REQUEST_LIST_EMPLOYER);
            }
        }
    }


    /**
     * Fetches the notification list. The list is redrawn only when the parsed status code is
     * 14087. Any other code leaves the parsed object in notification with the list unchanged, and
     * an invalid response leaves notification as it was.
     */
    private class NotificationTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {

                if (AppUtils.isResponseValid(response, EmployerNotificationFragment.this.o(), EmployerNotificationFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    notification = gson.fromJson(response.body, Notification.class);
                    if(notification.getStatusCode()==14087){
                        showNotifications();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the employer list into listEmployer and updates the session user type from it.
     */
    private class EmployerListTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            try {

                if (AppUtils.isResponseValid(response, EmployerNotificationFragment.this.o(), EmployerNotificationFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    listEmployer = gson.fromJson(response.body, MainListEmployer.class);
                    // Status 14021 with a positive total sets the type to "employee", status 14021
                    // with total 0 leaves the type unchanged, and any other status clears it to
                    // null.
                    if(listEmployer.getStatusCode() == 14021) {
                        if(listEmployer.getTotal()>0){

                            SessionHelper.getInstance(EmployerNotificationFragment.this.o()).setUserType("employee");
                        }
                    }else{
                        SessionHelper.getInstance(EmployerNotificationFragment.this.o()).setUserType(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
