// Stand-in for Play Services' LocationSettingsResult.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    /** The status. */
    public Status a() {
        return status;
    }
}
