/*
 * Scans QR codes for payment and turns each scan into a payment screen by one of two server paths.
 * Each scanned text is first checked against an RSA public key chosen by ApiClient.environment. A
 * code whose SHA1withRSA signature holds and that splits into five dot-separated parts has its
 * account looked up and then the user confirmed. Any other code is sent Base64-encoded to the
 * server's /get endpoint. The processing flag is shared by the barcode callbacks and the three
 * ApiTask subclasses, so repeated scans do not start overlapping requests, and setNavigator must
 * be called before any screen is pushed.
 */
package com.obnomex.slide.userapp.fragment.home.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import c.a.a.b_2;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.recipient.RemitLocalFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.Base64Utils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.qrcode.GetUser;
import com.obnomex.slide.userapp.model.qrcode.QRCodeMess;
import com.obnomex.slide.userapp.model.qrcode.ScanNetsQR;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.helper.Repeater;
import pasca.common.lib.objects.ApiResponse;

public class QrScanFragment extends AuthFragment implements b_2 {

    /**
     * Raw text of the latest scan; handleAction splits it, so it must be set before each call.
     */
    String scannedCode;

    private View rootView;
    private Toolbar toolbar;
    private LoadingCompound loadingView;

    private LinearLayout qrCodeLayout;
    private LinearLayout mobileNoLayout;
    private QrPaymentFragment paymentFragment;
    private HomeTabFragment navigator;

    private GetUser user;
    /**
     * Action codes for handleAction: 100 looks up the scanned account, 101 posts the user
     * confirmation, 102 sends the whole code to the server for checking.
     */
    private int actionGetUser = 100;
    private int actionPostUser = 101;
    private int actionVerify = 102;

    private BarcodeCapture barcodeCapture;
    private int layoutId = AppResources.Layout.qrcode_fragment_pay;
    Repeater repeater = new Repeater();

    /**
     * True while a scan's request runs or its payment screen has been pushed; it keeps later
     * barcode callbacks from re-splitting scannedCode or starting another lookup or verify
     * request. Failure paths in the tasks set it back to false.
     */
    private boolean processing = false;

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Cleared here so that setting up the view again re-arms scanning after a successful scan
        // left the flag true.
        processing = false;
        // initViews must run first, since setupClickListeners uses the layouts it finds.
        initViews();
        setupClickListeners();
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        loadingView = rootView.findViewById(AppResources.Id.ld);

        qrCodeLayout = rootView.findViewById(AppResources.Id.LLQRcode);
        mobileNoLayout = rootView.findViewById(AppResources.Id.LLMobileNo);

