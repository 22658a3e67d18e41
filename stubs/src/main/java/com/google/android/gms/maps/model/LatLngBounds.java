// Stand-in for Play Services' LatLngBounds.
package com.google.android.gms.maps.model;

/**
 * Unlike Play Services, inverted latitudes aren't rejected.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
