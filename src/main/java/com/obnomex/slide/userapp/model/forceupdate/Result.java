/*
 * Holds the download_url string from a force-update response, null if the key is missing.
 */
package com.obnomex.slide.userapp.model.forceupdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("download_url")
    @Expose
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
