/*
 * Shows a full-screen top-up dialog whose content depends on paymentCode: "SEV" and "amu" show a
 * QR code with the user's mobile number, while "SGP" shows the app name, account name and mobile
 * number. All data arrives through setters before the dialog is created, and onCreateDialog then
 * binds the views, wires the buttons, picks the branch and fills the limit and fee text. For the
 * QR cases, ProfileLookupTask loads the profile when none was given and stores it in the shared
 * profile field, then triggers QrCodeTask, whose result is drawn by showQrCode. Button taps are
 * routed by integer view tags to closing the dialog, a store map, or a web page pushed onto the
 * set navigator.
 */
package com.obnomex.slide.userapp.fragment.home.topup2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.MapsMarkerActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.WebPageFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.qrcode.GenerateQrCode;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class TopUpDialogFragment extends DialogFragment {

    private String referenceId;
    private HomeTabFragment homeNavigator;
    private MeTabFragment navigationListener;
    private ProfileItem profile;
    private String titleText;
    private double transferLimit;
    private double serviceFee;
    private Result currencyInfo;
    private String avatarUrl;
    private NewUserLogin loginUser;
    private boolean refreshEnabled;

    private MaterialDialog dialog;
    private View dialogView;

    private final int layoutRes = AppResources.Layout.fragment_top_up_with_qrcode;

    private TextView maxAmountView;
    private TextView serviceFeeView;
    private TextView noticeView;
    private TextView amountLimitView;

    private ImageView closeButton;
    private ImageView qrCodeView;
    private ImageView profileImage;

    private AppCompatButton findStoresButton;

    private FrameLayout qrFrameLayout;

    private LinearLayout userInfoLayout;
    private TextView appNameView;
    private TextView mobileNumberView;
    private TextView accountNameView;
    private TextView titleView;


    private LinearLayout mobileLayout;
    private TextView mobileView;


    /**
     * These tags are compile-time constants, which lets clickListener use them as switch case
     * labels; making them non-final or giving them non-constant values would stop that switch from
     * compiling.
     */
    private final int closeTag = 7901;
    private final int unusedTag = 7902;
    private final int findStoresTag = 7903;
    private final int amuTag = 7904;

    /**
     * Request codes for submitRequest: profileRequest asks for the QR code, and
     * profileFetchRequest loads the profile first.
     */
    private int profileRequest = 100;
    private int profileFetchRequest = 102;

    private int minTopUp = 100;
    private int maxTopUp = 250;

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setNavigationListener(MeTabFragment navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setProfile(ProfileItem profile) {
        this.profile = profile;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTransferLimit(double transferLimit) {
        this.transferLimit = transferLimit;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setCurrencyInfo(Result currencyInfo) {
        this.currencyInfo = currencyInfo;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setLoginUser(NewUserLogin loginUser) {
        this.loginUser = loginUser;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Defaults to an empty string rather than null, so the equals and equalsIgnoreCase calls never
     * see null when setPaymentCode was not called. With the empty code no branch in onCreateDialog
     * matches, and only the fee line is filled.
     */
    private String paymentCode = "";

    /**
     * Must run after dialogView is inflated and before setupButtons or either show method, since
     * all of them use these fields.
     */
    private void bindViews() {
        maxAmountView = (TextView) dialogView.findViewById(AppResources.Id.tvMaxAmount);
        serviceFeeView = (TextView) dialogView.findViewById(AppResources.Id.tvServiceFee);
        noticeView = (TextView) dialogView.findViewById(AppResources.Id.tvNotice);
        closeButton = (ImageView) dialogView.findViewById(AppResources.Id.ivClose);
        qrCodeView = (ImageView) dialogView.findViewById(AppResources.Id.ivQRCode);
        profileImage = (ImageView) dialogView.findViewById(AppResources.Id.ivProfile);
        findStoresButton = (AppCompatButton) dialogView.findViewById(AppResources.Id.btnFindStores);
        qrFrameLayout = (FrameLayout) dialogView.findViewById(AppResources.Id.qrFrame);
        userInfoLayout = (LinearLayout) dialogView.findViewById(AppResources.Id.LLUserInfo);
        mobileLayout = (LinearLayout) dialogView.findViewById(AppResources.Id.LLMobile);
        mobileView = (TextView) dialogView.findViewById(AppResources.Id.tvMobile);
        appNameView = (TextView) dialogView.findViewById(AppResources.Id.tvappName);
        mobileNumberView = (TextView) dialogView.findViewById(AppResources.Id.tvMobileNumber);
        accountNameView = (TextView) dialogView.findViewById(AppResources.Id.tvAccountName);
        titleView = (TextView) dialogView.findViewById(AppResources.Id.tvTitle);
        amountLimitView = (TextView) dialogView.findViewById(AppResources.Id.tvAmountLimite);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the view is handed to the dialog builder as its
        // custom view rather than attached here.
        dialogView = getActivity().getLayoutInflater().inflate(layoutRes, null);
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialogView, true)
                .a(true)
                .h(getResources().getColor(AppResources.ColorRes.white))
                .c();

        Window window = dialog.getWindow();
        // Zero decor padding, top gravity and MATCH_PARENT width and height make the dialog window
        // cover the whole screen instead of floating in the centre.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);

        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Writing the attributes back with setAttributes applies the changed width and height to
        // the window.
        window.setAttributes(layoutParams);

        bindViews();
        setupButtons();

        // SEV and amu, in any letter case, both use the QR flow. With no profile supplied, the
        // profile is fetched first and the QR request follows from ProfileLookupTask; otherwise
        // the QR code is requested right away.
        if(paymentCode.equalsIgnoreCase("SEV") || paymentCode.equalsIgnoreCase("amu")) {
            if(profile == null) {
                submitRequest(profileFetchRequest);
            } else {
                submitRequest(profileRequest);
            }

            amountLimitView.setVisibility(View.VISIBLE);
            amountLimitView.setText(getString(
                    AppResources.StringRes.you_can_top_up_from_to,
                    "$10", "$500"));

        } else if(paymentCode.equalsIgnoreCase("SGP")) {
            // The SingPost view reads loginUser and profile directly, so both must be set before
            // the dialog is created for the SGP code; this branch sends no request.
            showSingPostView();
            amountLimitView.setVisibility(View.VISIBLE);
            amountLimitView.setText(getString(
                    AppResources.StringRes.you_can_top_up_from_to,
                    "$10", "$1,000"));
        }

        // Runs for every payment code and dereferences currencyInfo, so setCurrencyInfo must be
        // called before the dialog is created.
        updateLimitsAndFees();

        return dialog;
    }

    private void setupButtons() {
        closeButton.setTag(closeTag);
        closeButton.setOnClickListener(clickListener);

        // Only the exact lowercase "amu" gets amuTag; any other code, including "AMU", gets
        // findStoresTag, which the click handler acts on only for SEV and SGP.
        if(paymentCode.equals("amu")) {
            findStoresButton.setTag(amuTag);
        } else {
            findStoresButton.setTag(findStoresTag);
        }

        findStoresButton.setOnClickListener(clickListener);
    }

    /**
     * Called from QrCodeTask once the QR request succeeds, so it runs after onCreateDialog. It
     * switches the layout from the user-info panel to the QR panel and needs a non-null profile
     * for the mobile line.
     */
    private void showQrCode(String qrData) {
        qrFrameLayout.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);

        findStoresButton.setText(getString(AppResources.StringRes. find_a_seven_eleven_store));

        String title = getResources().getString(AppResources.StringRes.seven_eleven_top_up_title, "7-Eleven Stores");

        // The amu case also hides the fee and amount-limit lines that updateLimitsAndFees and
        // onCreateDialog had made visible.
        if(paymentCode.equals("amu")) {
            title = getResources().getString(AppResources.StringRes.seven_eleven_top_up_title_amu);
            serviceFeeView.setVisibility(View.GONE);
            amountLimitView.setVisibility(View.GONE);

            findStoresButton.setText(getString(AppResources.StringRes. find_a_amu_store));
        }

        titleView.setText(title);

        // For example, dialing code "65" and number "91234567" give "+65 91234567"; the SingPost
        // view builds the same text without the plus sign.
        String mobile = "+"+
                this.profile.getResult().getMobileNo().getDialingCode()+" "+
                this.profile.getResult().getMobileNo().getMobileNumber();

        mobileView.setText(mobile);

        // A failing QR image load is swallowed so that the avatar below still gets set.
        try {
            ImageLoader2.loadImageWithFallback(
                    getActivity(),
                    qrData,
                    qrCodeView);
        } catch (Exception ignored) {}

        // With an empty avatarUrl, as AppUtils.isEmpty judges it, the profile image is hidden.
        if(!AppUtils.isEmpty(avatarUrl)) {
            profileImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadRoundedImage(
                    getActivity(),
                    avatarUrl,
                    profileImage,
                    AppResources.DrawableRes.slide_image_avatar);
        } else {
            profileImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the user-info panel and hides the QR and mobile panels. Unlike showQrCode, it runs
     * directly from onCreateDialog, without waiting for any request.
     */
    private void showSingPostView() {
        qrFrameLayout.setVisibility(View.GONE);
        mobileLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);

        findStoresButton.setText(getString(AppResources.StringRes. find_a_signpost_office));

        String title = getResources().getString(AppResources.StringRes.seven_eleven_top_up_title, "SingPost Office");
        titleView.setText(title);
        appNameView.setText(getString(AppResources.StringRes.slide));
        accountNameView.setText(this.loginUser.getResult().getUser().getName());
        String mobile = this.profile.getResult().getMobileNo().getDialingCode()+" "+
                this.profile.getResult().getMobileNo().getMobileNumber();
        mobileNumberView.setText(mobile);
    }

    /**
     * The maximum-amount line gets text for SEV, SGP and amu, but it is only made visible for the
     * exact lowercase "amu".
     */
    private void updateLimitsAndFees() {
        if(paymentCode.equalsIgnoreCase("SEV")) {
            maxAmountView.setText(getString(AppResources.StringRes.top_up_min_50_and_max_500_per_transaction));
        } else if(paymentCode.equalsIgnoreCase("SGP")) {
            maxAmountView.setText(getString(AppResources.StringRes.top_up_min_50_and_max_1000_per_transaction));
        } else if(paymentCode.equalsIgnoreCase("amu")) {
            maxAmountView.setText(getString(AppResources.StringRes.top_up_min_1_and_max_1000_per_transaction));
        }

        if(paymentCode.equals("amu")) {
            maxAmountView.setVisibility(View.VISIBLE);
        } else {
            maxAmountView.setVisibility(View.GONE);
        }

        String fmtServiceFee = AppUtils.formatCurrency(currencyInfo.getLanguageCode(),
                currencyInfo.getCountryCode(),
                currencyInfo.getCurrencyCode(),
                serviceFee);

        // A serviceFee of, say, 1.5 is formatted with currencyInfo's language, country and
        // currency codes and put into service_fee_label; a fee of 0 or below shows
        // hooray_no_service_fee instead.
        if(serviceFee > 0) {
            serviceFeeView.setText(String.format(getString(AppResources.StringRes.service_fee_label), fmtServiceFee));
        } else {
            serviceFeeView.setText(getString(AppResources.StringRes.hooray_no_service_fee));
        }

        serviceFeeView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are read back as Integer, so only views given one of the tag constants in
            // setupButtons may use this listener.
            int tag = (Integer) v.getTag();

            switch (tag) {
                case closeTag:
                    dialog.dismiss(); break;
                // Under findStoresTag, SEV opens the store map and SGP opens the SingPost page;
                // other codes do nothing.
                case findStoresTag: {
                    if(paymentCode.equalsIgnoreCase("SEV")) {
                        openStoreMap();
                    } else if(paymentCode.equalsIgnoreCase("SGP")) {
                        openSingPostOffices();
                    } break;
                } case amuTag: {
                    WebPageFragment frag = new WebPageFragment();

                    frag.setTitle2(getString(AppResources.StringRes.amu_mart));
                    frag.setLoadMode(2);
                    frag.setUrl(String.format("https://shop.example/mart","ID",  "EN-GB"));
                    frag.setForceLoad(true);
                    frag.setNewUserLogin(loginUser);

                    // homeNavigator is checked first, so it wins when both navigators are set;
                    // with neither set, the page is built but never shown.
                    if(homeNavigator != null) {
                        frag.setDetailListener(homeNavigator);
                        homeNavigator.pushChildFragment(frag);
                    } else if(navigationListener != null) {
                        frag.setCloseListener(navigationListener);
                        navigationListener.pushFragment(frag);
                    }

                    break;
                }
            }
        }
    };

    /**
     * Starts MapsMarkerActivity with the current payment code passed as the "payment_code" extra.
     */
    private void openStoreMap() {
        Intent intent = new Intent(getActivity(), MapsMarkerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("payment_code", paymentCode);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openSingPostOffices() {

        try {
            WebPageFragment frag  = new WebPageFragment();

            frag.setTitle2(getString(AppResources.StringRes.singpost_offices));
            frag.setLoadMode(2);
            frag.setUrl("http://www.singpost.com/list-of-post-offices");

            // A null homeNavigator makes pushChildFragment throw, and the catch falls back to
            // navigationListener; if that is also null, the outer catch swallows the failure and
            // the tracking event is skipped.
            try {
                homeNavigator.pushChildFragment(frag);
            } catch (Exception ignored) {
                navigationListener.pushFragment(frag);
            }

            AppUtils.trackEvent(getActivity(), "Users", "View SingPost Offices", "");
        } catch (Exception ignored) {}
    }

    /**
     * Turns the profile response into a ProfileItem, stores it in the dialog's profile field and
     * then requests the QR code, so showQrCode later finds the profile it needs.
     */
    public class ProfileLookupTask extends ApiTask {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ApiResponse response) {

            try {
                Gson gson = new GsonBuilder().create();
                profile = gson.fromJson(response.body, ProfileItem.class);

                submitRequest(profileRequest);
            } catch (Exception e) {
                // Any failure while parsing or requesting shows the response's error message when
                // it is not blank; errors while building that message are only printed.
                try {
                    String errorMsg = AppUtils.getErrorMessage(getActivity(), response);

                    if(!CommonHelper.isNullOrBlank(errorMsg)) {
                        AppUtils.showMessage(getActivity(), errorMsg);
                    }
                } catch (Exception ignored2) {
                    ignored2.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the QR response and draws the QR code only when the parsed status_code equals 17032;
     * any other code never calls showQrCode.
     */
    class QrCodeTask extends ApiTask {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // A null response is ignored without logging.
            if(response == null) return;

            try {
                Gson gson = new Gson();
                GenerateQrCode result = gson.fromJson(response.body, GenerateQrCode.class);

                if(result.getStatus_code() == 17032) {
                    showQrCode(result.getResult().getQr());
                }
            } catch (Exception e) {
                // Parsing failures, including a null parsed result, are logged and otherwise
                // ignored.
                AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.onPostExecute", e);
                if(getActivity() == null) {
                    return;
                }

            }
        }
    }

    /**
     * Dispatches on the request code: profileRequest posts a QR request, profileFetchRequest
     * fetches the profile, and any other value does nothing. Both tasks use the activity as
     * context and take their headers from AppUtils.getHeaders.
     */
    private void submitRequest(int what) {
        if(what == profileRequest) {
            // Requests the top-up QR code
            QrCodeTask task = new QrCodeTask();

            task.setContext(getActivity());
            task.setMethod("post");

            // Exact lowercase "amu" posts action LOCAL_TRANSFER to the local-transfer QR URL with
            // message {"collection_mode":"EWA"}; every other code posts action STATIC to the
            // static QR URL.
            if(paymentCode.equals("amu")) {
                task.addParam("action", "LOCAL_TRANSFER");
                task.setUrl(ApiClient.getInstance(getActivity()).getLocalTransferQrUrl(), (OkHttpProvider) null);

                JSONObject message = new JSONObject();

                try {
                    message.put("collection_mode", "EWA");
                } catch (JSONException ignored4) {
                    ignored4.printStackTrace();
                }

                task.addParam("message", message.toString());
            } else {
                task.setUrl(ApiClient.getInstance(getActivity()).getStaticQrUrl(), (OkHttpProvider) null);
                task.addParam("action", "STATIC");
            }

            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.start();
        } else if(what == profileFetchRequest) {
            // Loads the profile first, the QR code is requested afterwards
            ProfileLookupTask profileTask = new ProfileLookupTask();
            profileTask.setUrl(ApiClient.getInstance(getActivity()).getProfileUrl(), (OkHttpProvider) null);
            profileTask.setMethod( "get");
            profileTask.setContext(getActivity());

            // The profile response is cached under the fixed key "getProfileForSingpost" with a
            // lifetime argument of 60*60*24, that is 86400, and cache use is switched on.
            profileTask.setCache(getActivity(), true, "getProfileForSingpost",60 * 60 * 24);
            profileTask.setUseCache(true);

            profileTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));

            profileTask.start();
        }
    }
}
