package com.obnomex.slide.userapp.model.groupbuylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("campaign")
    @Expose
    private Campaign campaign;

    @SerializedName("product")
    @Expose
    private Product product;

    public Campaign getCampaign() {
        return campaign;
    }

    public Product getProduct() {
        return product;
    }
}
