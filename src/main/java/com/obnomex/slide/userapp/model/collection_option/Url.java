/*
 * Holds a single string under the JSON key m.
 */
package com.obnomex.slide.userapp.model.collection_option;

import java.io.Serializable;

public class Url implements Serializable {

    private String m;

    public String getM() {
        return m;
    }
}
