/*
 * Flag image reference whose strings sit in a Url object.
 */
package com.obnomex.slide.userapp.model.countrylist;

import java.io.Serializable;

public class FlagImageUrl implements Serializable {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
