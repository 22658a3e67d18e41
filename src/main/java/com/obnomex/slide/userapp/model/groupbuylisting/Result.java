/*
 * One listing row pairing a Campaign with its Product.
 */
package com.obnomex.slide.userapp.model.groupbuylisting;

public class Result {

    private Campaign campaign;

    private Product product;

    public Campaign getCampaign() {
        return campaign;
    }

    public Product getProduct() {
        return product;
    }
}
