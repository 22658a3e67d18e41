/*
 * Body of the repay detail response: a borrower, the list of LoanStatement periods, and two totals
 * kept as strings. The borrower type is nested here, and it holds a ProfileImageUrl and a User
 * from this package.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    private Borrower borrower;

    @SerializedName("loan_statements")
    @Expose
    private List<LoanStatement> loanStatements;

    @SerializedName("total_paid")
    @Expose
    private String totalPaid;

    @SerializedName("total_repayment_amount")
    @Expose
    private String totalRepaymentAmount;

    public Borrower getBorrower() {
        return borrower;
    }

    public List<LoanStatement> getLoanStatements() {
        return loanStatements;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public String getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    /**
     * Because it is nested, other code names it Result.Borrower; it has only an image wrapper and
     * a User, with no id or rating.
     */
    public static class Borrower {

        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrl profileImageUrl;

        private User user;

        public ProfileImageUrl getProfileImageUrl() {
            return profileImageUrl;
        }

        public User getUser() {
            return user;
        }
    }
}
