/*
 * Fetches one transaction's receipt from the backend and shows it as a scrolling list of typed
 * rows, with an optional share action. The host configures the fragment through its setters before
 * the view exists. onViewCreated then calls initViews and picks a request mode for loadReceipt.
 * ReceiptLoadTask shows the loading state, parses the response body with Gson into a
 * TransactionHistoryDetail and, when the status is accepted, hands it to showDetail. showDetail
 * adds up the line items and payments, builds PaymentList rows for PaymentListAdapter, and
 * collects plain-text pieces that buildShareText joins. The toolbar's navigation click goes to
 * onVerificationSkipped, which either resets the home tab and broadcasts a switch to the
 * transactions tab, or simply goes back.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.billing.PaymentListAdapter;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.TransactionItem;
import com.obnomex.slide.userapp.model.confirmbill.ConfirmBill;
import com.obnomex.slide.userapp.model.remittance.Receipt.Payment;
import com.obnomex.slide.userapp.model.transactionhistorydetail.TransactionHistoryDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Every setter below has to be called before the view is created, because onViewCreated reads
 * deliveryType, mode, receiptType and transactionItem at once to choose and send the request.
 */
public class TransactionReceiptFragment extends AuthFragment {
    /**
     * Assigned in onCreateView and read by initViews, so initViews only works after onCreateView
     * has run.
     */
    private View rootView;
    /**
     * Found in initViews and used by ReceiptLoadTask for loading and error states. loadReceipt
     * must therefore follow initViews, which is the order onViewCreated keeps.
     */
    private LoadingCompound loadingCompound;
    /**
     * Compared case-insensitively with "DLV" in onViewCreated to force the delivery request. If it
     * was never set, the null dereference there is caught and selection falls through to the mode
     * rules.
     */
    private String deliveryType;
    /**
     * Only its presence decides whether the share button is shown for receiptType 1. Its result's
     * SMS message is the text sent by both share options.
     */
    private ConfirmBill config;

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    private TransactionItem transactionItem;
    /**
     * When non-blank, showDetail puts this as the first line of shareText, before the amount, id
     * and date.
     */
    private String header;

    @Override
    public void setTitle2(String header) {
        this.header = header;
    }

    /**
     * Starts as modeTransactionById. onViewCreated only acts on modeTransactionById and
     * modeTransactionLookup, so any other value loads nothing unless deliveryType forces the
     * delivery request.
     */
    private int mode = 101;
    /**
     * These constants are also the apiType values that loadReceipt accepts. modeTransactionLookup
     * and modeCashOut go through the same request branch there.
     */
    private final int modeTransactionById = 101;
    private final int modeTransactionLookup = 102;
    private final int modeCashOut = 103;
    private final int modeDetailPost = 104;
    private final int modeUnused105 = 105;
    private final int modeDetail = 106;
    private final int modeDelivery = 107;

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int lastMode = 101;

    /**
     * Selects titles, sections, signs and rows throughout. The branches handle 1, 2, 3, 5, 6 and
     * 7, and the strings they pick point to bill, top-up, cash-out, refund, salary and home-pickup
     * receipts. Values 5 and 7 get the most special handling.
     */
    private int receiptType;

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setTransactionItem(TransactionItem transactionItem) {
        this.transactionItem = transactionItem;
    }

    /**
     * When true, onVerificationSkipped dereferences delegateMainFragment, so setHomeFragment must
     * also have been called.
     */
    private boolean returnToTransactions;

    public void setReturnToTransactions(boolean returnToTransactions) {
        this.returnToTransactions = returnToTransactions;
    }

    /**
     * A non-null value turns on the share button in initViews when receiptType is 1. Any other
     * receiptType ignores it.
     */
    public void setConfirmBill(ConfirmBill config) {
        this.config = config;
    }

    /**
     * Sets up the toolbar with navigationClickListener, finds the title, loader, share button and
     * list views, and builds the share menu for bill receipts only. It needs rootView, so it must
     * run after onCreateView.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, navigationClickListener, this);

        TextView tvReceipt = (TextView) rootView.findViewById(AppResources.Id.tvReceipt);
        TextView tvTitle = (TextView) rootView.findViewById(AppResources.Id.tvTitle);

        loadingCompound = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        ActionMenuView amvShare = (ActionMenuView) rootView.findViewById(AppResources.Id.amvShare);
        // Hidden by default. Only the receiptType 1 branch can make it visible again, and only
        // when config is set.
        amvShare.setVisibility(View.GONE);


        listView = (ListView) rootView.findViewById(AppResources.Id.lv);

        if (receiptType == 1) {
            tvTitle.setText(getString(AppResources.StringRes.slidebill_receipt));
            if (config != null) {
                amvShare.setVisibility(View.VISIBLE);
            }
            // The menu callback is registered before the menu is inflated below. Selecting any
            // item opens a bottom sheet with an SMS option and an "other apps" option.
            MenuBuilder popup = amvShare.getMenu();
            popup.setCallback(new MenuBuilder.Callback() {
                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                }

                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, final MenuItem item) {
                    new BottomSheet.Builder(getActivity())
                            .title(p().getString(AppResources.StringRes.sharevia))
                            .sheet(AppResources.Menu.menu_share_sms)
                            .listener(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any exception raised while building or starting the share is
                                    // printed and swallowed, so choosing an option never crashes
                                    // the screen.
                                    try {
                                        if (which == AppResources.Id.menuSMS) {
                                            AppUtils.sendSms(
                                                    getActivity(),
                                                    config.getResult()
                                                            .getSmsMessage());

                                        } else if (which == AppResources.Id.menuOther) {
                                            // A plain-text ACTION_SEND carrying the app name as
                                            // subject and the SMS text as body. Wrapping it in
                                            // createChooser lets the user pick the target app
                                            // every time.
                                            Intent sendIntent = new Intent(
                                                    Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent
                                                    .putExtra(
                                                            Intent.EXTRA_SUBJECT,
                                                            getString(AppResources.StringRes.app_name));
                                            sendIntent
                                                    .putExtra(
                                                            Intent.EXTRA_TEXT,
                                                            config.getResult()
                                                                    .getSmsMessage());

                                            startActivity(Intent.createChooser(
                                                    sendIntent, p().getString(AppResources.StringRes.share_via)));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                    // Logged when the sheet opens, whether or not the user goes on to pick an
                    // option.
                    AppUtils.trackEvent(getActivity(), "Users", "Share Receipt",
                            "");
                    return a(item);
                }
            });
            // Inflates the share menu into the action view's own MenuBuilder and tints its icons.
            // The next line replaces the icon of item 0, so the menu resource must contain at
            // least one item or getItem(0) throws.
            getActivity().getMenuInflater().inflate(
                    AppResources.Menu.menu_share, popup);
            AppUtils.tintMenuIcons(popup, getActivity());
            amvShare.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
        } else if (receiptType == 2) {
            tvTitle.setText(getString(AppResources.StringRes.topup_receipt));
        } else if (receiptType == 3) {
            tvTitle.setText(getString(AppResources.StringRes.cashout_receipt));
        } else if (receiptType == 5) {
            tvTitle.setText(getString(AppResources.StringRes.receipt));
        } else {
            tvTitle.setText(getString(AppResources.StringRes.receipt));
        }
        tvTitle.setText(getString(AppResources.StringRes.receipt));
    }

    /**
     * At most one of these three delegates is non-null at a time, because each setter below
     * assigns its own field and nulls the other two.
     */
    private MeTabFragment delegateFragment;
    private HomeTabFragment delegateMainFragment;
    private TransactionsTabFragment transactionFragment;

