// Stand-in for Play Services' MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * Keeps only position, title, snippet and icon, fewer options than Play Services.
 */
public class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Sets the title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** Sets the snippet. */
    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
