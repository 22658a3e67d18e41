/*
 * Holds one donation entry that Gson fills from JSON: the donor's name, the amount, the message,
 * the creation time and an avatar. The amount and timestamp stay as the raw strings the JSON gave.
 * The avatar is the ImageUrl type from the requestlist package, so the donation list, the request
 * list and the update list all share one image shape. Nothing is computed here, and the accessors
 * only move values in and out.
 */
package com.obnomex.slide.userapp.model.donate.donationlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.donate.requestlist.ImageUrl;

import java.io.Serializable;

public class Donation implements Serializable{


    /**
     * A fixed serialization id; changing it makes instances serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 7852144804066544394L;

   @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("donation_amount")
    @Expose
    private String donation_amount;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The Java name differs from the JSON key user_profile_name. Renaming the field is harmless,
     * but changing the annotation string stops Gson from filling it.
     */
    @SerializedName("user_profile_name")
    @Expose
    private String userName;

    /**
     * A nested JSON object decoded into ImageUrl; it stays null when the key is absent, so callers
     * must check it before reading it.
     */
    @SerializedName("avatar_url")
    @Expose
    private ImageUrl avatar_url;




    /**
     * Exposes the class's serialization constant through a static call; it holds no per-instance
     * data.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    /*
    * Getters
    * */
    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDonation_amount() {
        return donation_amount;
    }

    public String getMessage() {
        return message;
    }

    public String getUserName() {
        return userName;
    }

    public ImageUrl getAvatar_url() {
        return avatar_url;
    }

    /*
    * Setters
    * */
    public void setId(String id) {
        this.id = id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDonation_amount(String donation_amount) {
        this.donation_amount = donation_amount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar_url(ImageUrl avatar_url) {
        this.avatar_url = avatar_url;
    }
}
