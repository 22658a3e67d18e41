/*
 * Parses the province response with Gson after AppUtils.isResponseValid accepts it. When the
 * status code reads as 1032, it saves the result through SessionHelper on a background thread and
 * starts no follow-up fetch. Force-update outcomes go to homeFragment. Any exception leads to
 * retry() until the fifth failure, which calls showLoadError with this class name.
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
import com.obnomex.slide.userapp.model.province.Province;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class ProvinceTask extends ApiTask {

    private Activity activity;
    private HomeDataFragment homeFragment;
    private Province province;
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
            // If the check returns false, nothing further happens for this response.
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
                province = new GsonBuilder().create().fromJson(response.body, Province.class);

                // The status arrives as a String; a null or non-numeric value makes parseInt
                // throw, which counts as a failed attempt just like a code other than 1032.
                if (Integer.parseInt(province.getStatusCode()) == 1032) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            SessionHelper.getInstance(activity).saveProvince(province);
                            return null;
                        }
                    });

                } else {
                    throw new Exception(activity.getString(R.string.show_error));
                }

            }
        } catch (Exception e) {
            try {
                // Incremented first: counts 1 to 4 retry, and count 5 reports the error.
                retryCount++;

                if (retryCount < 5) {
                    retry();
                } else {
                    homeFragment.showLoadError(ProvinceTask.class.getName());
                }
            } catch (Exception ex) {
            }
        }
    }
}