        // The capture is fetched through r() rather than from rootView, and this fragment is
        // passed to it as the b_2 implementation.
        barcodeCapture = (BarcodeCapture) r().a(AppResources.Id.barcode);
        barcodeCapture.a((b_2) this);
        barcodeCapture.b(true);
        barcodeCapture.o(true);
        barcodeCapture.c(false);
        barcodeCapture.n(true);
        barcodeCapture.a(false);
        barcodeCapture.b();
    }


    private void setupClickListeners() {

        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mobileNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigator must already be set through setNavigator; the remit screen is given
                // the same navigator.
                RemitLocalFragment remit = new RemitLocalFragment();
                remit.setNavigator(navigator);
                navigator.pushChildFragment(remit);
            }
        });
    }

    @Override
    public void z() {
        super.z();

        try {

            // The listener is set before start; on each tick it calls the capture with 1 and 1,
            // and an exception in one tick is only printed.
            repeater.setOnRepeatListener(new Repeater.OnRepeatListener() {
                @Override
                public void onRepeat(long delay, String tag) {

                    try {

                        barcodeCapture.a(1.f, 1.f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            repeater.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void B() {
        super.B();

        try {

            // Stops the ticks begun in z; errors are printed rather than thrown.
            repeater.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void a(com.google.android.gms.c.a.a_2 barcode) {

        scannedCode = barcode.c;
        // A valid signature takes the account lookup path; a failed check, including any exception
        // inside verifySignature, falls back to the server check.
        if (verifySignature(scannedCode)) {
            handleAction(actionGetUser);
        } else {
            handleAction(actionVerify);
        }
    }

    @Override
    public void a(com.google.android.gms.c.a.a_2 barcode, List<com.google.android.gms.samples.vision.barcodereader.a_2> list) {
        // Same routing as the single-barcode callback; the list argument is not used.
        scannedCode = barcode.c;
        if (verifySignature(scannedCode)) {
            handleAction(actionGetUser);
        } else {
            handleAction(actionVerify);
        }

    }

    @Override
    public void c(String s) {

    }

    private boolean verifySignature(String scannedCode) {
        boolean verifies = false;
        InputStream inputStream = null;
        try {
            // Live and Production share qrcode_pub, while Staging and Development use their own
            // keys. Any other environment leaves inputStream null, the read below throws, and the
            // catch makes the method return false.
            if (ApiClient.environment.compareToIgnoreCase("Live") == 0) {
                inputStream = p().openRawResource(AppResources.RawResources.qrcode_pub);
            } else if (ApiClient.environment.compareToIgnoreCase("Production") == 0) {
                inputStream = p().openRawResource(AppResources.RawResources.qrcode_pub);
            } else if (ApiClient.environment.compareToIgnoreCase("Staging") == 0) {
                inputStream = p().openRawResource(AppResources.RawResources.qrcode_staging);
            } else if (ApiClient.environment.compareToIgnoreCase("Development") == 0) {
                inputStream = p().openRawResource(AppResources.RawResources.qrcode_dev);
            }

            // The whole raw resource is read and parsed as an X.509 encoded RSA public key.
            byte[] encodedPublicKey = new byte[inputStream.available()];
            inputStream.read(encodedPublicKey);
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedPublicKey);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(pubKeySpec);

            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signed value is every part except the last one, joined by dots
            String[] parts = scannedCode.split("\\.");
            // For a code A.B.C.D.E this loop yields A.B.C.D, which is the text the signature must
            // cover.
            String signedValue = "";
            for (int i = 0; i < parts.length; i++) {
                if (i <= parts.length - 3) {
                    signedValue += parts[i] + ".";
                } else if (i == parts.length - 2) {
                    signedValue += parts[i];
                }
            }

            sig.update(signedValue.getBytes());
            // The signature is read from parts[4]; a code with fewer than five parts makes this
            // index throw, so the method returns false.
            byte[] signatureInfo = Base64Utils.decode(parts[4]);
            verifies = sig.verify(signatureInfo);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return verifies;
    }

    /**
     * Parts of scannedCode from the last split. As GetUserTask reads them, index 1 is the account
     * ID, 2 the name and 3 a Base64 JSON message.
     */
    private String[] scanParts;

    private void handleAction(int action) {

        // While processing, the earlier split is kept, so a new scan cannot replace the account ID
        // that a running request will still read.
        if (!processing) {
            scanParts = scannedCode.split("\\.");
        }

        if (action == actionGetUser) {

            // The lookup starts only for exactly five parts and when no other request is running.
            if (scanParts.length == 5 && !processing) {

                GetUserTask getUserTask = new GetUserTask();
                getUserTask.setUrl(getApiManager().getUserUrl(), getBaseActivity());
                getUserTask.setContext(o());
                getUserTask.setMethod("get");
                getUserTask.addParam("accountID", scanParts[1]);
                getUserTask.setHeaders(AppUtils.getHeaders((Context) o()));
                getUserTask.start();
            }
        } else if (action == actionPostUser) {

            // There is no processing guard here. This action is only started from GetUserTask,
            // with processing already true, and it reuses the scanParts of that lookup.
            ConfirmStatusTask confirmTask = new ConfirmStatusTask();
            confirmTask.setUrl(getApiManager().postUserUrl(), getBaseActivity());
            confirmTask.setContext(o());
            confirmTask.setMethod("post");
            confirmTask.addPostParam("user_id", scanParts[1]);
            confirmTask.setHeaders(AppUtils.getHeaders((Context) o()));
            confirmTask.start();
        } else if (action == actionVerify) {

            if (!processing) {
                // The full scan text, not just one part, is Base64-encoded for the qr_code
                // parameter.
                String scannedCode64 = new String(Base64.encode(scannedCode.getBytes(), Base64.DEFAULT));
                ScanQrTask scanQrTask = new ScanQrTask();
                scanQrTask.setContext(o());
                scanQrTask.setMethod("get");
                // Unlike the other two tasks, this one targets the base URL plus /get and passes a
                // null OkHttpProvider.
                scanQrTask.setUrl(ApiClient.getInstance(o()).getBaseUrl() + "/get", (OkHttpProvider) null);
                scanQrTask.addParam("qr_code", scannedCode64);
                scanQrTask.setHeaders(AppUtils.getHeaders((Context) o()));

                scanQrTask.start();

            }
        }
    }

    class ScanQrTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
            // Set at start, so scans arriving while the request runs are ignored by handleAction.
            processing = true;
        }

        @Override
        protected void onResponse(ApiResponse response) {
            // Default message, replaced by the server's message when the reply has one.
            String errorMessage = "Invalid QR Code.";

            try {

                if (null != response) {

                    Gson gson = new Gson();
                    ScanNetsQR netsScanned = gson.fromJson(response.body, ScanNetsQR.class);

                    if (netsScanned.getMessage() != null) {
                        errorMessage = netsScanned.getMessage();
                    }

                    // Only status 17039 with a result opens the payment screen, built from the
                    // result's message and agent account ID. processing stays true, so further
                    // scans are ignored until the view is set up again.
                    if (netsScanned.getStatusCode() == 17039 && netsScanned.getResult() != null) {
                        paymentFragment = new QrPaymentFragment();
                        paymentFragment.setScanNetsQr(netsScanned.getResult().getMessage());
                        paymentFragment.setRecipientAccountId(netsScanned.getResult().getAgent().getAccountID());
                        paymentFragment.setHost(navigator);

                        navigator.pushChildFragment(paymentFragment);
                    } else {
                        // Any other status clears the flag and shows either the server message or
                        // the default one.
                        processing = false;
                        AppUtils.showMessage(o(), errorMessage);
                    }

                } else {
                    processing = false;
                }

            } catch (Exception ex) {
                // When o() gives null, the handler ends here without touching the loading view.
                AppUtils.logException(o(), "ApplicationLoansFragment.refresh.onPostExecute", ex);
                if (null == o()) return;
                loadingView.hideLoading();
                processing = false;
            }
            loadingView.hideLoading();
        }
    }


    class ConfirmStatusTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {

            try {

                JSONObject result = new JSONObject(response.body);
                int statusCode = result.getInt("status_code");

                // Status 17037 pushes the payment screen that GetUserTask assigns right after
                // starting this task. Any other status or a parse error re-arms scanning.
                if (statusCode == 17037) {
                    navigator.pushChildFragment(paymentFragment);
                    processing = true;
                } else {
                    processing = false;
                }

            } catch (Exception exception) {
                processing = false;
            }
        }
    }

    class GetUserTask extends ApiTask {
        @Override
        protected void onStart() {
            loadingView.showLoading();
            processing = true;

        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                if (null == response) {
                    processing = false;
                    return;
                }

                // isResponseValid receives this fragment as well as the context; an invalid
                // response hides the loading view and clears processing.
                if (!AppUtils.isResponseValid(response, o(), QrScanFragment.this)) {
                    processing = false;
                    loadingView.hideLoading();
                    return;
                }

                Gson gson = new Gson();
                user = gson.fromJson(response.body, GetUser.class);
                // On status 3024 the confirmation request starts before the payment screen is
                // built. ConfirmStatusTask reads paymentFragment when its response arrives, so
                // that assignment must be done by then.
                if (user.getStatus_code() == 3024) {
                    handleAction(actionPostUser);
                    paymentFragment = new QrPaymentFragment();

                    // The account ID is taken from the scanned code, not from the server reply.
                    user.getResult().setAccountID(scanParts[1]);

                    // Part 3 is Base64-decoded to JSON for QRCodeMess, then parts 1 and 2
                    // overwrite its account ID and name. A malformed part throws, and the catch
                    // clears processing.
                    String qrMessage = new String(Base64.decode(scanParts[3], Base64.DEFAULT));
                    QRCodeMess qrCodeMessage = gson.fromJson(qrMessage, QRCodeMess.class);
                    qrCodeMessage.setAccountId(scanParts[1]);
                    qrCodeMessage.setName(scanParts[2]);

                    paymentFragment.setQrCodeMessage(qrCodeMessage);
                    paymentFragment.setRecipientUser(user);
                    paymentFragment.setHost(navigator);

                } else {
                    processing = false;
                }

            } catch (Exception exception) {
                processing = false;
            }
            loadingView.hideLoading();
        }
    }
}
