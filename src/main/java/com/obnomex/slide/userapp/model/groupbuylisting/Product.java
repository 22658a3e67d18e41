/*
 * Product summary for a listing: name, original price, short description and an image reference;
 * the detail Product adds an id and links.
 */
package com.obnomex.slide.userapp.model.groupbuylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("image_url")
    @Expose
    private ImageUrl imageUrl;

    private String name;

    /**
     * The price is kept as a string; parse it before arithmetic.
     */
    @SerializedName("original_price")
    @Expose
    private String originalPrice;

    @SerializedName("short_description")
    @Expose
    private String shortDescription;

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
}
