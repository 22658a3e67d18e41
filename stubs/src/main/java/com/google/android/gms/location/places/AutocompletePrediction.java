// Stand-in for Play Services' AutocompletePrediction: the text the caller typed, standing as its own place id.
package com.google.android.gms.location.places;

public class AutocompletePrediction extends a_2 {
    public AutocompletePrediction(String text) {
        super(text);
    }
}
