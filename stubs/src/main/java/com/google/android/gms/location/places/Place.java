// Stand-in for Play Services' Place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place extends d {
    public Place(CharSequence address, LatLng latLng) {
        super(address, latLng);
    }
}
