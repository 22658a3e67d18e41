/*
 * Wraps the loan_media list of a loan. The list stays null rather than empty when the key is
 * absent, so callers must check it before iterating.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanInformation {

    @SerializedName(value = "loan_media")
    @Expose
    private List<LoanMedium> loanMedia = null;

    public List<LoanMedium> getLoanMedia() {
        return loanMedia;
    }

    public void setLoanMedia(List<LoanMedium> loanMedia) {
        this.loanMedia = loanMedia;
    }

}
