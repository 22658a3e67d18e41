/*
 * Describes one borrower entry inside Statement's loan_borrowers list as Gson reads it. The amount
 * types are mixed: total_amount and total_paid stay Strings, while total_amount_to_pay and
 * total_arrears are doubles. The doubles default to 0.0 when their key is missing, so a zero
 * cannot be told apart from an absent value.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName("id")
    private String id;


    /**
     * Stored separately from id; the class sets no relation between the two values.
     */
    @Expose
    @SerializedName("loan_borrower_id")
    private String loanBorrowerId;

    @Expose
    @SerializedName("total_amount")
    private String totalAmount;

    @Expose
    @SerializedName("total_paid")
    private String totalPaid;

    /**
     * The only getter for this field is getTotalAmountgetTotalAmountToPay, so code that reads the
     * amount still to pay must call that exact name.
     */
    @Expose
    @SerializedName("total_amount_to_pay")
    private double totalAmountToPay;

    /**
     * A primitive double, so arithmetic on it follows floating-point rules. For example, 0.1 + 0.2
     * gives 0.30000000000000004, so exact equality tests on sums can fail.
     */
    @Expose
    @SerializedName("total_arrears")
    private double totalArrears;

    @Expose
    @SerializedName("loan_statement_id")
    private String loanStatementId;

    @Expose
    @SerializedName("full_name")
    private String fullName;


    @Expose
    @SerializedName("user_profile_id")
    private String userProfileId;


    /**
     * The annotation maps this field from "is_me", and its accessors are isIsMe and setIsMe. Being
     * primitive, it reads false when the key is absent.
     */
    @Expose
    @SerializedName("is_me")
    private boolean isMe;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanBorrowerId() {
        return loanBorrowerId;
    }

    public void setLoanBorrowerId(String loanBorrowerId) {
        this.loanBorrowerId = loanBorrowerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    public double getTotalAmountgetTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(double totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }

    public double getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(double totalArrears) {
        this.totalArrears = totalArrears;
    }

    public String getLoanStatementId() {
        return loanStatementId;
    }

    public void setLoanStatementId(String loanStatementId) {
        this.loanStatementId = loanStatementId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public boolean isIsMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }
}
