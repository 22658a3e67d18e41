/*
 * Groups a Biller, a Product and a CheckBill in one object with plain accessors. Each starts null,
 * and nothing here checks that the three belong together or keeps them in step.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.billerconfig.Biller;
import com.obnomex.slide.userapp.model.billerconfig.Product;
import com.obnomex.slide.userapp.model.checkbill.CheckBill;

public class BillerData {

    public static final String OBJ_NAME = "BillerData";

    private Biller biller;
    private Product product;
    /**
     * The accessors spell this one as Checkbill.
     */
    private CheckBill checkbill;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public CheckBill getCheckbill() {
        return checkbill;
    }

    public void setCheckbill(CheckBill checkbill) {
        this.checkbill = checkbill;
    }

    public Biller getBiller() {
        return biller;
    }

    public void setBiller(Biller biller) {
        this.biller = biller;
    }

}
