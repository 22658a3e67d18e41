/*
 * Borrower entry in the user detail: age and name as strings, a nested Borrower, and a SelfieImage
 * mapped from the selfie_image key.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {

    /**
     * age is a String, so any numeric check needs a parse first.
     */
    private String age;

    private Borrower borrower;

    private String name;

    @SerializedName("selfie_image")
    @Expose
    private SelfieImage selfieImage;

    public String getAge() {
        return age;
    }

    public Borrower getBorrower() {
        return borrower;
    }

    public String getName() {
        return name;
    }

    public SelfieImage getSelfieImage() {
        return selfieImage;
    }
}
