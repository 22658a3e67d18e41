// Stand-in for Play Services' Marker: one marker on the map stand-in.
package com.google.android.gms.maps.model;

public class Marker {
    public final LatLng position;
    public final String title, snippet;
    public final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    /** The title. */
    public String a() {
        return title;
    }

    /** Shows the info window. */
    public void b() {
    }
}
