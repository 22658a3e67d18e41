/*
 * Reports the device's location to the server while the teller is online. onCreate posts one
 * status report. Each onStartCommand, when the session says the teller is online, clears the
 * handler and starts a loop. The loop first runs after one second and then every five minutes,
 * uploading a location when one is available and the teller is still online. onDestroy sets
 * stopped and clears the handler to end the loop. getLastLocation supplies the location, trying
 * GPS first and then the network provider.
 */
package com.obnomex.slide.userapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class UpdateLocationService extends Service {
    private JsonParser jsonParser;
    private Object lock = new Object();
    private Location lastLocation;
    /**
     * The handler binds to the looper of the thread that builds the service; for an instance the
     * system creates, that is the main thread, so the loop runs there.
     */
    private Handler handler = new Handler();
    /**
     * This flag is set only in onDestroy; the loop checks it before rescheduling itself.
     */
    private boolean stopped = false;

    public UpdateLocationService() {
    }

    /**
     * Attaching the application context as the base context lets context lookups such as
     * getApplicationContext work on an instance the system did not create.
     */
    public UpdateLocationService(Context context) {
        attachBaseContext(context.getApplicationContext());
    }

    @Override
    public void onCreate() {
        jsonParser = new JsonParser();
        // The status report is sent once per service creation, not once per start command.
        sendStatus();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When offline, nothing is scheduled, but a loop already posted keeps ticking and only
        // skips uploads until the teller is online again.
        if (!SessionHelper.getInstance(getApplication()).isTellerOnline()) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (handler != null) {
            // Clearing first stops repeated start commands from stacking several loops; each start
            // restarts the one-second delay.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastLocation = getLastLocation();
                    if (lastLocation != null && SessionHelper.getInstance(getApplication()).isTellerOnline()) {
                        uploadLocation();
                    }
                    if (!stopped) {
                        // 5 * 60 * 1000 = 300000 ms; the runnable reposts itself, so each interval
                        // is measured from the end of the previous tick.
                        handler.postDelayed(this, 5 * 60 * 1000);
                    }
                }
            }, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns null in any of these cases: neither provider is enabled, GPS is enabled but neither
     * location permission is granted, no fix is cached, or an exception occurs. With both
     * providers on and a cached GPS fix, the network provider is never queried.
     */
    public Location getLastLocation() {
        Location m_lastLocation = null;
        try {
            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no location provider is enabled
            } else {
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    if (m_lastLocation == null) {
                        if(locationManager != null){
                            // If both fine and coarse permissions are missing, the method returns
                            // null at once, and the network provider is skipped as well.
                            if ((ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.ACCESS_FINE_LOCATION)
                                            != android.content.pm.PackageManager.PERMISSION_GRANTED)
                                    &&   (ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                            != android.content.pm.PackageManager.PERMISSION_GRANTED)){
                                return m_lastLocation;
                            }
                            m_lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        }
                    }
                }
                // if Network Enabled get lat/long using Network Services
                if (isNetworkEnabled) {
                    // This branch takes effect only when GPS is disabled or had no cached fix.
                    if (m_lastLocation == null) {
                        if (locationManager != null) {
                            m_lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_lastLocation;
    }


    /**
     * Reads a fresh last-known location rather than the field the loop stored, then posts its
     * latitude and longitude with the common headers; nothing is sent when no location is
     * available.
     */
    private void uploadLocation() {
        Location lastLocation = getLastLocation();

        if (lastLocation != null) {
            LocationCallback task = new LocationCallback();
            task.setUrl(ApiClient.getInstance(getApplication()).getLocationUrl(), (OkHttpProvider) null);
            task.setMethod("post");
            task.setContext(getApplication());
            task.addParam("latitude", lastLocation.getLatitude());
            task.addParam("longitude", lastLocation.getLongitude());
            task.setHeaders(AppUtils.getHeaders(getApplication()));
            task.start();
        }
    }

    /**
     * Posts to the status URL with the common headers and no parameters.
     */
    public void sendStatus() {
        ReportCallback task = new ReportCallback();
        task.setUrl(ApiClient.getInstance(getApplication()).getStatusUrl(), (OkHttpProvider) null);
        task.setMethod("post");
        task.setContext(getApplication());
        task.setHeaders(AppUtils.getHeaders(getApplication()));
        task.start();
    }

    /**
     * Only a null reply is guarded against; the reply content is never read.
     */
    private class ReportCallback extends ApiTask {

        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {
                if (response == null) {
                    return;
                }
                new GsonBuilder().create();
            } catch (Exception e) {

            }
        }
    }

    class LocationCallback extends ApiTask {
        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {
            if (response == null) {
                return;
            }
            try {
                // Uses the service's parser, so it relies on onCreate having created it. A
                // non-object body or a missing status_code is swallowed silently, and only
                // status_code 13016 produces a log line.
                JsonObject responseJson = (JsonObject) jsonParser.parse(response.body);
                int statusCode = responseJson.get("status_code").getAsInt();
                if (statusCode == 13016) {
                    AppUtils.log(UpdateLocationService.this,"upload location is ok ");
                }
            } catch (Exception e) {

            }

        }
    }
}
