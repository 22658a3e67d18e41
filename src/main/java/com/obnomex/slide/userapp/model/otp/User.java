/*
 * Read-only user record: account and internal IDs, name, mobile number object, status and type.
 * Snake_case keys map onto camel-case fields through @SerializedName; there are no setters, so
 * this class offers no way to change a value.
 */
package com.obnomex.slide.userapp.model.otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    private String accountID;

    private String id;

    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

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
