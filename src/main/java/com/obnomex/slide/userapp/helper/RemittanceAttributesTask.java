/*
 * Handles the reply to a remittance attributes request. It validates the reply with
 * AppUtils.isResponseValid, which passes force-update outcomes to the home fragment. It then
 * parses the body into the remittance Attributes model and, on status 3056, stores it in
 * SessionHelper on a background task. Failures are retried up to four times before showLoadError
 * receives this class name.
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
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.remittanceattributes.Attributes;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

public class RemittanceAttributesTask extends ApiTask {

    private Attributes remittanceAttributes;
    private Activity activity;
    private HomeDataFragment homeFragment;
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
        // fetchData(113) runs first on every response, before validation, so it is called whether
        // or not this data turns out valid.
        homeFragment.fetchData(113);
        try{
            //validate response
            if (AppUtils.isResponseValid(response, activity, new ForceUpdateCallback() {
                @Override
                public void onFailure() {
                    AppUtils.restartApp((SuperMainActivity)RemittanceAttributesTask.this.activity);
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
                remittanceAttributes = gson.fromJson(response.body, Attributes.class);

                // Any other code is treated as a failure by throwing into the retry handler below.
                if (remittanceAttributes.getStatusCode() == 3056){
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Nothing further is triggered once the attributes are saved.
                            SessionHelper.getInstance(activity).setRemittanceAttributes(remittanceAttributes);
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
                // Because retryCount is incremented first, failures one to four retry and the
                // fifth shows the load error. An exception inside this handling is ignored.
                if (retryCount < 5){
                    retry();
                } else {
                    homeFragment.showLoadError(
                            RemittanceAttributesTask.class.getName()
                    );
                }
            }catch (Exception ex){
            }
        }
    }
}
