/*
 * A Serializable holder of four bill strings, each with a getter and setter, all null until set.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization, as used for Intent extras and Bundles, needs
 * nothing more.
 */
public class BillDetails implements Serializable {

    private String billType;

    private String id;

    private String packagePlan;

    private String serviceProvider;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagePlan() {
        return packagePlan;
    }

    public void setPackagePlan(String packagePlan) {
        this.packagePlan = packagePlan;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
}
