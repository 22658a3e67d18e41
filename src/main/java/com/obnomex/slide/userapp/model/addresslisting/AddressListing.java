/*
 * Maps a listing response: Gson turns the result JSON array into a List of address Result items,
 * which is null when the key is absent, alongside the status_code value.
 */
package com.obnomex.slide.userapp.model.addresslisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressListing {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
