// Stand-in for Play Services' LocationServices: the fused location and settings APIs answer from the framework's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api API = new Api("location");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        /** The newest last known fix of the enabled providers, or null without one. */
        public Location getLastLocation(GoogleApiClient client) {
            Location best = null;
            try {
                for (String provider : PROVIDERS) {
                    Location l = manager(client).getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
            } catch (SecurityException e) {
                return null;
            }
            return best;
        }

        /**
         * Only the request's interval is used; its priority and fastest interval are ignored,
         * which Play Services honours.
         */
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            android.location.LocationListener forward = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };
            try {
                for (String provider : PROVIDERS) {
                    if (manager(client).isProviderEnabled(provider))
                        manager(client).requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                // Without permission this answers with status 13, where Play Services throws the
                // SecurityException.
                return new PendingResult<>(new Status(13));
            }
            registered.put(listener, forward);
            return new PendingResult<>(Status.SUCCESS);
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = registered.remove(listener);
            if (forward != null) manager(client).removeUpdates(forward);
            return new PendingResult<>(Status.SUCCESS);
        }
    }

    public static class SettingsApi {
        /** Satisfied when a location provider is enabled; otherwise the settings cannot be changed from here. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            boolean enabled = false;
            for (String provider : PROVIDERS) enabled |= manager(client).isProviderEnabled(provider);
            int code = enabled ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
            return new PendingResult<>(new LocationSettingsResult(new Status(code)));
        }
    }
}
