package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRequestGCMNotify implements Serializable {

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("distance")
    @Expose
    private String distance;

    @SerializedName("fee")
    @Expose
    private String fee;

    @SerializedName("message_type")
    @Expose
    private String message_type;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("service_recommend_id")
    @Expose
    private String service_recommend_id;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    @SerializedName("user_name")
    @Expose
    private String user_name;

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getDistance() {
        return distance;
    }

    public String getFee() {
        return fee;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getRole() {
        return role;
    }

    public String getService_recommend_id() {
        return service_recommend_id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUser_name() {
        return user_name;
    }
}
