/*
 * Holds one Url, read through getUrl and never set here.
 */
package com.obnomex.slide.userapp.model.MediaUploadSave;

public class MediaUrl_ {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
