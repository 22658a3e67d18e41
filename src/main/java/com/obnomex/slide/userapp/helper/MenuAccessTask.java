/*
 * Handles the reply to a menu access request. It validates the reply with
 * AppUtils.isResponseValid, which forwards force-update outcomes to the home fragment, then parses
 * the body into MenuAccessControl. On status 3370 it stores the result and a last-updated
 * timestamp in SessionHelper off the main thread. Afterwards, on the main thread, it hides the
 * loading screen and sends the UPDATE_HOMESCREEN_TRIGGERED and GET_EWALLET_TRIGGERED broadcasts in
 * that order. Any other status or exception is a failure, and four retries are made before the
 * home fragment shows a load error. Both setters must be called before a response arrives.
 */
package com.obnomex.slide.userapp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.home.HomeDataFragment;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.menuaccesscontrol.MenuAccessControl;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.objects.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuAccessTask extends ApiTask {

    private MenuAccessControl menuAccessControl;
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
                    AppUtils.restartApp((SuperMainActivity)MenuAccessTask.this.activity);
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
                // Gson returns null for a null body, so the status check throws and the request
                // goes to the retry path.
                menuAccessControl = gson.fromJson(response.body, MenuAccessControl.class);

                if (menuAccessControl.getStatusCode() == 3370){
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            SessionHelper.getInstance(activity).setMenuAccessControl(menuAccessControl);

                            //toggle last updated
                            Date datetime = Calendar.getInstance().getTime();
                            // The timestamp uses the device's default time zone in the pattern
                            // yyyy-MM-dd HH:mm:ss. For example, five past two in the afternoon
                            // gives 14:05:00.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String timeString = sdf.format(datetime);
                            SessionHelper.getInstance(activity).setLastUpdated(timeString);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // onPostExecute runs after doInBackground on the main thread, so both
                            // broadcasts go out only once the session has been written.
                            super.onPostExecute(aVoid);
                            // Exceptions here are swallowed and do not trigger a retry, since this
                            // runs after onResponse has returned.
                            try{
                                //hide loading screen
                                homeFragment.hideLoading2();
                                //update homescreen
                                Intent intent = new Intent("UPDATE_HOMESCREEN_TRIGGERED");
                                activity.sendBroadcast(intent);
                                //finally, triggered e-wallet fetch
                                Intent realIntent = new Intent("GET_EWALLET_TRIGGERED");
                                activity.sendBroadcast(realIntent);
                            }catch (Exception e){
                            }
                        }
                    });
                }else{
                    throw new Exception(activity.getString(AppResources.StringRes.show_error));
                }
            }

        }catch (Exception e){
            try{
                retryCount++;
                // Failures one to four call retry(). On the fifth, when retryCount reaches 5, this
                // class name is passed to showLoadError.
                if (retryCount < 5){
                    retry();
                } else {
                    homeFragment.showLoadError(
                            MenuAccessTask.class.getName()
                    );
                }
            }catch (Exception ex){
            }
        }
    }
}
