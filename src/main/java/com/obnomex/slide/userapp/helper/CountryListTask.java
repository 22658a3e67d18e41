/*
 * Parses the country list response with Gson once AppUtils.isResponseValid accepts it. For status
 * code 1002, it saves the list through SessionHelper and calls homeFragment.fetchData(107), both
 * inside the background task's doInBackground. Force-update outcomes from the validity check go
 * straight to homeFragment. Any exception, including another status code, is counted in retryCount
 * and retried until the fifth failure, which reports showLoadError with this class name instead.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class CountryListTask extends ApiTask {

    private Activity activity;
    private HomeDataFragment homeFragment;
    private CountryList countryList;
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
            // When the check returns false the method ends with no save, retry or error report.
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

                countryList = new GsonBuilder().create().fromJson(response.body, CountryList.class);

                // Only 1002 is accepted; other codes throw into the catch below and are handled
                // exactly like a malformed body.
                if (countryList.getStatusCode() == 1002) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {

                            // Saving comes before fetchData(107), so the session already holds the
                            // list when that call runs.
                            SessionHelper.getInstance(activity).saveCountryList(countryList);
                            homeFragment.fetchData(107);

                            return null;
                        }
                    });

                } else {
                    throw new Exception(activity.getString(R.string.show_error));
                }

            }
        } catch (Exception e) {
            try {
                // Worked count: failures one through four give retryCount 1 to 4 and call retry();
                // the fifth gives 5 and stops retrying.
                retryCount++;

                if (retryCount < 5) {
                    retry();
                } else {
                    homeFragment.showLoadError(CountryListTask.class.getName());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
