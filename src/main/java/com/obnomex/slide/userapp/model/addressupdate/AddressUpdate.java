/*
 * Maps a response that carries only a status code, read from the status_code key through
 * @SerializedName.
 */
package com.obnomex.slide.userapp.model.addressupdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressUpdate {

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
