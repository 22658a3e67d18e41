/*
 * Handles the reply to an attributes request. It first has AppUtils.isResponseValid check the
 * reply, which sends force-update outcomes to the home fragment or restarts the app. It then
 * parses the body with Gson and, on status 3057 only, stores the result in SessionHelper on a
 * background task. setActivity and setHomeFragment must be called before a response arrives,
 * because every path uses both. Any exception, including a different status code, counts as a
 * failure and leads to retry or a load error.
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
import com.obnomex.slide.userapp.model.attributes.Attributes;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class AttributesTask extends ApiTask {

    private Attributes attributes;
    private Activity activity;
    private HomeDataFragment homeFragment;
    /**
     * Counts failed responses for this instance. Only onResponse changes it, and only by adding
     * one.
     */
    private int retryCount = 0;

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setHomeFragment(HomeDataFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onResponse(ApiResponse response) {

        // fetchData(106) runs on every response, before validation. It runs again after a
        // successful save.
        homeFragment.fetchData(106);
        try{
            //validate response
            if (AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                @Override
                public void onFailure() {
                    AppUtils.restartApp((SuperMainActivity)AttributesTask.this.activity);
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
                // Gson returns null for a null body, so the status check below throws and the
                // failure path runs.
                attributes = gson.fromJson(response.body, Attributes.class);

                if (attributes.getStatusCode() == 3057){
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // This runs off the main thread: the session is written before
                            // fetchData(106) is called again.
                            SessionHelper.getInstance(activity).setAttributes(attributes);
                            homeFragment.fetchData(106);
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
                // retryCount goes from 1 to 4 on the first four failures, and each of these calls
                // retry(). The fifth failure makes it 5 and shows the load error instead.
                if (retryCount < 5){
                    retry();
                } else {
                    homeFragment.showLoadError(
                            AttributesTask.class.getName()
                    );
                }
            }catch (Exception ex){
            }
        }
    }
}
