// Stand-in for Play Services' CameraPosition: nothing is drawn, so it holds nothing.
package com.google.android.gms.maps.model;

public class CameraPosition {

    public static class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        /** Sets the zoom. */
        public Builder a(float zoom) {
            return this;
        }

        /** Builds the position. */
        public CameraPosition a() {
            return new CameraPosition();
        }
    }
}
