/*
 * Fetches one transaction's receipt from the server and shows it as a scrollable list of labelled
 * rows. The caller sets transactionType, investor and transactionId first. onViewCreated then
 * reads the session's currency list, binds the views and calls loadReceipt. The ApiTask subclass
 * parses the response into the receipt field and, on a good status, calls showReceipt. showReceipt
 * builds one of two layouts: PaymentList rows for PaymentListAdapter when the loan's payment_info
 * holds borrowers, or ReceiptItem rows for ReceiptItemAdapter, chosen by substrings of the
 * server's transaction type code. Failures inside rendering fall back to the task's error
 * handling, which can offer a retry.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.billing.PaymentListAdapter;
import com.obnomex.slide.userapp.fragment.home.loan.adapter2.ReceiptItemAdapter;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanReceipt;
import com.obnomex.slide.userapp.model.loan.myloan.ReceiptItem;
import com.obnomex.slide.userapp.model.loan.myloan.group_receipt.GroupReceipt;
import com.obnomex.slide.userapp.model.loan.myloan.group_receipt.LoanBorrower;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Builds on AuthFragment, which supplies skipAnimation, backClickListener, getBaseActivity and the
 * response validation hook used by isResponseValid below. All state lives in instance fields that
 * are filled in a fixed order: setters first, then views in bindViews, then receipt in the
 * callback, then currencies and rows in showReceipt.
 */
public class LoanReceiptFragment extends AuthFragment {
    /**
     * Only used after the investor toolbar's close action, one second after the back press. It
     * must be set through setBus before that button can be pressed, or the delayed call
     * dereferences null.
     */
    private InvestMainFragment receiptCallback;
    private TextView amountText, receiptNoText, transactionIdText, timeText;
    /**
     * Both are looked up by case-insensitive currency code in countryCurrency inside showReceipt.
     * Being fields, they keep whatever an earlier lookup stored if a later lookup finds no match,
     * and start as null.
     */
    private Result localCurrency, foreignCurrency;
    private View rootView;
    /**
     * transactionType is first the caller's value (read by bindViews), then in the non-group path
     * it is replaced with the server's type code before the row branches read it. transactionId is
     * sent as the request's query parameter. shareText is only built in the group path.
     */
    private String shareText, transactionType, transactionId;
    private CountryCurrency countryCurrency;
    /**
     * Filled by ReceiptLoadCallback from the response body just before showReceipt runs.
     * showReceipt does nothing while it is null.
     */
    private LoanReceipt receipt;
    /**
     * Chooses between the investor receipt endpoint and the regular receipt endpoint in
     * loadReceipt.
     */
    private boolean investor;
    private HomeTabFragment homeListener;
    private LoadingCompound loadingView;
    /**
     * Hosts whichever adapter showReceipt creates. The group path sets a PaymentListAdapter, the
     * other path a ReceiptItemAdapter, so a second render swaps the adapter rather than merging
     * rows.
     */
    private ExpandedListView receiptListView;
    private PaymentListAdapter adapter;
    /**
     * Rebuilt from an empty list on each group render, so earlier rows are not carried over.
     */
    private ArrayList<PaymentList> paymentItems;

    /**
     * Must run before the view is created. bindViews compares it to "investor" ignoring case to
     * pick the toolbar's close behaviour; a null value falls into bindViews' catch and gets the
     * back button setup.
     */
    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Must be set before onViewCreated, because loadReceipt reads it once when building the
     * request URL.
     */
    public void setInvestor(boolean investor) {
        this.investor = investor;
    }

    /**
     * Must be set before onViewCreated. The value is sent unchanged as the "transactionID" request
     * parameter.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setHomeListener(HomeTabFragment homeListener) {
        this.homeListener = homeListener;
    }

    /**
     * Stores the object whose showMyInvestmentsPage is called from onVerificationSkipped.
     */
    public void setBus(InvestMainFragment receiptCallback) {
        this.receiptCallback = receiptCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.loan_fragment_receipt, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per view creation. A null currency list from the session would make the first
        // currency lookup in showReceipt throw.
        countryCurrency = SessionHelper.getInstance(getContext()).getCountryCurrency();
        // bindViews binds the views that the request callbacks use, so it has to run before
        // the request starts. The currency list loaded just above is iterated by every row lookup.
        bindViews();
        loadReceipt();
    }

