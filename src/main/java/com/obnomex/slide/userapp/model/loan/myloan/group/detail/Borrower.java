package com.obnomex.slide.userapp.model.loan.myloan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.login.User;
import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

public class Borrower {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("borrower_user_profile_id")
    @Expose
    private String borrowerUserProfileId;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a number becomes a Double, a
     * string a String, an object a map.
     */
    @SerializedName("rating")
    @Expose
    private Object rating;
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("flag_image_url")
    @Expose
    private String flagImageUrl;
    /**
     * This is a primitive, so an absent or null fully_filled reads as false, the same as an
     * explicit false.
     */
    @SerializedName("fully_filled")
    @Expose
    private boolean fullyFilled;

    /**
     * @return The user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user The user
     */
    public void setUser(User user) {
        this.user = user;
    }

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
     * @return The borrowerUserProfileId
     */
    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    /**
     * @param borrowerUserProfileId The borrower_user_profile_id
     */
    public void setBorrowerUserProfileId(String borrowerUserProfileId) {
        this.borrowerUserProfileId = borrowerUserProfileId;
    }

    /**
     * @return The rating
     */
    public Object getRating() {
        return rating;
    }

    /**
     * @param rating The rating
     */
    public void setRating(Object rating) {
        this.rating = rating;
    }

    /**
     * @return The profileImageUrl
     */
    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * @param profileImageUrl The profile_image_url
     */
    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * @return The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @param currencyCode The currency_code
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @return The flagImageUrl
     */
    public String getFlagImageUrl() {
        return flagImageUrl;
    }

    /**
     * @param flagImageUrl The flag_image_url
     */
    public void setFlagImageUrl(String flagImageUrl) {
        this.flagImageUrl = flagImageUrl;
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

}
