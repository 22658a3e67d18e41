/*
 * One repayment period as parsed from the loan_statements list: a due date, a cycle label, amounts
 * and line items. imgArrow and choose start with set values and have setters, so a caller can
 * change them after parsing; wayPastCurrent can also be set.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanStatement {

    @SerializedName("due_date")
    @Expose
    private String dueDate;

    /**
     * Starts at 0; since Gson builds the object through its no-argument constructor, this stays 0
     * when img_arrow is absent from the JSON.
     */
    @SerializedName("img_arrow")
    @Expose
    private Integer imgArrow = 0;

    @SerializedName("is_current")
    @Expose
    private String isCurrent;

    @SerializedName("loan_statement_items")
    @Expose
    private List<LoanStatementItem> loanStatementItems;

    @SerializedName("statement_repayment_cycle")
    @Expose
    private String statementRepaymentCycle;

    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    /**
     * Parsed as an Integer while totalAmount and totalPaid stay strings, so comparing them needs a
     * parse first.
     */
    @SerializedName("total_amount_to_pay")
    @Expose
    private Integer totalAmountToPay;

    @SerializedName("total_paid")
    @Expose
    private String totalPaid;

    /**
     * Defaults to false rather than null, so isChoose() does not return null unless
     * setChoose(null) is called.
     */
    private Boolean choose = false;

    @SerializedName("way_past_current")
    @Expose
    private Boolean wayPastCurrent;

    public String getDueDate() {
        return dueDate;
    }

    public Integer getImgArrow() {
        return imgArrow;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public List<LoanStatementItem> getLoanStatementItems() {
        return loanStatementItems;
    }

    public String getStatementRepaymentCycle() {
        return statementRepaymentCycle;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public Integer getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public Boolean isChoose() {
        return choose;
    }

    public void setChoose(Boolean choose) {
        this.choose = choose;
    }

    public void setImgArrow(Integer imgArrow) {
        this.imgArrow = imgArrow;
    }

    /**
     * Has no initializer, so this returns null when way_past_current was absent, and unboxing that
     * into a boolean throws NullPointerException.
     */
    public Boolean isWayPastCurrent() {
        return wayPastCurrent;
    }

    public void setWayPastCurrent(Boolean wayPastCurrent) {
        this.wayPastCurrent = wayPastCurrent;
    }
}