    @Override
    public void onVerificationSkipped() {
        skipAnimation = false;
        getBaseActivity().onBackPressed();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                receiptCallback.showMyInvestmentsPage();
            }
        }, 1000L);
    }

    /**
     * Only attached in the investor toolbar setup. Every other case, including a null
     * transactionType, uses the inherited backClickListener.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };

    private void bindViews() {
        // The try/catch makes a missing transactionType harmless. A null value throws
        // NullPointerException at equalsIgnoreCase, and the catch sets up the toolbar exactly like
        // the non-investor case. For example, "Investor" matches because the comparison ignores
        // case, so it gets the close listener and the true flag.
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        try {
            if (transactionType.equalsIgnoreCase("investor")) {
                AppUtils.setupToolbar(getContext(), toolbar, toolbarClickListener, this, true);
            } else {
                AppUtils.setupToolbar(getContext(), toolbar, backClickListener, this, false);
            }
        } catch (Exception e) {
            AppUtils.setupToolbar(getContext(), toolbar, backClickListener, this, false);
        }
        // The casts assume the layout gives these ids the matching widget types. A mismatch throws
        // ClassCastException here, before the request starts.
        amountText = (TextView) rootView.findViewById(AppResources.Id.tvAmount);
        receiptNoText = (TextView) rootView.findViewById(AppResources.Id.tvReceiptNO);
        transactionIdText = (TextView) rootView.findViewById(AppResources.Id.tvTransactionID);
        timeText = (TextView) rootView.findViewById(AppResources.Id.tvTime);
        receiptListView = (ExpandedListView) rootView.findViewById(AppResources.Id.lv);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
    }

    /**
     * Switches wording and rows in the group layout. When true it shows "Borrowers", a fixed
     * "Project Account" collection mode and a "Total Receivable" row in the primary colour. When
     * false it shows "Group Repayment", the payment mode with total charges, and a black "Total
     * Payable" row.
     */
    private boolean isGroup = false;

    /**
     * Renders the parsed receipt. It is called only from the response callback after the status
     * check. Exceptions not caught inside it, such as number parsing failures or an empty payment
     * list, propagate to that callback's catch, which then decides between hiding the loader and
     * showing an error.
     */
    private void showReceipt() {

        if (receipt != null) {
            // A group receipt is one whose payment info lists at least one borrower
            boolean isGroupReceipt = true;
            // Any failure counts as "not a group". That includes a null loan or request, a
            // payment_info that Gson cannot parse, a null result (Gson returns null for a null
            // string), or an empty borrower list. The failure is logged and isGroupReceipt drops
            // to false.
            try {

                Gson gson = new GsonBuilder().create();
                GroupReceipt groupReceipt = gson.fromJson(receipt.getResult().getLoan().getRequest().getPayment_info(), GroupReceipt.class);
                if (groupReceipt.getLoanBorrowers().size() == 0) {
                    throw new Exception("");
                }
            } catch (Exception e) {
                AppUtils.logException(getContext(), e);
                isGroupReceipt = false;
            }
            if (isGroupReceipt) {
                @SuppressWarnings("ConstantConditions")
                LoanReceipt.ResultBean.TransactionBean transaction = receipt.getResult().getTransaction();
                String country_currency_code = transaction.getCountry_currency_code();
                // Takes the first currency whose code equals the transaction's currency code,
                // ignoring case. If none matches, localCurrency keeps its previous value, which is
                // null on the first render, and every later format call receives that.
                for (Result result : countryCurrency.getResult()) {
                    if (result.getCode().equalsIgnoreCase(country_currency_code)) {
                        localCurrency = result;
                        break;
                    }
                }
                // Each matching item overwrites its accumulator instead of adding to it. With two
                // payment_fee items of 2.00 then 3.00, paymentMode ends as 3.00. corporate_service
                // and delivery both write subtotal, so whichever comes later in the list wins. A
                // net amount that is not a number throws NumberFormatException out of showReceipt.
                double admin = 0.0, paymentMode = 0.0, subtotal = 0.0, discount = 0.0;


                for (LoanReceipt.ResultBean.TransactionItemsBean item : receipt.getResult().getTransaction_items()) {

                    if (item.getItem_type().compareToIgnoreCase("corporate_service") == 0) {

                        AppUtils.formatCurrency(localCurrency.getLanguageCode(), localCurrency.getCountryCode(), localCurrency.getCurrencyCode(), Double.parseDouble(item.getNet_amount()));

                        subtotal = Double.parseDouble(item.getNet_amount());
                        if (!CommonHelper.isNullOrBlank(item.getDescription())) {
                            String description = item.getDescription();
                        }


                    } else if (item.getItem_type().compareToIgnoreCase("payment_fee") == 0) {

                        AppUtils.formatCurrency(localCurrency.getLanguageCode(), localCurrency.getCountryCode(), localCurrency.getCurrencyCode(), Double.parseDouble(item.getNet_amount()));
                        paymentMode = Double.parseDouble(item.getNet_amount());
                    } else if (item.getItem_type().compareToIgnoreCase("corporate_service_fee") == 0) {
                        admin = Double.parseDouble(item.getNet_amount());
                    } else if (item.getItem_type().compareToIgnoreCase("discount") == 0) {
                        AppUtils.formatCurrency(localCurrency.getLanguageCode(), localCurrency.getCountryCode(), localCurrency.getCurrencyCode(), Double.parseDouble(item.getNet_amount()));
                        discount = Double.parseDouble(item.getNet_amount());
                    } else if (item.getItem_type().compareToIgnoreCase("delivery") == 0) {
                        AppUtils.formatCurrency(localCurrency.getLanguageCode(), localCurrency.getCountryCode(), localCurrency.getCurrencyCode(), Double.parseDouble(item.getNet_amount()));
                        subtotal = Double.parseDouble(item.getNet_amount());
                    }

                }
                // Payment iteration is wrapped so that a null payment list or bad entry is only
                // logged and does not stop the rest of the group receipt from rendering.
                try {
                    for (LoanReceipt.ResultBean.PaymentBean item : receipt.getResult().getPayment()) {
                        if (item.getPayment_code().equalsIgnoreCase("BT2") || item.getPayment_code().equalsIgnoreCase("BT1") || item.getPayment_code().equalsIgnoreCase("BT3")) {
                            String bankName = item.getDescription1();
                            String bankAccountNo = item.getPayment_code();
                        } else {
                            String title = item.getDescription1();
                            String paymentType = item.getPayment_code();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(getContext(), e);
                }


                // Combined charge shown in the non-isGroup charges section. For example, admin
                // 1.50 plus paymentMode 0.50 gives 2.00.
                double total_charges = admin + paymentMode;
                AppUtils.formatCurrency(localCurrency.getLanguageCode(), localCurrency.getCountryCode(), localCurrency.getCurrencyCode(), total_charges);

                // headerItem is not added to paymentItems. It only carries the amount and
                // transaction-id text that shareText is built from. Its amount is subtotal plus
                // paymentMode plus admin plus discount, with the discount's sign as sent by the
                // server. For example, 100 + 0.50 + 1.50 + (-2) gives 100.
                paymentItems = new ArrayList<>();
                new PaymentList();
                PaymentList headerItem = new PaymentList();
                headerItem.setType(11);
                headerItem.setAmount(AppUtils.formatCurrency(localCurrency.getLanguageCode(), localCurrency.getCountryCode(), localCurrency.getCurrencyCode(), subtotal+paymentMode+admin+discount));

                // The two labels are localized strings. When the value returned by the
                // localization call compares equal to "my" ignoring case and the session has
                // unicode disabled, both labels are passed through ViewHelper.encode before use.
                String trxid_ = getString(AppResources.StringRes.transactionid);
                String receipt_no = getString(AppResources.StringRes.receipt_no);
                if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0 && !SessionHelper.getInstance(getContext()).isUnicodeEnabled()) {
                    trxid_ = ViewHelper.getInstance(getContext()).encode(trxid_);
                    receipt_no = ViewHelper.getInstance(getContext()).encode(receipt_no);
                }

                // The transaction line is set only when the server sent a non-blank transaction
                // id, so a blank id leaves the header without it.
                if (!CommonHelper.isNullOrBlank(receipt.getResult().getTransaction().getTransactionID())) {
                    headerItem.setTrxid(trxid_ + " : " + receipt.getResult().getTransaction().getTransactionID());
                }


                // The server's created_at must match "yyyy-MM-dd HH:mm:ss". It is reformatted to
                // "dd MMM yyyy, h:mm a" and then handed to convertToLocalTime with that same
                // pattern, so the displayed text keeps the day-month-year, 12-hour shape.
                String time = AppUtils.convertToLocalTime(CommonHelper.formatDate(CommonHelper.parseDate(transaction.getCreated_at(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a");
                timeText.setText(time);
                // The share text joins the header's amount, transaction line and date, one per
                // line.
                shareText = headerItem.getAmount() + "\n" + headerItem.getTrxid() + "\n" + headerItem.getDate();
                // The headline amount drops the sign. A total of -250.00 and one of 250.00 both
                // display as 250.00 in localCurrency.
                amountText.setText(AppUtils.formatCurrency(localCurrency, Math.abs(transaction.getTotal_amount())));
                // The transaction-id string resource is used as the format pattern, with the
                // transaction id as its single argument.
                transactionIdText.setText(String.format(getString(AppResources.StringRes.slide_tranxID), transaction.getTransactionID()));
                // A missing loan or receipt number makes this throw; the empty catch then leaves
                // whatever text the layout already had in that view.
                try {
                    receiptNoText.setText(getString(AppResources.StringRes.receipt_no) + ": " + receipt.getResult().getLoan().getReceipt_no());
                } catch (Exception e) {
                }
                // Parses payment_info a second time to build the borrower section. The borrowers
                // subtotal is the plain sum of their amounts: for example, 40.00 and 60.00 give a
                // 100.00 subtotal row. Types 0, 2 and 8 are the row kinds passed to
                // PaymentListAdapter: section header, detail pair and emphasised total.
                try {
                    Gson gson = new GsonBuilder().create();
                    GroupReceipt groupReceipt = gson.fromJson(receipt.getResult().getLoan().getRequest().getPayment_info(), GroupReceipt.class);
                    if (groupReceipt.getLoanBorrowers().size() == 0) {
                        throw new Exception("");
                    }
                    PaymentList borrowersTitle = new PaymentList();
                    borrowersTitle.setType(0);
                    if (isGroup) {
                        borrowersTitle.setSection("Borrowers");
                    } else {
                        borrowersTitle.setSection("Group Repayment");
                    }
                    paymentItems.add(borrowersTitle);
                    double total = 0;
                    for (LoanBorrower borrower : groupReceipt.getLoanBorrowers()) {
                        PaymentList borrowerRow = new PaymentList();
                        borrowerRow.setType(2);
                        borrowerRow.setDetailLeftSide(borrower.getFullName());
                        borrowerRow.setDetailRightSide(AppUtils.formatCurrency(localCurrency, borrower.getAmount()));
                        paymentItems.add(borrowerRow);
                        total += borrower.getAmount();
                    }
                    PaymentList subtotalRow = new PaymentList();
                    subtotalRow.setType(8);
                    subtotalRow.setDetailLeftSide(getString(AppResources.StringRes.subtotal));
                    subtotalRow.setDetailRightSide(AppUtils.formatCurrency(localCurrency, total));
                    paymentItems.add(subtotalRow);


                } catch (Exception e) {
                    AppUtils.logException(getContext(), e);
                }
                // The charges title is added before the rows that can fail. If the payment list is
                // empty, get(0) throws inside this try, the stack trace is printed, and the
                // section keeps only its title.
                try {
                    PaymentList chargesTitle = new PaymentList();
                    chargesTitle.setType(0);
                    chargesTitle.setSection(getString(AppResources.StringRes.charges));
                    paymentItems.add(chargesTitle);
                    if (isGroup) {
                        PaymentList collectionModeRow = new PaymentList();
                        collectionModeRow.setType(2);
                        collectionModeRow.setDetailLeftSide(getString(AppResources.StringRes.collection_mode));
                        collectionModeRow.setDetailRightSide("Project Account");
                        paymentItems.add(collectionModeRow);
                    } else {
                        PaymentList paymentModeRow = new PaymentList();
                        paymentModeRow.setType(2);
                        paymentModeRow.setDetailLeftSide(getString(AppResources.StringRes.payment_mode));
                        paymentModeRow.setDetailRightSide(receipt.getResult().getPayment().get(0).getPayment_mode_name());
                        paymentItems.add(paymentModeRow);


                        PaymentList totalChargesRow = new PaymentList();
                        totalChargesRow.setType(8);
                        totalChargesRow.setDetailLeftSide(getString(AppResources.StringRes.total_charges));
                        totalChargesRow.setDetailRightSide(AppUtils.formatCurrency(localCurrency, total_charges));
                        paymentItems.add(totalChargesRow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The totals section recomputes the header sum and shows its absolute value. A sum
                // of -100.00 is displayed as 100.00, whichever of the two total rows is chosen.
                PaymentList totalTitle = new PaymentList();
                totalTitle.setType(0);
                totalTitle.setSection(getString(AppResources.StringRes.total_));
                paymentItems.add(totalTitle);
                if (isGroup) {
                    PaymentList totalReceivableRow = new PaymentList();
                    totalReceivableRow.setType(8);
                    totalReceivableRow.setNeedChangeTextColor(true);
                    totalReceivableRow.setColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.slide_primary_color));
                    totalReceivableRow.setDetailLeftSide("Total Receivable");
                    String val = AppUtils.formatCurrency(localCurrency, Math.abs(subtotal + paymentMode + admin + discount));
                    totalReceivableRow.setDetailRightSide(val);
                    paymentItems.add(totalReceivableRow);
                } else {
                    PaymentList totalPayableRow = new PaymentList();
                    totalPayableRow.setType(8);
                    totalPayableRow.setNeedChangeTextColor(true);
                    totalPayableRow.setColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.Black));
                    totalPayableRow.setDetailLeftSide(getString(AppResources.StringRes.total_payable));
                    String val = AppUtils.formatCurrency(localCurrency, Math.abs(subtotal + paymentMode + admin + discount));
                    totalPayableRow.setDetailRightSide(val);
                    paymentItems.add(totalPayableRow);
                }
                // Closes the list with an empty section whose background is forced to white.
                PaymentList endRow = new PaymentList();
                endRow.setType(0);
                endRow.setSection("");
                endRow.setNeedChangeBackground(true);
                endRow.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
                paymentItems.add(endRow);

                // The adapter receives the activity and the freshly built list. Later edits to
                // paymentItems would show up only after the adapter is told of them.
                adapter = new PaymentListAdapter(getActivity(), paymentItems);

                receiptListView.setAdapter(adapter);
                receiptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            } else {
                // The server's type code replaces the caller's value from here on. The toolbar was
                // already set up from the caller's value in bindViews, so the two can differ.
                transactionType = receipt.getResult().getTransaction().getTransaction_type_code();

                // Becomes true only when the request's display rate parses to exactly 1, and then
                // only for the transaction types the check below allows. It decides whether
                // foreignCurrency is simply localCurrency and whether an exchange-rate section
                // appears.
                boolean isSameRate = false;

                @SuppressWarnings("ConstantConditions")
                LoanReceipt.ResultBean.TransactionBean transaction = receipt.getResult().getTransaction();
                String country_currency_code = transaction.getCountry_currency_code();

                String display_rate;
                // Both "1" and "1.0" compare equal to 1 after unboxing. A NumberFormatException or
                // a null anywhere in the loan chain also triggers the fallback. If the fallback
                // chain fails too, that exception leaves showReceipt.
                try {
                    //noinspection ConstantConditions
                    display_rate = receipt.getResult().getLoan().getRequest().getDisplay_rate();
                    if (Double.valueOf(display_rate) == 1) {
                        isSameRate = true;
                    }
                } catch (Exception e) {
                    // Fall back to the HOA request when the loan request is missing
                    display_rate = receipt.getResult().getHoa().getRequest().getDisplay_rate();
                    if (Double.valueOf(display_rate) == 1) {
                        isSameRate = true;
                    }
                }
                // Only withdrawals and borrower repayments may share the local rate
                if (!transactionType.contains("withdrawal") && !"borrower_repayment_in".equalsIgnoreCase(transactionType)) {
                    isSameRate = false;
                }

                // Same first-match, case-insensitive lookup as in the group path, against the
                // transaction's own currency code.
                for (Result result : countryCurrency.getResult()) {
                    if (result.getCode().equalsIgnoreCase(country_currency_code)) {
                        localCurrency = result;
                        break;
                    }
                }

                // With a differing rate, the foreign currency is the one matching the first
                // payment's currency code. An empty payment list throws here. No match leaves
                // foreignCurrency at its previous value.
                if (isSameRate) {
                    foreignCurrency = localCurrency;
                } else {
                    for (Result result : countryCurrency.getResult()) {
                        if (result.getCode().equalsIgnoreCase(receipt.getResult().getPayment().get(0).getCountry_currency_code())) {
                            foreignCurrency = result;
                            break;
                        }
                    }
                }

                // Header fields repeat the group path's logic: absolute total in localCurrency,
                // the formatted transaction id, the receipt number guarded by an empty catch, and
                // the created_at conversion.
                amountText.setText(AppUtils.formatCurrency(localCurrency, Math.abs(transaction.getTotal_amount())));
                transactionIdText.setText(String.format(getString(AppResources.StringRes.slide_tranxID), transaction.getTransactionID()));
                try {
                    receiptNoText.setText(getString(AppResources.StringRes.receipt_no) + ": " + receipt.getResult().getLoan().getReceipt_no());
                } catch (Exception e) {
                }

                String time = AppUtils.convertToLocalTime(CommonHelper.formatDate(CommonHelper.parseDate(transaction.getCreated_at(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a");
                timeText.setText(time);

                // Branches test substrings of the type code in order, so the first match wins. A
                // code containing both "deposit" and "refund" takes the deposit branch. The
                // investor_investment_in test must come before the generic branch because that
                // code also contains "investment", which the generic branch excludes.
                ArrayList<ReceiptItem> items = new ArrayList<>();
                if (transactionType.contains("deposit")) {
                    ReceiptItem depositTitle = new ReceiptItem();
                    depositTitle.setIsTitle(true);
                    depositTitle.setTitle(getString(AppResources.StringRes.deposit));
                    items.add(depositTitle);

                    // Only these two exact codes, compared ignoring case, get the defaulted
                    // breakdown. If the loan has no borrower record, the deposit section keeps
                    // only its title.
                    if ("loan_return_deposit_in".equalsIgnoreCase(transactionType) || "borrower_receive_deposit_out".equalsIgnoreCase(transactionType)) {
                        //noinspection ConstantConditions
                        LoanReceipt.ResultBean.LoanBean.LoanBorrower loanBorrower = receipt.getResult().getLoan().getLoan_borrower();
                        LoanBean loanBean = receipt.getResult().getLoan().getLoan();
                        if (loanBorrower != null) {
                            ReceiptItem depositAmountRow = new ReceiptItem();
                            depositAmountRow.setLiftText(getString(AppResources.StringRes.amount));
                            depositAmountRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(loanBorrower.getDeposit()))));
                            items.add(depositAmountRow);

                            ReceiptItem defaultedTitle = new ReceiptItem();
                            defaultedTitle.setIsTitle(true);
                            defaultedTitle.setTitle(getString(AppResources.StringRes.defaulted));
                            items.add(defaultedTitle);

                            // Defaulted amount is repayment amount minus paid amount. For example,
                            // 1000 - 750 gives 250, shown both as the amount and as the bold
                            // total. Math.abs makes an overpayment such as -50 display as 50.
                            double default_amount = Double.valueOf(loanBean.getRepayment_amount()) - Double.valueOf(loanBean.getPaid_amount());

                            ReceiptItem defaultedAmountRow = new ReceiptItem();
                            defaultedAmountRow.setLiftText(getString(AppResources.StringRes.amount));
                            defaultedAmountRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(default_amount))));
                            items.add(defaultedAmountRow);

                            ReceiptItem totalDefaultedRow = new ReceiptItem();
                            totalDefaultedRow.setLiftText(getString(AppResources.StringRes.total_defaulted));
                            totalDefaultedRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(default_amount)));
                            totalDefaultedRow.setBold(true);
                            totalDefaultedRow.setLiftColor(AppResources.ColorRes.Black);
                            totalDefaultedRow.setRightColor(AppResources.ColorRes.Black);
                            items.add(totalDefaultedRow);

                            ReceiptItem summaryTitle = new ReceiptItem();
                            summaryTitle.setIsTitle(true);
                            summaryTitle.setTitle(getString(AppResources.StringRes.summary));
                            items.add(summaryTitle);

                            // The refund total comes from the first payment's amount, not from the
                            // deposit or defaulted figures above.
                            ReceiptItem totalRefundRow = new ReceiptItem();
                            totalRefundRow.setLiftText(getString(AppResources.StringRes.total_refound));
                            totalRefundRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(receipt.getResult().getPayment().get(0).getAmount()))));
                            totalRefundRow.setBold(true);
                            totalRefundRow.setLiftColor(AppResources.ColorRes.pink);
                            totalRefundRow.setRightColor(AppResources.ColorRes.pink);
                            items.add(totalRefundRow);
                        }
                    } else {
                        // Other deposit codes show the first payment's amount twice: once as the
                        // amount and once as the highlighted total deduction.
                        ReceiptItem amountRow = new ReceiptItem();
                        amountRow.setLiftText(getString(AppResources.StringRes.amount));
                        amountRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(receipt.getResult().getPayment().get(0).getAmount()))));
                        items.add(amountRow);

                        ReceiptItem summaryTitle = new ReceiptItem();
                        summaryTitle.setIsTitle(true);
                        summaryTitle.setTitle(getString(AppResources.StringRes.summary));
                        items.add(summaryTitle);

                        ReceiptItem totalDeductionRow = new ReceiptItem();
                        totalDeductionRow.setLiftText(getString(AppResources.StringRes.total_deduction));
                        totalDeductionRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(receipt.getResult().getPayment().get(0).getAmount()))));
                        totalDeductionRow.setBold(true);
                        totalDeductionRow.setLiftColor(AppResources.ColorRes.pink);
                        totalDeductionRow.setRightColor(AppResources.ColorRes.pink);
                        items.add(totalDeductionRow);
                    }

                } else if (transactionType.contains("investor_investment_in")) {

                    // The amount, fee and subtotal rows use the loan's own currency, while the
                    // total payable uses localCurrency. With no matching code, loanCurrency stays null
                    // and is passed to formatCurrency as is.
                    Result loanCurrency = null;
                    for (Result currency : countryCurrency.getResult()) {
                        if (currency.getCode().equalsIgnoreCase(receipt.getResult().getLoan().getLoan().getCountry_currency_code())) {
                            loanCurrency = currency;
                            break;
                        }
                    }

                    // The section title is the server's type description, shown as sent.
                    ReceiptItem typeTitle = new ReceiptItem();
                    typeTitle.setIsTitle(true);
                    typeTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    typeTitle.setTitle(transaction.getTransaction_type_desc());
                    items.add(typeTitle);

                    ReceiptItem loanNameRow = new ReceiptItem();
                    loanNameRow.setLiftText(getString(AppResources.StringRes.loan_name));
                    loanNameRow.setRightText(AppUtils.capitalizeWords(receipt.getResult().getLoan().getLoan().getLoan_alias()));
                    items.add(loanNameRow);

                    ReceiptItem amountRow = new ReceiptItem();
                    amountRow.setLiftText(getString(AppResources.StringRes.amount));
                    // The invested amount is the request's to_amount, made absolute, rounded with
                    // roundAmount and formatted in the loan's currency.
                    amountRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(Double.valueOf(receipt.getResult().getLoan().getRequest().getTo_amount())))));
                    items.add(amountRow);

                    // Reads fees from the transaction items: the last corporate_service_fee
                    // becomes fee and the last payment_fee becomes payment_item. The inner try
                    // skips a single unparsable item and keeps going, while the outer one covers a
                    // null item list, leaving both values at 0.
                    double total_line_items = Math.abs(Double.valueOf(receipt.getResult().getLoan().getRequest().getTo_amount()));
                    double fee = 0;
                    double payment_item = 0;
                    try {
                        for (LoanReceipt.ResultBean.TransactionItemsBean item : receipt.getResult().getTransaction_items()) {
                            try {
                                if (item.getItem_type().compareToIgnoreCase("corporate_service_fee") == 0) {

                                    AppUtils.formatCurrency(localCurrency, AppUtils.roundAmount(Double.parseDouble(item.getNet_amount())));
                                    fee = Double.parseDouble(item.getNet_amount());
                                } else if (item.getItem_type().compareToIgnoreCase("payment_fee") == 0) {
                                    AppUtils.formatCurrency(localCurrency, AppUtils.roundAmount(Double.parseDouble(item.getNet_amount())));
                                    payment_item = Double.parseDouble(item.getNet_amount());
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                    }


                    ReceiptItem adminFeeRow = new ReceiptItem();
                    adminFeeRow.setLiftText("Admin Fee");
                    adminFeeRow.setRightText(AppUtils.formatCurrency(loanCurrency, Math.abs(fee)));
                    items.add(adminFeeRow);

                    // Subtotal combines the amount, the service fee and the payment fee. For
                    // example, to_amount 1000, fee 10 and payment fee 2 show as 1012 in the loan's
                    // currency.
                    double sub_total = fee + total_line_items;
                    ReceiptItem paymentModeTitle = new ReceiptItem();
                    paymentModeTitle.setIsTitle(true);
                    paymentModeTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    paymentModeTitle.setTitle(getString(AppResources.StringRes.payment_mode));
                    items.add(paymentModeTitle);


                    ReceiptItem paymentModeRow = new ReceiptItem();
                    paymentModeRow.setLiftText(getString(AppResources.StringRes.payment_mode));
                    paymentModeRow.setRightText(receipt.getResult().getPayment().get(0).getPayment_mode_name());
                    items.add(paymentModeRow);

                    ReceiptItem paymentModeFeeRow = new ReceiptItem();
                    paymentModeFeeRow.setLiftText(getString(AppResources.StringRes.payment_mode_fee));
                    paymentModeFeeRow.setRightText(AppUtils.formatCurrency(loanCurrency, Math.abs(payment_item)));
                    items.add(paymentModeFeeRow);

                    ReceiptItem totalTitle = new ReceiptItem();
                    totalTitle.setIsTitle(true);
                    totalTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    totalTitle.setTitle(getString(AppResources.StringRes.total_));
                    items.add(totalTitle);

                    ReceiptItem subtotalRow = new ReceiptItem();
                    subtotalRow.setLiftText(getString(AppResources.StringRes.subtotal));
                    subtotalRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(sub_total + payment_item))));
                    items.add(subtotalRow);
                    // The exchange row appears only when the loan request's rate is not exactly 1.
                    // It reads "1" plus the local currency code, a colon, and the rate formatted
                    // in the loan's currency. A null or non-numeric rate throws out of
                    // showReceipt.
                    String loanDisplayRate = receipt.getResult().getLoan().getRequest().getDisplay_rate();
                    if (Double.valueOf(loanDisplayRate) != 1) {
                        ReceiptItem exchangeRatesRow = new ReceiptItem();
                        exchangeRatesRow.setLiftText(getString(AppResources.StringRes.exchange_rates));
                        exchangeRatesRow.setRightText("1" + localCurrency.getCurrencyCode() + ":" + AppUtils.formatCurrency(loanCurrency, Math.abs(Double.valueOf(loanDisplayRate))));
                        items.add(exchangeRatesRow);
                    }
                    // The payable total is the transaction's own total in localCurrency. It can
                    // therefore differ in currency from the subtotal above when the rate is not 1.
                    ReceiptItem totalPayableRow = new ReceiptItem();
                    totalPayableRow.setLiftText(getString(AppResources.StringRes.total_payable));
                    totalPayableRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(transaction.getTotal_amount()))));
                    totalPayableRow.setBold(true);
                    totalPayableRow.setLiftColor(AppResources.ColorRes.pink);
                    totalPayableRow.setRightColor(AppResources.ColorRes.pink);
                    items.add(totalPayableRow);

                } else if (transactionType.contains("loan_receive_return_out")) {

                    // Same loan-currency lookup as the investment branch; with no matching code,
                    // loanCurrency stays null for every format call in this branch.
                    Result loanCurrency = null;
                    for (Result currency : countryCurrency.getResult()) {
                        if (currency.getCode().equalsIgnoreCase(receipt.getResult().getLoan().getLoan().getCountry_currency_code())) {
                            loanCurrency = currency;
                            break;
                        }
                    }

                    ReceiptItem typeTitle = new ReceiptItem();
                    typeTitle.setIsTitle(true);
                    typeTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    typeTitle.setTitle(transaction.getTransaction_type_desc());
                    items.add(typeTitle);

                    ReceiptItem loanNameRow = new ReceiptItem();
                    loanNameRow.setLiftText(getString(AppResources.StringRes.loan_name));
                    loanNameRow.setRightText(AppUtils.capitalizeWords(receipt.getResult().getLoan().getLoan().getLoan_alias()));
                    items.add(loanNameRow);

                    try {
                        //noinspection ConstantConditions
                        JSONObject repayment = new JSONObject(receipt.getResult().getLoan().getRequest().getPayment_info()).getJSONObject("repayment");

                        ReceiptItem interestReturnRow = new ReceiptItem();
                        // The row is added only when the raw string is exactly "0"-unequal. A
                        // value of "0.00" is therefore still shown. The label depends on
                        // AppConfig.alternateLabels. Any failure here drops just this row.
                        try {
                            if (AppConfig.alternateLabels) {
                                interestReturnRow.setLiftText(getString(AppResources.StringRes.interest_return));
                            } else {
                                interestReturnRow.setLiftText(getString(AppResources.StringRes.revenue_sharing));
                            }
                            String repayment_amount = repayment.getString("Interest");
                            interestReturnRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(Double.valueOf(repayment_amount)))));
                            if (!repayment_amount.equalsIgnoreCase("0")) {
                                items.add(interestReturnRow);
                            }
                        } catch (Exception e) {
                        }
                        // The principal row is skipped when its string is exactly "0". If neither
                        // key exists, the second getString throws to the outer catch, which logs
                        // it, so no principal row appears.
                        ReceiptItem principalReturnRow = new ReceiptItem();
                        principalReturnRow.setLiftText("Principal Return");
                        // The misspelled key is tried first, the correct one second
                        String repay_amount;
                        try {
                            repay_amount = repayment.getString("Princiapl");
                        } catch (Exception e) {
                            repay_amount = repayment.getString("Principal");
                        }
                        principalReturnRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(Double.valueOf(repay_amount)))));
                        if (!repay_amount.equalsIgnoreCase("0")) {
                            items.add(principalReturnRow);
                        }

                    } catch (Exception e) {
                        AppUtils.logException(getContext(), e);
                    }

                    // Same last-wins fee scan as the investment branch. The subtotal still adds
                    // the request's to_amount even though this branch shows no amount row.
                    double total_line_items = Math.abs(Double.valueOf(receipt.getResult().getLoan().getRequest().getTo_amount()));
                    double fee = 0;
                    double payment_item = 0;
                    try {
                        for (LoanReceipt.ResultBean.TransactionItemsBean item : receipt.getResult().getTransaction_items()) {
                            try {
                                if (item.getItem_type().compareToIgnoreCase("corporate_service_fee") == 0) {

                                    AppUtils.formatCurrency(localCurrency, AppUtils.roundAmount(Double.parseDouble(item.getNet_amount())));
                                    fee = Double.parseDouble(item.getNet_amount());
                                } else if (item.getItem_type().compareToIgnoreCase("payment_fee") == 0) {
                                    AppUtils.formatCurrency(localCurrency, AppUtils.roundAmount(Double.parseDouble(item.getNet_amount())));
                                    payment_item = Double.parseDouble(item.getNet_amount());
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                    }

                    double sub_total = fee + total_line_items;
                    // The collection mode is the first payment's mode name; an empty payment list
                    // throws out of showReceipt here.
                    ReceiptItem collectionModeTitle = new ReceiptItem();
                    collectionModeTitle.setIsTitle(true);
                    collectionModeTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    collectionModeTitle.setTitle(getString(AppResources.StringRes.remittance_collectionmode));
                    items.add(collectionModeTitle);


                    ReceiptItem collectionModeRow = new ReceiptItem();
                    collectionModeRow.setLiftText(getString(AppResources.StringRes.collection_mode___));
                    collectionModeRow.setRightText(receipt.getResult().getPayment().get(0).getPayment_mode_name());
                    items.add(collectionModeRow);

                    ReceiptItem totalTitle = new ReceiptItem();
                    totalTitle.setIsTitle(true);
                    totalTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    totalTitle.setTitle(getString(AppResources.StringRes.total_));
                    items.add(totalTitle);

                    ReceiptItem subtotalRow = new ReceiptItem();
                    subtotalRow.setLiftText(getString(AppResources.StringRes.subtotal));
                    subtotalRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(sub_total + payment_item))));
                    items.add(subtotalRow);
                    String loanDisplayRate = receipt.getResult().getLoan().getRequest().getDisplay_rate();
                    if (Double.valueOf(loanDisplayRate) != 1) {
                        ReceiptItem exchangeRatesRow = new ReceiptItem();
                        exchangeRatesRow.setLiftText(getString(AppResources.StringRes.exchange_rates));
                        exchangeRatesRow.setRightText("1" + localCurrency.getCurrencyCode() + ":" + AppUtils.formatCurrency(loanCurrency, Math.abs(Double.valueOf(loanDisplayRate))));
                        items.add(exchangeRatesRow);
                    }
                    // The receivable total is the transaction total in localCurrency, made
                    // absolute and highlighted.
                    ReceiptItem totalReceivableRow = new ReceiptItem();
                    totalReceivableRow.setLiftText(getString(AppResources.StringRes.total_receviable));
                    totalReceivableRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(transaction.getTotal_amount()))));
                    totalReceivableRow.setBold(true);
                    totalReceivableRow.setLiftColor(AppResources.ColorRes.pink);
                    totalReceivableRow.setRightColor(AppResources.ColorRes.pink);
                    items.add(totalReceivableRow);

                } else if (transactionType.contains("refund")) {

                    // Refund codes get the same layout as the investment branch: amount, subtotal
                    // and conditional exchange row in the loan's currency. The difference is that
                    // the mode section uses collection-mode labels and there is no separate fee
                    // row.
                    Result loanCurrency = null;
                    for (Result currency : countryCurrency.getResult()) {
                        if (currency.getCode().equalsIgnoreCase(receipt.getResult().getLoan().getLoan().getCountry_currency_code())) {
                            loanCurrency = currency;
                            break;
                        }
                    }

                    ReceiptItem typeTitle = new ReceiptItem();
                    typeTitle.setIsTitle(true);
                    typeTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    typeTitle.setTitle(transaction.getTransaction_type_desc());
                    items.add(typeTitle);

                    ReceiptItem loanNameRow = new ReceiptItem();
                    loanNameRow.setLiftText(getString(AppResources.StringRes.loan_name));
                    loanNameRow.setRightText(AppUtils.capitalizeWords(receipt.getResult().getLoan().getLoan().getLoan_alias()));
                    items.add(loanNameRow);

                    ReceiptItem amountRow = new ReceiptItem();
                    amountRow.setLiftText(getString(AppResources.StringRes.amount));
                    amountRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(Double.valueOf(receipt.getResult().getLoan().getRequest().getTo_amount())))));
                    items.add(amountRow);

                    double total_line_items = Math.abs(Double.valueOf(receipt.getResult().getLoan().getRequest().getTo_amount()));
                    double fee = 0;
                    double payment_item = 0;
                    try {
                        for (LoanReceipt.ResultBean.TransactionItemsBean item : receipt.getResult().getTransaction_items()) {
                            try {
                                if (item.getItem_type().compareToIgnoreCase("corporate_service_fee") == 0) {

                                    AppUtils.formatCurrency(localCurrency, AppUtils.roundAmount(Double.parseDouble(item.getNet_amount())));
                                    fee = Double.parseDouble(item.getNet_amount());
                                } else if (item.getItem_type().compareToIgnoreCase("payment_fee") == 0) {
                                    AppUtils.formatCurrency(localCurrency, AppUtils.roundAmount(Double.parseDouble(item.getNet_amount())));
                                    payment_item = Double.parseDouble(item.getNet_amount());
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                    }

                    double sub_total = fee + total_line_items;
                    ReceiptItem collectionModeTitle = new ReceiptItem();
                    collectionModeTitle.setIsTitle(true);
                    collectionModeTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    collectionModeTitle.setTitle(getString(AppResources.StringRes.remittance_collectionmode));
                    items.add(collectionModeTitle);


                    ReceiptItem collectionModeRow = new ReceiptItem();
                    collectionModeRow.setLiftText(getString(AppResources.StringRes.collection_mode___));
                    collectionModeRow.setRightText(receipt.getResult().getPayment().get(0).getPayment_mode_name());
                    items.add(collectionModeRow);

                    ReceiptItem totalTitle = new ReceiptItem();
                    totalTitle.setIsTitle(true);
                    totalTitle.setColorTextCenter(ContextCompat.getColor(getContext(), AppResources.ColorRes.investor_more_light_gray));
                    totalTitle.setTitle(getString(AppResources.StringRes.total_));
                    items.add(totalTitle);

                    ReceiptItem subtotalRow = new ReceiptItem();
                    subtotalRow.setLiftText(getString(AppResources.StringRes.subtotal));
                    subtotalRow.setRightText(AppUtils.formatCurrency(loanCurrency, AppUtils.roundAmount(Math.abs(sub_total + payment_item))));
                    items.add(subtotalRow);
                    String loanDisplayRate = receipt.getResult().getLoan().getRequest().getDisplay_rate();
                    if (Double.valueOf(loanDisplayRate) != 1) {
                        ReceiptItem exchangeRatesRow = new ReceiptItem();
                        exchangeRatesRow.setLiftText(getString(AppResources.StringRes.exchange_rates));
                        exchangeRatesRow.setRightText("1" + localCurrency.getCurrencyCode() + ":" + AppUtils.formatCurrency(loanCurrency, Math.abs(Double.valueOf(loanDisplayRate))));
                        items.add(exchangeRatesRow);
                    }
                    ReceiptItem totalPayableRow = new ReceiptItem();
                    totalPayableRow.setLiftText(getString(AppResources.StringRes.total_payable));
                    totalPayableRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(transaction.getTotal_amount()))));
                    totalPayableRow.setBold(true);
                    totalPayableRow.setLiftColor(AppResources.ColorRes.pink);
                    totalPayableRow.setRightColor(AppResources.ColorRes.pink);
                    items.add(totalPayableRow);

                } else if (!(transactionType.contains("disbursement") || transactionType.contains("investment"))) {
                    ReceiptItem typeTitle = new ReceiptItem();
                    typeTitle.setIsTitle(true);
                    // A description of "repayment" (any case) is swapped for the localized word;
                    // any other description is shown as sent.
                    String type = transaction.getTransaction_type_desc();
                    if (type.equalsIgnoreCase("repayment")) {
                        type = getString(AppResources.StringRes.repayment);
                    }
                    typeTitle.setTitle(type);
                    items.add(typeTitle);

                    // Parsing and the cast to JsonObject sit outside the inner try. A payment_info
                    // that is not a JSON object therefore throws out of showReceipt. A missing
                    // "repayment" key leaves rep null and fails quietly inside the try.
                    if (transactionType.contains("repayment") || transactionType.contains("return_out")) {
                        //noinspection ConstantConditions
                        JsonObject payment_info = (JsonObject) new JsonParser().parse(receipt.getResult().getLoan().getRequest().getPayment_info());
                        JsonObject rep = (JsonObject) payment_info.get("repayment");
                        try {
                            Set<Map.Entry<String, JsonElement>> meta = rep.entrySet();
                            double total_fees = 0;


                            // Each entry of the repayment object becomes one row, in the parsed
                            // object's entry order. Five known keys, matched ignoring case, get
                            // localized labels; any other key is shown as its raw name.
                            for (Map.Entry<String, JsonElement> attr : meta) {
                                ReceiptItem repaymentRow = new ReceiptItem();
                                String data = attr.getKey();
                                if (data.equalsIgnoreCase("secured loan fee")) {
                                    data = getString(AppResources.StringRes.secured_loan_fee);
                                } else if (data.equalsIgnoreCase("interest repayment")) {
                                    if (AppConfig.alternateLabels) {
                                        data = getString(AppResources.StringRes.revenue_sharing);
                                    } else {
                                        data = getString(AppResources.StringRes.interest_repayment);
                                    }
                                } else if (data.equalsIgnoreCase("loan administration fee")) {
                                    data = getString(AppResources.StringRes.loan_administration_fee);
                                } else if (data.equalsIgnoreCase("principal repayment")) {
                                    data = getString(AppResources.StringRes.principal_repayment_);
                                } else if (data.equalsIgnoreCase("Late Payment Fee")) {
                                    data = getString(AppResources.StringRes.late_payment_fee);
                                }

                                repaymentRow.setLiftText(data);
                                try {
                                    // String.valueOf on a JsonElement gives its JSON text, so a
                                    // string value "12.5" arrives with quotes, which are stripped
                                    // before parsing. Signed values are summed: 100 and 5.5 give a
                                    // 105.5 subtotal. A value that fails both parses ends the loop
                                    // through the empty outer catch, keeping earlier rows but no
                                    // subtotal.
                                    double val = Double.valueOf(String.valueOf(attr.getValue()).replaceAll("\"", ""));
                                    repaymentRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(val)));
                                    total_fees += val;
                                } catch (Exception e) {
                                    double val = Double.valueOf(String.valueOf(attr.getValue()));
                                    repaymentRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(val)));
                                    total_fees += val;
                                }

                                items.add(repaymentRow);
                            }
                            ReceiptItem subtotalRow = new ReceiptItem();
                            subtotalRow.setLiftText(getString(AppResources.StringRes.subtotal));
                            subtotalRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(total_fees)));
                            subtotalRow.setBold(true);
                            subtotalRow.setLiftColor(AppResources.ColorRes.Black);
                            subtotalRow.setRightColor(AppResources.ColorRes.Black);
                            items.add(subtotalRow);

                        } catch (Exception exw) {

                        }

                    } else if (transactionType.contains("salary")) {

                        // Each corporate_service item's description must be a JSON array of
                        // objects with "title" and "value". Those values are displayed as given,
                        // without formatting. Every such item produces its own block followed by a
                        // subtotal from its net amount.
                        for (LoanReceipt.ResultBean.TransactionBean.ItemsBean salaryItem : receipt.getResult().getTransaction().getItems()) {
                            if ("corporate_service".equalsIgnoreCase(salaryItem.getItem_type())) {
                                JsonArray data = (JsonArray) new JsonParser().parse(salaryItem.getDescription());
                                for (JsonElement element : data) {
                                    JsonObject object = (JsonObject) element;
                                    ReceiptItem salaryRow = new ReceiptItem();
                                    salaryRow.setLiftText(object.get("title").getAsString());
                                    salaryRow.setRightText(object.get("value").getAsString());
                                    items.add(salaryRow);
                                }
                                ReceiptItem subtotalRow = new ReceiptItem();
                                subtotalRow.setLiftText(getString(AppResources.StringRes.subtotal));
                                subtotalRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(salaryItem.getNet_amount()))));
                                subtotalRow.setBold(true);
                                subtotalRow.setLiftColor(AppResources.ColorRes.Black);
                                subtotalRow.setRightColor(AppResources.ColorRes.Black);
                                items.add(subtotalRow);
                            }
                        }
                    } else if (transactionType.contains("withdrawal")) {
                        // Withdrawals show just the absolute transaction total as the amount.
                        ReceiptItem amountRow = new ReceiptItem();
                        amountRow.setLiftText(getString(AppResources.StringRes.amount));
                        amountRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(transaction.getTotal_amount())));

                        items.add(amountRow);
                    }

                    ReceiptItem chargesTitle = new ReceiptItem();
                    chargesTitle.setIsTitle(true);
                    chargesTitle.setTitle(getString(AppResources.StringRes.changes));
                    items.add(chargesTitle);
                    // The charges section reads the first payment. An empty payment list throws
                    // here and the receipt is not shown.
                    LoanReceipt.ResultBean.PaymentBean payment = receipt.getResult().getPayment().get(0);

                    {
                        ReceiptItem paymentModeRow = new ReceiptItem();
                        if (transactionType.contains("withdrawal")) {
                            paymentModeRow.setLiftText(getString(AppResources.StringRes.withdraw_mode));
                        } else {
                            paymentModeRow.setLiftText(getString(AppResources.StringRes.payment_mode));
                        }
                        paymentModeRow.setRightText(payment.getPayment_mode_name());
                        items.add(paymentModeRow);
                    }

                    // Each matching item adds its own row, but each variable keeps only the last
                    // value of its type. The total is |fees + admin - discount|. For example, a
                    // service fee of 3, a payment fee of 1 and a discount of 0.5 give 3.5.
                    double fees = 0, admin = 0, discount = 0;

                    for (LoanReceipt.ResultBean.TransactionBean.ItemsBean transactionItem : receipt.getResult().getTransaction().getItems()) {


                        ReceiptItem feeRow = new ReceiptItem();
                        if ("corporate_service_fee".equalsIgnoreCase(transactionItem.getItem_type())) {

                            feeRow.setLiftText(getString(AppResources.StringRes.service_fee));
                            fees = Double.valueOf(transactionItem.getNet_amount());
                            feeRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(fees)));
                            items.add(feeRow);
                        } else if ("payment_fee".equalsIgnoreCase(transactionItem.getItem_type())) {
                            feeRow.setLiftText(getString(AppResources.StringRes.payment_fee));
                            admin = Double.valueOf(transactionItem.getNet_amount());
                            feeRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(admin)));
                            items.add(feeRow);
                        } else if ("discount".equalsIgnoreCase(transactionItem.getItem_type())) {
                            feeRow.setLiftText(getString(AppResources.StringRes.discount));
                            discount = Double.valueOf(transactionItem.getNet_amount());
                            feeRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(discount)));
                            items.add(feeRow);
                        }
                    }
                    ReceiptItem totalChargesRow = new ReceiptItem();
                    totalChargesRow.setLiftText(getString(AppResources.StringRes.total_charges));
                    totalChargesRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(fees + admin - discount)));
                    totalChargesRow.setBold(true);
                    totalChargesRow.setLiftColor(AppResources.ColorRes.Black);
                    totalChargesRow.setRightColor(AppResources.ColorRes.Black);
                    items.add(totalChargesRow);

                    // The exchange section appears whenever the rate is not treated as the same.
                    // Its rate is display_rate, from the loan request or its fallback, formatted
                    // in foreignCurrency.
                    if (!isSameRate) {

                        ReceiptItem exchangeRateTitle = new ReceiptItem();
                        exchangeRateTitle.setIsTitle(true);
                        exchangeRateTitle.setTitle(getString(AppResources.StringRes.exchange_rate_2));
                        items.add(exchangeRateTitle);

                        ReceiptItem exchangeRateRow = new ReceiptItem();
                        exchangeRateRow.setLiftText(getString(AppResources.StringRes.amount));
                        exchangeRateRow.setRightText("1" + localCurrency.getCurrencyCode() + ":" + AppUtils.formatCurrency(foreignCurrency, Math.abs(Double.valueOf(display_rate))));
                        items.add(exchangeRateRow);
                    }

                    ReceiptItem totalTitle = new ReceiptItem();
                    totalTitle.setIsTitle(true);
                    totalTitle.setTitle(getString(AppResources.StringRes.total_));
                    items.add(totalTitle);

                    // Withdrawals total the first payment's amount in the foreign currency; every
                    // other code here totals the transaction amount in localCurrency. Both values
                    // are made absolute.
                    ReceiptItem totalPayableRow = new ReceiptItem();
                    totalPayableRow.setLiftText(getString(AppResources.StringRes.total_payable));
                    if (transactionType.contains("withdrawal")) {
                        totalPayableRow.setRightText(AppUtils.formatCurrency(foreignCurrency, Math.abs(Double.valueOf(receipt.getResult().getPayment().get(0).getAmount()))));
                    } else {
                        totalPayableRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(transaction.getTotal_amount())));
                    }
                    totalPayableRow.setBold(true);
                    totalPayableRow.setLiftColor(AppResources.ColorRes.pink);
                    totalPayableRow.setRightColor(AppResources.ColorRes.pink);
                    items.add(totalPayableRow);
                } else {
                    // Disbursement and investment codes get only a title and the first payment's
                    // amount. The two known descriptions, matched ignoring case, are replaced with
                    // localized words.
                    ReceiptItem typeTitle = new ReceiptItem();
                    typeTitle.setIsTitle(true);
                    String type = (transaction.getTransaction_type_desc());

                    if (type.equalsIgnoreCase("disbursement")) {
                        type = getString(AppResources.StringRes.disbursement);
                    } else if (type.equalsIgnoreCase("investment")) {
                        type = getString(AppResources.StringRes.investment);
                    }
                    typeTitle.setTitle(type);
                    items.add(typeTitle);

                    ReceiptItem amountRow = new ReceiptItem();
                    amountRow.setLiftText(getString(AppResources.StringRes.amount));
                    amountRow.setRightText(AppUtils.formatCurrency(localCurrency, Math.abs(Double.valueOf(receipt.getResult().getPayment().get(0).getAmount()))));
                    items.add(amountRow);
                }

                // Replaces whatever adapter the list view held before.
                ReceiptItemAdapter adapter = new ReceiptItemAdapter(getContext(), items);
                receiptListView.setAdapter(adapter);
            }
        }
    }

    /**
     * Each call creates and starts a new GET task. The task carries the transaction id as a
     * parameter and headers built from the session's access token; the endpoint depends on the
     * investor flag. The retry listener in the error path calls this again to reissue the same
     * request.
     */
    private void loadReceipt() {
        ReceiptLoadCallback callback = new ReceiptLoadCallback();
        callback.setContext(getContext());
        if (investor) {
            callback.setUrl(ApiClient.getInstance(getContext()).getInvestorReceiptUrl(), null);
        } else {
            callback.setUrl(ApiClient.getInstance(getContext()).getReceiptUrl(), null);
        }
        callback.setMethod("get");
        callback.addParam("transactionID", transactionId);
        callback.setHeaders(AppUtils.getHeaders(getContext(), SessionHelper.getInstance(getContext()).getAccessToken()));
        callback.start();
    }

    /**
     * An inner class, so it reads and writes this fragment's loadingView and receipt directly.
     * onStart shows the loader before the request runs.
     */
    private class ReceiptLoadCallback extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Computed before the validity check so the catch block can use the server's message
            // even when parsing or rendering fails later.
            String jsonError = null;
            try {
                jsonError = AppUtils.getErrorMessage(getContext(), response);

                // When the response is rejected, the method returns at once without touching the
                // receipt field or the loader.
                if (!AppUtils.isResponseValid(response, getContext(), LoanReceiptFragment.this)) {
                    return;
                }

                Gson gson = new Gson();
                // A null or empty body yields a null receipt. The status check below then throws
                // NullPointerException, which lands in the catch like any other failure.
                receipt = gson.fromJson(response.body, LoanReceipt.class);

                // Only status code 9092 leads to rendering. Any other code is rethrown with the
                // server's error text so the catch below chooses what to show. An exception thrown
                // while building rows in showReceipt also lands in that catch, and then the
                // hideLoading on the next line is skipped.
                if (receipt.getStatus_code() == 9092) {
                    showReceipt();
                    loadingView.hideLoading();
                } else {
                    throw new Exception(jsonError);
                }
            } catch (Exception e) {
                // A null context means the fragment is no longer attached, so only the loader is
                // hidden and no error or retry is offered.
                if (getContext() == null) {
                    loadingView.hideLoading();
                } else {
                    // An empty message hides the loader with no feedback. A non-empty one is shown
                    // with a retry that reissues the same request through loadReceipt.
                    if (AppUtils.isEmpty(jsonError)) {
                        loadingView.hideLoading();
                    } else {
                        loadingView.showLoading();
                        loadingView.setOnStartLoadingListener(new LoadingCompound.LoadingListener() {
                            @Override
                            public void onStartLoading() {
                                loadReceipt();
                            }
                        });
                        loadingView.showError("", jsonError);
                    }
                }
            }
        }
    }
}
