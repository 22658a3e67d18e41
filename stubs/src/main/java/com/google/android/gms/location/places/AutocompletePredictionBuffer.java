// Stand-in for Play Services' AutocompletePredictionBuffer.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class AutocompletePredictionBuffer {
    public final List<AutocompletePrediction> items = new ArrayList<>();

    /** The status. */
    public Status a() {
        return Status.SUCCESS;
    }

    /** Releases the buffer. */
    public void g_() {
        items.clear();
    }
}
