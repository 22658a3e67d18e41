// Stand-in for Play Services' DataBufferUtils.
package com.google.android.gms.common.data;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

import java.util.ArrayList;

public class DataBufferUtils {
    /** Copies the buffer's items into a list and releases the buffer. */
    public static ArrayList<AutocompletePrediction> a(AutocompletePredictionBuffer buffer) {
        ArrayList<AutocompletePrediction> list = new ArrayList<>(buffer.items);
        buffer.g_();
        return list;
    }
}
