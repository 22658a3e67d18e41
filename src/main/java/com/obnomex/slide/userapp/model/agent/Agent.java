/*
 * Gson model for one agent record: name, address, opening hours, position, contact number, rating,
 * distance, and several identifier and type strings. Each field is filled from the JSON key in its
 * @SerializedName, which often differs from the Java name, so keys must be renamed only in the
 * annotation. The avatar object reuses ProfileImageUrl from the newuserlogin model package. The
 * coordinate, rating and distance fields are primitives with no null state, so an absent key
 * leaves them at zero.
 */
package com.obnomex.slide.userapp.model.agent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

public class Agent {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * The JSON key is plural, while the field and its accessors use the singular opening_hour.
     */
    @SerializedName("opening_hours")
    @Expose
    private String opening_hour;
    /**
     * A missing latitude leaves 0.0, which cannot be told apart from a real zero coordinate; the
     * same holds for lon below.
     */
    @SerializedName("latitude")
    @Expose
    private double lat;
    @SerializedName("longitude")
    @Expose
    private double lon;

    /**
     * The account_id key is stored in agentID, the value that getAgentID returns.
     */
    @SerializedName("account_id")
    @Expose
    private String agentID;

    /**
     * The nested avatar object is parsed with the ProfileImageUrl mapping from the newuserlogin
     * models.
     */
    @SerializedName("avatar")
    @Expose
    private ProfileImageUrl profileImageUrl;

    /**
     * Kept as text; Gson's string adapter also accepts a JSON number here and stores its digits as
     * a string.
     */
    @SerializedName("served_people")
    @Expose
    private String served_people;

    /**
     * Read as an int, so the JSON value must be a whole number for parsing to succeed.
     */
    @SerializedName("rating")
    @Expose
    private int rating;

    /**
     * Stored as a float exactly as sent; no unit conversion is applied.
     */
    @SerializedName("distance")
    @Expose
    private float distance;

    @SerializedName("dialing_code")
    @Expose
    private String dialing_code;

    @SerializedName("mobile_no")
    @Expose
    private String mobile_no;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("tag_id")
    @Expose
    private String tag_id;

    @SerializedName("agentType")
    @Expose
    private String agentType;

    @SerializedName("user_profile_id")
    @Expose
    private String user_profile_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpening_hour() {
        return opening_hour;
    }

    public void setOpening_hour(String opening_hour) {
        this.opening_hour = opening_hour;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getServed_people() {
        return served_people;
    }

    public void setServed_people(String served_people) {
        this.served_people = served_people;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDialing_code() {
        return dialing_code;
    }

    public void setDialing_code(String dialing_code) {
        this.dialing_code = dialing_code;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getUser_profile_id() {
        return user_profile_id;
    }

    public void setUser_profile_id(String user_profile_id) {
        this.user_profile_id = user_profile_id;
    }
}
