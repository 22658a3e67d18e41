// Stand-in for Play Services' LocationSettingsStatusCodes.
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
