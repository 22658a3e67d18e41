/*
 * Holds the address record from the result object. @SerializedName maps the snake_case keys
 * country_code, dialing_code, mobile_number, postal_code and recipient_user_profile_id onto
 * camelCase fields, while city, id, name and province match by field name. The class has getters
 * only, so once Gson fills it the values can only be read through this class.
 */
package com.obnomex.slide.userapp.model.addaddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    private String city;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    /**
     * The dialing code and the mobile number are separate strings; nothing here joins them.
     */
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;

    private String id;

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    private String name;

    @SerializedName("postal_code")
    @Expose
    private String postalCode;

    private String province;

    @SerializedName("recipient_user_profile_id")
    @Expose
    private String recipientUserProfileId;

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }

    public String getRecipientUserProfileId() {
        return recipientUserProfileId;
    }
}
