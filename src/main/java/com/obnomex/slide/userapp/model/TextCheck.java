/*
 * Pairs a label with a boxed checked flag; isChecked returns null until setChecked is called, so
 * unboxing it needs a null check first.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class TextCheck implements Serializable {

    private String name;

    private Boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
