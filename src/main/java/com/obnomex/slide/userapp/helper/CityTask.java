/*
 * Handles the reply to a city request. It validates the reply through AppUtils.isResponseValid,
 * which passes force-update outcomes to the home fragment. It then parses the body into City with
 * Gson and, when the status code reads 1042, stores it in SessionHelper and calls fetchData(104)
 * on a background task. The activity and home fragment must both be set before a response arrives.
 * Failures of any kind lead to up to four retry() calls before showLoadError receives this class
 * name.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class CityTask extends ApiTask {

    private City city;
    private Activity activity;
    private HomeDataFragment homeFragment;
    /**
     * Counts failed responses for this instance. Only the failure handler below increments it.
     */
    private int retryCount = 0;

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setHomeFragment(HomeDataFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    protected void onStart() { }

    @Override
    protected void onResponse(ApiResponse response) {
        try{
            //validate response
            if (AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                @Override
                public void onFailure() {
                    AppUtils.restartApp((SuperMainActivity)CityTask.this.activity);
                }

                @Override
                public void onNoUpdate() {
                    homeFragment.onNoUpdate();
                }

                @Override
                public void onUpdateResult(ForceUpdate update) {
                    homeFragment.onUpdateResult(update);
                }
            })){
                Gson gson = new GsonBuilder().create();
                city = gson.fromJson(response.body, City.class);

                // The status code arrives as a string. A non-numeric value makes parseInt throw,
                // which is handled as a failure and retried.
                if (Integer.parseInt(city.getStatusCode()) == 1042){
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            SessionHelper.getInstance(activity).setCity(city);
                            homeFragment.fetchData(104);
                            return null;
                        }
                    });
                }else{
                    throw new Exception(activity.getString(AppResources.StringRes.show_error));
                }
            }

        }catch (Exception e){

            try{
                retryCount++;
                // retryCount is incremented first, so failures one to four retry and the fifth
                // reports the error.
                if (retryCount < 5){
                    retry();
                } else {
                    homeFragment.showLoadError(
                            CityTask.class.getName()
                    );
                }
            }catch (Exception ex){
            }

        }
    }
}
