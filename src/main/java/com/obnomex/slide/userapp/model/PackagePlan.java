/*
 * Holds left and right column strings alongside a billerconfig Product, with plain accessors and
 * nothing linking the strings to the product. All three fields start null, and the setters store
 * values as given.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.billerconfig.Product;

public class PackagePlan {

    public static final String OBJ_NAME = "PackagePlan";

    private String columnFieldLeft;
    private String columnFieldRight;
    private Product product;

    public String getColumnFieldRight() {
        return columnFieldRight;
    }

    public void setColumnFieldRight(String columnFieldRight) {
        this.columnFieldRight = columnFieldRight;
    }

    public String getColumnFieldLeft() {
        return columnFieldLeft;
    }

    public void setColumnFieldLeft(String columnFieldLeft) {
        this.columnFieldLeft = columnFieldLeft;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
