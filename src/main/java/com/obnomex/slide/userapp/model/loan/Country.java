package com.obnomex.slide.userapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("flag_image_url")
    @Expose
    private String flag_image_url;

    public String getFlag_image_url() {
        return flag_image_url;
    }
}
