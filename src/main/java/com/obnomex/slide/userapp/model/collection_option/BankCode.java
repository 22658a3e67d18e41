/*
 * Wraps a list of Value entries, each carrying a code, country code, image and value.
 */
package com.obnomex.slide.userapp.model.collection_option;

import java.io.Serializable;
import java.util.List;

public class BankCode implements Serializable {

    private List<Value> value;

    public List<Value> getValue() {
        return value;
    }
}
