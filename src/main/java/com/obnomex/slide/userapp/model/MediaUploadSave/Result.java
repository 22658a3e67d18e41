/*
 * Gson model that pairs the raw_filename string with a MediaUrl object read from media_url. That
 * MediaUrl holds its own media_url object, so the JSON nests the media_url key twice.
 */
package com.obnomex.slide.userapp.model.MediaUploadSave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("raw_filename")
    @Expose
    private String rawFilename;
    @SerializedName("media_url")
    @Expose
    private MediaUrl mediaUrl;

    public String getRawFilename() {
        return rawFilename;
    }

    public void setRawFilename(String rawFilename) {
        this.rawFilename = rawFilename;
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(MediaUrl mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
