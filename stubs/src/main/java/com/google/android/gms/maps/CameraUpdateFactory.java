// Stand-in for Play Services' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Arguments are ignored; each update holds no camera target.
 */
public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate();
    }
}
