// Stand-in for Play Services' GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * The code is kept only in the message; Play Services also stores it in errorCode.
     */
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Play Services not available: " + errorCode);
    }
}
