/*
 * Shows a bill to be paid and pays it from the chosen payment mode. After the view is created, a
 * background task reads the country currencies, wallet balance and payment-mode list from the
 * session. It then picks the bill's currency and defaults to the EWA mode. On the main thread it
 * fills the mode spinner and builds two row lists, the bill details and the fee summary, which
 * list adapters display. Changing the spinner rebuilds both lists with that mode's fees. A
 * slide-to-confirm control asks for the user's password, then PayTask posts the confirm-bill
 * request and pushes a receipt screen on success.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.BillerData;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.TransactionItem;
import com.obnomex.slide.userapp.model.checkbill.PaymentMode;
import com.obnomex.slide.userapp.model.confirmbill.ConfirmBill;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;

import java.util.ArrayList;

import org.json.JSONObject;

import com.sqisland.android.sliding_pane_layout.a_2;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * setBillerData, setCustomerId and setNavigator must be called before the view is created.
 * loadPaymentData and buildPaymentItems read BillerData and customerId, and every screen push goes
 * through navigator.
 */
public class BillPaymentFragment extends AuthFragment {
    private ExpandedListView itemList, summaryList;
    private PaymentListAdapter itemAdapter, summaryAdapter;
    /**
     * Both lists are replaced with new instances on each buildPaymentItems call. parseBillDetails
     * appends its rows to whatever items holds at that moment.
     */
    private ArrayList<PaymentList> items, summaryItems;
    private LinearLayout topUpLayout;

    private Toolbar toolbar;
    private TextView titleText;

    private ImageView paymentLogo;
    private Spinner paymentModeSpinner;
    /**
     * Password captured by the verification dialog; submitPayment turns it into request headers
     * through AppUtils.getPinHeaders.
     */
    private String pin;
    private TextView balanceText;
    private PaymentModeList paymentModeList;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    private String transactionId;
    /**
     * Set together with selectedCurrency to the same matched entry. Balance text and receipt items
     * read this one, while summary formatting reads selectedCurrency.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    private BillerData BillerData;
    private String customerId;
    private TextView slideLabel;


    public void setBillerData(BillerData BillerData) {
        this.BillerData = BillerData;
    }


    /**
     * Set each time buildPaymentItems rebuilds the summary. It is compared with the wallet
     * balance and sent as "amount" in payment_info, so both use the fees of the currently selected
     * mode.
     */
    private double totalPayable;
    private CountryCurrency countryCurrency;
    private com.obnomex.slide.userapp.model.countrycurrency.Result selectedCurrency;
    /**
     * paymentModes and paymentModeNames are parallel, one name per mode in the same order. A
     * spinner position is therefore also an index into paymentModes and into the checkbill fee
     * list.
     */
    private ArrayList<PaymentMode> paymentModes;
    private ArrayList<String> paymentModeNames;
    private PaymentMode selectedPaymentMode;
    /**
     * The only request code submitPayment acts on; any other value makes it do nothing.
     */
    private final int requestCodePay = 102;
    /**
     * selectedModeIndex stays 0 when no EWA mode is found. paymentIconRes keeps its last value for
     * codes that updatePaymentModeView does not recognise.
     */
    private int selectedModeIndex = 0, paymentIconRes = R.drawable.slide_icn_cash_p;
    private final int insufficientBalanceRes = R.string.slide_insufficient_balance;

    private LoadingCompound loadingView;
    private a_2 slidingPane;
    private RelativeLayout slideLayout;
    private AppCompatButton findAgentButton;
    private View rootView;
    private NewUserLogin userLogin;
    private HomeTabFragment navigator;


    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Needs rootView from onCreateView, so it runs from onViewCreated. It must run before
     * loadPaymentData, whose onPostExecute uses these views.
     */
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        titleText = rootView.findViewById(R.id.tbTitle);
        loadingView = rootView.findViewById(R.id.ld);
        itemList = rootView.findViewById(R.id.lv);
        summaryList = rootView.findViewById(R.id.lvSummary);
        paymentLogo = rootView.findViewById(R.id.ivPaymentLogo);
        paymentModeSpinner = rootView.findViewById(R.id.spPaymentMode);
        balanceText = rootView.findViewById(R.id.tvBalance);
        slideLabel = rootView.findViewById(R.id.tvSLide);
        slidingPane = rootView.findViewById(R.id.splSlide);
        findAgentButton = rootView.findViewById(R.id.btnFindAgent);
        slideLayout = rootView.findViewById(R.id.RLSlide);
        topUpLayout = rootView.findViewById(R.id.LLTopUp);

