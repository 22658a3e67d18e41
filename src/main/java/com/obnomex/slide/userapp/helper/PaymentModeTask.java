/*
 * Handles the payment-mode list response. Once AppUtils.isResponseValid accepts it and the
 * Gson-parsed status is 2010, the list is saved through SessionHelper on a background thread.
 * onPostExecute then calls homeFragment.fetchData(110) on the main thread. Force-update outcomes
 * are forwarded to homeFragment by the callback. Parse errors, other status codes and other
 * exceptions all lead to retry() until retryCount reaches 5, when showLoadError is called with
 * this class name.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class PaymentModeTask extends ApiTask {

    private Activity activity;
    private HomeDataFragment homeFragment;
    private PaymentModeList paymentModes;
    @Override
    protected void onStart() {

    }

    private int retryCount = 0;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHomeFragment(HomeDataFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    protected void onResponse(ApiResponse response) {
        try {
            // A false result ends the method without saving, retrying or reporting.
            if (AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                @Override
                public void onFailure() {
                    homeFragment.onFailure();
                }

                @Override
                public void onNoUpdate() {
                    homeFragment.onNoUpdate();
                }

                @Override
                public void onUpdateResult(ForceUpdate ret) {
                    homeFragment.onUpdateResult(ret);
                }
            })) {


                paymentModes = new GsonBuilder().create().fromJson(response.body, PaymentModeList.class);

                // Any other code throws, so the catch treats it as a failed attempt.
                if (paymentModes.getStatusCode() == 2010) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {

                            SessionHelper.getInstance(activity).savePaymentModes(paymentModes);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            // Runs only after the save has finished, so the next fetch sees the
                            // stored payment modes.
                            homeFragment.fetchData(110);
                        }
                    });

                } else {
                    throw new Exception(activity.getString(R.string.show_error));
                }

            }
        } catch (Exception e) {
            try {
                // The counter lives in a field and is never reset: failures one to four call
                // retry(), and the fifth shows the load error.
                retryCount++;

                if (retryCount < 5) {
                    retry();
                } else {
                    homeFragment.showLoadError(PaymentModeTask.class.getName());
                }
            } catch (Exception ex) {
            }
        }
    }
}
