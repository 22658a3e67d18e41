// Stand-in for Play Services' LatLng (fields a = latitude, b = longitude).
package com.google.android.gms.maps.model;

public class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }
}