    /**
     * The only delegate the shown code reads is this one. onVerificationSkipped needs it when
     * returnToTransactions is true.
     */
    public void setHomeFragment(HomeTabFragment fragment) {
        this.delegateMainFragment = fragment;
        this.delegateFragment = null;
        this.transactionFragment = null;
    }

    public void setAccountFragment(MeTabFragment fragment) {
        this.delegateFragment = fragment;
        this.delegateMainFragment = null;
        this.transactionFragment = null;
    }

    public void setHistoryFragment(TransactionsTabFragment fragment) {
        this.transactionFragment = fragment;
        this.delegateMainFragment = null;
        this.delegateFragment = null;
    }

    /**
     * Inflates without attaching to the container, as a fragment must. The view is kept in
     * rootView for initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.transactionreceiptfragment_layout,
                container, false);
        return rootView;
    }

    /**
     * Returns to the transactions tab when requested, otherwise goes back.
     */
    @Override
    public void onVerificationSkipped() {
        // The inherited handling runs first. Then either the home tab's stack is reset and a
        // GO_TO_TRANSACTIONS_TRIGGERED broadcast is sent through that fragment's activity, or the
        // inherited skipAnimation flag is cleared and the activity's back handling pops this
        // screen.
        super.onVerificationSkipped();
        if (returnToTransactions) {
            this.delegateMainFragment.resetStack();
            Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
            this.delegateMainFragment.getActivity().sendBroadcast(intent);
        } else {
            skipAnimation = false;
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to come before any loadReceipt call, because the request task's onStart
        // uses loadingCompound, which initViews assigns.
        AppUtils.trackScreen(getActivity(), "Screen: Transaction Receipt");
        initViews();
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                // The delivery override wins over mode and receiptType. The return skips the rest
                // of the selection, so only one request is ever started.
                if (deliveryType.equalsIgnoreCase("DLV"))
                {
                    loadReceipt(modeDelivery);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Maps receiptType to a request. For example, mode 101 with receiptType 2 sends the
            // lookup request, receiptType 6 sends the salary detail request, and an unlisted type
            // such as 4 falls back to the cash-out request.
            if (mode == modeTransactionById) {
                if (receiptType == 1) {
                    loadReceipt(modeTransactionById);
                } else if (receiptType == 2) {
                    loadReceipt(modeTransactionLookup);
                } else if (receiptType == 3) {
                    loadReceipt(modeCashOut);
                } else if (receiptType == 5) {
                    loadReceipt(modeDetailPost);
                } else if (receiptType == 6) {
                    loadReceipt(modeDetail);
                } else if (receiptType == 7) {
                    loadReceipt(modeDelivery);
                } else {
                    loadReceipt(modeCashOut);
                }

            } else if (mode == modeTransactionLookup) {
                // In lookup mode the item's module string decides first: "BIL" loads by id, and
                // "EWL" uses the lookup request (the cash-out constant when the description is
                // "Cash Out"). Only other modules fall back to receiptType. transactionItem and
                // its module must be non-null here.
                if (transactionItem.getModule().compareToIgnoreCase("BIL") == 0) {
                    loadReceipt(modeTransactionById);
                } else if (transactionItem.getModule()
                        .compareToIgnoreCase("EWL") == 0) {
                    if (transactionItem.getDesc().compareToIgnoreCase("Cash Out") != 0) {
                        loadReceipt(modeTransactionLookup);
                    } else {
                        loadReceipt(modeCashOut);
                    }
                } else if (receiptType == 5) {
                    loadReceipt(modeDetailPost);
                } else if (receiptType == 6) {
                    loadReceipt(modeDetail);
                } else if (receiptType == 7) {
                    loadReceipt(modeDelivery);
                } else {
                    loadReceipt(modeTransactionLookup);
                }
            }
        } else {
            // With no network, no request is made and the loader goes straight to its error state
            // with an empty title.
            loadingCompound.showError("", getString(AppResources.StringRes.no_connection));
        }
    }

    /**
     * The fields below hold the list model and the text pieces buildShareText joins. detailLines
     * and paymentDetailLines are created once, and nothing in this class clears them, so each
     * showDetail call appends to what earlier calls left.
     */
    private ListView listView;
    private PaymentListAdapter adapter;
    private ArrayList<PaymentList> paymentLists;

    private String itemSectionTitle;
    private String detailLine;
    private ArrayList<String> detailLines = new ArrayList<String>();


    private String chargesSectionTitle;
    private String paymentLine;
    private ArrayList<String> paymentDetailLines = new ArrayList<String>();
    private String subtotalLabel;

    private String totalChargesLine;
    private String totalPayableLine;
    private String shareText;

    /**
     * Works in two passes. First it scans the detail's line items and payments for amounts and
     * texts. Then it appends rows in display order: header, optional bank-transfer section, item
     * section with details, subtotal, charges, optional discount, total payable and notes. The
     * adapter renders rows in list order, so reordering the add calls changes the receipt layout.
     */
    public void showDetail(TransactionHistoryDetail transactionHistoryDetail) {
        // The formatted *Text strings are for display and the total* doubles are for arithmetic.
        // When several items share a type, each match overwrites these, so the last one in the
        // list wins.
        String corporateServiceText = null;
        double amountDone = 0;

        String corporateServiceFeeText = null;

        String paymentFeeText = null;
        double totalPaymentFee = 0.0;
        double totalCorporateServiceFee = 0.0;

        String paymentModeName = null;
        String paymentCode = null;
        String discountAmount = null;

        String quantity = null;
        double totalDiscount = 0.0;
        com.obnomex.slide.userapp.model.transactionhistorydetail.TransactionItem discountObj = null;
        // last "corporate_service" item of the transaction
        com.obnomex.slide.userapp.model.transactionhistorydetail.TransactionItem corporateServiceItem = null;

        // Item types are matched ignoring case. An unparsable netAmount or a null itemType throws
        // out of showDetail, and ReceiptLoadTask's catch then shows an error instead of a partial
        // receipt.
        for (com.obnomex.slide.userapp.model.transactionhistorydetail.TransactionItem transactionItem : transactionHistoryDetail.getResult().getTransactionItems()) {
            if (transactionItem.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                if(receiptType == 5) {
                    // this.transactionItem is the fragment's field and supplies the currency
                    // locale. The loop variable of the same name is the detail line item. For
                    // refunds (receiptType 5) the displayed value is negated: a netAmount of "100"
                    // shows as -100, while amountDone keeps +100.
                    corporateServiceText = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            -1 * Double
                                    .parseDouble(transactionItem.getNetAmount()));
                }else {
                    corporateServiceText = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            Double.parseDouble(transactionItem.getNetAmount()));
                }
                // The raw amount feeds the header and total sums. The description, when present,
                // is the JSON later used for detail rows and, for type 6, for the payslip id.
                amountDone = Double.parseDouble(transactionItem.getNetAmount());
                if (!CommonHelper.isNullOrBlank(transactionItem.getDescription())) {
                    quantity = transactionItem.getDescription();
                }
                corporateServiceItem = transactionItem;
            } else if (transactionItem.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                if(receiptType == 5) {
                    paymentFeeText = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            -1 * Double
                                    .parseDouble(transactionItem.getNetAmount()));
                }else {
                    paymentFeeText = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            Double.parseDouble(transactionItem.getNetAmount()));
                }
                totalPaymentFee = Double.parseDouble(transactionItem.getNetAmount());
            } else if (transactionItem.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                if(receiptType == 5) {
                    corporateServiceFeeText = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            -1 * Double
                                    .parseDouble(transactionItem.getNetAmount()));
                }else{
                    // For "Receive Salary" transactions no service-fee text is kept, so no fee row
                    // appears. totalCorporateServiceFee is still assigned below and still counts
                    // in the totals.
                    String receiveSalaryType = transactionHistoryDetail.getResult().getTransaction().getTransactionType();
                    if(receiveSalaryType.equalsIgnoreCase("Receive Salary")){
                        corporateServiceFeeText = null;
                    }
                    else {
                        corporateServiceFeeText = AppUtils.formatCurrency(
                                this.transactionItem.getThisCountryCurrency()
                                        .getLanguageCode(), this.transactionItem
                                        .getThisCountryCurrency()
                                        .getCountryCode(), this.transactionItem
                                        .getThisCountryCurrency()
                                        .getCurrencyCode(),
                                Double.parseDouble(transactionItem.getNetAmount()));
                    }
                }
                // Stored unsigned even for refunds. Signs are applied only when a total is
                // formatted.
                totalCorporateServiceFee = Double.parseDouble(transactionItem.getNetAmount());
            } else if (transactionItem.getItemType().compareToIgnoreCase("discount") == 0) {
                if(receiptType == 5) {
                    discountAmount = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            -1 * Double
                                    .parseDouble(transactionItem.getNetAmount()));
                }else {
                    discountAmount = AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            Double.parseDouble(transactionItem.getNetAmount()));
                }
                // Kept so the discount section can show the item's name. It is set in the same
                // branch as discountAmount, so it is non-null whenever that text is.
                totalDiscount = Double.parseDouble(transactionItem.getNetAmount());
                discountObj = transactionItem;
            } else if (transactionItem.getItemType().compareToIgnoreCase("delivery") == 0) {
                if(receiptType == 5) {
                    AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            -1 * Double.parseDouble(transactionItem.getNetAmount()));
                }else {
                    AppUtils.formatCurrency(
                            this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            Double.parseDouble(transactionItem.getNetAmount()));
                }
                // Delivery items also write amountDone, so whichever of a corporate_service or a
                // delivery item comes later decides the base amount.
                amountDone = Double.parseDouble(transactionItem.getNetAmount());

            }

        }

        try {
            // Keeps the description1 and code of the last payment in the list. A null payment list
            // or code throws, which is caught here and leaves both null for the checks below.
            for (Payment payment : transactionHistoryDetail.getResult().getPayment()) {
                if (payment.getPaymentCode().equalsIgnoreCase("BT2") || payment.getPaymentCode().equalsIgnoreCase("BT1") || payment.getPaymentCode().equalsIgnoreCase("BT3")) {
                    paymentModeName = payment.getDescription1();
                    paymentCode = payment.getPaymentCode();
                } else {
                    paymentModeName = payment.getDescription1();
                    paymentCode = payment.getPaymentCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String totalChargesText = null;

        // Charges are the corporate service fee plus the payment fee. For example, 1.00 + 2.50
        // formats as 3.50, or as -3.50 for a refund.
        if(receiptType == 5) {
            totalChargesText = AppUtils.formatCurrency(
                    this.transactionItem.getThisCountryCurrency()
                            .getLanguageCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCountryCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCurrencyCode(),
                    -1 * (totalCorporateServiceFee + totalPaymentFee));
        }else{
            totalChargesText = AppUtils.formatCurrency(
                    this.transactionItem.getThisCountryCurrency()
                            .getLanguageCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCountryCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCurrencyCode(),
                    totalCorporateServiceFee+totalPaymentFee);
        }

        paymentLists = new ArrayList<PaymentList>();
        new PaymentList();

        // the header row also carries the transaction id and date
        PaymentList receiptheader = new PaymentList();
        // The header row is type 11. Its amount is the full sum: base 100 + payment fee 2.50 +
        // service fee 1.00 + discount 0 gives 103.50, shown as -103.50 for receiptType 5.
        receiptheader.setType(11);
        if(receiptType == 5) {
            receiptheader.setAmount(AppUtils.formatCurrency(
                    this.transactionItem.getThisCountryCurrency()
                            .getLanguageCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCountryCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCurrencyCode(),
                    -1 * (amountDone + totalPaymentFee
                            + totalCorporateServiceFee + totalDiscount)));
        }else{
            receiptheader.setAmount(AppUtils.formatCurrency(
                    this.transactionItem.getThisCountryCurrency()
                            .getLanguageCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCountryCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCurrencyCode(),
                    amountDone+totalPaymentFee+totalCorporateServiceFee+totalDiscount));
        }
        String transacLabel = getString(AppResources.StringRes.transactionid);
        String receiptLabel = getString(AppResources.StringRes.receipt_no);

        if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0) {
            // When unicode display is off in the session, both labels go through ViewHelper's
            // encode before being placed in the header.
            if (!SessionHelper.getInstance(getActivity()).isUnicodeEnabled()) {
                transacLabel = ViewHelper.getInstance(getActivity()).encode(transacLabel);
                receiptLabel = ViewHelper.getInstance(getActivity()).encode(receiptLabel);
            }
        }
        String payslip_id  = null;
        // For salary receipts, the corporate_service description is read as an array of {title,
        // value}. A "PaySlip ID" entry, for example value P1, gives "<receipt label> P1", and the
        // transaction id goes on a second line. Without that entry, only the transaction id is
        // shown. A JSON error falls back to the transaction id, and a blank description leaves the
        // id unset.
        if(receiptType == 6) {
            try {
                if(!CommonHelper.isNullOrBlank(quantity)) {
                    JSONArray ja = new JSONArray(quantity);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        if (jo.getString("title").equalsIgnoreCase("PaySlip ID")) {
                            payslip_id = jo.getString("value");
                        }
                    }
                    if(!AppUtils.isEmpty(payslip_id)){
                        receiptheader.setTrxid(receiptLabel + " " + payslip_id);
                        if(!CommonHelper.isNullOrBlank(transactionHistoryDetail.getResult().getTransaction().getTransactionID())){
                            receiptheader.setTrxid(receiptheader.getTrxid()+"\n"+transacLabel + transactionHistoryDetail.getResult().getTransaction().getTransactionID());
                        }
                    }else{
                        if(!CommonHelper.isNullOrBlank(transactionHistoryDetail.getResult().getTransaction().getTransactionID())){
                            receiptheader.setTrxid(transacLabel + transactionHistoryDetail.getResult().getTransaction().getTransactionID());
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                if(!CommonHelper.isNullOrBlank(transactionHistoryDetail.getResult().getTransaction().getTransactionID())){
                    receiptheader.setTrxid(transacLabel + transactionHistoryDetail.getResult().getTransaction().getTransactionID());
                }
            }
        }else {
            // For other types the id appears as "<label> : <id>". A blank id leaves the header
            // without one.
            if (!CommonHelper.isNullOrBlank(transactionHistoryDetail.getResult().getTransaction().getTransactionID())) {
                receiptheader.setTrxid(transacLabel + " : " + transactionHistoryDetail.getResult().getTransaction().getTransactionID());
            }
        }
        // Delivery receipts take their date from the delivery's completion time, and others from
        // the transaction's creation time. Either value is read as "yyyy-MM-dd HH:mm:ss",
        // reformatted to "dd MMM yyyy, h:mm a" and then converted to local time. Missing delivery
        // info throws and ends in the task's error state.
        if(receiptType == 7){
            if(!CommonHelper.isNullOrBlank(transactionHistoryDetail.getResult().getDeliveryInfo().getDelivery().getCompletedAt())) {
                String date = CommonHelper.reformatDateTime(transactionHistoryDetail.getResult().getDeliveryInfo().getDelivery().getCompletedAt(),"yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");
                receiptheader.setDate(AppUtils.convertToLocalTime(date, "dd MMM yyyy, h:mm a"));
            }
        }else if(!CommonHelper.isNullOrBlank(transactionHistoryDetail.getResult().getTransaction().getCreatedAt())) {
            String date = CommonHelper.reformatDateTime(transactionHistoryDetail.getResult().getTransaction().getCreatedAt(),"yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");
            receiptheader.setDate(AppUtils.convertToLocalTime(date, "dd MMM yyyy, h:mm a"));
        }


        // The shareable summary is the optional header, then the amount, id and date, one per
        // line. By Java string concatenation, a missing id or date appears as the text null.
        if (!CommonHelper.isNullOrBlank(header)) {
            shareText = header + "\n";
            shareText += receiptheader.getAmount() + "\n";
            shareText += receiptheader.getTrxid() + "\n";
            shareText += receiptheader.getDate();
        } else {
            shareText = receiptheader.getAmount() + "\n";
            shareText += receiptheader.getTrxid() + "\n";
            shareText += receiptheader.getDate();
        }

        paymentLists.add(receiptheader);

        // Only the bank-transfer codes BT1, BT2 and BT3 get this section. If paymentCode is null,
        // the call throws, the outer catch drops the section and the rest of the receipt still
        // builds.
        try {
            if (paymentCode.equalsIgnoreCase("BT1")
                    || paymentCode.equalsIgnoreCase("BT2")
                    || paymentCode.equalsIgnoreCase("BT3") && !CommonHelper.isNullOrBlank(paymentModeName)) {
                PaymentList sectionPaymentMode = new PaymentList();
                sectionPaymentMode.setType(0);
                sectionPaymentMode.setNeedChangeBackground(true);
                sectionPaymentMode.setColor(p().getColor(AppResources.ColorRes.slide_whitegrey));
                sectionPaymentMode.setSection(getString(AppResources.StringRes.slide_title_bank_transfer_details));


                paymentLists.add(sectionPaymentMode);
                // The payment description is a JSON array of {title, value}, and each entry
                // becomes a type 2 row. If parsing fails partway, the section header and the rows
                // added so far stay in the list.
                try {
                    if (!CommonHelper.isNullOrBlank(paymentModeName)) {
                        JSONArray ja = new JSONArray(paymentModeName);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            PaymentList message = new PaymentList();
                            message.setType(2);
                            message.setDetailLeftSide(jo.getString("title").toString());
                            message.setDetailRightSide(jo.getString("value").toString());
                            paymentLists.add(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The section title follows receiptType (refund, salary, home pickup, or item description)
        // and is copied to itemSectionTitle for the shared text.
        PaymentList sectionRemittanceDescriptions = new PaymentList();
        sectionRemittanceDescriptions.setType(0);
        if (receiptType == 5) {
            sectionRemittanceDescriptions.setSection(getString(AppResources.StringRes.slide_refund_description));
        } else if (receiptType == 6) {
            sectionRemittanceDescriptions.setSection(getString(AppResources.StringRes.salary));
        } else if (receiptType == 7) {
            sectionRemittanceDescriptions.setSection(getString(AppResources.StringRes.home_pickup));
        } else {
            sectionRemittanceDescriptions.setSection(getString(AppResources.StringRes.item_description));
        }
        sectionRemittanceDescriptions.setColor(p().getColor(AppResources.ColorRes.slide_whitegrey));
        itemSectionTitle = sectionRemittanceDescriptions.getSection();
        paymentLists.add(sectionRemittanceDescriptions);


        try {
            // Salary receipts list the entries of every corporate_service item, while other types
            // list only the last one's description. Each row is also stored as "title value" in
            // detailLines. A JSON error stops further rows but keeps those already added.
            if (receiptType == 6) {
                for (com.obnomex.slide.userapp.model.transactionhistorydetail.TransactionItem txnItem : transactionHistoryDetail.getResult().getTransactionItems()) {
                    if (txnItem.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                        if (!CommonHelper.isNullOrBlank(txnItem.getDescription())) {
                            JSONArray ja = new JSONArray(txnItem.getDescription());
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                PaymentList message = new PaymentList();
                                message.setType(2);
                                message.setDetailLeftSide(jo.getString("title").toString());
                                message.setDetailRightSide(jo.getString("value").toString());
                                detailLine = message.getDetailLeftSide() + " ";
                                detailLine += message.getDetailRightSide();
                                detailLines.add(detailLine);
                                paymentLists.add(message);
                            }
                        }
                    }
                }
            } else {
                if (!CommonHelper.isNullOrBlank(quantity)) {
                    JSONArray ja = new JSONArray(quantity);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        PaymentList message = new PaymentList();
                        message.setType(2);
                        message.setDetailLeftSide(jo.getString("title").toString());

                        // Values containing a fixed marker text are shown as the app-name string
                        // plus " Bills - Prepaid" instead of the raw value.
                        if(jo.getString("value").toString().contains("SLIDE Bills")) {
                            message.setDetailRightSide(getString(AppResources.StringRes.slide) + " Bills - Prepaid");
                        }else{
                            message.setDetailRightSide(jo.getString("value").toString());
                        }

                        detailLine = message.getDetailLeftSide() + " ";
                        detailLine = detailLine + message.getDetailRightSide();
                        detailLines.add(detailLine);
                        paymentLists.add(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // "Employee Credit" transactions get a credits row from the last corporate_service
            // item's quantity. A missing item throws here and is caught, so the row is simply left
            // out.
            if (transactionHistoryDetail.getResult().getTransaction().getTransactionType().equalsIgnoreCase("Employee Credit")) {
                if (!AppUtils.isEmpty(corporateServiceItem.getQuantity())) {
                    PaymentList message2 = new PaymentList();
                    message2.setType(2);
                    message2.setDetailLeftSide(getString(AppResources.StringRes.employee_credits));
                    message2.setDetailRightSide(corporateServiceItem.getQuantity());
                    paymentLists.add(message2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Delivery receipts replace the plain subtotal with a block of rows: type, id, delivery
        // time, address, id again, amount and subtotal. The address is built as "address,country
        // name,postal code".
        if(receiptType == 7){
            PaymentList totalpayment = null;
            String timeStamp = transactionHistoryDetail.getResult().getDeliveryInfo().getDelivery().getCompletedAt();
            String thisShippingAddress = transactionHistoryDetail.getResult().getDeliveryInfo().getShippingAddress().getAddress() + ",";
            thisShippingAddress += AppUtils.getCountryName(getActivity(), transactionHistoryDetail.getResult().getDeliveryInfo().getShippingAddress().getCountryCode()) + ",";
            thisShippingAddress += transactionHistoryDetail.getResult().getDeliveryInfo().getShippingAddress().getPostalCode();

            String createdDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The parse only checks that the completion time has the expected layout, and its
                // Date result is discarded. On ParseException the delivery time row is shown with
                // no value.
                sdf.parse(timeStamp);
                timeStamp = AppUtils.convertToLocalTime(timeStamp);
                String dt = AppUtils.formatDate(timeStamp, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");
                createdDate = AppUtils.convertToLocalTime(dt, "dd-MM-yyy h:mm a");
            } catch (ParseException e) {
                createdDate = null;
                e.printStackTrace();
            }


            PaymentList trxType = new PaymentList();
            trxType.setType(2);
            trxType.setDetailLeftSide(getString(AppResources.StringRes.transaction_type));

            if (transactionHistoryDetail.getResult().getTransaction().getDescription().contains("SLIDE Bills")) {
                trxType.setDetailRightSide(getString(AppResources.StringRes.slide) + " Bills - Prepaid");
            } else {
                trxType.setDetailRightSide(transactionHistoryDetail.getResult().getTransaction().getDescription());
            }

            paymentLists.add(trxType);

            PaymentList trxID = new PaymentList();
            trxID.setType(2);
            trxID.setDetailLeftSide(getString(AppResources.StringRes.transaction_id));
            trxID.setDetailRightSide(transactionHistoryDetail.getResult().getTransaction().getTransactionID());
            paymentLists.add(trxID);


            PaymentList trcType = new PaymentList();
            trcType.setType(2);
            trcType.setDetailLeftSide(getString(AppResources.StringRes.delivery_time));
            trcType.setDetailRightSide(createdDate);
            paymentLists.add(trcType);

            PaymentList address = new PaymentList();
            address.setType(2);
            address.setDetailLeftSide(getString(AppResources.StringRes.delivery_address));
            address.setDetailRightSide(thisShippingAddress);
            paymentLists.add(address);

            PaymentList createdAt = new PaymentList();
            createdAt.setType(2);
            createdAt.setDetailLeftSide(getString(AppResources.StringRes.transaction_id));
            createdAt.setDetailRightSide(transactionHistoryDetail.getResult().getTransaction().getTransactionID());
            paymentLists.add(createdAt);


            // The amount row is the same full sum as the header: base plus both fees plus
            // discount.
            PaymentList amount = new PaymentList();
            amount.setType(2);
            amount.setDetailLeftSide(getString(AppResources.StringRes.amount));
            amount.setAmount(AppUtils.formatCurrency(
                    this.transactionItem.getThisCountryCurrency()
                            .getLanguageCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCountryCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCurrencyCode(),
                    amountDone + totalPaymentFee
                            + totalCorporateServiceFee + totalDiscount));
            amount.setDetailRightSide(amount.getAmount());
            paymentLists.add(amount);

            // A type 8 row that carries the full sum both as its amount and as its right-hand
            // text.
            totalpayment = new PaymentList();
            totalpayment.setType(8);
            totalpayment.setDetailLeftSide(getString(AppResources.StringRes.subtotal));

            if (receiptType == 5) {
                totalpayment.setAmount(AppUtils.formatCurrency(
                        this.transactionItem.getThisCountryCurrency()
                                .getLanguageCode(), this.transactionItem
                                .getThisCountryCurrency()
                                .getCountryCode(), this.transactionItem
                                .getThisCountryCurrency()
                                .getCurrencyCode(),
                        -1 * (amountDone + totalPaymentFee
                                + totalCorporateServiceFee + totalDiscount)));
            } else {
                totalpayment.setAmount(AppUtils.formatCurrency(
                        this.transactionItem.getThisCountryCurrency()
                                .getLanguageCode(), this.transactionItem
                                .getThisCountryCurrency()
                                .getCountryCode(),
                        this.transactionItem.getThisCountryCurrency()
                                .getCurrencyCode(), amountDone
                                + totalPaymentFee + totalCorporateServiceFee
                                + totalDiscount));
            }
            totalpayment.setDetailRightSide(totalpayment.getAmount());
            paymentLists.add(totalpayment);

        }else {

            // Outside delivery receipts, the subtotal shows only the formatted corporate_service
            // amount. A blank amount leaves the label alone. The label is kept for the shared
            // text.
            PaymentList totalpayment = new PaymentList();
            totalpayment.setType(8);
            totalpayment.setDetailLeftSide(getString(AppResources.StringRes.subtotal));
            subtotalLabel = totalpayment.getDetailLeftSide();
            if (!CommonHelper.isNullOrBlank(corporateServiceText)) {
                totalpayment.setDetailRightSide(corporateServiceText);
            }
            paymentLists.add(totalpayment);
        }

        //------------------------------------------------Charges Section Start--------------------------------------------------//
        PaymentList sectionCharges = new PaymentList();
        sectionCharges.setType(0);
        if (receiptType == 5) {
            sectionCharges.setSection(getString(AppResources.StringRes.slide_mode_refund));
        } else if(transactionHistoryDetail.getResult().getTransaction().getTransactionType().equalsIgnoreCase("Receive Salary")) {
            sectionCharges.setSection(getString(AppResources.StringRes.collection));
        }else{
            sectionCharges.setSection(getString(AppResources.StringRes.charges));
        }
        chargesSectionTitle = sectionCharges.getSection();
        paymentLists.add(sectionCharges);


        // The first payment's mode name is shown unless it is empty or "NIL" ignoring case. An
        // empty payment list throws IndexOutOfBoundsException, which is caught, so the row is
        // skipped.
        try {
            if (!AppUtils.isEmpty(transactionHistoryDetail.getResult().getPayment().get(0).getPaymentModeName())
                    && transactionHistoryDetail.getResult().getPayment().get(0).getPaymentModeName().compareToIgnoreCase("NIL") != 0) {
                PaymentList paymentModeText = new PaymentList();
                paymentModeText.setType(2);
                if (receiptType == 5) {
                    paymentModeText.setDetailLeftSide(getString(AppResources.StringRes.slide_mode_refund));
                } else if(transactionHistoryDetail.getResult().getTransaction().getTransactionType().equalsIgnoreCase("Receive Salary")) {
                    paymentModeText.setDetailLeftSide(getString(AppResources.StringRes.remittance_collectionmode));
                }else{
                    paymentModeText.setDetailLeftSide(getString(AppResources.StringRes.payment_mode));
                }
                // Code "EWA" shows the app-name string followed by " Wallet" instead of the
                // server's mode name.
                if (transactionHistoryDetail.getResult().getPayment().get(0).getPaymentCode().equalsIgnoreCase("EWA")) {
                    paymentModeText.setDetailRightSide(getString(AppResources.StringRes.slide) + " Wallet");
                } else {
                    paymentModeText.setDetailRightSide(transactionHistoryDetail.getResult().getPayment().get(0).getPaymentModeName());
                }
                paymentLine = paymentModeText.getDetailLeftSide() + " ";
                paymentLine = paymentLine + paymentModeText.getDetailRightSide();
                paymentDetailLines.add(paymentLine);
                paymentLists.add(paymentModeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fee row appears only when a payment_fee item produced text. Each fee also goes into
        // paymentDetailLines for sharing.
        if (!CommonHelper.isNullOrBlank(paymentFeeText)) {
            PaymentList paymentFee = new PaymentList();
            paymentFee.setType(2);
            paymentFee.setDetailLeftSide(getString(AppResources.StringRes.payment_mode_fee));
            paymentFee.setDetailRightSide(paymentFeeText);

            paymentLine = paymentFee.getDetailLeftSide() + " ";
            paymentLine = paymentLine + paymentFee.getDetailRightSide();
            paymentDetailLines.add(paymentLine);
            paymentLists.add(paymentFee);
        }

        // The service fee always adds to the shared charge lines when present, but its list row is
        // left out for refunds.
        if (!CommonHelper.isNullOrBlank(corporateServiceFeeText)) {
            PaymentList corporateServiceFee = new PaymentList();
            corporateServiceFee.setType(2);
            corporateServiceFee.setDetailLeftSide(getString(AppResources.StringRes.service_mode_fee));
            corporateServiceFee.setDetailRightSide(corporateServiceFeeText);

            paymentLine = corporateServiceFee.getDetailLeftSide() + " ";
            paymentLine = paymentLine + corporateServiceFee.getDetailRightSide();
            paymentDetailLines.add(paymentLine);

            if (receiptType != 5) {
                paymentLists.add(corporateServiceFee);
            }
        }
        // Delivery and "Receive Salary" receipts skip the total-charges row. Refunds still compute
        // totalChargesLine for sharing but do not add the row.
        if(receiptType != 7) {
            String receiveSalaryType = transactionHistoryDetail.getResult().getTransaction().getTransactionType();
            if(!receiveSalaryType.equalsIgnoreCase("Receive Salary")) {
                try {
                    PaymentList totalCharges = new PaymentList();
                    totalCharges.setType(8);
                    totalCharges.setDetailLeftSide(getString(AppResources.StringRes.total_charges));
                    totalCharges.setDetailRightSide(totalChargesText);
                    totalChargesLine = totalCharges.getDetailLeftSide() + " ";
                    totalChargesLine = totalChargesLine + totalCharges.getDetailRightSide();

                    if (receiptType != 5) {
                        paymentLists.add(totalCharges);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        //------------------------------------------------Discount Section Start--------------------------------------------------//
        if (receiptType != 5
                && receiptType != 1 && !CommonHelper.isNullOrBlank(discountAmount)) {
            PaymentList discountSection = new PaymentList();
            discountSection.setType(0);
            discountSection.setSection(getString(AppResources.StringRes.discount));
            paymentLists.add(discountSection);

            PaymentList discountName = new PaymentList();
            discountName.setType(2);
            discountName.setDetailLeftSide(getString(AppResources.StringRes.discount_name));
            discountName.setDetailRightSide(discountObj.getName());

            paymentLists.add(discountName);

            PaymentList totalDiscPayment = new PaymentList();
            totalDiscPayment.setType(8);
            totalDiscPayment.setDetailLeftSide(getString(AppResources.StringRes.total_discount));
            totalDiscPayment.setDetailRightSide(discountAmount);
            paymentLists.add(totalDiscPayment);
        }


        // A type 0 row with an empty title and a white background works as a spacer between
        // blocks. The same pattern repeats below.
        PaymentList emptySpace = new PaymentList();
        emptySpace.setType(0);
        emptySpace.setSection("");
        emptySpace.setNeedChangeBackground(true);
        emptySpace.setColor(p().getColor(android.R.color.white));
        paymentLists.add(emptySpace);
        // The type 12 row ends the money part. Refunds, and salary receipts whose transaction type
        // is "Refund", use the fixed label "Total Amount", and the rest use the total-payable
        // string.
        PaymentList totalPayable = new PaymentList();
        totalPayable.setType(12);

        if (receiptType == 5) {
            totalPayable.setDetailLeftSide("Total Amount");
        } else if (receiptType == 6) {
            if(transactionHistoryDetail.getResult().getTransaction().getTransactionType().equalsIgnoreCase("Refund")) {
                totalPayable.setDetailLeftSide("Total Amount");
            }else {
                totalPayable.setDetailLeftSide(getString(AppResources.StringRes.total_payable));
            }
        } else {
            totalPayable.setDetailLeftSide(getString(AppResources.StringRes.total_payable));
        }

        // This is the same sum as the header, negated for refunds. For example, 100 + 2.50 + 1.00
        // shows as -103.50 when receiptType is 5.
        if (receiptType == 5) {
            totalPayable.setDetailRightSide(AppUtils.formatCurrency(
                    this.transactionItem.getThisCountryCurrency()
                            .getLanguageCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCountryCode(), this.transactionItem
                            .getThisCountryCurrency()
                            .getCurrencyCode(),
                    (totalDiscount + (totalPaymentFee + amountDone
                            + totalCorporateServiceFee)) * -1));

        } else {
            totalPayable.setDetailRightSide(AppUtils
                    .formatCurrency(this.transactionItem.getThisCountryCurrency()
                                    .getLanguageCode(),
                            this.transactionItem.getThisCountryCurrency()
                                    .getCountryCode(), this.transactionItem
                                    .getThisCountryCurrency()
                                    .getCurrencyCode(),
                            totalDiscount + (totalPaymentFee + amountDone
                                    + totalCorporateServiceFee)));
        }

        // Stored as "label value" and appended last by buildShareText.
        totalPayableLine = totalPayable.getDetailLeftSide() + " ";
        totalPayableLine = totalPayableLine + totalPayable.getDetailRightSide();

        paymentLists.add(totalPayable);

        // description1 and description2 of the first payment are JSON arrays, and each loop pass
        // replaces the text. description1 ends as the last entry's "title value", and description2
        // as the last entry's value. Any exception here skips the remaining notes, but the rows
        // already built are still shown.
        try {
            String description1JSON = transactionHistoryDetail.getResult().getPayment().get(0).getDescription1();
            if (!CommonHelper.isNullOrBlank(description1JSON)) {
                JSONArray ja = new JSONArray(description1JSON);
                description1JSON = "";
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    description1JSON = jo.getString("title").toString() + " " + jo.getString("value").toString();
                }
            }
            String description2JSON = transactionHistoryDetail.getResult().getPayment().get(0).getDescription2();
            if (!CommonHelper.isNullOrBlank(description2JSON)) {
                JSONArray ja = new JSONArray(description2JSON);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    description2JSON = jo.getString("value").toString();
                }
            }


            emptySpace = new PaymentList();
            emptySpace.setType(0);
            emptySpace.setSection("");
            emptySpace.setNeedChangeBackground(true);
            emptySpace.setColor(p().getColor(android.R.color.white));
            paymentLists.add(emptySpace);


            // The payment note (type 10) appears only for types outside 1, 5, 6 and 7 and for
            // codes without "BT". An " ID : " line is added when description2 is neither blank nor
            // "[]".
            if (!CommonHelper.isNullOrBlank(paymentCode)) {
                if (receiptType != 5
                        && receiptType != 6
                        && receiptType != 1
                        && receiptType != 7
                        && !paymentCode.contains("BT")) {
                    PaymentList description1 = new PaymentList();
                    description1.setType(10);
                    if (CommonHelper.isNullOrBlank(description2JSON) || description2JSON.equalsIgnoreCase("[]")) {
                        description1.setSection(description1JSON);
                    } else {
                        description1.setSection(description1JSON + "\nID : " + description2JSON);
                    }
                    paymentLists.add(description1);

                    emptySpace = new PaymentList();
                    emptySpace.setType(0);
                    emptySpace.setSection("");
                    emptySpace.setNeedChangeBackground(true);
                    emptySpace.setColor(p().getColor(android.R.color.white));
                    paymentLists.add(emptySpace);
                }
            }
            //this is if for Refunds...
            if (receiptType == 5) {
                PaymentList refund = new PaymentList();
                refund.setType(10);
                refund.setSection(getString(AppResources.StringRes.refund_note_));
                paymentLists.add(refund);

                emptySpace = new PaymentList();
                emptySpace.setType(0);
                emptySpace.setSection("");
                emptySpace.setNeedChangeBackground(true);
                emptySpace.setColor(p().getColor(android.R.color.white));
                paymentLists.add(emptySpace);
            }
            // Bill receipts read the provider's raw response as JSON. When it has voucher.pin, a
            // note with the activation text and the pin is added. A missing or unparsable response
            // is caught, and the note is omitted.
            if(receiptType == 1){


                String providerResponse = transactionHistoryDetail.getResult().getProviderResponse().getResponse();
                JSONObject jResponse = new JSONObject(providerResponse);
                String voucherPin = null;
                if(jResponse.has("voucher")) {
                    JSONObject jVoucher = jResponse.getJSONObject("voucher");
                    if(jVoucher.has("pin")){
                        voucherPin = jVoucher.getString("pin");
                    }
                }
                if(!AppUtils.isEmpty(voucherPin)) {
                    PaymentList refund = new PaymentList();
                    refund.setType(10);
                    refund.setSection(getString(AppResources.StringRes.to_active_topup_amount) + " " + voucherPin);
                    paymentLists.add(refund);

                    emptySpace = new PaymentList();
                    emptySpace.setType(0);
                    emptySpace.setSection("");
                    emptySpace.setNeedChangeBackground(true);
                    emptySpace.setColor(p().getColor(android.R.color.white));
                    paymentLists.add(emptySpace);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is attached only after every row has been added, and item clicks do nothing.
        adapter = new PaymentListAdapter(getActivity(), paymentLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });

        buildShareText();

    }

    /**
     * Joins the pieces gathered by showDetail into one text: the summary, then the item section
     * with its lines, the subtotal label, then the charges section with payment lines and total
     * charges when any exist, and finally the total payable line. It must run after showDetail,
     * because the fields it reads are filled there.
     */
    private String buildShareText() {
        String text = "";

        if (!CommonHelper.isNullOrBlank(shareText)) {
            text += shareText + "\n";
        }

        if (!detailLines.isEmpty()) {
            text += "\n" + itemSectionTitle + "\n";
            for (String detailLine : detailLines) {
                text += detailLine + "\n";
            }
        }
        // The subtotal label is appended even when no item lines were collected.
        text += subtotalLabel + "\n";


        if (!paymentDetailLines.isEmpty()) {
            text += "\n" + chargesSectionTitle + "\n";
            for (String paymentDetailLine : paymentDetailLines) {
                text += paymentDetailLine + "\n";
            }
            text += totalChargesLine + "\n";
        }

        text += "\n" + totalPayableLine;

        return text;
    }

    /**
     * Each apiType builds its own ReceiptLoadTask with a URL, method, headers, cache key and
     * transaction id, then starts it. Any value outside the mode constants starts nothing.
     */
    public void loadReceipt(int apiType) {
        if (apiType == modeTransactionById) {
            // The cache key is the fixed prefix plus the item id. The lookup branch below builds
            // the same key string for the same item.
            ReceiptLoadTask t = new ReceiptLoadTask();
            // Gets the transaction History By Transaction ID
            t.setUrl(getApiManager().getTransactionHistoryByIdUrl(), getBaseActivity());
            t.setMethod("get");
            t.setContext(getActivity());
            // Cache the API response for a year
            t.setCache(getActivity(), true, "getTransactionHistoryByTransactionID"
                    + transactionItem.getId(), 31536000);
            t.setHeaders(AppUtils.getHeaders(getActivity()));
            t.addParam("transactionID", transactionItem.getId());
            t.start();
        } else if (apiType == modeTransactionLookup
                || apiType == modeCashOut) {
            // This branch serves both modeTransactionLookup and modeCashOut, so the two send
            // identical requests.
            ReceiptLoadTask t = new ReceiptLoadTask();
            t.setContext(getActivity());
            if (transactionItem != null) {
                t.setCache(getActivity(), true, "getTransactionHistoryByTransactionID"
                        + transactionItem.getId(), 31536000);
            }
            t.setUrl(getApiManager().getTransactionLookupUrl(), getBaseActivity());
            t.setMethod("get");
            t.setHeaders(AppUtils.getHeaders(getActivity()));
            t.addParam("transactionID", transactionItem.getId());
            t.start();
        } else if (apiType == modeDetailPost) {
            ReceiptLoadTask t = new ReceiptLoadTask();
            t.setUrl(getApiManager().getTransactionHistoryDetailUrl(),
                    getBaseActivity());
            t.setHeaders(AppUtils.getHeaders(getActivity()));
            t.setMethod("post");
            t.setContext(getActivity());
            t.setCache(getActivity(), true, "getTransactionHistoryDetail"
                    + transactionItem.getId_ori(), 31536000);
            t.addPostParam("transactionID", transactionItem.getId_ori());
            t.start();
        } else if (apiType == modeDetail) {
            // The salary and delivery requests each use their own URL, but they build the same
            // cache key string from getId.
            ReceiptLoadTask t = new ReceiptLoadTask();
            t.setUrl(getApiManager().getSalaryTransactionDetailUrl(), getBaseActivity());
            t.setHeaders(AppUtils.getHeaders(getActivity()));
            t.setMethod("get");
            t.setContext(getActivity());
            t.setCache(getActivity(), true, "getTransactionHistoryDetail"
                    + transactionItem.getId(), 31536000);
            t.addParam("transactionID", transactionItem.getId());
            t.start();
        } else if (apiType == modeDelivery) {
            ReceiptLoadTask t = new ReceiptLoadTask();
            t.setUrl(getApiManager().getDeliveryTransactionDetailUrl(), getBaseActivity());
            t.setHeaders(AppUtils.getHeaders(getActivity()));
            t.setMethod("get");
            t.setContext(getActivity());
            t.setCache(getActivity(), true, "getTransactionHistoryDetail"
                    + transactionItem.getId(), 31536000);
            t.addParam("transactionID", transactionItem.getId());
            t.start();
        }
    }

    /**
     * Both callbacks use loadingCompound, so a task may only start once initViews has run.
     */
    private class ReceiptLoadTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingCompound.hideLoading(true);
            // When the response fails this check, nothing else happens in this method, and the
            // loader stays hidden.
            if (AppUtils.isResponseValid(apiResponse, TransactionReceiptFragment.this.getActivity(), TransactionReceiptFragment.this)) {
                String errorMessage = AppUtils.getErrorMessage(TransactionReceiptFragment.this.getActivity(), apiResponse);
                TransactionHistoryDetail transactionHistoryDetail;

                try {
                    transactionHistoryDetail = new GsonBuilder().create().fromJson(
                            apiResponse.body, TransactionHistoryDetail.class);

                    // Only status code 9092 leads to showDetail. Any other code takes the body's
                    // message, when there is one, and throws to reach the catch, which shows that
                    // message. Gson failures and a null message take the same path with the
                    // earlier error text.
                    if (transactionHistoryDetail.getStatusCode() != 9092) {
                        if (!CommonHelper.isNullOrBlank(transactionHistoryDetail.getMessage().toString())) {
                            errorMessage = transactionHistoryDetail.getMessage().toString();
                        }
                        throw new Exception(TransactionReceiptFragment.this.p().getString(AppResources.StringRes.show_error));
                    }
                    // Reset before rendering, so an exception thrown inside showDetail shows what
                    // getErrorMessage returns for a null response, not the body's message.
                    errorMessage = AppUtils
                            .getErrorMessage(TransactionReceiptFragment.this.getActivity(),
                                    null);
                    showDetail(transactionHistoryDetail);
                } catch (Exception e) {
                    if (!CommonHelper.isNullOrBlank(errorMessage)) {
                        loadingCompound.showError("", errorMessage);
                    } else {
                        // Reached when no message could be found. The error state is still shown,
                        // with empty text.
                        loadingCompound.showError("", "");
                    }
                }

            }
        }
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when initViews passes it
     * to the toolbar. A navigation tap behaves exactly like onVerificationSkipped.
     */
    protected View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };

}
