// Stand-in for Play Services' OnMapReadyCallback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
