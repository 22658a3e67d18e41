package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {

    @SerializedName("rating")
    @Expose
    private String rating;

    @SerializedName("user")
    @Expose
    private User user;

    public String getRating() {
        return rating;
    }

    public User getUser() {
        return user;
    }
}
