package com.obnomex.slide.userapp.model.dynamic_multiple;

import java.util.ArrayList;

public class DynamicMultiple {

    private String label;

    private ArrayList options;

    public String getLabel() {
        return label;
    }

    public ArrayList getOptions() {
        return options;
    }
}
