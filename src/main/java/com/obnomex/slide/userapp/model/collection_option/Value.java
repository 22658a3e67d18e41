/*
 * One selectable entry in BankCode: a code, a country code, an image reference and a value string.
 */
package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable {

    private String code;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    /**
     * Reached as getImageUrl().getUrl().getM(); either step is null if the JSON omits it.
     */
    @SerializedName("image_url")
    @Expose
    private ImageUrl imageUrl;

    private String value;

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ImageUrl getImageUrl() {
        return imageUrl;
    }

    public String getValue() {
        return value;
    }
}
