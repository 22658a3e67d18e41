// Stand-in for Play Services' GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * Takes only a message; Play Services' exception also carries a status code and repair intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
