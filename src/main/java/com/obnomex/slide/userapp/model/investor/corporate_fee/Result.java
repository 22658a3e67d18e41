/*
 * Pairs the investment fee settings under the JSON key "Investment" with the repayment settings
 * under "Repayment". The keys are capitalised and must match exactly, because Gson compares them
 * case-sensitively. Either side is null when its key is absent.
 */
package com.obnomex.slide.userapp.model.investor.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("Investment")
    private Investment investment;
    @Expose
    @SerializedName("Repayment")
    private Repayment repayment;

    public Investment getInvestment() {
        return investment;
    }

    public void setInvestment(Investment investment) {
        this.investment = investment;
    }

    public Repayment getRepayment() {
        return repayment;
    }

    public void setRepayment(Repayment repayment) {
        this.repayment = repayment;
    }

}
