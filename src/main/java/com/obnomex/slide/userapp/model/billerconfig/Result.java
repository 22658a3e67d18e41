/*
 * Holds one group in the biller configuration: a name, a logo through LogoImageName, and the list
 * of Biller entries under it, returned by getBiller.
 */
package com.obnomex.slide.userapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    private List<Biller> biller;

    @SerializedName("logo_image_name")
    @Expose
    private LogoImageName logoImageName;

    private String name;

    public List<Biller> getBiller() {
        return biller;
    }

    public LogoImageName getLogoImageName() {
        return logoImageName;
    }

    public String getName() {
        return name;
    }
}
