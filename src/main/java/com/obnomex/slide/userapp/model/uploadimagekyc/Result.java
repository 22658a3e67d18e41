/*
 * A Gson wrapper for three image entries, read from photo_image_url, id_back_image_url and
 * id_front_image_url. All three use the same PhotoImageUrl type, so each one is a name plus a Url.
 * A key missing from the response leaves that field null.
 */
package com.obnomex.slide.userapp.model.uploadimagekyc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("photo_image_url")
    @Expose
    private PhotoImageUrl photoImageUrl;
    @SerializedName("id_back_image_url")
    @Expose
    private PhotoImageUrl idBackImageUrl;
    @SerializedName("id_front_image_url")
    @Expose
    private PhotoImageUrl idFrontImageUrl;

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public void setPhotoImageUrl(PhotoImageUrl photoImageUrl) {
        this.photoImageUrl = photoImageUrl;
    }

    public PhotoImageUrl getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public void setIdBackImageUrl(PhotoImageUrl idBackImageUrl) {
        this.idBackImageUrl = idBackImageUrl;
    }

    public PhotoImageUrl getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public void setIdFrontImageUrl(PhotoImageUrl idFrontImageUrl) {
        this.idFrontImageUrl = idFrontImageUrl;
    }

}
