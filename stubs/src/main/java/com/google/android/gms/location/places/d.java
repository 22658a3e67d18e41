// Stand-in for Play Services' Place (shrunk name d): an address and its coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class d {
    private final CharSequence address;
    private final LatLng latLng;

    public d(CharSequence address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    /** The address. */
    public CharSequence b() {
        return address;
    }

    /** The coordinates. */
    public LatLng c() {
        return latLng;
    }
}
