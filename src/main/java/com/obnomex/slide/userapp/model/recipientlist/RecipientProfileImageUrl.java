/*
 * Wraps the Url object found under a recipient profile image's url key.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import java.io.Serializable;

public class RecipientProfileImageUrl implements Serializable {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
