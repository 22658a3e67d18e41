package com.obnomex.slide.userapp.model.MediaUploadSave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaUrl_ {

    @SerializedName("url")
    @Expose
    private Url url;

    public Url getUrl() {
        return url;
    }
}
