/*
 * Name pair for a borrower: fullName comes from the full_name key, and name from a key spelled
 * exactly name.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("full_name")
    @Expose
    private String fullName;

    private String name;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }
}
