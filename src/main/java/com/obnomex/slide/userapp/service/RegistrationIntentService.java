/*
 * Obtains a GCM registration token on the IntentService worker thread, stores it in the session
 * and uploads it to the push-token endpoint. onHandleIntent calls refreshToken, which fetches the
 * token and passes it to sendTokenToServer. sendTokenToServer builds a TokenUploadTask with fixed
 * project and platform values and the user's secret, and TokenUploadTask.onResponse logs and
 * validates the reply. A local REGISTRATION_COMPLETE broadcast follows once refreshToken returns,
 * whatever its outcome, because refreshToken catches every exception.
 */
package com.obnomex.slide.userapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;

import java.io.IOException;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    /**
     * IntentService needs a name for its worker thread, and this passes the class's simple name.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        refreshToken();
        // This broadcast is sent even when the token fetch failed, so listeners learn only that
        // the attempt finished.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REGISTRATION_COMPLETE"));
    }

    public void sendTokenToServer(String token) {
        TokenUploadTask task = new TokenUploadTask();
        task.setContext(this);
        task.setUrl(ApiClient.getInstance(this).getPushTokenUrl(), (OkHttpProvider) null);
        task.setMethod("post");
        // The stored secret, not a separate account field, is sent as user_id.
        String accountId = UserPrefs.getInstance(RegistrationIntentService.this).getSecret();
        task.addParam("project_id", "3");
        task.addParam("platform", "2");
        task.addParam("device_token", token);
        task.addParam("user_id", accountId);
        task.setHeaders(AppUtils.getHeaders(this));
        task.start();

        AppUtils.log(getApplicationContext(), TAG,
                token +
                        "account id: " + accountId);
    }

    public class TokenUploadTask extends ApiTask {

        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                AppUtils.logResponse(RegistrationIntentService.this, response);
                // A null response, or one rejected by isResponseValid, ends handling before any
                // parsing.
                if (response == null) {
                    return;
                }
                if (!AppUtils.isResponseValid(response, RegistrationIntentService.this, null)) {
                    return;
                }

                AppUtils.log(RegistrationIntentService.this, "SavePushTokenAsync" + response.body);
                // The body must be a JSON object with an integer status_code; anything else throws
                // and is only logged by the catch below.
                JsonObject responseJson = (JsonObject) new JsonParser().parse(response.body);
                int statusCode = responseJson.get("status_code").getAsInt();
                if (statusCode == 7000) {
                }

            } catch (Exception ex) {
                AppUtils.log(getApplicationContext(), TAG,
                        ex.toString());
            }
        }
    }

    private void refreshToken() {
        try {
            // Locking on the static TAG string makes token fetch and upload one at a time across
            // every instance in the process.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken blocks on the network, which is acceptable because onHandleIntent runs
                // off the main thread.
                String token = instanceID.getToken(AppConfig.SENDER_ID, "GCM", null);
                // The token is saved locally before the upload, so the session keeps it even if
                // the upload fails.
                SessionHelper.getInstance(this).setDeviceToken(token);
                sendTokenToServer(token);
            }
        } catch (IOException e) {
            AppUtils.log(getApplicationContext(), TAG,
                    "Failed to complete token refresh" + e);
        } catch (Exception e) {
            AppUtils.log(getApplicationContext(), TAG,
                    "Failed to complete token refresh" + e);
        }
    }
}
