/*
 * Shows a payslip, a salary payment or an employee quota purchase as a receipt list, and lets the
 * user act on a payslip. When the view is created, a background task loads the country currency
 * list and the wallet balance, and then picks the currency whose code matches the wallet's. It
 * then fetches the payslip by id, or builds rows from a quota or a salary payment object already
 * held. Fetch, acknowledge, remind and cancel all go through sendRequest, and each ApiTask
 * subclass shows a loader and handles the reply. A fetched payslip is parsed as PaySlip or, if
 * that fails, as Payslip_NoPayComponent, and the row builders read whichever model is set. Each
 * group of rows is built inside its own try block, so a failing group is logged and skipped.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyItemAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.GroupBuyList;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Deductible;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.Earning;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeQuota.EmployeeQuota;
import com.obnomex.slide.userapp.model.salary.employer.Notification.NotificationAction;
import com.obnomex.slide.userapp.model.salary.employer.PaySalary.PaySalary;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.PaySlip;
import com.obnomex.slide.userapp.model.salary.employer.Payslip_NoPayComponent.Payslip_NoPayComponent;
import com.obnomex.slide.userapp.model.salary.employer.ServiceBoolean;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * State shared by the startup task, the request tasks and the row builders lives in these fields.
 * payslipId picks the startup path and is also the payslip key sent with the acknowledge, remind
 * and cancel requests.
 */
public class PayslipReceiptFragment extends AuthFragment {
    /**
     * Set once by the constructor and used by onCreateView.
     */
    private int layoutRes;
    private LoadingCompound loadingView;
    private View rootView;
    private ListView listView;
    private RelativeLayout reminderButton, reminderEmployerButton, cancelButton;
    private LinearLayout bottomLayout;
    private RelativeLayout slideLayout;
    private TextView titleView;
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    /**
     * Filled through the setters below before the view is created. notificationType and
     * notificationStatus are overwritten by the slide callback just before an acknowledge request,
     * so the setter values for those two are replaced whenever that request is sent.
     */
    private String payslipId, notificationRequestId, notificationType, notificationStatus;
    private PaySalary paySalary;
    /**
     * Filled only by FetchPayslipTask. Every row builder tests paySlip first and otherwise
     * dereferences payslipNoPayComponent directly, so at least one of the two must be set before
     * showPayslipReceipt runs.
     */
    private PaySlip paySlip;
    private Payslip_NoPayComponent payslipNoPayComponent;
    private EmployeeQuota employeeQuota;
    /**
     * Loaded on the background thread at startup. FetchPayslipTask later scans it again to match
     * the payslip's own currency code.
     */
    private CountryCurrency countryCurrencies;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    /**
     * First taken from the wallet's currency, then replaced by the payslip's currency when a
     * payslip is fetched. It stays null if no code matches, and every amount row then throws
     * inside its group's try, so those rows are dropped.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currency;
    private int viewType = 2; // 1: show the employer's details, otherwise the employee's
    /**
     * These only need to be distinct, because sendRequest compares against them to choose which
     * task to build.
     */
    private final int fetchRequestCode = 101, acknowledgeRequestCode = 104, reminderRequestCode = 103, cancelRequestCode = 102;

    /**
     * Only the layout id is fixed here, and views are looked up later in initViews once rootView
     * exists.
     */
    public PayslipReceiptFragment() {
        this.layoutRes = AppResources.Layout.salary_receipt_layout;
    }

    /**
     * It must be set before the startup task's onPostExecute runs, because that is where a
     * non-null id triggers the fetch. The same id is posted as payslip_id or reference_id by the
     * later requests.
     */
    public void setPayslipId(String payslipId) {
        this.payslipId = payslipId;
    }

