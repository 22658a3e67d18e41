/*
 * Shows the signed-in user's QR code for receiving a wallet transfer, waits for someone to scan it
 * and for the resulting collection to be recorded, then shows the sender, the recipient, the
 * amount and the new balance. Every network step goes through sendRequest, chosen by an int
 * request code, and each ApiTask callback decides which request comes next. The chain runs:
 * generate the QR (or reuse a cached image), poll scan status every second, fetch the scanner's
 * user record, poll for the collection remittance every second, then fetch the wallet balance.
 * State passes between steps through fields such as createdAtFrom, lastTransactionId, scanResult,
 * collectionRemittance and matchedCurrency. Polls are rescheduled on a shared Handler, and no new
 * poll is scheduled while isPaused is true.
 */
package com.obnomex.slide.userapp.fragment.home.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemittanceReceiptFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.qrcode.CollectionRemittance;
import com.obnomex.slide.userapp.model.qrcode.GenerateQrCode;
import com.obnomex.slide.userapp.model.qrcode.GetUser;
import com.obnomex.slide.userapp.model.qrcode.Scan;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class QrCodeCollectionFragment extends AuthFragment {

    private View rootView;
    private TextView titleText, labelText, balanceText, senderText, recipientText, amountText, walletText;
    private ImageView closeImage, qrCodeImage, profileImage, successImage, loadingImage, recipientImage, senderImage;
    private LoadingCompound loadingCompound;
    private NewUserLogin userLogin;
    private AppCompatButton receiptButton, refreshButton;
    private CollectionRemittance collectionRemittance;
    private CountryCurrency countryCurrencies;
    /**
     * Set by showSuccess to the session currency whose code matches the collected transaction.
     * EwalletBalanceTask reuses it to format the balance, so it must be set before the balance
     * response arrives.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result matchedCurrency;
    private LinearLayout successLayout, waitingLayout;
    private HomeTabFragment homeListener;
    /**
     * Codes that are only compared inside sendRequest. transferRequest builds the QR generation
     * call, qrRequest polls scan status, collectionRequest polls the remittance, balanceRequest
     * reads the wallet and scanRequest fetches the scanner's user record.
     */
    private int transferRequest = 100, qrRequest = 101, collectionRequest = 102, balanceRequest = 103, scanRequest = 104;
    private GetUser userResult;
    private Toolbar toolbar;

    public void setHomeListener(HomeTabFragment homeListener) {
        this.homeListener = homeListener;
    }

    private RelativeLayout qrCodeLayout;

    private int layoutId = AppResources.Layout.qrcode_fragment_collection;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Stays empty until a scan poll returns status 17035. Once it is set, scan polling is not
     * rescheduled, and it becomes the datetime_from filter of the collection query.
     */
    private String createdAtFrom;
    private Scan scanResult;
    /**
     * -1 means no "last" parameter is sent with the scan poll. Any other value comes from the
     * previous poll's result.
     */
    private int lastTransactionId = -1;
    /**
     * Created without a Looper argument, so the poll runnables run on the Looper of the thread
     * that constructed the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Checked only when a poll is about to be rescheduled. A runnable that was already posted
     * before onPause still fires once.
     */
    private boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both session objects are needed below: userLogin for the cache file path and the
        // avatars, and countryCurrencies in showSuccess.
        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
        countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
        initViews();
        setupClickListeners();
        // If anything in this block throws, for example because the external cache directory is
        // null, the exception is swallowed and no request is sent.
        try {
            // reuse the cached QR image of this account if there is one
            String filePath = getActivity().getExternalCacheDir().toString() + "/"
                    + userLogin.getResult().getUser().getAccountID() + ".jpg";
            // The path is the account ID plus ".jpg" in the external cache. For account ID 123
            // that is "<cache>/123.jpg", the same file that saveQrImage writes.
            File file = new File(filePath);
            // With a cached image, generation is skipped and scan polling starts at once. Without
            // one, GenerateQrCodeTask starts polling only after a successful generation.
            if (file.exists()) {
                ImageLoader2.loadFileImage(getActivity(), filePath, qrCodeImage);
                try {
                    ImageLoader2.loadCircleImage(getActivity(), userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO(),
                            profileImage);
                } catch (Exception e) {
                }
                sendRequest(qrRequest);
            } else {
                sendRequest(transferRequest);
            }
        } catch (Exception e) {
        }
    }


    private void initViews() {
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        // The toolbar's navigation click acts as a back press. ScanTask later removes this icon
        // once the code has been scanned.
        AppUtils.setupToolbar(getActivity(), toolbar, v -> getActivity().onBackPressed(), this, false);
        loadingCompound = rootView.findViewById(AppResources.Id.ld);
        loadingImage = rootView.findViewById(AppResources.Id.ivSlide);
        amountText = rootView.findViewById(AppResources.Id.tvAmount);
        balanceText = rootView.findViewById(AppResources.Id.tvBalance);
        labelText = rootView.findViewById(AppResources.Id.tvLable);
        titleText = rootView.findViewById(AppResources.Id.tvTitle);
        walletText = rootView.findViewById(AppResources.Id.tvslide_wallet);
        recipientText = rootView.findViewById(AppResources.Id.tvRecipient);
        senderText = rootView.findViewById(AppResources.Id.tvSender);
        closeImage = rootView.findViewById(AppResources.Id.ivClose);
        successImage = rootView.findViewById(AppResources.Id.ivSuccess);
        profileImage = rootView.findViewById(AppResources.Id.ivProfile);
        recipientImage = rootView.findViewById(AppResources.Id.ivRecipient);
        senderImage = rootView.findViewById(AppResources.Id.ivSender);
        qrCodeImage = rootView.findViewById(AppResources.Id.ivQRCode);
        receiptButton = rootView.findViewById(AppResources.Id.btnReceipt);
        refreshButton = rootView.findViewById(AppResources.Id.btnRefresh);
        successLayout = rootView.findViewById(AppResources.Id.LLSuccess);
        waitingLayout = rootView.findViewById(AppResources.Id.LLWaitting);
        qrCodeLayout = rootView.findViewById(AppResources.Id.RLQRcodeContaint);
        closeImage.setBackgroundDrawable(AppUtils.getCloseBackground(getActivity()));
        // Loads the loading drawable as an animated GIF into the waiting spinner.
        Glide.with(getActivity().getApplicationContext()).load(AppResources.DrawableRes.qrcode_loading).asGif().into(loadingImage);
        // The cast requires the QR image's parent to be a FrameLayout, otherwise it throws
        // ClassCastException. The code is then sized to 240dp square in pixels.
        FrameLayout.LayoutParams qrParams = (FrameLayout.LayoutParams) qrCodeImage.getLayoutParams();
        qrParams.width = AppUtils.dpToPx((Context) getActivity(), 240);
        qrParams.height = AppUtils.dpToPx((Context) getActivity(), 240);
        qrCodeImage.setLayoutParams(qrParams);
        // The app name string is substituted into the format placeholder of the scan instruction.
        labelText.setText(String.format(getActivity().getResources()
                .getString(AppResources.StringRes.scan_this_qr_code_using_cashnow_pay), getString(AppResources.StringRes.slide)));
        walletText.setText(getString(AppResources.StringRes.slide) + " Wallet");
    }

    private void setupClickListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the home stack before pushing the receipt. The transaction ID comes from
                // the first collection result, so collectionRemittance must already hold at least
                // one result or this throws.
                homeListener.resetStack();
                RemittanceReceiptFragment child = new RemittanceReceiptFragment();
                child.setListener(homeListener);
                child.setAutoLoad(false);
                child.setTransactionId(collectionRemittance.getResult().get(0).getTransactionID());
                homeListener.pushChildFragment(child);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Generates a fresh QR code from the server. On success this reloads the image,
                // overwrites the cached file and starts another scan poll.
                sendRequest(transferRequest);
            }
        });
    }

    /**
     * Overwrites the cached QR file for the current account. Write failures are only printed, and
     * the finally block closes the stream whether or not the write succeeded.
     */
    private void saveQrImage(byte[] data) {
        FileOutputStream out = null;
        try {
            String filePath = getActivity().getExternalCacheDir().toString() + "/"
                    + userLogin.getResult().getUser().getAccountID() + ".jpg";
            out = new FileOutputStream(filePath);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null result is ignored. Otherwise the QR URL is shown, and the same URL is fetched a
     * second time through Glide as bytes so it can be cached for the next visit.
     */
    private void showQrCode(GenerateQrCode result) {
        if (result != null) {
            try {
                ImageLoader2.loadImage(getActivity(), result.getResult().getQr(), qrCodeImage);
                try {
                    ImageLoader2.loadCircleImage(getActivity(), userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO(), profileImage);
                } catch (Exception e) {
                }
                // asBitmap().toBytes() decodes the image and re-encodes it into a byte array.
                // saveQrImage is called only when that load completes.
                Glide.with(getActivity().getApplicationContext()).load(result.getResult().getQr()).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                        saveQrImage(resource);
                    }
                });
            } catch (Exception e) {
            }

        }
    }

    /**
     * The sender is the account that scanned the code, fetched by GetUserTask. The recipient is
     * the logged-in user. A letter avatar built from the name replaces an image whose URL chain
     * throws, for example when there is no profile image.
     */
    private void showSenderAndRecipient() {
        senderText.setText(userResult.getResult().getName());
        try {
            ImageLoader2.loadCircleImage(getActivity(), userResult.getResult().getProfileImageUrl().getUrl().getO(), senderImage);
        } catch (Exception e) {
            AppUtils.setLetterAvatar(getActivity(), userResult.getResult().getName(), userResult.getResult().getName(), senderImage);
        }
        recipientText.setText(userLogin.getResult().getUser().getName());
        try {
            ImageLoader2.loadCircleImage(getActivity(), userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO(), recipientImage);
        } catch (Exception e) {
            AppUtils.setLetterAvatar(getActivity(), userLogin.getResult().getUser().getName(), userLogin.getResult().getUser().getName(), recipientImage);
        }
    }

    /**
     * Switches from the waiting view to the success view and fills in the amount. Any exception is
     * swallowed, so a partial failure leaves the text unchanged.
     */
    private void showSuccess() {
        try {
            titleText.setText(getString(AppResources.StringRes.collect));
            waitingLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
            Glide.with(getActivity().getApplicationContext()).load(AppResources.DrawableRes.qrcode_success_copy)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(successImage, 1));
            // The loop has no break, so the last currency whose code matches wins. If none
            // matches, matchedCurrency stays null, the amount line below throws, and the error is
            // silently caught.
            for (com.obnomex.slide.userapp.model.countrycurrency.Result result : countryCurrencies.getResult()) {
                if (result.getCode().equalsIgnoreCase(collectionRemittance.getResult().get(0).getCountry_currency_code()))
                    matchedCurrency = result;
            }
            // The amount is made positive before formatting. For example, a transaction_amount of
            // "-50" becomes 50.0 and is shown after the matched currency code.
            amountText.setText(getString(AppResources.StringRes.you_have_successfully_received,
                    (matchedCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(matchedCurrency,
                            Math.abs(Double.valueOf(collectionRemittance.getResult().get(0).getTransaction_amount())))
                    )));
        } catch (Exception e) {
        }
    }

    /**
     * Builds and starts one ApiTask for the given code. A code matching none of the five branches
     * sends nothing.
     */
    private void sendRequest(int request) {
        if (request == transferRequest) {
            GenerateQrCodeTask task = new GenerateQrCodeTask();
            task.setContext(getActivity());
            task.setMethod("post");
            task.setUrl(getApiManager().getGenerateQrCodeUrl(), (OkHttpProvider) null);
            // Asks for a LOCAL_TRANSFER QR code. The message parameter is the JSON text
            // {"collection_mode":"EWA"}.
            task.addPostParam("action", "LOCAL_TRANSFER");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("collection_mode", "EWA");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            task.addPostParam("message", jsonObject.toString());
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.start();
        } else if (request == qrRequest) {
            ScanTask scanTask = new ScanTask();
            scanTask.setContext(getActivity());
            scanTask.setMethod("get");
            scanTask.setUrl(getApiManager().getQrScanStatusUrl(), (OkHttpProvider) null);
            // "last" is added only after an earlier poll has returned a non-null result holding
            // that value.
            if (lastTransactionId != -1) {
                scanTask.addParam("last", lastTransactionId);
            }
            scanTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            scanTask.start();
        } else if (request == collectionRequest) {
            CollectionRemittanceTask collectionTask = new CollectionRemittanceTask();
            collectionTask.setUrl(getApiManager().getCollectionRemittanceUrl(), getBaseActivity());
            collectionTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            collectionTask.setMethod("get");
            collectionTask.setContext(getActivity());
            // Limits the query to entries from the scan time on. With limit 1 and page 1 it asks
            // for a single entry, and only index 0 is read later.
            collectionTask.addParam("datetime_from", createdAtFrom);
            collectionTask.addParam("limit", "1");
            collectionTask.addParam("page", "1");
            collectionTask.addParam("minimum", "1");
            collectionTask.start();
        } else if (request == balanceRequest) {
            EwalletBalanceTask balanceTask = new EwalletBalanceTask();
            balanceTask.setUrl(getApiManager().getEwalletBalanceUrl(), (OkHttpProvider) null);
            balanceTask.setContext(getActivity());
            balanceTask.setMethod("get");
            balanceTask.prepare();
            balanceTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            balanceTask.start();
        } else if (request == scanRequest) {
            GetUserTask userTask = new GetUserTask();
            userTask.setUrl(getApiManager().getUserUrl(), getBaseActivity());
            userTask.setContext(getActivity());
            userTask.setMethod("get");
            // Relies on scanResult from the poll that returned 17035. That is the only path that
            // sends scanRequest, so the field is set by then.
            userTask.addParam("accountID", scanResult.getResult().getQr().getScanned_by());
            userTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            userTask.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the next reschedule but does not remove callbacks that are already pending.
        // onResume clears the flag but does not restart polling.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    ////api method////
    class GenerateQrCodeTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            // The loader stays visible until onPostExecute hides it or replaces it with an error.
            loadingCompound.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                if (response != null) {
                    // isResponseValid is given the fragment as well, and an invalid response only
                    // hides the loader.
                    if (!AppUtils.isResponseValid(response, getActivity(), QrCodeCollectionFragment.this)) {
                        loadingCompound.hideLoading();
                        return;
                    }
                    Gson gson = new Gson();
                    GenerateQrCode generateQrCode = gson.fromJson(response.body, GenerateQrCode.class);
                    // Only status 17032 shows the code and starts scan polling. Any other status,
                    // or a null response, just hides the loader.
                    if (generateQrCode.getStatus_code() == 17032) {
                        showQrCode(generateQrCode);
                        sendRequest(qrRequest);
                    }
                }
                // If hiding the loader fails, the loader is shown again in its error state with
                // the generic error message.
                try {
                    loadingCompound.hideLoading();
                } catch (Exception ae) {
                    AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.onPostExecute", ae);
                    if (getActivity() != null) {
                        loadingCompound.showLoading();
                        loadingCompound.showError("",
                                AppUtils.getErrorMessage((Context) getActivity(), (ApiResponse) null));
                        AppUtils.logException((Context) getActivity(), QrCodeCollectionFragment.this.getClass().toString(),
                                AppUtils.getStackTraceString(ae));
                    }
                }
            } catch (Exception ae) {
                // Reached on parse errors or failures while showing the QR code. It logs the
                // exception and turns the loader into an error view.
                AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.onPostExecute", ae);
                if (getActivity() != null) {
                    loadingCompound.showLoading();
                    loadingCompound.showError("",
                            AppUtils.getErrorMessage((Context) getActivity(), (ApiResponse) null));
                    AppUtils.logException((Context) getActivity(), QrCodeCollectionFragment.this.getClass().toString(),
                            AppUtils.getStackTraceString(ae));
                }
            }
        }
    }

    class ScanTask extends ApiTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                Gson gson = new Gson();
                // A null response schedules the next scan poll under the same conditions as below.
                if (response == null) {
                    if (!isPaused && TextUtils.isEmpty(createdAtFrom)) {
                        handler.postDelayed(pollQrRunnable, 1000);
                    }
                    return;
                }
                // Gson returns null for an empty body. In that case nothing is rescheduled and
                // scan polling stops.
                scanResult = gson.fromJson(response.body, Scan.class);
                if (scanResult != null) {
                    // 17035 marks the code as scanned. Any other status records "last" and polls
                    // again one second later.
                    if (scanResult.getStatus_code() == 17035) {
                        // Hides the QR code, shows the waiting view, and leaves only the close
                        // image as the way out, because the toolbar icon is removed.
                        waitingLayout.setVisibility(View.VISIBLE);
                        qrCodeLayout.setVisibility(View.GONE);
                        closeImage.setVisibility(View.VISIBLE);
                        toolbar.setNavigationIcon(null);
                        createdAtFrom = scanResult.getResult().getQr().getCreated_at();
                        // Both requests start together. The scanner's profile loads while the
                        // collection poll runs on its own schedule.
                        sendRequest(scanRequest);
                        sendRequest(collectionRequest);
                    } else {
                        if (scanResult.getResult() != null) {
                            lastTransactionId = scanResult.getResult().getLast();
                        } else {
                            lastTransactionId = -1;
                        }
                        if (!isPaused && TextUtils.isEmpty(createdAtFrom)) {
                            //every one second
                            handler.postDelayed(pollQrRunnable, 1000);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared by every scan reschedule. Each run sends one scan status request, whose callback
     * decides whether to post it again.
     */
    private Runnable pollQrRunnable = new Runnable() {
        @Override
        public void run() {
            sendRequest(qrRequest);
        }
    };

    class CollectionRemittanceTask extends ApiTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                Gson gson = new Gson();
                // Unlike scan polling, this retry does not check createdAtFrom. It depends only on
                // isPaused.
                if (response == null) {
                    if (!isPaused) {
                        handler.postDelayed(pollCollectionRunnable, 1000);
                    }
                    return;
                }
                collectionRemittance = gson.fromJson(response.body, CollectionRemittance.class);
                if (collectionRemittance != null) {
                    // 9052 means the collection is recorded. The success view must be filled
                    // first, because the balance callback uses matchedCurrency and
                    // collectionRemittance. Any other status polls again one second later.
                    if (collectionRemittance.getStatus_code() == 9052) {
                        showSuccess();
                        sendRequest(balanceRequest);
                    } else {
                        if (!isPaused) {
                            //every one second
                            handler.postDelayed(pollCollectionRunnable, 1000);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared by every collection reschedule. Each run sends one collection request.
     */
    private Runnable pollCollectionRunnable = new Runnable() {
        @Override
        public void run() {
            sendRequest(collectionRequest);
        }
    };

    public class EwalletBalanceTask extends ApiTask {

        @Override
        protected void onPreExecute() {
        }

        /**
         * A null response or body throws inside the try and is ignored, so the balance text stays
         * unchanged.
         */
        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                Gson gson = new GsonBuilder().create();
                EwalletBalance ewalletBalance = gson.fromJson(response.body, EwalletBalance.class);
                if (ewalletBalance.getStatusCode() == 5100) {
                    // The balance shown is the first wallet entry whose currency code matches the
                    // collected transaction. It is formatted with the currency matched in
                    // showSuccess.
                    for (com.obnomex.slide.userapp.model.ewalletbalance.Result result : ewalletBalance.getResult()) {
                        if (result.getCountryCurrencyCode().equalsIgnoreCase(collectionRemittance.getResult().get(0).getCountry_currency_code())) {
                            balanceText.setText(matchedCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(matchedCurrency, result.getBalance()));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    class GetUserTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            // Shown while the scanner's record loads. Every return path of onPostExecute hides it
            // again.
            loadingCompound.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            try {
                // A null or invalid response hides the loader before returning.
                if (response == null || !AppUtils.isResponseValid(response, getActivity(), QrCodeCollectionFragment.this)) {
                    loadingCompound.hideLoading();
                    return;
                }
                Gson gson = new Gson();
                userResult = gson.fromJson(response.body, GetUser.class);
                // Only status 3024 fills in the sender and recipient. The loader is hidden either
                // way.
                if (userResult.getStatus_code() == 3024) {
                    showSenderAndRecipient();
                }
            } catch (Exception ae) {
            }
            loadingCompound.hideLoading();
        }
    }
}
