/*
 * Handles the country-currency API response. Once AppUtils.isResponseValid accepts it, the body is
 * parsed with Gson, and a status code of 2022 starts a background task. That task gives each
 * result a language code from a matching device Locale and saves the object through SessionHelper.
 * Back on the main thread it calls homeFragment.fetchData(108) and sends a
 * TRANSACTION_HISTORY_TRIGGERED broadcast. Any exception, including an unexpected status, goes to
 * a retry path bounded by retryCount.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

import java.util.Locale;

public class CountryCurrencyTask extends ApiTask {

    private Activity activity;
    private HomeDataFragment homeFragment;
    private CountryCurrency countryCurrency;
    @Override
    protected void onStart() {

    }

    /**
     * Counts failed responses on this instance and is never reset, so the limit covers the whole
     * life of the task.
     */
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
            // The anonymous callback only forwards force-update outcomes to homeFragment; when
            // isResponseValid returns false nothing else happens here, with no retry and no error
            // report.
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

                countryCurrency = new GsonBuilder().create().fromJson(response.body, CountryCurrency.class);

                // Any status other than 2022 throws, so it is handled by the same retry logic as a
                // malformed body.
                if (countryCurrency.getStatusCode() == 2022) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {

                            for (Result result: countryCurrency.getResult()){

                                // The per-result try keeps one bad entry, such as a null country
                                // code, from stopping the loop; a result with no matching locale
                                // keeps whatever language code it already had.
                                try{
                                    for (Locale locale : Locale.getAvailableLocales()) {
                                        if (locale.getCountry().compareToIgnoreCase(result.getCountryCode()) == 0){
                                            result.setLanguageCode(locale.getLanguage());
                                            break;
                                        }
                                    }
                                }catch (Exception e){
                                    // do nothing
                                }

                            }

                            SessionHelper.getInstance(activity).saveCountryCurrency(countryCurrency);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);

                            if (homeFragment != null){
                                homeFragment.fetchData(108);
                            }
                            try{
                                Intent intent = new Intent("TRANSACTION_HISTORY_TRIGGERED");
                                activity.sendBroadcast(intent);
                            }catch (Exception e){

                            }


                        }
                    });

                } else {
                    throw new Exception(activity.getString(R.string.show_error));
                }

            }
        } catch (Exception e) {
            try {
                // Incremented before the check, so failures one to four call retry() and the fifth
                // calls showLoadError with this class name.
                retryCount++;

                if (retryCount < 5) {
                    retry();
                } else {
                    homeFragment.showLoadError(CountryCurrencyTask.class.getName());
                }
            } catch (Exception ex) {
            }
        }
    }
}
