// Stand-in for Play Services' CameraPosition.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** Sets the zoom. */
        public Builder a(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Builds the position. */
        public CameraPosition a() {
            return new CameraPosition(target, zoom);
        }
    }
}
