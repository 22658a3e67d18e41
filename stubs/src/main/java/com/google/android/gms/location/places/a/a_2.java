// Stand-in for Play Services' PlaceAutocomplete (shrunk name a.a_2): reads the place from the result intent, as the place picker does.
package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.location.places.d;

public class a_2 {
    public static d a(Activity activity, Intent data) {
        return b_2.a(data, activity);
    }
}
