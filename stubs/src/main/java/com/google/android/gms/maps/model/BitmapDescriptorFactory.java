// Stand-in for Play Services' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    /**
     * No map setup is checked here, unlike Play Services, whose factory throws until the maps API
     * is initialized.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
