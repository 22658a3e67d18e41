// Stand-in for Play Services' PlaceBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class PlaceBuffer {
    final List<Place> places = new ArrayList<>();

    /** Success when a place was found. */
    public Status a() {
        return new Status(places.isEmpty() ? 9011 : 0);
    }

    /** The place at index i. */
    public Place b(int i) {
        return places.get(i);
    }

    /** Releases the buffer. */
    public void g_() {
    }
}
