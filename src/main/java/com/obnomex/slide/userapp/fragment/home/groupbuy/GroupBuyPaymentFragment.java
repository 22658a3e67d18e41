/*
 * Shows the checkout screen for one group-buy campaign purchase and places the order. The caller
 * fills in the product details, quantity, delivery mode, currency, subtotal and navigator through
 * the setters before the view is created. onViewCreated binds the views, loads session data off
 * the main thread, then fetches addresses and promotions and fills the payment-mode spinner. Each
 * change of payment mode, promotion or address reruns updatePriceBreakdown, which recomputes the
 * shared total field. Sliding to confirm checks the address and wallet funds and asks for password
 * verification. It then runs the campaign request, for card payments a web dialog, then the
 * checkout, and ends on the receipt screen.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.callbacks.StringCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.WebViewDialogFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.promotions.PromotionAdapter;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.addresslisting.AddressListing;
import com.obnomex.slide.userapp.model.campaigncheckout.CampaignCheckout;
import com.obnomex.slide.userapp.model.campaignrequest.CampaignRequest;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.credits_card.OCBCResponse;
import com.obnomex.slide.userapp.model.credits_card.PaymentResponse;
import com.obnomex.slide.userapp.model.groupbuydetail.CriteriaSetting;
import com.obnomex.slide.userapp.model.groupbuydetail.Fee;
import com.obnomex.slide.userapp.model.groupbuydetail.GroupBuyDetail;
import com.obnomex.slide.userapp.model.checkbill.PaymentMode;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.promotion.PromotionList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class GroupBuyPaymentFragment extends AuthFragment {

    private Toolbar toolbar;
    private TextView titleView, promoHeaderView, promoMessageView;
    private TextView subTotalView, totalView, serviceFeeView, deliveryFeeView, gstView, gstNameView, paymentModeView, merchantNameView,
            productNameView, balanceView, productDescView, discountedPriceView, originalPriceView, paybySectionView,
            shippingAddressLabel, shippingDetailsView, slideView, topUpView, messageSectionView, noteSectionView;
    private LoadingCompound loadingView, promoLoading;
    private LinearLayout rootLayout, deliveryFeeContainer, shippingAddressContainer, topUpContainer, gstContainer, slideContainer;

    private View rootView, discountDivider, gstBorder, deliveryFeeDivider;
    private ImageView merchantImageView, productImageView, paymentLogoView, promoImageView;
    private EditText noteEditText, messageEditText;
    /**
     * Assigned in updatePriceBreakdown rather than initViews. onViewCreated hands it to
     * setupSlideToConfirm only after initViews has run that method once, so that order must be
     * kept.
     */
    private com.sqisland.android.sliding_pane_layout.a_2 slidingPane;
    private CountryList countryList;
    private Spinner paymentModeSpinner;
    private ArrayAdapter<String> paymentModeAdapter;

    private CampaignRequest campaignRequest;
    /**
     * transactionToken holds the value from password verification and goes into the headers of
     * both the campaign request and the checkout. shippingText is HTML markup that
     * showShippingAddress renders.
     */
    private String transactionToken, shippingText;
    /**
     * subtotalAmount comes from the caller and is never recomputed here. The other three are
     * rewritten on every run of updatePriceBreakdown.
     */
    private double subtotalAmount, gstAmount, paymentModeFee, subtotalWithFee;
    /**
     * Result of the last updatePriceBreakdown. The wallet check compares against it and it is sent
     * as the payment amount. If the inner calculation throws, it keeps the value from the previous
     * run.
     */
    double total;
    private PromotionAdapter promoAdapter;
    private ListView couponListView;
    private ClearableEditText promoCodeEditText;
    private AppCompatButton promoAddButton;
    private AddressListing addressListing;
    private PaymentMode selectedPaymentMode;
    private ProfileItem profileItem;
    private LinearLayout paybyContainer, promoContainer, promoCodeContainer, discountContainer, discountBorder, paymentFeeContainer;
    private TextView promoText;
    private TextView discountText;
    private int quantity;
    private NewUserLogin loginUser;
    private Province provinceList;
    private City cityList;
    /**
     * Reloaded from the delivery mode's per-item fee on each breakdown and set to zero once the
     * subtotal reaches the free-delivery threshold. sendRequest rounds it again and sends it as
     * total_fee.
     */
    private double deliveryFee;
    private HomeTabFragment parentNavigator;
    private GroupBuyDetail groupBuyDetail;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    private com.obnomex.slide.userapp.model.promotion.Result selectedPromo;
    private com.obnomex.slide.userapp.model.addresslisting.Result selectedAddress;
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result walletBalance;
    private PaymentModeList paymentModeList;

    /**
     * These values only choose a branch in sendRequest. They are not passed to the server.
     */
    private static final int requestCampaignCode = 101, requestTransactionCode = 102, requestAddressCode = 103;
    private WebViewDialogFragment ocbcDialog;
    /**
     * Filled when the card-payment web dialog reaches the payment return URL. ocbcToken ends up
     * holding the decoded JSON text, not the raw query value, and that text is what the checkout
     * sends as the response parameter.
     */
    private OCBCResponse ocbcResponse;
    private String ocbcToken;
    /**
     * paymentModeSelectedOnce is set when the user leaves for the top-up or address book screen.
     * On the next onViewCreated the earlier payment mode is re-selected instead of the wallet
     * default.
     */
    private boolean paymentModeSelectedOnce = false, promoApplied = false;
    /**
     * Replaced wholesale by each promotion list response. The dialog's adapter is rebuilt around
     * the new list whenever the coupon list view exists.
     */
    private List<com.obnomex.slide.userapp.model.promotion.Result> promoList = new ArrayList<>();
    /**
     * Stays 0.0 when the campaign has no free_delivery_min_amount criterion. In that case any
     * non-negative subtotal meets the threshold, so delivery is shown as free and adds nothing to
     * the total.
     */
    private Double freeDeliveryMinAmount = 0.0;


    /**
     * initViews and updatePriceBreakdown dereference groupBuyDetail, deliveryMode and
     * countryCurrency without null checks, so these setters must be called before the fragment's
     * view is created.
     */
    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public void setAddressListing(AddressListing addressListing) {
        this.addressListing = addressListing;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Expected to be HTML, because showShippingAddress passes it through Html.fromHtml. An empty
     * value makes that method fall back to the add-address prompt and clear selectedAddress.
     */
    public void setShippingText(String shippingText) {
        this.shippingText = shippingText;
    }

    public void setSelectedAddress(com.obnomex.slide.userapp.model.addresslisting.Result selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    /**
     * This value is the base for the percentage GST, the free-delivery threshold test and the
     * total. The discounted price times quantity is displayed only and is not used in the sum.
     */
    public void setSubtotalAmount(double subtotalAmount) {
        this.subtotalAmount = subtotalAmount;
    }

    public void setParentNavigator(HomeTabFragment parentNavigator) {
        this.parentNavigator = parentNavigator;
    }

    public void setGroupBuyDetail(GroupBuyDetail groupBuyDetail) {
        this.groupBuyDetail = groupBuyDetail;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    /**
     * Binds the header, product and shipping views, reads the free-delivery threshold, then runs
     * the first price breakdown. Views for the promotion, discount, GST and top-up rows are looked
     * up afterwards, so updatePriceBreakdown must not rely on them on its first pass.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        slideContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llSlideContainer);
        deliveryFeeContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLDeliveryFee);
        paymentFeeContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLPaymentModeFeeContainer);
        deliveryFeeDivider = rootView.findViewById(AppResources.Id.viewDeliveryFee);
        shippingAddressContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLShippingAddressContainer);
        AppUtils.setupRootLayout(o(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        originalPriceView = (TextView) rootView.findViewById(AppResources.Id.tvOriginalPrice);
        discountedPriceView = (TextView) rootView.findViewById(AppResources.Id.tvDiscountedPrice);
        productNameView = (TextView) rootView.findViewById(AppResources.Id.tvProduct);
        productDescView = (TextView) rootView.findViewById(AppResources.Id.tvProductDesc);
        shippingDetailsView = (TextView) rootView.findViewById(AppResources.Id.tvShippingDetails);
        merchantNameView = (TextView) rootView.findViewById(AppResources.Id.tvMerchant);
        balanceView = (TextView) rootView.findViewById(AppResources.Id.tvBalance);
        merchantImageView = (ImageView) rootView.findViewById(AppResources.Id.ivMerchant);
        productImageView = (ImageView) rootView.findViewById(AppResources.Id.ivProduct);
        noteEditText = (EditText) rootView.findViewById(AppResources.Id.etNote);
        messageEditText = (EditText) rootView.findViewById(AppResources.Id.etMessage);
        paymentModeView = (TextView) rootView.findViewById(AppResources.Id.tvPaymentMode);
        slideView = (TextView) rootView.findViewById(AppResources.Id.tvSLide);
        topUpView = (TextView) rootView.findViewById(AppResources.Id.tvTopUp);
        shippingAddressLabel = (TextView) rootView.findViewById(AppResources.Id.tvShippingAddressLbl);
        messageSectionView = (TextView) rootView.findViewById(AppResources.Id.tvMsgSection);
        noteSectionView = (TextView) rootView.findViewById(AppResources.Id.tvNoteSection);
        paybySectionView = (TextView) rootView.findViewById(AppResources.Id.tvPaybySection);
        productNameView.setText(groupBuyDetail.getResult().getProduct().getName());
        // Builds three lines from the short description, the quantity and the delivery mode name,
        // for example a description, then "Qty: 2", then the mode name.
        productDescView.setText(groupBuyDetail.getResult().getProduct().getShortDescription() + "\n" + "Qty: " + quantity + "\n" + deliveryMode.getName());

        // When several criteria carry this name, the last one wins. A value that is not numeric
        // makes parseDouble throw out of initViews, because this loop has no catch.
        if (groupBuyDetail.getResult().getCriteria_setting() != null) {
            for (CriteriaSetting criteria : groupBuyDetail.getResult().getCriteria_setting()) {
                if (criteria.getCriteria().equals("free_delivery_min_amount")) {
                    freeDeliveryMinAmount = Double.parseDouble(criteria.getValue());
                }
            }
        }

        // The promo and discount views are looked up after this call. During this first pass they
        // are still null, and updatePriceBreakdown relies on its inner catch to get past them.
        updatePriceBreakdown();
        promoContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPromoContainer);
        promoCodeContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPromoCode);
        discountContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLDiscount);
        discountContainer.setVisibility(View.GONE);
        discountBorder = (LinearLayout) rootView.findViewById(AppResources.Id.LLDiscountBorder);
        discountBorder.setVisibility(View.GONE);
        discountDivider = rootView.findViewById(AppResources.Id.vDiscount);
        promoText = (TextView) rootView.findViewById(AppResources.Id.tvPromo);
        discountText = (TextView) rootView.findViewById(AppResources.Id.tvDiscount);
        promoImageView = (ImageView) rootView.findViewById(AppResources.Id.imgPromo);
        gstBorder = rootView.findViewById(AppResources.Id.viewGSTBorder);
        gstContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llGST);
        topUpContainer = (LinearLayout) rootView.findViewById(AppResources.Id.LLTopUp);
        paymentLogoView = (ImageView) rootView.findViewById(AppResources.Id.ivPaymentLogo);
        // The extra styling is applied only when the session language is "my" and unicode is
        // turned off. Any other language leaves the default fonts.
        if ((SessionHelper.getInstance(o()).getLanguage().compareToIgnoreCase("my") == 0) && !SessionHelper.getInstance(o()).isUnicodeEnabled()) {
            ViewHelper.getInstance(o()).applyStyle(titleView, balanceView, productNameView, paymentModeView, deliveryFeeView, discountText,
                    discountedPriceView, gstView, gstNameView, promoHeaderView, merchantNameView, promoMessageView, originalPriceView, productDescView,
                    promoText, serviceFeeView, shippingDetailsView, slideView, subTotalView, totalView, promoAddButton, shippingAddressLabel,
                    topUpView, messageSectionView, noteSectionView, paybySectionView);
        }
    }

    /**
     * Recomputes and redraws every price row, then sets total. Each fee is read in its own try
     * block, so a failure hides or blanks one row and leaves the others showing. The order below
     * matters: the GST, payment-mode fee and promotion are settled before the rounding and sum at
     * the end.
     */
    public void updatePriceBreakdown() {
        showShippingAddress();
        double originalTotal, discountedTotal;

        // Unit prices arrive as strings and are scaled by quantity. For an original price of
        // "20.00", a discounted price of "15.00" and a quantity of 3, the views show 60 struck
        // through and 45.
        originalTotal = Double.parseDouble(groupBuyDetail.getResult().getProduct().getOriginalPrice()) * quantity;
        discountedTotal = Double.parseDouble(groupBuyDetail.getResult().getCampaign().getDiscountedPrice()) * quantity;

        discountedPriceView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), discountedTotal));
        originalPriceView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), originalTotal));
        // OR-ing keeps any paint flags already set and adds only the strike-through.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        merchantNameView.setText(groupBuyDetail.getResult().getMerchant().getName());
        ImageLoader2.loadImage(o(), groupBuyDetail.getResult().getProduct().getImageUrl().getUrl().getO(), productImageView);
        ImageLoader2.loadImage(o(), groupBuyDetail.getResult().getMerchant().getProfileImageUrl().getUrl().getO(), merchantImageView);

        slideContainer.setVisibility(View.VISIBLE);
        // These are looked up again on every call, so the GST row still works if this method runs
        // before initViews reaches its own lookups.
        gstBorder = rootView.findViewById(AppResources.Id.viewGSTBorder);
        gstContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llGST);
        // On the first pass no payment mode has been chosen, so the null dereference is caught and
        // the label keeps its layout text until the spinner picks a mode.
        try {
            paymentModeView.setText(AppUtils.getPaymentModeName(o(), selectedPaymentMode.getPaymentCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner, the sliding pane and the fee views are bound only here. updatePaymentInfo,
        // the spinner setup and the slide-to-confirm wiring all depend on at least one earlier
        // call.
        paybyContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llPaybyContainer);
        paymentModeSpinner = (Spinner) rootView.findViewById(AppResources.Id.spPaymentMode);
        slidingPane = (com.sqisland.android.sliding_pane_layout.a_2) rootView.findViewById(AppResources.Id.splSlide);
        gstView = (TextView) rootView.findViewById(AppResources.Id.tvGST);
        gstNameView = (TextView) rootView.findViewById(AppResources.Id.tvGSTName);
        deliveryFeeView = (TextView) rootView.findViewById(AppResources.Id.tvDeliveryFee);
        subTotalView = (TextView) rootView.findViewById(AppResources.Id.tvSubTotal);
        serviceFeeView = (TextView) rootView.findViewById(AppResources.Id.tvServiceFee);
        try {
            // Picks the first fee whose name contains "gst" or "GST". A name cased any other way,
            // such as "Gst", does not match. With no match, fee stays null, the dereference below
            // throws, and the catch hides the GST row and its border.
            Fee fee = null;
            for (Fee fees : groupBuyDetail.getResult().getFeeDetail().getFee()) {
                try {
                    if (fees.getName().contains("gst") || fees.getName().contains("GST")) {
                        fee = fees;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fee.isIsPercentage()) {
                // A percentage fee is applied to subtotalAmount. A transaction fee of 7 on a
                // subtotal of 40 gives 7 / 100 * 40 = 2.8. A flat fee is used as given.
                gstAmount = Double.parseDouble(fee.getTransactionFee().toString()) / 100 * subtotalAmount;
                gstView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), gstAmount));
            } else {
                gstAmount = Double.parseDouble(fee.getTransactionFee().toString());
                gstView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), gstAmount));
            }
            gstNameView.setText(fee.getName());
            gstContainer.setVisibility(View.VISIBLE);
            gstBorder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            try {
                gstContainer.setVisibility(View.GONE);
                gstBorder.setVisibility(View.GONE);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            // The delivery row appears only when the per-item fee is positive and the subtotal is
            // under the threshold. With a fee of 5, a threshold of 50 and a subtotal of 30 the row
            // shows 5. At a subtotal of 60 the row is hidden and reads free.
            if (Double.parseDouble(deliveryMode.getFeePerItem()) > 0 && subtotalAmount < freeDeliveryMinAmount) {
                deliveryFeeView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), Double.parseDouble(deliveryMode.getFeePerItem())));
                deliveryFeeContainer.setVisibility(View.VISIBLE);
                deliveryFeeDivider.setVisibility(View.VISIBLE);
            } else {
                shippingAddressContainer.setVisibility(View.GONE);
                deliveryFeeContainer.setVisibility(View.GONE);
                deliveryFeeDivider.setVisibility(View.GONE);
                deliveryFeeView.setText(a(AppResources.StringRes.free));
            }
            // This runs after the branch above, so it decides the final visibility of the address
            // row. Modes whose code contains "SC" never show it, and all other modes do.
            if (deliveryMode.getCode().contains("SC")) {
                shippingAddressContainer.setVisibility(View.GONE);
            } else {
                shippingAddressContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A missing delivery mode or a fee that is not numeric lands here and shows the error
            // text. The visibility already set stays as it was.
            deliveryFeeView.setText(a(AppResources.StringRes.error_));
        }

        totalView = (TextView) rootView.findViewById(AppResources.Id.tvTotal);

        try {
            // subtotalWithFee starts equal to subtotalAmount. No fee is added to it before the
            // total is summed below.
            subtotalWithFee = subtotalAmount;
            subTotalView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), subtotalWithFee));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                return;
            }
        }


        // Until a mode is chosen, the fee of the first payment mode in the fee detail list is
        // shown. After that, the selected mode's fee is used. A fee of exactly zero is shown as
        // free.
        try {
            if (selectedPaymentMode == null)
                paymentModeFee = groupBuyDetail.getResult().getFeeDetail().getPaymentMode().get(0).getTotalPaymentModeFee();
            else
                paymentModeFee = selectedPaymentMode.getTotalPaymentModeFee();
            if (paymentModeFee == 0){
                serviceFeeView.setText(a(AppResources.StringRes.free));
            }else {
                serviceFeeView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentModeFee));
            }

            deliveryFee = Double.parseDouble(deliveryMode.getFeePerItem());
            double promoRp = 0;
            try {
                // The promotion's reward amount is subtracted from the total. The promo label
                // takes the form "CODE (symbol+amount OFF)", and the discount row shows the amount
                // with a leading minus.
                if (selectedPromo != null) {
                    promoRp = Double.parseDouble(selectedPromo.getPromoRewardInfo().getAmount());
                    promoText.setText(selectedPromo.getPromoCodeInfo().getCode() + " (" + selectedPromo.getCurrencyInfo().getSymbol() + (AppUtils.formatAmount(countryCurrency, Double.parseDouble(selectedPromo.getPromoRewardInfo().getAmount()), 2)) + " OFF)");
                    discountText.setText("-" + selectedPromo.getCurrencyInfo().getSymbol() + " " + (AppUtils.formatAmount(countryCurrency, promoRp, 2)));
                    discountContainer.setVisibility(View.VISIBLE);
                    discountBorder.setVisibility(View.VISIBLE);
                    // A promotion worth zero keeps its label but hides the discount row, so
                    // nothing is shown as taken off.
                    if (promoRp == 0) {
                        discountContainer.setVisibility(View.GONE);
                        discountBorder.setVisibility(View.GONE);
                    }
                } else {
                    discountText.setText("-");
                    discountContainer.setVisibility(View.GONE);
                    promoText.setText(a(AppResources.StringRes.enter_promo_code));
                    discountBorder.setVisibility(View.GONE);
                    promoRp = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Every component is rounded before the sum, so the total is built from the same
                // rounded values the rows display.
                subtotalWithFee = AppUtils.roundAmount(countryCurrency, subtotalWithFee, 2, true);
                deliveryFee = AppUtils.roundAmount(countryCurrency, deliveryFee, 2, true);
                gstAmount = AppUtils.roundAmount(countryCurrency, gstAmount, 2, true);
                gstView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(),
                        countryCurrency.getCurrencyCode(), gstAmount));

                paymentModeFee = AppUtils.roundAmount(countryCurrency, paymentModeFee, 2, true);

                if (paymentModeFee > 0) {
                    serviceFeeView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(),
                            countryCurrency.getCurrencyCode(), paymentModeFee));
                } else {
                    serviceFeeView.setText(a(AppResources.StringRes.free));
                }

                // This zeroes the fee in the sum. The threshold test above already hid the row.
                if (subtotalWithFee >= freeDeliveryMinAmount) {
                    deliveryFee = 0;
                }
                // Example: subtotal 100, delivery zeroed because 100 is at least a threshold of
                // 50, GST 7, payment fee 1.5 and a promotion of 10 give 100 + 0 + 7 + 1.5 - 10 =
                // 98.5.
                total = ((subtotalWithFee + deliveryFee) + gstAmount) + paymentModeFee - promoRp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs outside the inner try, so the view shows the previous total when the
            // calculation above threw.
            totalView.setText(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), total));
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field because every later lookup, including the ones in
        // updatePriceBreakdown, searches inside it.
        rootView = inflater.inflate(AppResources.Layout.groupbuypaymentfragment_layout, container, false);
        return rootView;
    }

    /**
     * Shows the shipping text only when the address list has entries and shippingText is
     * non-empty. In every other case, including a null listing that throws, it shows the
     * add-address prompt and clears both shippingText and selectedAddress.
     */
    public void showShippingAddress() {
        try {
            if (addressListing.getResult().size() > 0) {
                if (!AppUtils.isEmpty(shippingText)) {
                    shippingDetailsView.setText(Html.fromHtml(shippingText));
                } else {
                    shippingText = null;
                    shippingDetailsView.setText(a(AppResources.StringRes.add_new_address));
                    selectedAddress = null;
                }
            } else {
                shippingText = null;
                shippingDetailsView.setText(a(AppResources.StringRes.add_new_address));
                selectedAddress = null;
            }
        } catch (Exception e) {
            shippingText = null;
            shippingDetailsView.setText(a(AppResources.StringRes.add_new_address));
            selectedAddress = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(o(), "Screen: " + "Group Buy");

        // initViews must come first. It runs updatePriceBreakdown, which binds the spinner,
        // sliding pane and fee views that the rest of this method uses.
        initViews();
        showShippingAddress();
        // Session data is read off the main thread. Only onPostExecute touches the spinner and
        // starts the network requests.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            // stays true until the session data has been loaded
            boolean success = true;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            // If any read throws, the fields already read keep their new values, the rest keep
            // their old ones, and success stays true, so onPostExecute skips all setup.
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    countryList = SessionHelper.getInstance(o()).getCountryList();
                    loginUser = SessionHelper.getInstance(o()).getUserLogin();
                    paymentModeList = SessionHelper.getInstance(o()).getPaymentModeList();
                    walletBalance = AppUtils.getEwalletBalance((Context) o());
                    provinceList = SessionHelper.getInstance(o()).getProvince();
                    cityList = SessionHelper.getInstance(o()).getCity();
                    success = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();

                try {
                    if (!success) {
                        // Get Address Listing
                        sendRequest(requestAddressCode);

                        // The adapter is filled in the same order as the fee detail's payment mode
                        // list. That lets the spinner position index straight into that list in
                        // onItemSelected.
                        paymentModeAdapter = new ArrayAdapter<>(o(), android.R.layout.simple_spinner_item);
                        paymentModeAdapter.clear();

                        for (PaymentMode paymentMode : groupBuyDetail.getResult().getFeeDetail().getPaymentMode()) {
                            String paymentCode = AppUtils.getPaymentModeName(paymentMode.getPaymentCode(), paymentModeList);
                            paymentModeAdapter.add(paymentCode);
                        }

                        paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        paymentModeSpinner.setAdapter(paymentModeAdapter);

                        // Every selection, including the programmatic ones below, sets
                        // selectedPaymentMode and reruns the breakdown. This is how the service
                        // fee and total follow the chosen mode.
                        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                selectedPaymentMode = groupBuyDetail.getResult().getFeeDetail().getPaymentMode().get(position);
                                updatePriceBreakdown();
                                updatePaymentInfo();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });

                        // On a first visit the wallet mode "EWA" is preferred. Its position is
                        // counted while scanning, and position 0 is used when no mode matches.
                        if (!paymentModeSelectedOnce) {
                            try {
                                // Default checking payment mode
                                boolean defaultFlag = true;
                                int mode = 0;
                                for (PaymentMode t : groupBuyDetail.getResult().getFeeDetail().getPaymentMode()) {
                                    if (t.getPaymentCode().equalsIgnoreCase("EWA")) {
                                        defaultFlag = false;
                                        paymentModeSpinner.setSelection(mode, true);
                                        break;
                                    }
                                    mode++;
                                }
                                if (defaultFlag) {
                                    paymentModeSpinner.setSelection(0, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the user has left and come back, the mode chosen earlier is
                            // found again by code. If it is no longer offered, position 0 is used.
                            paymentModeSelectedOnce = true;
                            try {
                                // Default checking payment mode
                                boolean defaultFlag = true;
                                int mode = 0;
                                for (PaymentMode t : groupBuyDetail.getResult().getFeeDetail().getPaymentMode()) {
                                    if (t.getPaymentCode().equalsIgnoreCase(selectedPaymentMode.getPaymentCode())) {
                                        defaultFlag = false;
                                        paymentModeSpinner.setSelection(mode, true);
                                        break;
                                    }
                                    mode++;
                                }
                                if (defaultFlag) {
                                    paymentModeSpinner.setSelection(0, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // updatePaymentInfo runs here as well as in the listener, so the logo and
                        // balance show even before a selection event arrives. loadPromotions is
                        // skipped once a promotion has been removed.
                        updatePaymentInfo();
                        loadPromotions();
                    }
                } catch (Exception e) {
                    AppUtils.handleException(o(), e);
                }
            }
        });

        // Only the single-view override carries logic. It runs the address check, the wallet funds
        // check and password verification in that order, and only a successful verification starts
        // the campaign request.
        AppUtils.setupSlideToConfirm(o(), rootView, slidingPane, slideView, new com.sqisland.android.sliding_pane_layout.a_2.e() {
            @Override
            public void a(View panel, float slideOffset) {
            }

            @Override
            public void a(View panel) {
                // Delivery modes whose code does not contain "SC" need a chosen address. Without
                // one, the user is told to pick one and nothing is sent.
                if (!deliveryMode.getCode().contains("SC")) {
                    if (selectedAddress == null) {
                        AppUtils.showMessage(o(), GroupBuyPaymentFragment.this.a(AppResources.StringRes.please_add_select_the_shipping_address));
                        slidingPane.c();
                    } else {
                        try {
                            // For the wallet mode, the total is compared with the loaded balance.
                            // A total of 98.5 against a balance of 50 shows the top-up row and
                            // stops here. Any exception in this check is swallowed and the flow
                            // goes on to verification.
                            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                                if (total > walletBalance.getBalance()) {
                                    CommonHelper.showMessage(o(), GroupBuyPaymentFragment.this.a(AppResources.StringRes.oops_insuficient_funds_pls_topup));
                                    topUpContainer.setVisibility(View.VISIBLE);
                                    // The top-up screen is pushed onto the parent navigator, and
                                    // the flag is set so the current payment mode is restored when
                                    // this view is rebuilt.
                                    topUpContainer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            TopUpFragment topUpFragment = new TopUpFragment();
                                            topUpFragment.setUserLogin(loginUser);
                                            topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                                            topUpFragment.setNavigator(parentNavigator);
                                            parentNavigator.pushChildFragment(topUpFragment);
                                            paymentModeSelectedOnce = true;

                                        }
                                    });
                                    slidingPane.c();
                                    return;
                                } else {
                                    topUpContainer.setVisibility(View.GONE);
                                    slideContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // The string handed to onOpenWith becomes the transaction token used in
                        // the request headers, and the campaign request starts only from that
                        // callback.
                        requestPasswordVerification(new OpenCloseCallback() {

                            @Override
                            public void onOpen() {
                                slidingPane.c();
                            }

                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onOpenWith(String value) {
                                transactionToken = value;
                                sendRequest(requestCampaignCode);
                                slidingPane.c();
                            }

                            @Override
                            public void onCloseWith(String value) {

                            }
                        });
                    }
                } else {

                    // This branch repeats the wallet funds check and verification of the branch
                    // above but skips the address requirement.
                    try {
                        if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                            if (total > walletBalance.getBalance()) {
                                CommonHelper.showMessage(o(), GroupBuyPaymentFragment.this.a(AppResources.StringRes.oops_insuficient_funds_pls_topup));
                                topUpContainer.setVisibility(View.VISIBLE);
                                topUpContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TopUpFragment topUpFragment = new TopUpFragment();
                                        topUpFragment.setUserLogin(loginUser);
                                        topUpFragment.setRequestCode(TopUpFragment.MODE_NONE);
                                        topUpFragment.setNavigator(parentNavigator);
                                        parentNavigator.pushChildFragment(topUpFragment);
                                        paymentModeSelectedOnce = true;
                                    }
                                });
                                slidingPane.c();
                                return;
                            } else {
                                topUpContainer.setVisibility(View.GONE);
                                slideContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                    requestPasswordVerification(new OpenCloseCallback() {

                        @Override
                        public void onOpen() {
                            slidingPane.c();
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onOpenWith(String value) {
                            transactionToken = value;
                            sendRequest(requestCampaignCode);
                            slidingPane.c();
                        }

                        @Override
                        public void onCloseWith(String value) {

                        }
                    });
                }
            }

            @Override
            public void b(View panel) {
            }
        });
        // The address book is given this fragment as its delivery picker callback and the current
        // delivery mode, so a chosen address can be handed back here.
        shippingAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressBookFragment addressBookFragment = new AddressBookFragment();
                addressBookFragment.setNavigator(parentNavigator);
                addressBookFragment.setDeliveryPickerCallback(GroupBuyPaymentFragment.this);
                addressBookFragment.setDeliveryModeResult(deliveryMode);
                if (profileItem != null) {
                    addressBookFragment.setProfileItem(profileItem);
                }
                parentNavigator.pushChildFragment(addressBookFragment);
                paymentModeSelectedOnce = true;
            }
        });
        promoCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoDialog();
            }
        });

        // Tapping the icon removes a selected promotion and reruns the breakdown. It does nothing
        // when no promotion is selected.
        promoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPromo != null) {
                    selectedPromo = null;
                    // promoApplied is set when a promotion is removed, which stops
                    // loadPromotions from auto-applying the first promotion again.
                    promoApplied = true;
                    updatePriceBreakdown();
                    promoImageView.setImageResource(AppResources.DrawableRes.slide_rightarrow);
                }
            }
        });

    }

    /**
     * Only "EWA" and "CC1" change the logo. The wallet balance is shown only when it was loaded,
     * and any other code leaves the logo and balance row as they were.
     */
    public void updatePaymentInfo() {
        try {
            topUpContainer.setVisibility(View.GONE);
            slideContainer.setVisibility(View.VISIBLE);
            if (selectedPaymentMode.getPaymentCode().equals("EWA")) {
                ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slidelogo_wallet, paymentLogoView);
                if (walletBalance != null) {
                    balanceView.setVisibility(View.VISIBLE);
                    balanceView.setText(a(AppResources.StringRes.bal) + " " + AppUtils.formatAmount(countryCurrency, walletBalance.getBalance(), 2) + " " + countryCurrency.getCurrencyCode());
                }
            } else if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {
                ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.slide_creditscard_payment_mode, paymentLogoView);
                balanceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call inflates a new dialog and reassigns the promo views held in fields. The promotion
     * tasks later update whichever dialog was opened last.
     */
    private void showPromoDialog() {

        LayoutInflater inflater = LayoutInflater.from(o());
        View rootView = inflater.inflate(AppResources.Layout.promo_dialog, null);
        promoCodeEditText = (ClearableEditText) rootView.findViewById(AppResources.Id.etPromoCode);
        promoCodeEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        promoCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final Typeface typeface = Typeface.createFromAsset(o().getAssets(), "BebasNeue.otf");
        promoCodeEditText.setTypeface(typeface);
        promoAddButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnAdd);
        promoAddButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
        promoMessageView = (TextView) rootView.findViewById(AppResources.Id.tvMessage);
        promoHeaderView = (TextView) rootView.findViewById(AppResources.Id.tvHeader);
        couponListView = (ListView) rootView.findViewById(AppResources.Id.lvCoupon);
        TextView textView = (TextView) rootView.findViewById(AppResources.Id.tvClose);
        promoLoading = (LoadingCompound) rootView.findViewById(AppResources.Id.ldDialog);
        // With no promotions loaded, the list is left without an adapter until a promotion list
        // response arrives while the dialog exists.
        if (promoList != null && promoList.size() > 0) {
            promoAdapter = new PromotionAdapter(o(), promoList, AppResources.Layout.promotion_dialog_item);
            couponListView.setAdapter(promoAdapter);
        }

        promoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only reveals the code field when it is hidden and disables the
                // button until text is typed. Later taps submit a non-empty code.
                if (!promoCodeEditText.isShown()) {
                    promoCodeEditText.setVisibility(View.VISIBLE);
                    promoAddButton.setEnabled(false);
                    promoAddButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                } else {
                    if (!AppUtils.isEmpty(promoCodeEditText.getText().toString())) {
                        AppUtils.toggleKeyboard(o(), promoCodeEditText);
                        submitPromoCode();
                    }
                }
            }
        });
        // The add button is enabled only while the trimmed text is non-empty, and its background
        // follows that state.
        promoCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    promoAddButton.setEnabled(true);
                    promoAddButton.setBackgroundResource(AppResources.ColorRes.slide_primary_color);
                } else {
                    promoAddButton.setEnabled(false);
                    promoAddButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                }
            }
        });
        // The Done action submits a non-empty code and consumes the event. Other actions are left
        // to the default handling.
        promoCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.toggleKeyboard(o(), promoCodeEditText);
                    if (!AppUtils.isEmpty(promoCodeEditText.getText().toString())) {
                        submitPromoCode();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        final Dialog dialog = new Dialog(o(), AppResources.StyleIds.DonateDialog);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        AppUtils.toggleKeyboard(o(), promoCodeEditText);
        // Choosing a coupon applies it at once and swaps the icon to cancel, so the next tap on
        // that icon removes it.
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                promoImageView.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                selectedPromo = promoAdapter.getPromotion(position);
                updatePriceBreakdown();
                dialog.dismiss();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the promotions the user may apply and, when any exist, auto-applies the first one.
     * The dialog's views are null-checked because the list may load before the dialog was ever
     * opened.
     */
    private class PromotionListTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
            if (promoLoading != null) {
                promoLoading.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (promoLoading != null) {
                promoLoading.hideLoading();
            }
            loadingView.hideLoading();
            try {
                if (response != null) {
                    Gson parser = new GsonBuilder().create();
                    // The list is emptied first, so a response with another status code leaves no
                    // promotions, and the prompt text and hidden header follow from that.
                    promoList.clear();
                    PromotionList data = parser.fromJson(response.body, PromotionList.class);
                    if (data.getStatusCode() == 3684) {
                        promoList = data.getResults();
                    }
                    if (promoList == null || promoList.size() == 0) {
                        promoText.setText(a(AppResources.StringRes.enter_promo_code));
                        if (promoHeaderView != null) {
                            promoHeaderView.setVisibility(View.GONE);
                        }
                    } else {
                        if (promoHeaderView != null) {
                            promoHeaderView.setVisibility(View.VISIBLE);
                        }
                        promoImageView.setImageResource(AppResources.DrawableRes.slide_icn_cancel);
                        // The first promotion in the response is applied without user action, and
                        // the cancel icon lets the user remove it.
                        selectedPromo = promoList.get(0);
                        updatePriceBreakdown();
                    }
                    if ((couponListView != null)) {
                        promoAdapter = new PromotionAdapter(o(), promoList, AppResources.Layout.promotion_dialog_item);
                        couponListView.setAdapter(promoAdapter);
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The request is cached under a key that includes the trimmed code, so each code has its own
     * cached response.
     */
    private void submitPromoCode() {
        PromotionSubmitTask task = new PromotionSubmitTask();
        task.setUrl(getApiManager().getPromotionByCodeUrl(), getBaseActivity());
        task.setMethod("post");
        task.setContext(o());
        task.addParam("promo_code", promoCodeEditText.getText().toString().trim());
        task.setHeaders(AppUtils.getHeaders((Context) o()));
        task.setCache(o(), true, "getPromotionByCode" + promoCodeEditText.getText().toString().trim(), 31536000);
        task.start();
    }

    /**
     * Validates a typed code. promoLoading is used without a null check because this task is only
     * started from inside the dialog.
     */
    private class PromotionSubmitTask extends ApiTask {

        @Override
        protected void onStart() {
            promoLoading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            promoLoading.hideLoading();
            try {
                if (response != null) {
                    PromotionList data = new GsonBuilder().create().fromJson(response.body, PromotionList.class);
                    if (data.getStatusCode() == 3684) {
                        promoMessageView.setVisibility(View.GONE);
                        // A valid code is not applied directly. The promotion list is reloaded
                        // instead, and that reload applies its first entry.
                        promoApplied = false;
                        loadPromotions();
                    } else {
                        // The server's message is shown under the code field and the list is left
                        // as it was.
                        promoMessageView.setText(data.getMessage());
                        promoMessageView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void loadPromotions() {
        // Once the user removes a promotion, the list is not fetched again until a code is
        // submitted. This stops the first
        // promotion from being re-applied automatically.
        if (!promoApplied) {
            PromotionListTask task = new PromotionListTask();
            task.setUrl(getApiManager().getPromotionListUrl(), getBaseActivity());
            task.setMethod("post");
            task.setContext(o());
            task.addParam("transaction_type", "merchant");
            task.setHeaders(AppUtils.getHeaders((Context) o()));
            task.start();

        }
    }

    /**
     * One entry point for the three network calls, chosen by request code. The campaign branch
     * needs a selected payment mode and a verified transactionToken. The checkout branch needs
     * campaignRequest from an earlier campaign response. The address branch needs loginUser from
     * the background load.
     */
    public void sendRequest(int requestCode) {
        if (requestCode == requestCampaignCode) {
            CampaignRequestTask task = new CampaignRequestTask();
            task.setUrl(getApiManager().getCampaignRequestUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("post");

            try {

                JSONObject paymentInfoObj = new JSONObject();
                paymentInfoObj.put("payment_code", selectedPaymentMode.getPaymentCode());
                // Sent as country code and currency code joined by a hyphen, for example "XX-YYY".
                paymentInfoObj.put("country_currency_code", countryCurrency.getCountryCode() + "-" + countryCurrency.getCurrencyCode());
                subtotalAmount = AppUtils.roundAmount(countryCurrency, subtotalAmount, 2, true);
                // The amount sent is the total from the last run of updatePriceBreakdown. Every path
                // that changes the mode, promo or address reruns that method, so the total must be
                // computed there and not here.
                paymentInfoObj.put("amount", total);
                if (selectedPromo != null) {
                    // The promotion is sent only by its id. The discount itself is already
                    // included in the amount.
                    paymentInfoObj.put("user_promo_reward_id", selectedPromo.getId());
                }

                task.addParam("payment_info", paymentInfoObj.toString());

                JSONObject deliveryInfoObj = new JSONObject();
                deliveryInfoObj.put("delivery_mode_code", deliveryMode.getCode());
                deliveryInfoObj.put("country_currency_code", countryCurrency.getCountryCode() + "-" + countryCurrency.getCurrencyCode());
                deliveryFee = AppUtils.roundAmount(countryCurrency, deliveryFee, 2, true);
                deliveryInfoObj.put("total_fee", deliveryFee);
                // Pickup modes may have no address, so the recipient id is sent only when one is
                // chosen.
                if (selectedAddress != null) {
                    deliveryInfoObj.put("recipient_shipping_address_id", selectedAddress.getId());
                }
                // The message and the remark are added only when they are not blank, so empty
                // fields are left out of the request.
                if (!CommonHelper.isNullOrBlank(messageEditText.getText().toString())) {
                    deliveryInfoObj.put("message_to_recipient", messageEditText.getText().toString());
                }
                task.addParam("delivery_info", deliveryInfoObj.toString());
                if (!CommonHelper.isNullOrBlank(noteEditText.getText().toString())) {
                    task.addParam("remark", noteEditText.getText().toString());
                }
                task.addParam("qty", quantity);
                task.addParam("campaign_id", groupBuyDetail.getResult().getCampaign().getId());
            } catch (Exception e) {
                AppUtils.showMessage(o(), a(AppResources.StringRes.unknown_error));
                return;
            }
            task.setHeaders(AppUtils.getHeaders((Context) o(), transactionToken));
            task.start();

        } else if (requestCode == requestTransactionCode) {
            CheckoutTask task = new CheckoutTask();
            task.setUrl(getApiManager().getCampaignCheckoutUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("post");
            // Uses the transaction id returned by the campaign request, so this branch only works
            // after a campaign response has been parsed.
            task.addParam("transaction_id", campaignRequest.getResult().getTransaction().getId());
            task.setHeaders(AppUtils.getHeaders((Context) o(), transactionToken));
            // For card payments the decoded token from the payment web dialog is attached when
            // present. Wallet payments send only the transaction id.
            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("CC1")) {
                if (!AppUtils.isEmpty(ocbcToken)) {
                    task.addParam("response", ocbcToken);
                }
            }
            task.start();
        } else if (requestCode == requestAddressCode) {
            AddressListingTask task = new AddressListingTask();
            task.setUrl(getApiManager().getAddressListingUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("get");
            // Needs loginUser, which is why this request is issued from onPostExecute after the
            // session data has loaded.
            task.addParam("user_id", loginUser.getResult().getUser().getId());
            task.setHeaders(AppUtils.getHeaders((Context) o()));
            task.start();
        }
    }

    // Request Campaign Request API
    public class CampaignRequestTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        /**
         * Only status 8021 continues. Wallet payments go straight to checkout, and other modes
         * open the payment web dialog first. Any other status or parse failure is thrown into the
         * catch, which shows the server's error message.
         */
        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            if (AppUtils.isResponseValid(response, o(), GroupBuyPaymentFragment.this)) {
                try {
                    Gson parser = new GsonBuilder().create();
                    campaignRequest = parser.fromJson(response.body, CampaignRequest.class);
                    if (campaignRequest.getStatusCode() == 8021) {
                        if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                            sendRequest(requestTransactionCode);
                        } else {
                            // The payment response arrives as a JSON string inside the result. It
                            // is parsed to JSON and back to text before Gson maps it to
                            // PaymentResponse.
                            JSONObject paymentResponseJson = new JSONObject(campaignRequest.getResult().getPaymentResponse());
                            PaymentResponse paymentResponse = new GsonBuilder().create().fromJson(paymentResponseJson.toString(), PaymentResponse.class);
                            ocbcDialog = WebViewDialogFragment.newInstance(titleView.getText().toString(), paymentResponse.getOcbcSubmitUrl(), paymentResponse.getParamQueryString());
                            ocbcDialog.setCallback(new StringCallback() {
                                @Override
                                public void onValue(String s) {
                                    // The callback ignores every string until one contains the
                                    // payment return URL. The token query parameter is then
                                    // URL-decoded, Base64-decoded without padding and read as
                                    // UTF-8 JSON before checkout is requested.
                                    if (s.contains(getApiManager().getPaymentReturnUrl())) {
                                        try {
                                            Uri responseUri = Uri.parse(s);
                                            ocbcToken = responseUri.getQueryParameter("token");
                                            ocbcToken = URLDecoder.decode(ocbcToken, "UTF-8");
                                            ocbcToken = new String(Base64.decode(ocbcToken, Base64.NO_PADDING), "UTF-8");
                                            Gson parser = new GsonBuilder().create();
                                            ocbcResponse = parser.fromJson(ocbcToken, OCBCResponse.class);
                                            ocbcDialog.b();
                                            sendRequest(requestTransactionCode);
                                        } catch (UnsupportedEncodingException e1) {
                                            e1.printStackTrace();
                                            ocbcDialog.b();
                                            AppUtils.showMessage(o(), GroupBuyPaymentFragment.this.a(AppResources.StringRes.unknown_error));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ocbcDialog.b();
                                            AppUtils.showMessage(o(), GroupBuyPaymentFragment.this.a(AppResources.StringRes.unknown_error));
                                        }
                                    }
                                }
                            });
                            ocbcDialog.a(q(), "dialog");
                        }
                    } else {
                        throw new Exception(a(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    try {
                        AppUtils.showMessage(o(), AppUtils.getErrorMessage(o(), response));
                        e.printStackTrace();
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Request Checkout parsing
    public class CheckoutTask extends ApiTask {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        /**
         * Status 8014 replaces the whole fragment stack with the receipt, so back navigation
         * cannot return to this screen. Any other status shows the server's error and goes back.
         */
        @Override
        protected void onResponse(ApiResponse response) {
            loadingView.hideLoading();
            if (AppUtils.isResponseValid(response, o(), GroupBuyPaymentFragment.this)) {
                try {
                    Gson parser = new GsonBuilder().create();
                    CampaignCheckout campaignCheckout = parser.fromJson(response.body, CampaignCheckout.class);

                    if (campaignCheckout.getStatusCode() == 8014) {
                        GroupBuyReceiptFragment groupBuyReceiptFragment = new GroupBuyReceiptFragment();
                        groupBuyReceiptFragment.setParentFragment(parentNavigator);
                        groupBuyReceiptFragment.setCampaignCheckout(campaignCheckout);
                        groupBuyReceiptFragment.setTransactionId(campaignCheckout.getResult().getTransaction().getTransactionID());
                        parentNavigator.resetFragmentStack(groupBuyReceiptFragment);
                    } else {
                        throw new Exception(a(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    try {
                        AppUtils.showMessage(o(), AppUtils.getErrorMessage(o(), response));
                        getBaseActivity().onBackPressed();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    // Request Address parsing
    public class AddressListingTask extends ApiTask {

        @Override
        protected void onStart() {

        }

        /**
         * Adds a readable address to each entry, then selects the entry whose id matches the
         * address id stored in the session and shows it as the shipping text. The status must be
         * 10146. Anything else is thrown into the catch.
         */
        @Override
        protected void onResponse(ApiResponse response) {
            if (AppUtils.isResponseValid(response, o(), GroupBuyPaymentFragment.this)) {
                try {
                    Gson parser = new GsonBuilder().create();
                    addressListing = parser.fromJson(response.body, AddressListing.class);
                    if (addressListing.getStatusCode() == 10146) {
                        if (addressListing.getResult().size() < 0) {
                            throw new Exception(a(AppResources.StringRes.show_error));
                        } else {
                            Iterator<com.obnomex.slide.userapp.model.addresslisting.Result> iterator
                                    = addressListing.getResult().iterator();
                            // mode counts the iterator's position so the consolidated address is
                            // stored on the same list entry the iterator returned.
                            int mode = 0;
                            String defaultAddressId = SessionHelper.getInstance(o()).getSelectedAddressId();
                            while (iterator.hasNext()) {
                                com.obnomex.slide.userapp.model.addresslisting.Result address = iterator.next();

                                // Each address has its own try, so a failed lookup skips only that
                                // entry and the loop goes on with the next.
                                try {
                                    String countryName = null, countryCode = null,
                                            provinceName = null, provinceCode = null, cityName = null;
                                    // The country is matched case-insensitively by code. Its code
                                    // is then used to choose which province list to search.
                                    Iterator<com.obnomex.slide.userapp.model.countrylist.Result> countryIterator
                                            = countryList.getResult().iterator();
                                    while (countryIterator.hasNext()) {
                                        com.obnomex.slide.userapp.model.countrylist.Result country = countryIterator.next();
                                        if (country.getCode().equalsIgnoreCase(address.getCountryCode())) {
                                            countryName = country.getName();
                                            countryCode = country.getCode();
                                            break;
                                        }
                                    }
                                    Iterator<com.obnomex.slide.userapp.model.province.Result> provinceIterator
                                            = provinceList.getResult().iterator();
                                    while (provinceIterator.hasNext()) {
                                        com.obnomex.slide.userapp.model.province.Result province = provinceIterator.next();
                                        if (province.getCountryCode().compareToIgnoreCase(countryCode) == 0) {
                                            Iterator<ProvinceList> provinceListIterator = province.getProvinceList().iterator();
                                            while (provinceListIterator.hasNext()) {
                                                ProvinceList provinceItem = provinceListIterator.next();
                                                if (provinceItem.getCode().compareToIgnoreCase(address.getProvince()) == 0) {
                                                    provinceName = provinceItem.getName();
                                                    provinceCode = provinceItem.getCode();
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Cities are found by the address's province code, not by
                                    // country, and the search stops at the first city whose code
                                    // matches.
                                    Iterator<com.obnomex.slide.userapp.model.city.Result> cityIterator
                                            = cityList.getResult().iterator();
                                    while (cityIterator.hasNext()) {
                                        com.obnomex.slide.userapp.model.city.Result city = cityIterator.next();
                                        if (city.getProvinceCode().compareToIgnoreCase(address.getProvince()) == 0) {
                                            Iterator<CityList> cityListIterator = city.getCityList().iterator();
                                            while (cityListIterator.hasNext()) {
                                                CityList cityItem = cityListIterator.next();
                                                if (cityItem.getCode().compareToIgnoreCase(address.getCity()) == 0) {
                                                    cityName = cityItem.getName();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Yields the street, then province, city and country names,
                                    // then the postal code, for example "1 Main St, North,
                                    // Springfield, Country 12345".
                                    String consolidateAddress = address.getAddress() +
                                            ", " + provinceName +
                                            ", " + cityName +
                                            ", " + countryName +
                                            " " + address.getPostalCode();
                                    ConsolidateAddress consolidated = new ConsolidateAddress();
                                    consolidated.setConsolidateAddress(consolidateAddress);
                                    consolidated.setAddress(address.getAddress());
                                    consolidated.setCityCode(address.getCity());
                                    consolidated.setCountryCode(address.getCountryCode());
                                    consolidated.setProvinceCode(address.getProvince());
                                    consolidated.setPostalCode(address.getPostalCode());
                                    addressListing.getResult().get(mode).setConsolidateAddress(consolidated);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mode++;
                            }
                            // Only the session's stored address id is auto-selected. When none
                            // matches, selectedAddress and the shipping text keep their previous
                            // values.
                            Iterator<com.obnomex.slide.userapp.model.addresslisting.Result> addressIterator
                                    = addressListing.getResult().iterator();
                            while (addressIterator.hasNext()) {
                                com.obnomex.slide.userapp.model.addresslisting.Result address = addressIterator.next();
                                if(address.getId().equalsIgnoreCase(defaultAddressId)){
                                    selectedAddress = address;
                                    // Builds HTML with the name in bold, then "+dialing code
                                    // number", then the consolidated address. For a dialing code
                                    // of 44 and a number of 555 the second line reads "+44 555".
                                    setShippingText("<b>" + selectedAddress.getName() + "</b><br>+" + selectedAddress.getDialingCode() + " " + selectedAddress.getMobileNumber() + "<br>" + selectedAddress.getConsolidateAddress().getConsolidateAddress());
                                    shippingDetailsView.setText(Html.fromHtml(shippingText));
                                    break;
                                }
                            }
                        }

                    } else {
                        throw new Exception(a(AppResources.StringRes.show_error));
                    }
                } catch (Exception e) {
                    // Any parse or status failure clears the listing. showShippingAddress then
                    // falls back to the add-new-address prompt.
                    addressListing = null;
                }

            }
        }
    }
}
