/*
 * Carries only the status_code integer, so a response body with other keys keeps none of them.
 */
package com.obnomex.slide.userapp.model.mediadelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaDelete {

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