        // The listener is an anonymous a_2.e. Only its second a method does any work; the other
        // callbacks are left empty.
        AppUtils.setupSlideToConfirm(getActivity(), rootView, slidingPane, slideLabel, new a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {

            }

            // Opens the password dialog through requestPasswordVerification and reacts to each of
            // its four outcomes below.
            @Override
            public void a(View panel) {
                //CALL PASSWORD DIALOG
                requestPasswordVerification(new OpenCloseCallback() {
                    // Receives the entered password. It is stored in pin before submitPayment
                    // runs, because submitPayment builds its headers from pin.
                    @Override
                    public void onOpenWith(String pass) {
                        pin = pass;
                        slidingPane.c();
                        submitPayment(requestCodePay);
                        AppUtils.trackEvent(getActivity(), "Paybill", "Action - Pay Bill", "");
                    }

                    // Calls slidingPane.c() and hides the loading view, without submitting
                    // anything.
                    @Override
                    public void onOpen() {
                        slidingPane.c();

                        loadingView.hideLoading(true);
                    }

                    @Override
                    public void onCloseWith(String pass) {

                    }

                    // Shows the loading view. PayTask.onResponse hides it again.
                    @Override
                    public void onClose() {
                        loadingView.showLoading();
                    }
                });
            }

            @Override
            public void b(View panel) {

            }
        });
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every child view through rootView instead of
        // a view parameter.
        rootView = inflater.inflate(R.layout.billpaymentfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Bill Payment");
        initViews();
        // Passes false; customTopUp is not read anywhere in the shown body.
        loadPaymentData(false);
    }

    /**
     * Session reads, currency matching and mode lists run in doInBackground. All view work waits
     * for onPostExecute, so fields set in the background are ready before the UI uses them.
     */
    public void loadPaymentData(final boolean customTopUp) {
        final Activity activity = getActivity();

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                       @Override
                       protected Void doInBackground(Void... voids) {
                           //Get List of Currencies & Selecting the Current Currency;
                           countryCurrency = SessionHelper.getInstance(activity).getCountryCurrency();
                           walletBalance = AppUtils.getEwalletBalance(activity);
                           paymentModeList = SessionHelper.getInstance(activity).getPaymentModeList();
                           // Takes the first currency whose code equals the product's currency
                           // code, ignoring case. If none matches, selectedCurrency and
                           // currencyResult keep their previous values, which are null on the
                           // first load.
                           for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                               if (BillerData.getProduct().getCountryCurrencyCode().compareToIgnoreCase(result.getCode()) == 0) {
                                   selectedCurrency = result;
                                   currencyResult = result;
                                   break;
                               }
                           }

                           // Cast to ArrayList, so the fee list from checkbill must already be an
                           // ArrayList or this throws ClassCastException.
                           paymentModes = (ArrayList<PaymentMode>) BillerData.getCheckbill().getResult().getProductFee().getPaymentMode();

                           // EWA is labelled with the app's slide string plus " Wallet"; every
                           // other code is named from the session's paymentModeList.
                           paymentModeNames = new ArrayList<>();
                           for (PaymentMode mode : paymentModes) {
                               if (mode.getPaymentCode().equalsIgnoreCase("EWA")) {
                                   paymentModeNames.add(activity.getString(R.string.slide) + " Wallet");
                               } else {
                                   paymentModeNames.add(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
                               }
                           }

                           // The first EWA mode becomes the default. With no EWA mode,
                           // selectedPaymentMode is not set here and setupPaymentModeSpinner skips
                           // the spinner.
                           for (PaymentMode mode : paymentModes) {
                               if (mode.getPaymentCode().equalsIgnoreCase("EWA")) {
                                   selectedModeIndex = paymentModes.indexOf(mode);
                                   selectedPaymentMode = paymentModes.get(selectedModeIndex);
                                   break;
                               }
                           }

                           return null;
                       }

                       @Override
                       protected void onPostExecute(Void aVoid) {
                           super.onPostExecute(aVoid);
                           // Stops here once the fragment is detached, because every step below
                           // needs the Activity or its resources.
                           if (getActivity() == null) return; // the user has gone back past the screen

                           // Outside the try, so an exception from the spinner setup is not turned
                           // into the error view.
                           setupPaymentModeSpinner();
                           try {
                               // Builds items and summaryItems, which must exist before they are
                               // handed to the adapters.
                               buildPaymentItems();

                               // Adapters are created only after buildPaymentItems, because they
                               // are handed the lists that call just created.
                               itemAdapter = new PaymentListAdapter(getActivity(), items);
                               itemList.setAdapter(itemAdapter);
                               summaryAdapter = new PaymentListAdapter(getActivity(), summaryItems);
                               summaryList.setAdapter(summaryAdapter);

                               itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                   @Override
                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                       if (items.get(position).getAction() == 5) {
                                       }
                                   }
                               });

                               slideLabel.setText(getResources().getString(R.string.slidetopay));

                               // Any exception in building or binding ends here and shows the
                               // generic error message in loadingView.
                               updatePaymentModeView();
                               updateWalletPrompt();
                           } catch (Exception e) {
                               loadingView.showError("", AppUtils.getErrorMessage(getActivity(), null));
                           }
                       }
                   }
        );
    }

    /**
     * Called only from onPostExecute, so it uses the mode and totalPayable from the initial load.
     * It acts only for EWA; other modes leave the top-up row untouched.
     */
    private void updateWalletPrompt() {
        try {
            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                // Example: totalPayable 105.0 against a balance of 100.0 shows the top-up row,
                // while a total of 100.0 hides it. The slide control stays visible in both cases.
                if (totalPayable > walletBalance.getBalance()) {
                    topUpLayout.setVisibility(View.VISIBLE);
                    slidingPane.setVisibility(View.VISIBLE);
                    // The tap pushes a TopUpFragment in MODE_NONE onto navigator. It is handed
                    // userLogin, which is not assigned anywhere in this class.
                    topUpLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopUpFragment fragment = new TopUpFragment();
                            fragment.setUserLogin(userLogin);
                            fragment.setRequestCode(TopUpFragment.MODE_NONE);
                            fragment.setNavigator(navigator);
                            navigator.pushChildFragment(fragment);
                        }
                    });
                } else {
                    topUpLayout.setVisibility(View.GONE);
                    slidingPane.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // A null walletBalance or selectedPaymentMode lands here and is only printed, leaving
            // the views as they were.
            e.printStackTrace();
        }
    }

    /**
     * EWA and CC1 are matched exactly, while any code containing "CA" counts as cash. Every mode
     * other than cash shows slideLayout and hides findAgentButton.
     */
    private void updatePaymentModeView() {
        // EWA shows the balance as the bal string, the amount formatted with 2 decimals, and the
        // currency code, for example "Bal 1,250.00 USD" in that order.
        if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
            paymentIconRes = R.drawable.slidelogo_wallet;
            balanceText.setVisibility(View.VISIBLE);
            balanceText.setText(getString(R.string.bal) + " " + AppUtils.formatAmount(currencyResult, walletBalance.getBalance(), 2) + " " + currencyResult.getCurrencyCode());
        } else if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {
            paymentIconRes = R.drawable.slide_creditscard_payment_mode;
            balanceText.setVisibility(View.GONE);
        } else if (selectedPaymentMode.getPaymentCode().contains("CA")) {
            paymentIconRes = R.drawable.slide_icn_cash_p;
            balanceText.setVisibility(View.GONE);
        }

        // Loads whichever icon the branches above chose. An unrecognised code reuses the previous
        // icon, which starts as the cash icon.
        ImageLoader2.loadResourceImage(getActivity(), paymentIconRes, paymentLogo);

        // contains is case-sensitive here, unlike the equalsIgnoreCase checks above. So "CA1"
        // counts as cash but "ca1" does not.
        if (selectedPaymentMode.getPaymentCode().contains("CA")) {
            slideLayout.setVisibility(View.GONE);
            findAgentButton.setVisibility(View.VISIBLE);
            findAgentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.showSimpleDialog(getActivity(), "", getResources().getString(R.string.visit_store_to_payment_using_cash));
                }
            });
        } else {
            slideLayout.setVisibility(View.VISIBLE);
            findAgentButton.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing when loadPaymentData found no EWA mode, leaving the spinner without an adapter
     * or listener.
     */
    private void setupPaymentModeSpinner() {
        if (selectedPaymentMode != null) {
            ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            paymentModeAdapter.addAll(paymentModeNames);
            paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            paymentModeSpinner.setAdapter(paymentModeAdapter);
            // Preselects the default mode so the spinner agrees with selectedModeIndex, which
            // buildPaymentItems uses to choose fees.
            paymentModeSpinner.setSelection(selectedModeIndex);

            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position maps straight into paymentModes because the names were added in the
                    // same order. Index and mode are updated before rebuilding, since
                    // buildPaymentItems reads fees at selectedModeIndex.
                    selectedPaymentMode = paymentModes.get(position);
                    selectedModeIndex = position;
                    buildPaymentItems();
                    itemAdapter = new PaymentListAdapter(getActivity(), items);
                    itemList.setAdapter(itemAdapter);
                    summaryAdapter = new PaymentListAdapter(getActivity(), summaryItems);
                    summaryList.setAdapter(summaryAdapter);
                    updatePaymentModeView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Row types used here: 0 is a section header, 2 is a left/right detail row and 8 is the total
     * row. items holds bill details; summaryItems holds fees and the total. It also sets
     * totalPayable, which later drives the wallet check and the payment amount.
     */
    public void buildPaymentItems() {

        items = new ArrayList<>();
        summaryItems = new ArrayList<>();

        PaymentList paymentList = new PaymentList();
        paymentList.setType(0);
        // Any transaction type other than "prepaid" (ignoring case) gets the postpaid header.
        if (BillerData.getProduct().getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0)
            paymentList.setSection(getResources().getString(R.string.prepaid));
        else
            paymentList.setSection(getResources().getString(R.string.postpaid));
        items.add(paymentList);

        paymentList = new PaymentList();
        paymentList.setType(2);
        paymentList.setDetailLeftSide(getResources().getString(R.string.serviceprovider));
        paymentList.setDetailRightSide(BillerData.getBiller().getName());
        items.add(paymentList);

        paymentList = new PaymentList();
        paymentList.setType(2);
        paymentList.setDetailLeftSide(getResources().getString(R.string.product));
        paymentList.setDetailRightSide(BillerData.getProduct().getName());
        items.add(paymentList);

        paymentList = new PaymentList();
        paymentList.setType(2);
        paymentList.setDetailLeftSide(getResources().getString(R.string.customerid));
        paymentList.setDetailRightSide(customerId);
        items.add(paymentList);

        // Inquirable bills add a bill-detail header followed by rows parsed from the inquiry's
        // screen format. The returned text is not used; only the rows appended to items matter.
        if (BillerData.getCheckbill().getResult().isIsInquirable()) {
            paymentList = new PaymentList();
            paymentList.setType(0);
            paymentList.setSection(getResources().getString(R.string.billdetail));
            items.add(paymentList);

            parseBillDetails(BillerData.getCheckbill().getResult().getInquiryResponse().getScreenFormat());

        }


        paymentList = new PaymentList();
        paymentList.setType(0);
        paymentList.setSection(getResources().getString(R.string.summary));
        summaryItems.add(paymentList);

        //LOAD SUMMARY
        double tax = 0;
        // Uses fees from the mode at selectedModeIndex. If parsing fails, tax stays 0 and
        // totalPayable keeps its previous value.
        try {
            double amount = Double.parseDouble(BillerData.getCheckbill().getResult().getAmount());
            double currentServiceFee = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalServiceFee();
            double currentserviceFeePercentage = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalServiceFeePercentage();

            double currentPaymentModeFee = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalPaymentModeFee();
            double currentPaymentModeFeePercentage = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalPaymentModeFeePercentage();

            totalPayable = AppUtils.calculateTotal(amount, currentServiceFee, currentserviceFeePercentage, currentPaymentModeFee, currentPaymentModeFeePercentage);
            tax = AppUtils.calculateFees(amount, currentServiceFee, currentserviceFeePercentage, currentPaymentModeFee, currentPaymentModeFeePercentage);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Only a blank selling price or the exact string "0" selects this branch. It shows the
        // inquiry's charge of bill and the computed fees as two rows.
        if (CommonHelper.isNullOrBlank(BillerData.getCheckbill().getResult().getSellingPrice()) || BillerData.getCheckbill().getResult().getSellingPrice().compareToIgnoreCase("0") == 0) {
            paymentList = new PaymentList();
            paymentList.setType(2);
            paymentList.setDetailLeftSide(getResources().getString(R.string.amount));
            // Formats with selectedCurrency, so a currency that failed to match throws here.
            paymentList.setDetailRightSide(AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), Double.parseDouble(BillerData.getCheckbill().getResult().getInquiryResponse().getChargeOfBill())));
            summaryItems.add(paymentList);

            paymentList = new PaymentList();
            paymentList.setType(2);
            paymentList.setDetailLeftSide(getResources().getString(R.string.fees));
            paymentList.setDetailRightSide(AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), tax));
            summaryItems.add(paymentList);
        } else {
            // The margin is the selling price minus the bill amount. For example, selling price
            // "110" and amount "100" give a subTotal of 10.
            double subTotal = Double.parseDouble(BillerData.getCheckbill().getResult().getSellingPrice()) - Double.parseDouble(BillerData.getCheckbill().getResult().getAmount());

            double amount = Double.parseDouble(BillerData.getCheckbill().getResult().getAmount());
            double currentServiceFee = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalServiceFee();
            double currentserviceFeePercentage = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalServiceFeePercentage();
            double currentPaymentModeFee = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalPaymentModeFee();
            double currentPaymentModeFeePercentage = BillerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(selectedModeIndex).getTotalPaymentModeFeePercentage();

            totalPayable = AppUtils.calculateTotalWithMargin(amount, currentServiceFee, currentserviceFeePercentage, currentPaymentModeFee, currentPaymentModeFeePercentage, subTotal);
            tax = AppUtils.calculateFeesWithMargin(amount, currentServiceFee, currentserviceFeePercentage, currentPaymentModeFee, currentPaymentModeFeePercentage, subTotal);

            // A fee row appears only with a positive margin. With a subTotal of 10 and a tax of 2,
            // it shows the absolute value of 12. A zero or negative margin shows no fee row, only
            // the total.
            if (subTotal > 0) {
                paymentList = new PaymentList();
                paymentList.setType(2);
                paymentList.setDetailLeftSide(getResources().getString(R.string.fees));
                paymentList.setDetailRightSide(AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), Math.abs((subTotal + tax))));
                summaryItems.add(paymentList);
            }
        }

        // Type 8 row showing totalPayable in the bill's currency.
        paymentList = new PaymentList();
        paymentList.setType(8);
        paymentList.setDetailLeftSide(getResources().getString(R.string.totalpayable));
        paymentList.setDetailRightSide(AppUtils.formatCurrency(selectedCurrency.getLanguageCode(), selectedCurrency.getCountryCode(), selectedCurrency.getCurrencyCode(), totalPayable));
        summaryItems.add(paymentList);
    }

    // Splits the "|"-separated screen format into detail rows; "key: value" parts fill both sides
    public String parseBillDetails(String screenFormat) {
        // Each pass handles the text before the next "|" and then cuts the string at that "|". The
        // loop ends only when an exception is thrown, either deliberately or from a null
        // screenFormat, which returns "". Example "Name: John|Due: 10": the first pass adds
        // Name/John. The second pass strips the leading "|". The third pass finds no "|" and
        // parses "Due: 10|" recursively, which adds Due/10.
        String result = "";
        boolean hasMore = true;
        while (hasMore) {
            try {

                // A leading "|" is dropped and counted as a line break, so "||" gives an empty
                // line and no row.
                if (screenFormat.indexOf("|") == 0) {
                    screenFormat = screenFormat.substring(1);
                    result += "\n";
                } else if (screenFormat.indexOf("|") == -1) {
                    // The last segment has no trailing "|". Re-parsing it with one appended makes
                    // the recursive call add its row, and that call ends on the empty remainder.
                    if (!CommonHelper.isNullOrBlank(screenFormat)) parseBillDetails(screenFormat + "|");
                    result += screenFormat;
                    // Thrown to leave the while loop; the outer catch sets hasMore to false.
                    throw new Exception(getString(R.string.show_error));
                } else {

                    String substring = screenFormat.substring(0, screenFormat.indexOf("|"));
                    try {
                        if (!CommonHelper.isNullOrBlank(substring)) {
                            // A segment without ":" becomes a row with only the left side filled.
                            if (substring.indexOf(":") == -1) {

                                PaymentList paymentList = new PaymentList();
                                paymentList.setType(2);
                                paymentList.setDetailLeftSide(substring.trim());
                                items.add(paymentList);
                            } else {

                                // Splits at the first colon only, so "Time: 10:30" gives the name
                                // "Time" and the value "10:30".
                                String detailName = substring.substring(0, substring.indexOf(":")).trim();
                                String detailValue = substring.substring(substring.indexOf(":"), substring.length()).substring(1).trim();

                                PaymentList paymentList = new PaymentList();
                                paymentList.setType(2);
                                paymentList.setDetailLeftSide(detailName);
                                paymentList.setDetailRightSide(detailValue);
                                items.add(paymentList);
                            }
                        }
                    } catch (Exception ex) {

                    }
                    result += substring;
                    result += "\n";
                    // Keeps the "|" at the front of the remainder, so the next pass strips it
                    // through the first branch.
                    screenFormat = screenFormat.substring(screenFormat.indexOf("|"), screenFormat.length());
                }

            } catch (Exception ex) {
                hasMore = false;
            }
        }

        return result;

    }

    /**
     * Runs from the password callback after pin is set. The amount sent is the current
     * totalPayable, so it reflects the mode selected at that moment.
     */
    public void submitPayment(int requestCode) {
        if (requestCode == requestCodePay) {
            // If building the JSON fails, this stays null and is still passed as payment_info.
            String paymentInfoString = null;
            try {
                JSONObject paymentInfo = new JSONObject();
                paymentInfo.put("payment_code", selectedPaymentMode.getPaymentCode());
                paymentInfo.put("amount", totalPayable);
                paymentInfoString = paymentInfo.toString();
            } catch (Exception e) {

            }

            // The POST goes to the confirm-bill URL with a timeout value of 180, using headers
            // built from pin, and refers to the bill by the checkbill's bill_request_id.
            PayTask newTask = new PayTask();
            newTask.setUrl(getApiManager().getConfirmBillUrl(), getBaseActivity());
            newTask.setContext(getActivity());
            newTask.setMethod("post");
            newTask.setTimeout(180);
            newTask.setHeaders(AppUtils.getPinHeaders(getActivity(), pin));
            newTask.addParam("bill_request_id", BillerData.getCheckbill().getResult().getBillRequestId());
            newTask.addParam("payment_info", paymentInfoString);
            newTask.start();

        }
    }

    /**
     * Shows loading while the request runs and decodes the body as ConfirmBill with Gson. Only
     * status 6060 leads to the receipt; every other status or parse error goes to the catch block.
     */
    private class PayTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            loadingView.hideLoading(true);
            // An invalid response skips everything below, including slidingPane.c(); only the
            // loading view is hidden.
            if (AppUtils.isResponseValid(apiResponse, getActivity(), BillPaymentFragment.this)) {

                // Starts with a generic message so the catch block has text even if the body
                // cannot be parsed.
                String errorMsg = AppUtils.getErrorMessage(getActivity(), apiResponse);
                try {
                    ConfirmBill confirmBill = new GsonBuilder().create().fromJson(apiResponse.body, ConfirmBill.class);
                    // Success builds a TransactionItem with the bill's currency and the returned
                    // transaction ID. It is shown in a type-1 receipt that holds the full
                    // ConfirmBill and returns to transactions.
                    if (confirmBill.getStatusCode() == 6060) {
                        transactionId = confirmBill.getResult().getConfirmResponse().getTransactionID();
                        TransactionItem item = new TransactionItem();
                        item.setThisCountryCurrency(currencyResult);
                        item.setId(transactionId);
                        TransactionReceiptFragment fragment = new TransactionReceiptFragment();
                        fragment.setReceiptType(1);
                        fragment.setTransactionItem(item);
                        fragment.setHomeFragment(navigator);
                        fragment.setConfirmBill(confirmBill);
                        fragment.setReturnToTransactions(true);

                        navigator.pushChildFragment(fragment);

                        //NOTIFY COMPLETION
                        slidingPane.c();


                    } else {
                        // A non-blank server message replaces the generic one before the throw
                        // sends control to the catch block.
                        if (!CommonHelper.isNullOrBlank(confirmBill.getMessage().toString())) {
                            errorMsg = confirmBill.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } catch (Exception e) {
                    // Every failure path logs the response, calls slidingPane.c() and shows
                    // errorMsg if it is not blank.
                    AppUtils.logFailedResponse("BillPaymentFragment.PayTask", this, apiResponse);
                    slidingPane.c();
                    if (!CommonHelper.isNullOrBlank(errorMsg)) {
                        CommonHelper.showMessage(getActivity(), errorMsg);
                    }

                }
            }
        }
    }
}
