package com.obnomex.slide.userapp.model.dynamic_multiple;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DynamicMultiple {

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("options")
    @Expose
    private String options;

    public String getLabel() {
        return label;
    }

    public String getOptions() {
        return options;
    }
}
