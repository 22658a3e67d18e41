/*
 * Product on a group-buy detail: id, name, price, short description, and three nested references
 * for its image, description page and terms page.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("description_detail_url")
    @Expose
    private DescriptionDetailUrl descriptionDetailUrl;

    private String id;

    @SerializedName("image_url")
    @Expose
    private ImageUrl imageUrl;

    private String name;

    /**
     * The price arrives as a string; parse it before arithmetic or comparing it with the
     * campaign's discounted_price.
     */
    @SerializedName("original_price")
    @Expose
    private String originalPrice;

    @SerializedName("short_description")
    @Expose
    private String shortDescription;

    /**
     * Reach the link as getTermsAndConditionUrl().getUrl(); the wrapper is null when the key is
     * absent.
     */
    @SerializedName("terms_and_condition_url")
    @Expose
    private TermsAndConditionUrl termsAndConditionUrl;

    public DescriptionDetailUrl getDescriptionDetailUrl() {
        return descriptionDetailUrl;
    }

    public String getId() {
        return id;
    }

    public ImageUrl getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public TermsAndConditionUrl getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }
}
