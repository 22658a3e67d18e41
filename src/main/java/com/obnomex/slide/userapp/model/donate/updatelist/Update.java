/*
 * Holds one update posted on a request, decoded by Gson: its id, its creation time, its message
 * text, the poster's name, and two images. Its shape matches Donation minus the amount, plus a
 * second ImageUrl for an attached picture. Both images are nested objects that stay null when
 * their keys are missing. The accessors do plain reads and writes only.
 */
package com.obnomex.slide.userapp.model.donate.updatelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.donate.requestlist.ImageUrl;

import java.io.Serializable;

public class Update implements Serializable {

    /**
     * A fixed serialization id; altering it breaks reading back instances that were serialized
     * with the current value.
     */
    private static final long serialVersionUID = 7852144804066544394L;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("user_profile_name")
    @Expose
    private String userName;

    @SerializedName("avatar_url")
    @Expose
    private ImageUrl avatar_url;

    /**
     * A picture attached to the update, separate from the poster's avatar. Either one can be
     * absent on its own.
     */
    @SerializedName("image_url")
    @Expose
    private ImageUrl image_url;


    /*
    * Getters
    * */
    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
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

    public ImageUrl getImage_url() {
        return image_url;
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

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar_url(ImageUrl avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setImage_url(ImageUrl image_url) {
        this.image_url = image_url;
    }
}
