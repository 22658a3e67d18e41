// Stand-in for Play Services' PlacePicker (shrunk name a.b_2): the picker's result intent carries the place a test (or picker) sets.
package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.d;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class b_2 {
    public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_ADDRESS = "address", EXTRA_LATITUDE = "latitude", EXTRA_LONGITUDE = "longitude";

    /** Reads the picked place from the result intent. */
    public static d a(Intent data, Context context) {
        return new d(data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    /** Intent builder. */
    public static class a_2 {
        private LatLngBounds bounds;

        /** Sets the bounds the picker starts on. */
        public a_2 a(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /** Builds the picker intent. */
        public Intent a(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION);
            if (bounds != null) {
                intent.putExtra(EXTRA_LATITUDE, bounds.southwest.a);
                intent.putExtra(EXTRA_LONGITUDE, bounds.southwest.b);
            }
            return intent;
        }
    }
}
