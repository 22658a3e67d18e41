package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("formatted_address")
    @Expose
    private String formatted_address;

    @SerializedName("payment_mode")
    @Expose
    private String payment_mode;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    @SerializedName("total_amount")
    @Expose
    private String total_amount;

    @SerializedName("total_fee")
    @Expose
    private String total_fee;

    @SerializedName("transactionID")
    @Expose
    private String transactionID;

    @SerializedName("user_profile_id")
    @Expose
    private String user_profile_id;

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getUser_profile_id() {
        return user_profile_id;
    }
}
