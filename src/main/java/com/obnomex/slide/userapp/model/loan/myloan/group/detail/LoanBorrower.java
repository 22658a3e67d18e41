package com.obnomex.slide.userapp.model.loan.myloan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * This is a primitive boolean, so an absent or null is_empty reads as false, the same as an
     * explicit false.
     */
    @SerializedName("is_empty")
    @Expose
    private boolean isEmpty;
    @SerializedName("fully_filled")
    @Expose
    private boolean fullyFilled;
    @SerializedName("borrower_id")
    @Expose
    private String borrowerId;
    @SerializedName("loan_id")
    @Expose
    private String loanId;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * These amount and date fields are Object, so their runtime type follows the JSON: numbers
     * arrive as Double, strings as String, and null stays null. Check the type before casting.
     * Casting a numeric amount to String throws ClassCastException.
     */
    @SerializedName("loan_amount")
    @Expose
    private Object loanAmount;
    @SerializedName("actual_loan_amount")
    @Expose
    private Object actualLoanAmount;
    @SerializedName("total_repayment_amount")
    @Expose
    private Object totalRepaymentAmount;
    @SerializedName("payment_due")
    @Expose
    private Object paymentDue;
    @SerializedName("next_reminder")
    @Expose
    private Object nextReminder;
    /**
     * String amounts keep the text as sent. Gson also accepts a bare JSON number here and stores
     * its digits as text, so 12.5 becomes "12.5".
     */
    @SerializedName("borrower_revenue")
    @Expose
    private String borrowerRevenue;
    @SerializedName("repaid_at")
    @Expose
    private Object repaidAt;
    @SerializedName("total_paid")
    @Expose
    private String totalPaid;
    @SerializedName("deposit")
    @Expose
    private String deposit;
    @SerializedName("role")
    @Expose
    private String role;
    /**
     * This is an int, so an absent or null deposit_offset gives 0. A non-integral value such as
     * 1.5 makes the whole parse fail with a JsonSyntaxException.
     */
    @SerializedName("deposit_offset")
    @Expose
    private int depositOffset;
    /**
     * This is a primitive too, so a missing or null is_me reads as false.
     */
    @SerializedName("is_me")
    @Expose
    private boolean isMe;
    /**
     * Parsed with the Borrower mapping; null when the key is absent or null.
     */
    @SerializedName("borrower")
    @Expose
    private Borrower borrower;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The isEmpty
     */
    public boolean isIsEmpty() {
        return isEmpty;
    }

    /**
     * @param isEmpty The is_empty
     */
    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * @return The fullyFilled
     */
    public boolean isFullyFilled() {
        return fullyFilled;
    }

    /**
     * @param fullyFilled The fully_filled
     */
    public void setFullyFilled(boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    /**
     * @return The borrowerId
     */
    public String getBorrowerId() {
        return borrowerId;
    }

    /**
     * @param borrowerId The borrower_id
     */
    public void setBorrowerId(String borrowerId) {
        this.borrowerId = borrowerId;
    }

    /**
     * @return The loanId
     */
    public String getLoanId() {
        return loanId;
    }

    /**
     * @param loanId The loan_id
     */
    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    /**
     * @return The countryCurrencyCode
     */
    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    /**
     * @param countryCurrencyCode The country_currency_code
     */
    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     * @return The loanAmount
     */
    public Object getLoanAmount() {
        return loanAmount;
    }

    /**
     * @param loanAmount The loan_amount
     */
    public void setLoanAmount(Object loanAmount) {
        this.loanAmount = loanAmount;
    }

    /**
     * @return The actualLoanAmount
     */
    public Object getActualLoanAmount() {
        return actualLoanAmount;
    }

    /**
     * @param actualLoanAmount The actual_loan_amount
     */
    public void setActualLoanAmount(Object actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }

    /**
     * @return The totalRepaymentAmount
     */
    public Object getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    /**
     * @param totalRepaymentAmount The total_repayment_amount
     */
    public void setTotalRepaymentAmount(Object totalRepaymentAmount) {
        this.totalRepaymentAmount = totalRepaymentAmount;
    }

    /**
     * @return The paymentDue
     */
    public Object getPaymentDue() {
        return paymentDue;
    }

    /**
     * @param paymentDue The payment_due
     */
    public void setPaymentDue(Object paymentDue) {
        this.paymentDue = paymentDue;
    }

    /**
     * @return The nextReminder
     */
    public Object getNextReminder() {
        return nextReminder;
    }

    /**
     * @param nextReminder The next_reminder
     */
    public void setNextReminder(Object nextReminder) {
        this.nextReminder = nextReminder;
    }

    /**
     * @return The borrowerRevenue
     */
    public String getBorrowerRevenue() {
        return borrowerRevenue;
    }

    /**
     * @param borrowerRevenue The borrower_revenue
     */
    public void setBorrowerRevenue(String borrowerRevenue) {
        this.borrowerRevenue = borrowerRevenue;
    }

    /**
     * @return The repaidAt
     */
    public Object getRepaidAt() {
        return repaidAt;
    }

    /**
     * @param repaidAt The repaid_at
     */
    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    /**
     * @return The totalPaid
     */
    public String getTotalPaid() {
        return totalPaid;
    }

    /**
     * @param totalPaid The total_paid
     */
    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    /**
     * @return The deposit
     */
    public String getDeposit() {
        return deposit;
    }

    /**
     * @param deposit The deposit
     */
    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    /**
     * @return The role
     */
    public String getRole() {
        return role;
    }

    /**
     * @param role The role
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * @return The depositOffset
     */
    public int getDepositOffset() {
        return depositOffset;
    }

    /**
     * @param depositOffset The deposit_offset
     */
    public void setDepositOffset(int depositOffset) {
        this.depositOffset = depositOffset;
    }

    /**
     * @return The isMe
     */
    public boolean isIsMe() {
        return isMe;
    }

    /**
     * @param isMe The is_me
     */
    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    /**
     * @return The borrower
     */
    public Borrower getBorrower() {
        return borrower;
    }

    /**
     * @param borrower The borrower
     */
    public void setBorrower(Borrower borrower) {
        this.borrower = borrower;
    }

}
