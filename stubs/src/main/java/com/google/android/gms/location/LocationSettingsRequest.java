// Stand-in for Play Services' LocationSettingsRequest.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /** Builds the request. */
        public LocationSettingsRequest a() {
            return new LocationSettingsRequest();
        }
    }
}
