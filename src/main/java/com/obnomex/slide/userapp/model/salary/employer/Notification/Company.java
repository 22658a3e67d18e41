/*
 * Notification company data that holds only its photo image URL object, read from photo_image_url.
 */
package com.obnomex.slide.userapp.model.salary.employer.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {

    @SerializedName("photo_image_url")
    @Expose
    private PhotoImageUrl photoImageUrl;

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }
}
