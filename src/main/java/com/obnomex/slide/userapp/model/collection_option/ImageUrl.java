/*
 * Image reference whose URL sits one level down in a Url object.
 */
package com.obnomex.slide.userapp.model.collection_option;

import java.io.Serializable;

public class ImageUrl implements Serializable {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
