/*
 * Wraps one list of None entries under the JSON key none.
 */
package com.obnomex.slide.userapp.model.salary.attributes;

import java.util.List;

public class List_ {

    private List<None> none;

    public List<None> getNone() {
        return none;
    }
}
