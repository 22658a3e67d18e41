/*
 * Store entry with an address, coordinates and operating hours, all held as strings.
 */
package com.obnomex.slide.userapp.model.supportedstores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    private String address;

    /**
     * Coordinates are strings, so map or distance code must parse them, for example with
     * Double.parseDouble, which throws on non-numeric text.
     */
    private String latitude;

    private String longitude;

    @SerializedName("operating_hours")
    @Expose
    private String operatingHours;

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOperatingHours() {
        return operatingHours;
    }
}
