/*
 * Gson model that holds one nested MediaUrl_ object, read from the JSON key media_url and exposed
 * through a getter and setter.
 */
package com.obnomex.slide.userapp.model.MediaUploadSave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaUrl {
    @SerializedName("media_url")
    @Expose
    private MediaUrl_ mediaUrl;

    public MediaUrl_ getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(MediaUrl_ mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
