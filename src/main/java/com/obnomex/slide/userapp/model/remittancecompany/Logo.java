/*
 * Wraps the Url object found under a company logo's url key.
 */
package com.obnomex.slide.userapp.model.remittancecompany;

import java.io.Serializable;

public class Logo implements Serializable {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