    public void setNotificationRequestId(String notificationRequestId) {
        this.notificationRequestId = notificationRequestId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Posted as "status" with the acknowledge request. It is replaced with "accepted" by the slide
     * callback before that request is sent.
     */
    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    /**
     * Value 1 shows the employer section and, for a payslip awaiting acknowledgement, the slide
     * layout. Any other value shows the employee section and the employer reminder button.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * This dereferences rootView, so it only works after onCreateView has inflated the layout.
     * onViewCreated calls it first for that reason. backListener is already set at this point,
     * because field initializers run during construction.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);
        this.loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        this.listView = (ListView) rootView.findViewById(AppResources.Id.lv);
        this.slidingPane = (com.sqisland.android.sliding_pane_layout.a_2) rootView.findViewById(AppResources.Id.splSlide);
        this.cancelButton = (RelativeLayout) rootView.findViewById(AppResources.Id.RLCancel);
        this.reminderButton = (RelativeLayout) rootView.findViewById(AppResources.Id.RLReminder);
        this.slideLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLSlide);
        this.reminderEmployerButton = (RelativeLayout) rootView.findViewById(AppResources.Id.RLReminderEmployer);
        this.bottomLayout = (LinearLayout) rootView.findViewById(AppResources.Id.RLBottom);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(this.layoutRes, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The views must be bound before the click listeners and setupSlidingPane below touch
        // them.
        initViews();

        // The session currency list and the wallet balance are read on a worker thread. The
        // currency match and the choice of receipt run on the main thread in onPostExecute, which
        // is where views may be touched.
        AsyncTask<Void, Void, Void> basicAsync = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // If either call throws, the exception is logged and the field stays null. The
                    // loop in onPostExecute then throws, and the user sees the show_error message.
                    countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                    walletBalance = AppUtils.getEwalletBalance(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    // This compares codes case-insensitively and stops at the first match. For
                    // example, a wallet code "usd" matches a list entry "USD". With no match,
                    // currency keeps its earlier value, which is null on first start.
                    for (int i = 0; i < countryCurrencies.getResult().size(); i++) {
                        if (countryCurrencies.getResult().get(i).getCode().compareToIgnoreCase(walletBalance.getCountryCurrencyCode()) == 0) {
                            currency = countryCurrencies.getResult().get(i);
                            break;
                        }
                    }

                    // Only one source is shown, tested in this order: a payslip id wins over a
                    // quota, and a quota wins over a salary payment. When none of the three is
                    // set, the list stays empty.
                    if(payslipId != null) {
                        sendRequest(fetchRequestCode);
                    } else if(employeeQuota != null) {
                        buildEmployeeQuotaItems();
                    } else if(paySalary != null) {
                        showPaymentReceipt();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CommonHelper.showMessage(getActivity(), getString(AppResources.StringRes.show_error));
                }
            }
        };
        // AppUtils.executeTask starts the task, so the rows are built some time after
        // onViewCreated returns.
        AppUtils.executeTask(basicAsync);

        // This needs slidingPane from initViews. It registers the callback that sends the
        // acknowledge request.
        setupSlidingPane();

        // Cancelling takes two confirmations. The user confirms in this dialog first, then passes
        // password verification, and only after that is the cancel request sent.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final AlertDialog dialog = builder.b();
                dialog.a(getString(AppResources.StringRes.are_you_sure_to_cancel_transaction));
                // -1 is DialogInterface.BUTTON_POSITIVE, so this is the OK button.
                dialog.setButton(-1, getString(AppResources.StringRes.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Of the four callbacks, only onOpenWith acts. It sends the cancel
                                // request, and the verification code it receives is not used. The
                                // other three callbacks do nothing.
                                requestPasswordVerification(new OpenCloseCallback() {
                                    @Override
                                    public void onOpenWith(String code) {
                                        sendRequest(cancelRequestCode);
                                    }

                                    @Override
                                    public void onOpen() {

                                    }

                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onCloseWith(String code) {

                                    }
                                });
                            }
                        });

                // -2 is DialogInterface.BUTTON_NEGATIVE. This button only dismisses the dialog, so
                // no request is made.
                dialog.setButton(-2, getString(AppResources.StringRes.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        // Both reminder buttons send the same request. The reply handling does not depend on which
        // button was pressed.
        reminderButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                sendRequest(reminderRequestCode);
            }
        });

        reminderEmployerButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                sendRequest(reminderRequestCode);
            }
        });
    }

    /**
     * This builds one ApiTask per code, gives each the same access-token headers, and starts it.
     * The fetch is a GET with payslip_id as a query parameter, and the others are POSTs with form
     * fields. A code outside the four constants does nothing.
     */
    private void sendRequest(int requestCode) {
        if (requestCode == fetchRequestCode) {
            FetchPayslipTask request = new FetchPayslipTask();
            request.setContext(getActivity());
            request.setUrl(getApiManager().getPayslipDetailsUrl(), getBaseActivity());
            request.setMethod("get");
            request.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            request.addParam("payslip_id", payslipId);
            request.start();
        } else if (requestCode == acknowledgeRequestCode) {
            AcknowledgePayslipTask request = new AcknowledgePayslipTask();
            request.setContext(getActivity());
            request.setUrl(getApiManager().getNotificationActionUrl(), getBaseActivity());
            request.setMethod("post");
            request.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            request.addPostParam("notification_request_id", notificationRequestId);
            request.addPostParam("notification_type", notificationType);
            request.addPostParam("status", notificationStatus);
            request.addPostParam("reference_id", payslipId);
            request.start();
        } else if (requestCode == reminderRequestCode) {
            ReminderTask request = new ReminderTask();
            request.setContext(getActivity());
            request.setUrl(getApiManager().getPayslipReminderUrl(), getBaseActivity());
            request.setMethod("post");
            request.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            request.addPostParam("payslip_id", payslipId);
            request.start();
        } else if (requestCode == cancelRequestCode) {
            CancelTransactionTask request = new CancelTransactionTask();
            request.setContext(getActivity());
            request.setUrl(getApiManager().getCancelPayslipUrl(), getBaseActivity());
            request.setMethod("post");
            request.setHeaders(AppUtils.getHeaders(getActivity(), SessionHelper.getInstance(getActivity()).getAccessToken()));
            request.addPostParam("payslip_id", payslipId);
            request.start();
        }
    }

    /**
     * This loads the payslip and builds the receipt rows when the reply carries status code 14052.
     */
    private class FetchPayslipTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // The loader is hidden before parsing, so it clears on every path, including the
            // fallback parse.
            loadingView.hideLoading();

            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
            try {
                // An invalid reply is turned into an exception so that it takes the same fallback
                // path as a body that fails to parse as PaySlip.
                if (!AppUtils.isResponseValid(response, getActivity(), PayslipReceiptFragment.this))
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));

