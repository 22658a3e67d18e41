// Stand-in for Play Services' UiSettings: the map's control switches, kept.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean compass, myLocationButton, zoomControls, zoomGestures, mapToolbar;

    /** Compass. */
    public void a(boolean on) {
        compass = on;
    }

    /** My-location button. */
    public void b(boolean on) {
        myLocationButton = on;
    }

    /** Zoom controls. */
    public void c(boolean on) {
        zoomControls = on;
    }

    /** Zoom gestures. */
    public void d(boolean on) {
        zoomGestures = on;
    }

    /** Map toolbar. */
    public void e(boolean on) {
        mapToolbar = on;
    }
}
