/*
 * A labelled set of string options; the list is typed as ArrayList, so Gson builds an ArrayList
 * for it.
 */
package com.obnomex.slide.userapp.model.dynamic_multiple;

import java.util.ArrayList;
import java.util.List;

public class DynamicMultiple {

    private String label;

    private ArrayList<String> options;

    public String getLabel() {
        return label;
    }

    public ArrayList<String> getOptions() {
        return options;
    }
}
