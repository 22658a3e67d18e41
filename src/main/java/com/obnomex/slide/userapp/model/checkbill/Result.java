/*
 * Holds the result of checking a bill: the bill request id, amounts as strings, whether the bill
 * can be inquired, a selling price, and nested fee and inquiry objects. It shares its simple name
 * with the billrequest Result, so imports must name the right package.
 */
package com.obnomex.slide.userapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("bill_request_id")
    @Expose
    private String billRequestId;

    /**
     * Both display_amount and amount are kept as strings exactly as received, and neither is
     * derived from the other here.
     */
    @SerializedName("display_amount")
    @Expose
    private String displayAmount;
    @SerializedName("amount")
    @Expose
    private String amount;
    /**
     * A primitive, so a missing is_inquirable key reads as false rather than unknown.
     */
    @SerializedName("is_inquirable")
    @Expose
    private boolean isInquirable;
    @SerializedName("selling_price")
    @Expose
    private String sellingPrice;

    /**
     * Nested objects are null when their keys are absent, so check getProductFee and
     * getInquiryResponse before use.
     */
    @SerializedName("product_fee")
    @Expose
    private ProductFee productFee;

    @SerializedName("inquiry_response")
    @Expose
    private InquiryResponse inquiryResponse;

    public InquiryResponse getInquiryResponse() {
        return inquiryResponse;
    }

    public void setInquiryResponse(InquiryResponse inquiryResponse) {
        this.inquiryResponse = inquiryResponse;
    }

    public ProductFee getProductFee() {
        return productFee;
    }

    public void setProductFee(ProductFee productFee) {
        this.productFee = productFee;
    }

    public String getBillRequestId() {
        return billRequestId;
    }

    public void setBillRequestId(String billRequestId) {
        this.billRequestId = billRequestId;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isIsInquirable() {
        return isInquirable;
    }

    public void setIsInquirable(boolean isInquirable) {
        this.isInquirable = isInquirable;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }
}
