/*
 * Maps a nested JSON object of four string values (id, random_amount, verified_at and option),
 * each kept exactly as the server sent it, with no parsing or validation.
 */
package com.obnomex.slide.userapp.model.cimb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Collection_info implements Serializable {

    private static final long serialVersionUID = 8483738813836201150L;

    @SerializedName(value = "id")
    @Expose
    private String id;

    /**
     * This is a String, not a number, so any arithmetic needs an explicit parse by the caller.
     */
    @SerializedName(value = "random_amount")
    @Expose
    private String random_amount;

    /**
     * This is a plain string or null, and no date parsing happens here; a null means the key was
     * either absent or null.
     */
    @SerializedName(value = "verified_at")
    @Expose
    private String verified_at;

    @SerializedName(value = "option")
    @Expose
    private String option;

    public String getOption() {
        return option;
    }

    public String getId() {
        return id;
    }

    public String getVerified_at() {
        return verified_at;
    }

    public String getRandom_amount() {
        return random_amount;
    }
}
