/*
 * Loads one group-buy transaction and shows it as a receipt list. After the view is created, a
 * background task reads the country, province and city lists from the session. Back on the UI
 * thread, if the network is up, loadReceipt reads the currency table and starts
 * ReceiptRequestTask. A response with status 9092 goes to buildReceiptItems, which turns the
 * transaction into ordered GroupBuyList rows, sets the list adapter and then calls
 * buildReceiptText. The location lists, currencyResult and the summary text fields are fields
 * written by earlier steps and read by later ones, so this call order matters.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.GroupBuyList;
import com.obnomex.slide.userapp.model.campaigncheckout.CampaignCheckout;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.groupbuyreceipt.GroupBuyReceipt;
import com.obnomex.slide.userapp.model.groupbuyreceipt.TransactionItem;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.province.Province;

import java.util.ArrayList;
import java.util.Iterator;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * transactionId should be set before the view is created, because the request started after the
 * background load uses it both as the transactionID parameter and inside the cache key.
 */
public class GroupBuyReceiptFragment extends AuthFragment {
    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private ListView listView;
    /**
     * Created fresh on each successful build; the order in which rows are added is the order the
     * list shows them.
     */
    private ArrayList<GroupBuyList> receiptItems;

    private NewUserLogin newUserLogin;
    private CountryCurrency countryCurrency;
    /**
     * Chosen in buildReceiptItems by matching the transaction's currency code, and used for every
     * formatCurrency call there; with no match it keeps its earlier value, null on the first
     * build, so the first dereference throws and onResponse shows an error instead of a receipt.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result currencyResult;
    /**
     * Loaded by the background task in onViewCreated and used only to turn the shipping address's
     * country, province and city codes into display names.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;

    private GroupBuyReceipt groupBuyReceipt;
    private CampaignCheckout campaignCheckout;
    private HomeTabFragment parentFragment;
    private TransactionsTabFragment callback;
    private String transactionId;

    /**
     * Must equal the case label handled in startRequest, or no request is sent.
     */
    private final int requestCode = 101;

    //text lines of the receipt summary
    String headerText, middleText, footerText, noteText, footerNote = null, transactionSummary, itemsHeader, subtotalText, chargesHeader, chargeLine, totalChargesLine, discountHeader, discountLine, totalDiscountLine;
    ArrayList<String> itemLines = new ArrayList<>(), chargeLines = new ArrayList<>();

