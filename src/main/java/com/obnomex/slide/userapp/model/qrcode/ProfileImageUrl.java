/*
 * Wraps a single Url value that can be serialized, read through one getter.
 */
package com.obnomex.slide.userapp.model.qrcode;

import java.io.Serializable;

public class ProfileImageUrl implements Serializable {

    private Url url;

    /**
     * Returns null unless something outside this class has filled the field.
     */
    public Url getUrl() {
        return url;
    }
}
