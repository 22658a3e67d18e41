/*
 * Body of a group-buy detail: campaign, product, merchant, fee detail and a list of criteria
 * settings.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    private Campaign campaign;

    private List<CriteriaSetting> criteria_setting;

    @SerializedName("fee_detail")
    @Expose
    private FeeDetail feeDetail;

    /**
     * The merchant and product keys match the field names directly.
     */
    private Merchant merchant;

    private Product product;

    public Campaign getCampaign() {
        return campaign;
    }

    public List<CriteriaSetting> getCriteria_setting() {
        return criteria_setting;
    }

    public FeeDetail getFeeDetail() {
        return feeDetail;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public Product getProduct() {
        return product;
    }
}