                // paySlip is assigned before the status check, so once this parse succeeds it
                // stays set even if a later step throws and the catch below also parses the
                // fallback model; showPayslipReceipt prefers paySlip whenever it is non-null.
                paySlip = gson.fromJson(response.body, PaySlip.class);
                // Any other status code leaves the list unchanged and shows no message. The catch
                // is not reached in that case, so no fallback parse happens.
                if (paySlip.getStatusCode() == 14052) {
                    // This replaces the wallet-based currency with the one named by the payslip,
                    // so the amounts use the payslip's currency. If no entry matches, the earlier
                    // currency is kept.
                    for (int i = 0; i < countryCurrencies.getResult().size(); i++) {
                        if (countryCurrencies.getResult().get(i).getCode().compareToIgnoreCase(paySlip.getResult().getCountryCurrencyCode()) == 0) {
                            currency = countryCurrencies.getResult().get(i);
                            break;
                        }
                    }

                    showPayslipReceipt();
                }
            } catch (Exception ex) {
                // Reached on an invalid response, on a body that does not fit PaySlip, and on any
                // throw after the parse, such as a null countryCurrencies. The same body is then
                // read as Payslip_NoPayComponent, and an exception from that parse is caught and
                // logged.
                ex.printStackTrace();
                try {
                    payslipNoPayComponent = gson.fromJson(response.body, Payslip_NoPayComponent.class);
                    // Gson returns null for an empty body, so the null test keeps an empty reply
                    // from throwing here.
                    if (payslipNoPayComponent != null && payslipNoPayComponent.getStatusCode() == 14052) {
                        showPayslipReceipt();
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }

    /**
     * This sends the accept answer for a payslip notification. On success it hides the slide
     * layout and fetches the payslip again.
     */
    private class AcknowledgePayslipTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            String message = null;
            try {
                // The message is read before the validity check, so the catch can still show it
                // when the reply is invalid or fails to parse.
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (!AppUtils.isResponseValid(response, getActivity(), PayslipReceiptFragment.this))
                    throw new Exception(getResources().getString(AppResources.StringRes.show_error));

                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                NotificationAction notificationAction = gson.fromJson(response.body, NotificationAction.class);
                // Either of these two codes counts as success. The success steps also need
                // payslipId, and without it nothing is shown or refetched.
                if (notificationAction.getStatusCode() == 14095 || notificationAction.getStatusCode() == 14097) {
                    if (payslipId != null) {
                        CommonHelper.showMessage(getActivity(), notificationAction.getMessage());
                        slideLayout.setVisibility(View.GONE);
                        // Refetching rebuilds the list from the server, so the status group shows
                        // the new state.
                        sendRequest(fetchRequestCode);
                    }
                } else
                    CommonHelper.showMessage(getActivity(), message);

            } catch (Exception ex) {
                ex.printStackTrace();
                CommonHelper.showMessage(getActivity(), message);
                // On an invalid or unparsable reply, the error message is shown and the screen is
                // left.
                getBaseActivity().onBackPressed();
            }
            // This runs after both the success path and the failure path.
            slidingPane.c();
        }
    }
    /**
     * The reply is parsed, its message is shown, and the payslip is fetched again so the list
     * reflects the result.
     */
    private class CancelTransactionTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            // Only a valid reply is handled here. Otherwise the method returns after hiding the
            // loader.
            if (AppUtils.isResponseValid(response, getActivity(), PayslipReceiptFragment.this)) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    ServiceBoolean value = gson.fromJson(response.body, ServiceBoolean.class);
                    // Both branches show the server's message. Whatever the code, the fetch below
                    // then runs.
                    if (value.getStatusCode() == 14150) {
                        CommonHelper.showMessage(getActivity(), value.getMessage());
                    } else {
                        CommonHelper.showMessage(getActivity(), value.getMessage());
                    }
                    sendRequest(fetchRequestCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The exception's own text is shown, and it may be null.
                    CommonHelper.showMessage(getActivity(), ex.getMessage());
                }
            }
        }
    }
    /**
     * This handles the reminder reply. When the status is 14189, it shows a confirmation naming
     * the payslip id and the employee alias and then leaves the screen.
     */
    private class ReminderTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            if (AppUtils.isResponseValid(response, getActivity(), PayslipReceiptFragment.this)) {
                String message = null;
                // This starts at 0 so the catch falls back to the plain message unless the raw
                // code was read first.
                int statusCode = 0;
                try {
                    message = AppUtils.getErrorMessage(getActivity(), response);
                    JSONObject json = response.getJson();
                    // The code is read from the raw JSON before the Gson parse, so the catch can
                    // still act on 14189 if the parse or the message building throws. A missing
                    // status_code key makes getString throw before statusCode is set.
                    if (!CommonHelper.isNullOrBlank(json.getString("status_code"))) {
                        statusCode = Integer.parseInt(json.getString("status_code"));
                    }
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    ServiceBoolean serviceBoolean = gson.fromJson(response.body, ServiceBoolean.class);
                    // The text is joined from string resources with single spaces: the reminder
                    // phrase, then the payslip id, then the "has been sent to" phrase, then the
                    // alias. The alias comes from paySlip when it is set, otherwise from the
                    // fallback model. If neither is set, no message is shown, but the screen is
                    // still left.
                    if (serviceBoolean.getStatusCode() == 14189) {
                        if (paySlip != null) {
                            CommonHelper.showMessage(getActivity(),
                                getResources().getString(AppResources.StringRes.gentle_reminder_to_acknowledge_payslip) + " " +
                                paySlip.getResult().getPayslipID() + " " +
                                getResources().getString(AppResources.StringRes.has_been_sent_to) + " " +
                                paySlip.getResult().getEmployee().getEmployeeAlias());
                        } else if (payslipNoPayComponent != null) {
                            CommonHelper.showMessage(getActivity(),
                                getResources().getString(AppResources.StringRes.gentle_reminder_to_acknowledge_payslip) + " " +
                                payslipNoPayComponent.getResult().getPayslipID() + " " +
                                getResources().getString(AppResources.StringRes.has_been_sent_to) + " " +
                                payslipNoPayComponent.getResult().getEmployee().getEmployeeAlias());
                        }
                        getBaseActivity().onBackPressed();
                    } else {
                        // Any other code shows the message read from the reply.
                        CommonHelper.showMessage(getActivity(), message);
                    }
                } catch (Exception ex) {
                    // This catch repeats the success branch, but keyed on the raw status code read
                    // above. A failure inside it is only logged.
                    ex.printStackTrace();
                    try {
                        if (statusCode == 14189) {
                            if (paySlip != null) {
                                CommonHelper.showMessage(getActivity(),
                                        getResources().getString(AppResources.StringRes.gentle_reminder_to_acknowledge_payslip) + " " +
                                                paySlip.getResult().getPayslipID() + " " +
                                                getResources().getString(AppResources.StringRes.has_been_sent_to) + " " +
                                                paySlip.getResult().getEmployee().getEmployeeAlias());
                            } else if (payslipNoPayComponent != null) {
                                CommonHelper.showMessage(getActivity(),
                                        getResources().getString(AppResources.StringRes.gentle_reminder_to_acknowledge_payslip) + " " +
                                                payslipNoPayComponent.getResult().getPayslipID() + " " +
                                                getResources().getString(AppResources.StringRes.has_been_sent_to) + " " +
                                                payslipNoPayComponent.getResult().getEmployee().getEmployeeAlias());
                            }
                            getBaseActivity().onBackPressed();
                        } else {
                            CommonHelper.showMessage(getActivity(), message);
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This builds the payslip rows in a fixed order: header, party, pay period, basic pay,
     * earnings, deductibles, other, summary, memo, remarks, then status and footer. Each group has
     * its own try, so a group that throws is logged and the next group still runs. Rows added
     * before the throw stay in the list, such as a section title whose detail row failed.
     */
    private void showPayslipReceipt() {
        ArrayList<GroupBuyList> groupBuyLists = new ArrayList<GroupBuyList>();
        GroupBuyList groupBuyList;

        try {
            groupBuyList = new GroupBuyList();
            // Type 4 is the header row holding the amount, the payslip id and the issue date. It
            // is only added after all three steps succeed, so one failure drops the whole header.
            groupBuyList.setType(4);
            if(paySlip != null) {
                // Net pay arrives as a string and goes through Double.parseDouble, so a
                // non-numeric value throws and the header is dropped.
                if (!CommonHelper.isNullOrBlank(
                        String.valueOf(paySlip.getResult().getNetPay())))
                    groupBuyList.setAmount(
                            AppUtils.formatAmount(this.currency, Double.parseDouble(paySlip.getResult().getNetPay()), 2) +
                                    " " + this.currency.getCurrencyCode());
                if (!CommonHelper.isNullOrBlank(
                        String.valueOf(
                                paySlip.getResult().getPayslipID())))
                    groupBuyList.setTrxid(getString(AppResources.StringRes.payslip_id) + " " +
                            paySlip.getResult().getPayslipID());
                // The issue date comes from the employee's createdAt. It is first reshaped from
                // "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy" and then converted to local time in that
                // same pattern.
                if (!CommonHelper.isNullOrBlank(
                        String.valueOf(
                                paySlip.getResult().getEmployee().getCreatedAt()))) {
                    String strDateTime = paySlip.getResult().getEmployee().getCreatedAt();
                    strDateTime = CommonHelper.reformatDateTime(strDateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    groupBuyList.setTrxdate(
                            getString(AppResources.StringRes.issue_date) + ": " + AppUtils.convertToLocalTime(strDateTime, "dd MMM yyyy"));
                }
            } else {
                if (!CommonHelper.isNullOrBlank(
                        String.valueOf(payslipNoPayComponent.getResult().getNetPay())))
                    groupBuyList.setAmount(
                            AppUtils.formatAmount(this.currency, Double.parseDouble(payslipNoPayComponent.getResult().getNetPay()), 2) +
                                    " " + this.currency.getCurrencyCode());
                if (!CommonHelper.isNullOrBlank(
                        String.valueOf(
                                payslipNoPayComponent.getResult().getPayslipID())))
                    groupBuyList.setTrxid(getString(AppResources.StringRes.payslip_id) + " " +
                            payslipNoPayComponent.getResult().getPayslipID());
                if (!CommonHelper.isNullOrBlank(
                        String.valueOf(
                                payslipNoPayComponent.getResult().getEmployee().getCreatedAt()))) {
                    String strDateTime = payslipNoPayComponent.getResult().getEmployee().getCreatedAt();
                    strDateTime = CommonHelper.reformatDateTime(strDateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    groupBuyList.setTrxdate(
                            getString(AppResources.StringRes.issue_date) + ": " + AppUtils.convertToLocalTime(strDateTime, "dd MMM yyyy"));
                }
            }

            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(0);

            String company_employee = "";
            // Value 1 shows the company name. Any other value shows the employee alias, then a new
            // line, then "+", the dialing code, a space and the mobile number.
            if (viewType == 1) {
                groupBuyList.setSection(getString(AppResources.StringRes.employer));
                // The section title is added before the detail text is built, so a throw while
                // reading the names leaves a title with no detail row.
                groupBuyLists.add(groupBuyList);

                company_employee = paySlip != null ?
                        paySlip.getResult().getCompany().getCompanyName() :
                        payslipNoPayComponent.getResult().getCompany().getCompanyName();
            } else {
                groupBuyList.setSection(getString(AppResources.StringRes.employee));
                groupBuyLists.add(groupBuyList);

                company_employee = paySlip != null ?
                        paySlip.getResult().getEmployee().getEmployeeAlias() + "\n" + "+" +
                                paySlip.getResult().getEmployee().getEmployeeDialingCode() + " " +
                                paySlip.getResult().getEmployee().getEmployeeMobileNumber() :
                        payslipNoPayComponent.getResult().getEmployee().getEmployeeAlias() + "\n" + "+" +
                                payslipNoPayComponent.getResult().getEmployee().getEmployeeDialingCode() + " " +
                                payslipNoPayComponent.getResult().getEmployee().getEmployeeMobileNumber();
            }

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(company_employee);
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both dates pass through the same reshape and local-time conversion as the issue date,
        // and the pay period title is added first.
        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(0);
            groupBuyList.setSection(getString(AppResources.StringRes.pay_period));
            groupBuyLists.add(groupBuyList);

            String startDate = "", endDate = "";
            if (paySlip != null) {
                startDate = String.valueOf(paySlip.getResult().getStartDate());
                startDate = CommonHelper.reformatDateTime(startDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                startDate = AppUtils.convertToLocalTime(startDate, "dd MMM yyyy");

                endDate = String.valueOf(paySlip.getResult().getEndDate());
                endDate = CommonHelper.reformatDateTime(endDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                endDate = AppUtils.convertToLocalTime(endDate, "dd MMM yyyy");
            } else {
                startDate = String.valueOf(payslipNoPayComponent.getResult().getStartDate());
                startDate = CommonHelper.reformatDateTime(startDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                startDate = AppUtils.convertToLocalTime(startDate, "dd MMM yyyy");

                endDate = String.valueOf(payslipNoPayComponent.getResult().getEndDate());
                endDate = CommonHelper.reformatDateTime(endDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                endDate = AppUtils.convertToLocalTime(endDate, "dd MMM yyyy");
            }

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            // Left and right each hold two lines joined by "\n", so each label lines up with its
            // date.
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.start_date) + "\n" +
                    getString(AppResources.StringRes.end_date_));
            groupBuyList.setDetailRightSide(startDate + "\n" + endDate);
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Basic pay is parsed as a double and formatted to two places with the currency code. A
        // parse failure leaves only the section title.
        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(0);
            groupBuyList.setSection(getString(AppResources.StringRes.basic_pay));
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.basic_pay));

            if(paySlip != null) {
                groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, Double.parseDouble(paySlip.getResult().getBasicPay()), 2) +
                        " " + this.currency.getCurrencyCode());
            } else {
                groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, Double.parseDouble(payslipNoPayComponent.getResult().getBasicPay()), 2) +
                        " " + this.currency.getCurrencyCode());
            }

            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This reads paySlip without a null test. With only the fallback model set, the
        // dereference throws and this whole group is skipped. The group is also skipped when the
        // earning list is null.
        try {
            if (paySlip.getResult().getPayComponent().getEarning() != null) {
                groupBuyList = new GroupBuyList();
                groupBuyList.setType(0);
                groupBuyList.setSection(getString(AppResources.StringRes.earnings));
                groupBuyLists.add(groupBuyList);

                for (Earning earning : paySlip.getResult().getPayComponent().getEarning()) {
                    // Only items whose direction contains "employee" are listed here. Items whose
                    // direction contains "employer" appear later under the other section.
                    if(String.valueOf(earning.getDirection()).contains("employee")) {
                        groupBuyList = new GroupBuyList();

                        String deatilLeft = String.valueOf(earning.getDescription());
                        String detailRight = null;

                        double amount = 0;
                        if (earning.getAmount() != null) {
                            // A boolean amount counts as zero. A null amount also stays zero. Any
                            // other value is parsed from its string form, and a non-numeric value
                            // throws and ends the group.
                            if (earning.getAmount().toString().equals("false") || earning.getAmount().toString().equals("true")) amount = 0;
                            else amount = Double.parseDouble(String.valueOf(earning.getAmount()));
                        }
                        double duration = 0;

                        // The row text is chosen by case. With a non-empty rate payout and a
                        // duration above zero, the left side adds "amount x duration payout" and
                        // the right side shows their product. For example, amount 20 and duration
                        // 2.5 give a right side of "+" with 50 formatted and the currency code,
                        // and a left line ending "x 2.5 " plus the payout. A zero or missing
                        // duration is shown as "x 1" with the plain amount. A missing or empty
                        // rate payout gives the plain amount only.
                        if (earning.getRatePayout() != null) {
                            String ratepayout = String.valueOf(earning.getRatePayout());
                            if (ratepayout.length() > 0) {
                                if (earning.getDuration() != null) {
                                    // Duration is parsed from its string form. A non-numeric value
                                    // throws out of the loop, so later items and the gross row are
                                    // skipped, while rows already added stay.
                                    duration = Double.parseDouble(String.valueOf(earning.getDuration()));
                                    if (duration > 0) {
                                        deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x " + duration + " " + ratepayout;
                                        detailRight = "+" + AppUtils.formatAmount(this.currency, amount * duration, 2) + " " + this.currency.getCurrencyCode();
                                    } else if (duration == 0) {
                                        deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                        detailRight = "+" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                    }
                                } else {
                                    deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                    detailRight = "+" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                }
                            } else {
                                detailRight = "+" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                            }
                        } else {
                            detailRight = "+" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                        }

                        // a negative duration leaves both sides of the row unset
                        if (detailRight != null) {
                            groupBuyList.setDetailLeftSide(deatilLeft);
                            groupBuyList.setDetailRightSide(detailRight);
                        }
                        // The row is added even when its sides were left unset.
                        groupBuyList.setType(1);
                        groupBuyLists.add(groupBuyList);
                    }
                }

                groupBuyList = new GroupBuyList();
                groupBuyList.setType(1);
                groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.gross_earnings));
                // The gross figure is the payslip's own earning total parsed as a double. It is
                // not summed from the rows above.
                groupBuyList.setDetailRightSide("+" + AppUtils.formatAmount(this.currency, Double.parseDouble(paySlip.getResult().getEarning()), 2) +
                        " " + this.currency.getCurrencyCode());
                groupBuyList.setNeedChangeBackground(true);
                groupBuyList.setColor(AppResources.ColorRes.pink);
                groupBuyLists.add(groupBuyList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // This mirrors the earnings group, including the direct paySlip dereference and the
            // "employee" direction filter, with a "-" prefix on each amount.
            if (paySlip.getResult().getPayComponent().getDeductible() != null) {
                groupBuyList = new GroupBuyList();
                groupBuyList.setType(0);
                groupBuyList.setSection(getString(AppResources.StringRes.deductibles));
                groupBuyLists.add(groupBuyList);

                for (Deductible deductible : paySlip.getResult().getPayComponent().getDeductible()) {
                    if(String.valueOf(deductible.getDirection()).contains("employee")) {
                        groupBuyList = new GroupBuyList();

                        String deatilLeft = String.valueOf(deductible.getDescription());
                        String detailRight = null;

                        double amount = 0;
                        if (deductible.getAmount() != null) {
                            if (deductible.getAmount().toString().equals("false") || deductible.getAmount().toString().equals("true")) amount = 0;
                            else amount = Double.parseDouble(String.valueOf(deductible.getAmount()));
                        }
                        double duration = 0;

                        if (deductible.getRatePayout() != null) {
                            String ratepayout = String.valueOf(deductible.getRatePayout());
                            if (ratepayout.length() > 0) {
                                if (deductible.getDuration() != null) {
                                    duration = Double.parseDouble(String.valueOf(deductible.getDuration()));
                                    if (duration > 0) {
                                        deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x " + duration + " " + ratepayout;
                                        detailRight = "-" + AppUtils.formatAmount(this.currency, amount * duration, 2) + " " + this.currency.getCurrencyCode();
                                    } else if (duration == 0) {
                                        deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                        detailRight = "-" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                    }
                                } else {
                                    deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                    detailRight = "-" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                }
                            } else {
                                detailRight = "-" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                            }
                        } else {
                            detailRight = "-" + AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                        }

                        // a negative duration leaves both sides of the row unset
                        if (detailRight != null) {
                            groupBuyList.setDetailLeftSide(deatilLeft);
                            groupBuyList.setDetailRightSide(detailRight);
                        }
                        groupBuyList.setType(1);
                        groupBuyLists.add(groupBuyList);
                    }
                }

                groupBuyList = new GroupBuyList();
                groupBuyList.setType(1);
                groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.gross_deductible));
                // The gross deductible is formatted without the "-" prefix that the individual
                // rows carry.
                groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, Double.parseDouble(paySlip.getResult().getDeductible()), 2) +
                        " " + this.currency.getCurrencyCode());
                groupBuyList.setNeedChangeBackground(true);
                groupBuyList.setColor(AppResources.ColorRes.pink);
                groupBuyLists.add(groupBuyList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both lists are scanned first, so the other section title is added only when at least one
        // item has a direction containing "employer".
        try {
            boolean isOtherShown = false;

            if (paySlip.getResult().getPayComponent().getEarning() != null) {
                for (Earning earning : paySlip.getResult().getPayComponent().getEarning()) {
                    if(String.valueOf(earning.getDirection()).contains("employer")) {
                        isOtherShown = true;
                    }
                }
            }

            if (paySlip.getResult().getPayComponent().getDeductible() != null) {
                for (Deductible deductible : paySlip.getResult().getPayComponent().getDeductible()) {
                    if(String.valueOf(deductible.getDirection()).contains("employer")) {
                        isOtherShown = true;
                    }
                }
            }

            // The rows below use the same amount, duration and rate payout cases as the earnings
            // group, but the right side has no sign prefix. Earnings come before deductibles.
            if(isOtherShown == true) {
                groupBuyList = new GroupBuyList();
                groupBuyList.setType(0);
                groupBuyList.setSection(getString(AppResources.StringRes.other));
                groupBuyLists.add(groupBuyList);

                if (paySlip.getResult().getPayComponent().getEarning() != null) {
                    for (Earning earning : paySlip.getResult().getPayComponent().getEarning()) {
                        if(String.valueOf(earning.getDirection()).contains("employer")) {
                            groupBuyList = new GroupBuyList();

                            String deatilLeft = String.valueOf(earning.getDescription());
                            String detailRight = null;

                            double amount = 0;
                            if (earning.getAmount() != null) {
                                if (earning.getAmount().toString().equals("false") || earning.getAmount().toString().equals("true")) amount = 0;
                                else amount = Double.parseDouble(String.valueOf(earning.getAmount()));
                            }
                            double duration = 0;

                            if (earning.getRatePayout() != null) {
                                String ratepayout = String.valueOf(earning.getRatePayout());
                                if (ratepayout.length() > 0) {
                                    if (earning.getDuration() != null) {
                                        duration = Double.parseDouble(String.valueOf(earning.getDuration()));
                                        if (duration > 0) {
                                            deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x " + duration + " " + ratepayout;
                                            detailRight = AppUtils.formatAmount(this.currency, amount * duration, 2) + " " + this.currency.getCurrencyCode();
                                        } else if (duration == 0) {
                                            deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                            detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                        }
                                    } else {
                                        deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                        detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                    }
                                } else {
                                    detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                }
                            } else {
                                detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                            }

                            // a negative duration leaves both sides of the row unset
                            if (detailRight != null) {
                                groupBuyList.setDetailLeftSide(deatilLeft);
                                groupBuyList.setDetailRightSide(detailRight);
                            }
                            groupBuyList.setType(1);
                            groupBuyLists.add(groupBuyList);
                        }
                    }
                }

                if (paySlip.getResult().getPayComponent().getDeductible() != null) {
                    for (Deductible deductible : paySlip.getResult().getPayComponent().getDeductible()) {
                        if(String.valueOf(deductible.getDirection()).contains("employer")) {
                            groupBuyList = new GroupBuyList();

                            String deatilLeft = String.valueOf(deductible.getDescription());
                            String detailRight = null;

                            double amount = 0;
                            if (deductible.getAmount() != null) {
                                if (deductible.getAmount().toString().equals("false") || deductible.getAmount().toString().equals("true")) amount = 0;
                                else amount = Double.parseDouble(String.valueOf(deductible.getAmount()));
                            }
                            double duration = 0;

                            if (deductible.getRatePayout() != null) {
                                String ratepayout = String.valueOf(deductible.getRatePayout());
                                if (ratepayout.length() > 0) {
                                    if (deductible.getDuration() != null) {
                                        duration = Double.parseDouble(String.valueOf(deductible.getDuration()));
                                        if (duration > 0) {
                                            deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x " + duration + " " + ratepayout;
                                            detailRight = AppUtils.formatAmount(this.currency, amount * duration, 2) + " " + this.currency.getCurrencyCode();
                                        } else if (duration == 0) {
                                            deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                            detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                        }
                                    } else {
                                        deatilLeft += "\n" + AppUtils.formatAmount(this.currency, amount, 2) + " x 1" + ratepayout;
                                        detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                    }
                                } else {
                                    detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                                }
                            } else {
                                detailRight = AppUtils.formatAmount(this.currency, amount, 2) + " " + this.currency.getCurrencyCode();
                            }

                            // a negative duration leaves both sides of the row unset
                            if (detailRight != null) {
                                groupBuyList.setDetailLeftSide(deatilLeft);
                                groupBuyList.setDetailRightSide(detailRight);
                            }
                            groupBuyList.setType(1);
                            groupBuyLists.add(groupBuyList);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The summary holds net income followed by the split of that pay between wallet and cash
        // or bank.
        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(15);
            groupBuyList.setSection(getString(AppResources.StringRes.summary));
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            // Net income comes from the payslip's own net pay field, read from whichever model is
            // set.
            groupBuyList.setType(17);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.net_income));

            if(paySlip != null) {
                groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, Double.parseDouble(paySlip.getResult().getNetPay()), 2) +
                        " " + this.currency.getCurrencyCode());
            } else {
                groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, Double.parseDouble(payslipNoPayComponent.getResult().getNetPay()), 2) +
                        " " + this.currency.getCurrencyCode());
            }

            groupBuyList.setNeedChangeBackground(true);
            groupBuyList.setColor(AppResources.ColorRes.pink);
            groupBuyLists.add(groupBuyList);

            // payment mode "CA6" is counted as cash/bank, any other mode as wallet
            double walletAmount = 0, cashAmount = 0;
            // The amounts are strings summed as doubles. For example, a CA6 entry of 30 and
            // another entry of 70 give cash 30 and wallet 70.
            if(paySlip != null) {
                // A null collection list throws here. The title and net income rows are already
                // added, but the wallet and cash rows are dropped.
                for (int i = 0; i < paySlip.getResult().getCollectionInfo().size(); i++) {
                    if (paySlip.getResult().getCollectionInfo().get(i).getPaymentMode().contains("CA6")) {
                        cashAmount += Double.parseDouble(paySlip.getResult().getCollectionInfo().get(i).getAmount());
                    } else {
                        walletAmount += Double.parseDouble(paySlip.getResult().getCollectionInfo().get(i).getAmount());
                    }
                }
            } else {
                for (int i = 0; i < payslipNoPayComponent.getResult().getCollectionInfo().size(); i++) {
                    if (payslipNoPayComponent.getResult().getCollectionInfo().get(i).getPaymentMode().contains("CA6")) {
                        cashAmount += Double.parseDouble(payslipNoPayComponent.getResult().getCollectionInfo().get(i).getAmount());
                    } else {
                        walletAmount += Double.parseDouble(payslipNoPayComponent.getResult().getCollectionInfo().get(i).getAmount());
                    }
                }
            }

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            // The label joins a string resource with the literal " Wallet".
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.slide) + " Wallet");
            groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, walletAmount, 2) + " " + this.currency.getCurrencyCode());
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.cash_bank));
            groupBuyList.setDetailRightSide(AppUtils.formatAmount(this.currency, cashAmount, 2) + " " + this.currency.getCurrencyCode());
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The memo section appears only when the memo's string form is neither blank nor empty.
        // The row holds the memo text as-is.
        try {
            if(paySlip != null) {
                if(!CommonHelper.isNullOrBlank(String.valueOf(paySlip.getResult().getMemo()))) {
                    if(String.valueOf(paySlip.getResult().getMemo()).length() != 0) {
                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(0);
                        groupBuyList.setSection(getString(AppResources.StringRes.slide_text_message));
                        groupBuyLists.add(groupBuyList);

                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(1);
                        groupBuyList.setDetailLeftSide(String.valueOf(paySlip.getResult().getMemo()));
                        groupBuyLists.add(groupBuyList);
                    }
                }
            } else {
                if(!CommonHelper.isNullOrBlank(String.valueOf(payslipNoPayComponent.getResult().getMemo()))) {
                    if(String.valueOf(payslipNoPayComponent.getResult().getMemo()).length() != 0) {
                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(0);
                        groupBuyList.setSection(getString(AppResources.StringRes.slide_text_message));
                        groupBuyLists.add(groupBuyList);

                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(1);
                        groupBuyList.setDetailLeftSide(String.valueOf(payslipNoPayComponent.getResult().getMemo()));
                        groupBuyLists.add(groupBuyList);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The remarks section follows the same rule as the memo, using the note field.
        try {
            if(paySlip != null) {
                if(!CommonHelper.isNullOrBlank(String.valueOf(paySlip.getResult().getNote()))) {
                    if(String.valueOf(paySlip.getResult().getNote()).length() != 0) {
                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(0);
                        groupBuyList.setSection(getString(AppResources.StringRes.remarks));
                        groupBuyLists.add(groupBuyList);

                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(1);
                        groupBuyList.setDetailLeftSide(String.valueOf(paySlip.getResult().getNote()));
                        groupBuyLists.add(groupBuyList);
                    }
                }
            } else {
                if(!CommonHelper.isNullOrBlank(String.valueOf(payslipNoPayComponent.getResult().getNote()))) {
                    if(String.valueOf(payslipNoPayComponent.getResult().getNote()).length() != 0) {
                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(0);
                        groupBuyList.setSection(getString(AppResources.StringRes.remarks));
                        groupBuyLists.add(groupBuyList);

                        groupBuyList = new GroupBuyList();
                        groupBuyList.setType(1);
                        groupBuyList.setDetailLeftSide(String.valueOf(payslipNoPayComponent.getResult().getNote()));
                        groupBuyLists.add(groupBuyList);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This builds the status text, shows the action views that fit the status, and adds the
        // status and footer rows. The status and footer rows share one try, so a throw anywhere in
        // it drops both.
        try {
            String status = null;
            if(paySlip != null) {
                status = paySlip.getResult().getStatus();
            } else {
                status = payslipNoPayComponent.getResult().getStatus();
            }
            String statusText = status;
            // Underscores become spaces before capitalizeWords runs, so "pending_payment" is
            // passed on as "pending payment". Values without underscores go to capitalizeWords
            // unchanged.
            if(statusText.contains("_")) {
                statusText = statusText.replaceAll("_", " ");
                statusText = AppUtils.capitalizeWords(statusText);
            } else {
                statusText = AppUtils.capitalizeWords(statusText);
            }

            // This builds today's date from the device clock. Calendar.MONTH counts from 0 and
            // Joda's month counts from 1, hence the +1. For example, a Calendar month of 0 becomes
            // Joda month 1.
            Calendar c = Calendar.getInstance();
            int currentyear = c.get(Calendar.YEAR);
            int currentmonth = c.get(Calendar.MONTH);
            int currentday = c.get(Calendar.DAY_OF_MONTH);

            String strDateTime = DateTime.now().withYear(currentyear).withMonthOfYear(currentmonth+1).withDayOfMonth(currentday).toString("dd MMM yyyy");
            // The rejected, cancelled, deleted and collected lines all use this device date, not a
            // date taken from the payslip.
            strDateTime = AppUtils.convertToLocalTime(strDateTime, "dd MMM yyyy");

            String statusBuild = getString(AppResources.StringRes.status) + ": " + statusText;
            if(paySlip != null) {
                // Statuses match case-insensitively. pending_payment only makes bottomLayout
                // visible. pending_acknowledgement adds the expiry line and shows the slide layout
                // for viewType 1, or the employer reminder button otherwise. expired adds the
                // expiry line only. rejected, cancelled and deleted append a dated line. collected
                // puts a dated line before the status. Any other status keeps the bare status
                // line.
                if(paySlip.getResult().getStatus().equalsIgnoreCase("pending_payment")) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if(paySlip.getResult().getStatus().equalsIgnoreCase("pending_acknowledgement")) { // can ack
                    // A null expiry throws on trim, which drops the status and footer rows and
                    // also stops the buttons from being shown.
                    String expiredAt = paySlip.getResult().getExpiredAt().trim();
                    expiredAt = CommonHelper.reformatDateTime(expiredAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    expiredAt = AppUtils.convertToLocalTime(expiredAt, "dd MMM yyyy");

                    statusBuild += "\n" + getString(AppResources.StringRes.expires_on) + " " + expiredAt;
                    if(viewType == 1) {
                        slideLayout.setVisibility(View.VISIBLE);
                    } else {
                        reminderEmployerButton.setVisibility(View.VISIBLE);
                    }
                } else if(paySlip.getResult().getStatus().equalsIgnoreCase("expired")) { // expired
                    String expiredAt = paySlip.getResult().getExpiredAt().trim();
                    expiredAt = CommonHelper.reformatDateTime(expiredAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    expiredAt = AppUtils.convertToLocalTime(expiredAt, "dd MMM yyyy");

                    statusBuild += "\n" + getString(AppResources.StringRes.expires_on) + " " + expiredAt;
                } else if(paySlip.getResult().getStatus().equalsIgnoreCase("rejected")) { // rejected
                    statusBuild += "\n" + getString(AppResources.StringRes.rejected_at) + " " + strDateTime;
                } else if(paySlip.getResult().getStatus().equalsIgnoreCase("cancelled")) { // cancel
                    statusBuild += "\n" + getString(AppResources.StringRes.cancelled_at) + " " + strDateTime;
                } else if(paySlip.getResult().getStatus().equalsIgnoreCase("deleted")) { // deleted
                    statusBuild += "\n" + getString(AppResources.StringRes.deleted_at) + " " + strDateTime;
                } else if(paySlip.getResult().getStatus().equalsIgnoreCase("collected")) { // acknowledge
                    // For a collected payslip, the dated line goes first and the status line
                    // second.
                    statusBuild = getString(AppResources.StringRes.paid_and_acknowledge_on) + " " + strDateTime + "\n" + statusBuild;
                }
            } else {
                // This is the same status handling as above, read from the fallback model.
                if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("pending_payment")) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("pending_acknowledgement")) { // can ack
                    String expiredAt = payslipNoPayComponent.getResult().getExpiredAt().trim();
                    expiredAt = CommonHelper.reformatDateTime(expiredAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    expiredAt = AppUtils.convertToLocalTime(expiredAt, "dd MMM yyyy");

                    statusBuild += "\n" + getString(AppResources.StringRes.expires_on) + " " + expiredAt;
                    if(viewType == 1) {
                        slideLayout.setVisibility(View.VISIBLE);
                    } else {
                        reminderEmployerButton.setVisibility(View.VISIBLE);
                    }
                } else if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("expired")) { // expired
                    String expiredAt = payslipNoPayComponent.getResult().getExpiredAt().trim();
                    expiredAt = CommonHelper.reformatDateTime(expiredAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    expiredAt = AppUtils.convertToLocalTime(expiredAt, "dd MMM yyyy");

                    statusBuild += "\n" + getString(AppResources.StringRes.expires_on) + " " + expiredAt;
                } else if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("rejected")) { // rejected
                    statusBuild += "\n" + getString(AppResources.StringRes.rejected_at) + " " + strDateTime;
                } else if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("cancelled")) { // cancel
                    statusBuild += "\n" + getString(AppResources.StringRes.cancelled_at) + " " + strDateTime;
                } else if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("deleted")) { // deleted
                    statusBuild += "\n" + getString(AppResources.StringRes.deleted_at) + " " + strDateTime;
                } else if(payslipNoPayComponent.getResult().getStatus().equalsIgnoreCase("collected")) { // acknowledge
                    statusBuild = getString(AppResources.StringRes.paid_and_acknowledge_on) + " " + strDateTime + "\n" + statusBuild;
                }
            }

            // Type 6 carries the status text, and type 7 carries the footer as HTML-styled text
            // from a string resource.
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(6);
            groupBuyList.setDetailLeftSide(
                    statusBuild);
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(7);
            groupBuyList.setTextdetail(Html.fromHtml(getString(AppResources.StringRes.footer_receipt_salary)));
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A new adapter replaces any earlier one, so each fetch rebuilds the whole list rather
        // than appending to it.
        GroupBuyItemAdapter adapter = new GroupBuyItemAdapter(getActivity(), groupBuyLists);
        listView.setAdapter(adapter);
    }

    /**
     * This builds rows for a salary payment: a header, the salary entries decoded from an item's
     * JSON description, a subtotal, and a charges group whose total payable equals the transaction
     * total.
     */
    private void showPaymentReceipt() {
        ArrayList<GroupBuyList> groupBuyLists = new ArrayList<GroupBuyList>();
        GroupBuyList groupBuyList;

        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(4);

            // The header amount uses formatCurrency with the currency's language, country and
            // currency codes. The rows further down use formatAmount with a trailing code.
            if(!CommonHelper.isNullOrBlank(String.valueOf(paySalary.getResult().getTransaction().getTotalAmount()))) {
                groupBuyList.setAmount(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(),
                        paySalary.getResult().getTransaction().getTotalAmount()));
            }

            String receiptNo = null;
            if(!CommonHelper.isNullOrBlank(String.valueOf(paySalary.getResult().getTransaction().getItems()))) {
                // Only items whose name contains "Salary" are read, and the receipt number is the
                // "value" of the array's second entry, at index 1. If several items match, the
                // last one wins. An array with fewer than two entries throws and drops the header.
                for(int i = 0; i < paySalary.getResult().getTransaction().getItems().size(); i++) {
                    if(paySalary.getResult().getTransaction().getItems().get(i).getName().contains("Salary")) {
                        String description = paySalary.getResult().getTransaction().getItems().get(i).getDescription();
                        if(!CommonHelper.isNullOrBlank(description)) {
                            JSONArray arrSalary = new JSONArray(description);
                            JSONObject receiptEntry = arrSalary.getJSONObject(1);
                            receiptNo = getString(AppResources.StringRes.receipt_no) + " " + receiptEntry.getString("value");
                        }
                    }
                }
            }

            if (!CommonHelper.isNullOrBlank(
                    String.valueOf(
                            paySalary.getResult().getTransaction().getTransactionID()))) {
                // When a receipt number was found, it goes on its own line above the payslip id.
                // Otherwise only the id line is shown.
                if(receiptNo != null)
                    groupBuyList.setTrxid(receiptNo + "\n" + getString(AppResources.StringRes.payslip_id) + " " +
                            paySalary.getResult().getTransaction().getTransactionID());
                else
                    groupBuyList.setTrxid(getString(AppResources.StringRes.payslip_id) + " " +
                          paySalary.getResult().getTransaction().getTransactionID());
            }
            if (!CommonHelper.isNullOrBlank(
                    String.valueOf(
                            paySalary.getResult().getTransaction().getCreatedAt()))) {
                String strDateTime = String.valueOf(paySalary.getResult().getTransaction().getCreatedAt());
                strDateTime = CommonHelper.reformatDateTime(strDateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                groupBuyList.setTrxdate(
                        getString(AppResources.StringRes.issue_date) + ": " + AppUtils.convertToLocalTime(strDateTime, "dd MMM yyyy"));
            }

            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each entry of each matching item's JSON array becomes a row with "title" on the left and
        // "value" on the right. An entry missing either key throws and skips the rest of the
        // group, including the subtotal.
        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(15);
            groupBuyList.setSection(getString(AppResources.StringRes.salary));
            groupBuyLists.add(groupBuyList);

            if(!CommonHelper.isNullOrBlank(String.valueOf(paySalary.getResult().getTransaction().getItems()))) {
                for(int i = 0; i < paySalary.getResult().getTransaction().getItems().size(); i++) {
                    if(paySalary.getResult().getTransaction().getItems().get(i).getName().contains("Salary")) {
                        String description = paySalary.getResult().getTransaction().getItems().get(i).getDescription();
                        if(!CommonHelper.isNullOrBlank(description)) {
                            JSONArray arrSalary = new JSONArray(description);
                            for(int j = 0; j < arrSalary.length(); j++) {
                                JSONObject salaryEntry = arrSalary.getJSONObject(j);
                                groupBuyList = new GroupBuyList();
                                groupBuyList.setType(1);
                                groupBuyList.setDetailLeftSide(salaryEntry.getString("title"));
                                groupBuyList.setDetailRightSide(salaryEntry.getString("value"));
                                groupBuyLists.add(groupBuyList);
                            }
                        }
                    }
                }
            }

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.subtotal));
            // The subtotal is the transaction total, and it is the same figure shown as total
            // payable below.
            groupBuyList.setDetailRightSide(AppUtils.formatAmount(currency, paySalary.getResult().getTransaction().getTotalAmount(), 2) + " " + currency.getCurrencyCode());
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(15);
            groupBuyList.setSection(getString(AppResources.StringRes.charges));
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.payment_mode));
            // The payment mode is a fixed label and is not read from the transaction.
            groupBuyList.setDetailRightSide(getString(AppResources.StringRes.slide) + " Wallet");
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(17);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.total_payable));
            groupBuyList.setDetailRightSide(AppUtils.formatAmount(currency, paySalary.getResult().getTransaction().getTotalAmount(), 2) + " " + currency.getCurrencyCode());
            groupBuyList.setNeedChangeBackground(true);
            groupBuyList.setColor(AppResources.ColorRes.pink);
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        GroupBuyItemAdapter adapter = new GroupBuyItemAdapter(getActivity(), groupBuyLists);
        listView.setAdapter(adapter);
    }

    /**
     * This builds rows for an employee quota purchase: a header, the credit quantity with a
     * subtotal, and fixed charges with the total payable.
     */
    private void buildEmployeeQuotaItems() {
        ArrayList<GroupBuyList> groupBuyLists = new ArrayList<GroupBuyList>();
        GroupBuyList groupBuyList;

        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(4);
            // The header amount is the quota request amount, while the subtotal and total payable
            // use the transaction total, so those figures come from two different fields.
            groupBuyList.setAmount(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), employeeQuota.getResult().getEmployeeQuotaRequest().getAmount()));
            groupBuyList.setTrxid(getString(AppResources.StringRes.payslip_id) + " " + employeeQuota.getResult().getTransaction().getTransactionID());

            // A null createdAt throws on toString, and the header row is dropped.
            String strDateTime = employeeQuota.getResult().getTransaction().getCreatedAt().toString();
            strDateTime = CommonHelper.reformatDateTime(strDateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
            groupBuyList.setTrxdate(getString(AppResources.StringRes.issue_date) + ": " + AppUtils.convertToLocalTime(strDateTime, "dd MMM yyyy"));

            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(15);
            groupBuyList.setSection(getString(AppResources.StringRes.salary));
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.employee_credits));
            // The quantity is set directly as the right side, without formatting.
            groupBuyList.setDetailRightSide(employeeQuota.getResult().getEmployeeQuotaRequest().getQty());
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.subtotal));
            groupBuyList.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), employeeQuota.getResult().getTransaction().getTotalAmount()));
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            groupBuyList = new GroupBuyList();
            groupBuyList.setType(15);
            groupBuyList.setSection(getString(AppResources.StringRes.charges));
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.payment_mode));
            groupBuyList.setDetailRightSide("SLIDE Wallet");
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(1);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.total_charges));
            // Total charges is always a formatted zero.
            groupBuyList.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), 0.0));
            groupBuyLists.add(groupBuyList);

            groupBuyList = new GroupBuyList();
            groupBuyList.setType(17);
            groupBuyList.setDetailLeftSide(getString(AppResources.StringRes.total_payable));
            groupBuyList.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), employeeQuota.getResult().getTransaction().getTotalAmount()));
            groupBuyList.setNeedChangeBackground(true);
            groupBuyList.setColor(AppResources.ColorRes.pink);
            groupBuyLists.add(groupBuyList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        GroupBuyItemAdapter adapter = new GroupBuyItemAdapter(getActivity(), groupBuyLists);
        listView.setAdapter(adapter);
    }

    /**
     * This is passed to the toolbar setup in initViews and leaves the screen through the base
     * activity.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * AppUtils.setupSlideToConfirm receives the pane and a callback. Of the three overrides, only
     * the one taking a single View acts, and the other two are empty.
     */
    private void setupSlidingPane() {
        AppUtils.setupSlideToConfirm(getActivity(), rootView, slidingPane, titleView, new com.sqisland.android.sliding_pane_layout.a_2.e() {
            @Override
            public void a(View panel, float slideA) {

            }

            @Override
            public void a(View panel) {
                // These two values are written just before the request because sendRequest posts
                // them as the notification status and type, replacing anything set through the
                // setters.
                notificationStatus = "accepted";
                notificationType = "payslip_request_notification";
                sendRequest(acknowledgeRequestCode);
            }

            @Override
            public void b(View panel) {

            }
        });
    }
}
