package com.obnomex.slide.userapp.model.otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("accountID")
    @Expose
    private String accountID;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("user_status")
    @Expose
    private String userStatus;

    @SerializedName("user_type")
    @Expose
    private String userType;

    public String getAccountID() {
        return accountID;
    }

    public String getId() {
        return id;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserType() {
        return userType;
    }
}