    public void setCampaignCheckout(CampaignCheckout campaignCheckout) {
        this.campaignCheckout = campaignCheckout;
    }
    public void setParentFragment(HomeTabFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
    public void setCallback(TransactionsTabFragment callback) {
        this.callback = callback;
    }
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Runs the receipt API call: onStart shows the loading state, and onResponse hides it and
     * either builds the receipt or shows an error.
     */
    private class ReceiptRequestTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();

            // A null response only hides the loading view, leaving the list empty with no error
            // shown.
            if (response != null) {
                String errorMsg;
                Gson gson;
                try {
                    // The error text is worked out before parsing so it is ready as the message if
                    // parsing or the status check fails; a missing value or the literal text
                    // "null" is replaced by the generic not-found string.
                    errorMsg = AppUtils.getErrorMessage(o(),response);
                    if (errorMsg == null || errorMsg.equalsIgnoreCase("null")) {
                        errorMsg = o().getString(R.string.slide_err_unable_to_find);
                    }

                    gson = new GsonBuilder().create();
                } catch (Exception e) {
                    loadingView.showError("", p().getString(R.string.show_error));
                    return;
                }

                try {
                    groupBuyReceipt = gson.fromJson(response.body, GroupBuyReceipt.class);
                    // Only status 9092 counts as success; any other status is thrown so it takes
                    // the same catch path as a parse or build failure and shows errorMsg.
                    if (groupBuyReceipt.getStatusCode() == 9092) {
                        buildReceiptItems(groupBuyReceipt);
                    } else {
                        throw new Exception(p().getString(R.string.show_error));
                    }
                } catch (Exception e) {
                    // Any exception from buildReceiptItems also lands here, so a bad amount or
                    // missing currency match ends in this error view.
                    try {
                        if (!CommonHelper.isNullOrBlank(errorMsg)) {
                            loadingView.showError("", errorMsg);
                        } else {
                            loadingView.showError("", "");
                        }
                    } catch (Exception ex) {
                        loadingView.showError("", p().getString(R.string.show_error));
                    }
                }
            }
        }
    }

    /**
     * Must run after onCreateView has set rootView; the back listener passed to the toolbar is a
     * field initialised when the fragment is constructed, so it already exists here.
     */
    public void initViews() {
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, toolbarBackListener, this, false);

        loadingView = (LoadingCompound)rootView.findViewById(R.id.ld);
        listView = (ListView)rootView.findViewById(R.id.listv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.receiptgroupbuyfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Reads the location lists off the UI thread; the network check and the request start only
        // after they are loaded.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return loadSettings(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishLoading(aVoid);
            }

            protected Void loadSettings(Void... params) {
                // Failures are only logged, so a list can stay null; the shipping section's own
                // try block later absorbs the resulting exception and just leaves that section
                // out.
                try {
                    countryList = SessionHelper.getInstance(o()).getCountryList();
                    provinceList = SessionHelper.getInstance(o()).getProvince();
                    cityList = SessionHelper.getInstance(o()).getCity();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void finishLoading(Void aVoid) {
                super.onPostExecute(aVoid);
                // Without a connection no request is made and only the no-connection error is
                // shown.
                if (AppUtils.isNetworkAvailable(o())) {
                    loadReceipt();
                } else {
                    loadingView.showError("", a(R.string.no_connection));
                }
            }
        };

        AppUtils.executeTask(task);
    }

    /**
     * Reads the currency table here, before the request starts, so it is present when
     * buildReceiptItems runs in the response callback.
     */
    private void loadReceipt() {
        countryCurrency = SessionHelper.getInstance(o()).getCountryCurrency();
        newUserLogin = SessionHelper.getInstance(o()).getUserLogin();

        startRequest(requestCode);
    }

    /**
     * build items for receipt fragment
     */
    private void buildReceiptItems(GroupBuyReceipt groupBuyReceipt) {
        receiptItems = new ArrayList<>();

        com.obnomex.slide.userapp.model.groupbuyreceipt.Transaction groupbuyTrx = groupBuyReceipt.getResult().getTransaction();

        // There is no break, so when several entries match case-insensitively the last one wins;
        // for example "sgd" matches "SGD".
        for (com.obnomex.slide.userapp.model.countrycurrency.Result cCode : countryCurrency.getResult()) {
            if (cCode.getCode().compareToIgnoreCase(groupBuyReceipt.getResult().getTransaction().getCountryCurrencyCode()) == 0) {
                currencyResult = cCode;
            }
        }

        //init for charges
        String paymentModeFee_formatted = null, serviceFee_formatted = null, delivery_formatted = null, gst_formatted = null, discount_formatted = null, discountName = null, gstName = null, deliveryName = null;
        // Amounts default to 0.0 so a fee type missing from the response adds nothing to the sums,
        // and formatted strings stay null so their rows are skipped further down.
        double serviceCharge_amt = 0.0, serviceFee_amt = 0.0, paymentFee_amt = 0.0, discount_amt = 0.0, delivery_amt = 0.0, gst_amt = 0.0;

        //parse payment fee etc
        for (com.obnomex.slide.userapp.model.groupbuyreceipt.Item item_receipt : groupbuyTrx.getItems()) {
            //set charges amount with currency
            if (item_receipt.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                String serviceCharge_formatted = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(item_receipt.getNetAmount()));
                serviceCharge_amt = Double.parseDouble(item_receipt.getNetAmount());
                String serviceCharge_label = CommonHelper.isNullOrBlank(item_receipt.getDescription()) ? "" : item_receipt.getDescription();
            } else if (item_receipt.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                String paymentModeFee = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(item_receipt.getNetAmount()));
                paymentModeFee_formatted = paymentModeFee;
                paymentFee_amt = Double.parseDouble(item_receipt.getNetAmount());
            } else if (item_receipt.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                String serviceFee = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(item_receipt.getNetAmount()));
                serviceFee_formatted = serviceFee;
                serviceFee_amt = Double.parseDouble(item_receipt.getNetAmount());
            } else if (item_receipt.getItemType().compareToIgnoreCase("discount") == 0) {
                discountName = item_receipt.getDescription();
                String discount = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(item_receipt.getNetAmount()));
                discount_formatted = discount;
                discount_amt = Double.parseDouble(item_receipt.getNetAmount());
            } else if (item_receipt.getItemType().compareToIgnoreCase("delivery") == 0) {
                deliveryName = item_receipt.getDescription();
                String delivery = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(item_receipt.getNetAmount()));
                delivery_formatted = delivery;
                delivery_amt = Double.parseDouble(item_receipt.getNetAmount());
            } else if (item_receipt.getItemType().compareToIgnoreCase("gst") == 0) {
                gstName = item_receipt.getDescription();
                String gst = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(item_receipt.getNetAmount()));
                gst_formatted = gst;
                gst_amt = Double.parseDouble(item_receipt.getNetAmount());
            }
        }

        //parse total charges
        String totalCharges_formatted = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), serviceFee_amt + paymentFee_amt + delivery_amt + gst_amt);
        double chargesAmt = serviceCharge_amt + serviceFee_amt + paymentFee_amt + discount_amt + delivery_amt + gst_amt;

        //group buy transaction summary
        GroupBuyList trxGroupBuy = new GroupBuyList();
        String amount_normal;
        // Within this file, type 0 marks a section header filled through setSection, types 1 and 2
        // hold left/right detail pairs, and 4, 7, 15, 16, 17 and 18 mark the summary, thank-you,
        // charges header, discount header, total payable and item rows.
        trxGroupBuy.setType(4);
        // The server's total amount is formatted once here and reused as the Total Payable row at
        // the end.
        amount_normal = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), groupBuyReceipt.getResult().getTransaction().getTotalAmount());
        trxGroupBuy.setAmount(amount_normal);
        trxGroupBuy.setTrxid(a(R.string.transactionid) + " " + groupbuyTrx.getTransactionID());
        String createdAt = groupbuyTrx.getCreatedAt();
        // The creation time is first reformatted into the display pattern, and the local-time
        // conversion then reads that same display pattern.
        String displayDate = AppUtils.formatDate(createdAt, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a");
        displayDate = AppUtils.convertToLocalTime(displayDate, "dd MMM yyyy, h:mm a");
        trxGroupBuy.setTrxdate(displayDate);

        // Joins amount, remit id, transaction id and date with newlines; it becomes the first
        // block of the plain-text receipt.
        transactionSummary = trxGroupBuy.getAmount() + "\n" + trxGroupBuy.getRemitId() + "\n" + trxGroupBuy.getTrxid() + "\n" + trxGroupBuy.getTrxdate();

        //add to list
        receiptItems.add(trxGroupBuy);

        GroupBuyList itemsHeaderItem = new GroupBuyList();
        itemsHeaderItem.setType(0);
        itemsHeaderItem.setSection(a(R.string.item_description));
        receiptItems.add(itemsHeaderItem);

        // Only items whose type is "campaign" become rows; any other transaction item is skipped.
        Iterator<TransactionItem> trxitem = groupBuyReceipt.getResult().getTransactionItems().iterator();
        double total_grpbuy_price = 0.0;

        while (trxitem.hasNext()) {
            String deliveryModeEvent = "";
            TransactionItem transactionItem = trxitem.next();

            if (transactionItem.getItemType().equalsIgnoreCase("campaign")) {
                try {
                    GroupBuyList groupBuyTypeItem = new GroupBuyList();
                    groupBuyTypeItem.setType(18);

                    // The first delivery item whose refItemId matches this item's id gives the
                    // delivery mode name appended under the description; with no match an empty
                    // string follows the newline.
                    Iterator<com.obnomex.slide.userapp.model.groupbuyreceipt.Item_> item_chk = groupBuyReceipt.getResult().getDeliveryInfo().getItem().iterator();
                    while (item_chk.hasNext()) {
                        com.obnomex.slide.userapp.model.groupbuyreceipt.Item_ deliveryItem = item_chk.next();
                        try {
                            if (deliveryItem.getRefItemId().equalsIgnoreCase(transactionItem.getId())) {
                                deliveryModeEvent = deliveryItem.getDeliveryModeName();
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    groupBuyTypeItem.setTvQuantity(transactionItem.getQuantity());
                    groupBuyTypeItem.setTvItem(transactionItem.getName());
                    groupBuyTypeItem.setTvDesc(transactionItem.getDescription() + "\n" +deliveryModeEvent);
                    // The row shows the unit price, while the subtotal below adds each item's
                    // netAmount.
                    groupBuyTypeItem.setTvPrice(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.parseDouble(transactionItem.getUnitPrice())));
                    receiptItems.add(groupBuyTypeItem);

                    // The row is added before netAmount is parsed, so an item with a bad netAmount
                    // still shows but is not counted; for example net amounts 20.00 and 15.50 give
                    // a subtotal of 35.50.
                    total_grpbuy_price += Double.parseDouble(transactionItem.getNetAmount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        GroupBuyList subTotalItem = new GroupBuyList();
        subTotalItem.setType(2);
        subTotalItem.setDetailLeftSide(a(R.string.subtotal));
        subTotalItem.setDetailRightSide(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), total_grpbuy_price));
        receiptItems.add(subTotalItem);

        //SHIPPING ADDRESS WITH CONDITION
        try {
            String shippingAddress = null;

            GroupBuyList shippingAddressItem = new GroupBuyList();
            com.obnomex.slide.userapp.model.groupbuyreceipt.ShippingAddress shipsAddress = groupBuyReceipt.getResult().getDeliveryInfo().getShippingAddress();

            //GET SHIPPING ADDRESSES -- START
            String name = null;
            String cCode = null;
            // The first country whose code matches case-insensitively gives the name; if none
            // matches, cCode stays null and the province comparison below throws.
            Iterator<com.obnomex.slide.userapp.model.countrylist.Result> cList = countryList.getResult().iterator();
            while (cList.hasNext()) {
                com.obnomex.slide.userapp.model.countrylist.Result cL = cList.next();
                if (cL.getCode().equalsIgnoreCase(shipsAddress.getCountryCode())) {
                    name = cL.getName();
                    cCode = cL.getCode();
                    break;
                }
            }

            String stateName = null;
            String stateCode = null;
            Iterator<com.obnomex.slide.userapp.model.province.Result> stateList = provinceList.getResult().iterator();
            while (stateList.hasNext()) {
                com.obnomex.slide.userapp.model.province.Result countryProvinces = stateList.next();
                // The break only leaves the inner province loop, so the outer loop still checks
                // the remaining country groups.
                if (countryProvinces.getCountryCode().compareToIgnoreCase(cCode) == 0) {
                    Iterator<com.obnomex.slide.userapp.model.province.ProvinceList> provinceIterator = countryProvinces.getProvinceList().iterator();
                    while (provinceIterator.hasNext()) {
                        com.obnomex.slide.userapp.model.province.ProvinceList province = provinceIterator.next();
                        if (province.getCode().compareToIgnoreCase(shipsAddress.getProvince()) == 0) {
                            stateName = province.getName();
                            stateCode = province.getCode();
                            break;
                        }
                    }
                }
            }

            String cityName = null;
            Iterator<com.obnomex.slide.userapp.model.city.Result> cityLists = cityList.getResult().iterator();
            while (cityLists.hasNext()) {
                com.obnomex.slide.userapp.model.city.Result provinceCities = cityLists.next();
                // Cities are grouped by the shipping address's province code, not by country; as
                // above, the break exits only the inner loop.
                if (provinceCities.getProvinceCode().compareToIgnoreCase(shipsAddress.getProvince()) == 0) {
                    Iterator<com.obnomex.slide.userapp.model.city.CityList> cityIterator = provinceCities.getCityList().iterator();
                    while (cityIterator.hasNext()) {
                        com.obnomex.slide.userapp.model.city.CityList city = cityIterator.next();
                        if (city.getCode().compareToIgnoreCase(shipsAddress.getCity()) == 0) {
                            cityName = city.getName();
                            break;
                        }
                    }
                }
            }

            // The address reads street, state, city, then country name and postal code, in that
            // order.
            shippingAddress = shipsAddress.getAddress() + ", " + stateName + ", " + cityName + ", " + name + " " + shipsAddress.getPostalCode();
            shippingAddressItem.setType(1);
            // The left side stacks recipient name, "+" dialing code with mobile number, and the
            // address on separate lines.
            shippingAddressItem.setDetailLeftSide(shipsAddress.getName() + "\n+" + shipsAddress.getDialingCode() + " " + shipsAddress.getMobileNumber() + "\n" + shippingAddress);
            shippingAddressItem.setDetailRightSide("");
        //GET SHIPPING ADDRESSES -- END

            //NO SHIPPING ADDRESS SECTION FOR "SC" DELIVERY MODE
            try {
                // Only the first delivery item's mode code is checked, and a code containing "SC"
                // hides the section; if that lookup throws, the catch below shows the section
                // whenever an address string was built.
                if (!groupBuyReceipt.getResult().getDeliveryInfo().getItem().get(0).getDeliveryModeCode().contains("SC")) {
                    GroupBuyList addressHeader = new GroupBuyList();
                    addressHeader.setType(0);
                    addressHeader.setSection(a(R.string.shipping_address));
                    receiptItems.add(addressHeader);
                    receiptItems.add(shippingAddressItem);
                }
            } catch (Exception ex) {
                if (!AppUtils.isEmpty(shippingAddress)) {
                    GroupBuyList addressHeader = new GroupBuyList();
                    addressHeader.setType(0);
                    addressHeader.setSection(a(R.string.shipping_address));
                    receiptItems.add(addressHeader);
                    receiptItems.add(shippingAddressItem);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //SHOW MESSAGE TO RECIPIENT
        try {
            // toString on a missing remarks value throws, so the section is added only when
            // remarks exist; the empty catch then adds no header either.
            String msg = groupBuyReceipt.getResult().getDeliveryInfo().getDelivery().getRemarks().toString();

            GroupBuyList msgHeader = new GroupBuyList();
            msgHeader.setType(0);
            msgHeader.setSection(a(R.string.message_to_recipient));
            receiptItems.add(msgHeader);

            GroupBuyList msgBody = new GroupBuyList();
            msgBody.setType(1);
            msgBody.setDetailLeftSide(msg);
            msgBody.setDetailRightSide("");
            receiptItems.add(msgBody);
        } catch (Exception ex) {
        }

        //SHOW NOTE TO SELLER
        try {
            // Same pattern as the recipient message: a missing transaction remark skips both the
            // header and the body.
            String remarks = groupBuyReceipt.getResult().getTransaction().getRemark().toString();
            GroupBuyList noteHeader = new GroupBuyList();
            noteHeader.setType(0);
            noteHeader.setSection(a(R.string.note_to_seller));
            receiptItems.add(noteHeader);

            GroupBuyList noteBody = new GroupBuyList();
            groupBuyReceipt.getResult().getDeliveryInfo();
            noteBody.setType(1);
            noteBody.setDetailLeftSide(remarks);
            noteBody.setDetailRightSide("");
            receiptItems.add(noteBody);
        } catch (Exception ex) {
        }

        /**
         * DETERMINE PAYMENT FEE && SERVICE CHARGE
         */
        //DETAIL -- 1. HEADER
        GroupBuyList chargesHeaderItem = new GroupBuyList();
        // The charges header is always added and its text is kept for the plain-text receipt.
        chargesHeaderItem.setType(15);
        chargesHeaderItem.setSection(p().getString(R.string.charges));
        chargesHeader = chargesHeaderItem.getSection();
        receiptItems.add(chargesHeaderItem);
        //DETAIL -- 2. ITEMS
        try {
            // Each charge row appears only when it has formatted text and a positive amount, so
            // zero or negative charges are hidden; each shown row is also saved in chargeLines as
            // "label amount".
            if (!CommonHelper.isNullOrBlank(delivery_formatted) && delivery_amt > 0) {
                GroupBuyList delivery_charge = new GroupBuyList();
                delivery_charge.setType(1);
                delivery_charge.setDetailLeftSide(deliveryName);
                delivery_charge.setDetailRightSide(delivery_formatted);
                chargeLine = delivery_charge.getDetailLeftSide() + " " + delivery_charge.getDetailRightSide();
                chargeLines.add(chargeLine);
                receiptItems.add(delivery_charge);
            }
        } catch (Exception ex) {

        }
        try {
            if (!CommonHelper.isNullOrBlank(gst_formatted) && gst_amt > 0) {
                GroupBuyList gst_charge = new GroupBuyList();
                gst_charge.setType(1);
                gst_charge.setDetailLeftSide(gstName);
                gst_charge.setDetailRightSide(gst_formatted);
                chargeLine = gst_charge.getDetailLeftSide() + " " + gst_charge.getDetailRightSide();
                chargeLines.add(chargeLine);
                receiptItems.add(gst_charge);
            }
        } catch (Exception ex) {

        }
        try {
            GroupBuyList paymentmode_charge = new GroupBuyList();
            paymentmode_charge.setType(1);
            paymentmode_charge.setDetailLeftSide(p().getString(R.string.payment_mode));

            // Only the first payment entry is used: code "EWA", matched case-insensitively, shows
            // the app name plus " Wallet", and any other code shows the mode name; an empty
            // payment list throws and this row is left out.
            if (groupBuyReceipt.getResult().getPayment().get(0).getPaymentCode().equalsIgnoreCase("EWA")) {
                paymentmode_charge.setDetailRightSide(a(R.string.app_name) + " Wallet");
            } else {
                paymentmode_charge.setDetailRightSide(groupBuyReceipt.getResult().getPayment().get(0).getPaymentModeName());
            }

            receiptItems.add(paymentmode_charge);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unlike the other charge rows this one has no try block, but its code only uses values
        // already computed above.
        if (!CommonHelper.isNullOrBlank(paymentModeFee_formatted) && paymentFee_amt > 0) {
            GroupBuyList payment_mode_fee = new GroupBuyList();
            payment_mode_fee.setType(1);
            payment_mode_fee.setDetailLeftSide(a(R.string.payment_mode_fee));
            payment_mode_fee.setDetailRightSide(paymentModeFee_formatted);
            chargeLine = payment_mode_fee.getDetailLeftSide() + " " + payment_mode_fee.getDetailRightSide();
            chargeLines.add(chargeLine);
            receiptItems.add(payment_mode_fee);
        }

        try {
            if (!CommonHelper.isNullOrBlank(serviceFee_formatted) && serviceFee_amt > 0) {
                GroupBuyList service_mode_fee = new GroupBuyList();
                service_mode_fee.setType(1);
                service_mode_fee.setDetailLeftSide(a(R.string.service_mode_fee));
                service_mode_fee.setDetailRightSide(serviceFee_formatted);
                chargeLine = service_mode_fee.getDetailLeftSide() + " " + service_mode_fee.getDetailRightSide();
                chargeLines.add(chargeLine);
                receiptItems.add(service_mode_fee);
            }
        } catch (Exception ex) {
        }

        //DETAIL -- 3. TOTAL
        GroupBuyList totalCharges = new GroupBuyList();
        totalCharges.setType(2);
        totalCharges.setDetailLeftSide(a(R.string.total_charges));
        totalCharges.setDetailRightSide(totalCharges_formatted);
        totalChargesLine = totalCharges.getDetailLeftSide() + " " + totalCharges.getDetailRightSide();
        receiptItems.add(totalCharges);

        /**
         * FOR DISCOUNT / PROMO CODE
         */
        if (!CommonHelper.isNullOrBlank(discount_formatted)) {
            GroupBuyList discount = new GroupBuyList();
            discount.setType(16);
            discount.setSection(p().getString(R.string.discount));
            receiptItems.add(discount);
            discountHeader = discount.getSection();

            GroupBuyList discount_name = new GroupBuyList();
            discount_name.setType(1);
            discount_name.setDetailLeftSide(a(R.string.discount_name));
            discount_name.setDetailRightSide(discountName);
            discountLine = discount_name.getDetailLeftSide() + " " + discount_name.getDetailRightSide();
            receiptItems.add(discount_name);

            GroupBuyList discount_amount = new GroupBuyList();
            discount_amount.setType(2);
            discount_amount.setDetailLeftSide(a(R.string.total_discount));
            discount_amount.setDetailRightSide(discount_formatted);
            totalDiscountLine = discount_amount.getDetailLeftSide() + " " + discount_amount.getDetailRightSide();
            receiptItems.add(discount_amount);
        }

        //TOTAL PAYABLE
        GroupBuyList totalPayable = new GroupBuyList();
        totalPayable.setType(17);
        totalPayable.setDetailLeftSide(p().getString(R.string.total_payable));
        // Total Payable uses the server's total amount rather than adding subtotal, charges and
        // discount on the device.
        totalPayable.setDetailRightSide(amount_normal);
        totalPayable.setNeedChangeBackground(true);
        totalPayable.setColor(R.color.pink);
        receiptItems.add(totalPayable);

        GroupBuyList thankyou_msg = new GroupBuyList();
        thankyou_msg.setType(7);
        thankyou_msg.setTextdetail(Html.fromHtml(p().getString(R.string.thank_you)));
        receiptItems.add(thankyou_msg);

        // The adapter gets the finished list, so all rows must be added before this point.
        GroupBuyItemAdapter receiptAdapter = new GroupBuyItemAdapter(o(), receiptItems);
        listView.setAdapter(receiptAdapter);

        // Runs last so every text field and line list set above is in place.
        buildReceiptText();
    }

    /**
     * Joins the text pieces in a fixed order: summary, header, middle, footer, note, items,
     * subtotal, charges with their total, discount and footer note; the optional parts are added
     * only when they are non-blank or non-empty.
     */
    private String buildReceiptText () {
        String parsedText = "";

        // The += inside the ternary both updates parsedText and yields the new value, so the outer
        // assignment stores the same string.
        parsedText = (!CommonHelper.isNullOrBlank(transactionSummary)) ? parsedText += transactionSummary + "\n" : parsedText;
        parsedText = parsedText + "\n" + headerText + "\n";
        parsedText = (!CommonHelper.isNullOrBlank(middleText)) ? parsedText += middleText + "\n": parsedText;
        parsedText = parsedText + "\n" + footerText + "\n";
        parsedText = (!CommonHelper.isNullOrBlank(noteText)) ? parsedText += noteText + "\n": parsedText;

        //items
        if (!itemLines.isEmpty()) {
            parsedText = parsedText + "\n" + itemsHeader + "\n";
            for (String line : itemLines) {
                parsedText = parsedText + line + "\n";
            }
        }

        //subtotal
        parsedText = parsedText + subtotalText + "\n";

        //charges
        if (!chargeLines.isEmpty()) {
            parsedText = parsedText + "\n" + chargesHeader + "\n";
            for (String line : chargeLines) {
                parsedText = parsedText + line + "\n";
            }
            parsedText = parsedText + totalChargesLine + "\n";
        }

        //discount
        if (!CommonHelper.isNullOrBlank(discountLine)) {
            parsedText = parsedText + "\n" + discountHeader + "\n";
            parsedText = parsedText + discountLine + "\n";
            parsedText = parsedText + totalDiscountLine + "\n";
        }

        //footer note
        parsedText = parsedText + "\n" + footerNote;

        return parsedText;
    }

    /**
     * Only code 101 is handled; any other code sends nothing.
     */
    private void startRequest(int requestCode) {
        switch (requestCode) {
            case 101:
                ReceiptRequestTask task = new ReceiptRequestTask();
                task.setUrl(getApiManager().getGroupBuyTransactionDetailUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders((Context) o()));
                task.setMethod("get");
                task.setContext(o());
                // The cache key includes transactionId, so each transaction has its own entry; the
                // last argument works out to 31,536,000, a 365-day year in seconds.
                task.setCache(o(), true, "getGroupBuyTrxDetail" + transactionId, 365 * 24 * 60 * 60);
                task.addParam("transactionID", transactionId);
                task.start();

                break;
        }
    }

    /**
     * Sends the toolbar's back button to the host activity's back handling.
     */
    View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };
}
