/*
 * One media entry whose media_url key maps to a MediaUrl, which wraps a Url.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanMedium {

    @SerializedName("media_url")
    @Expose
    private MediaUrl mediaUrl;

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }
}
