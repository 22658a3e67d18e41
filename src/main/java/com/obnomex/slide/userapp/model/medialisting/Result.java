/*
 * Wraps the loan_media array of a media listing response; the list is null, not empty, when the
 * key is absent.
 */
package com.obnomex.slide.userapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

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
