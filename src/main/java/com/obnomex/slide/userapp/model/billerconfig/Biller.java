/*
 * Describes one biller: its name, a logo reached through LogoImageName and then Url, and the list
 * of Product entries it offers; @SerializedName maps logo_image_name.
 */
package com.obnomex.slide.userapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Biller {

    @SerializedName("logo_image_name")
    @Expose
    private LogoImageName logoImageName;

    private String name;

    private List<Product> product;

    public LogoImageName getLogoImageName() {
        return logoImageName;
    }

    public String getName() {
        return name;
    }

    public List<Product> getProduct() {
        return product;
    }
}
