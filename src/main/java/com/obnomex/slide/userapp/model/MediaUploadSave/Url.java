/*
 * Holds one string field o, read only through getO.
 */
package com.obnomex.slide.userapp.model.MediaUploadSave;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
