/*
 * Describes one fundraising request as Gson decodes it from JSON. The request carries its owner,
 * its money figures, its images, and labels such as category, status and location. Money figures
 * and the raised value are doubles, and counts are ints. These keep the Java default of 0 when a
 * key is absent, while the string and ImageUrl fields stay null. No field is derived from another:
 * current, remaining and target amounts are taken as sent, with no check that they add up. The
 * only conversion is in getProgress, which narrows the stored double to an int. RequestDetail
 * wraps an instance of this class as its result.
 */
package com.obnomex.slide.userapp.model.donate.requestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Request implements Serializable {

    /**
     * A fixed serialization id, kept so that instances stored earlier still deserialize.
     */
    private static final long serialVersionUID = 6501897048773803310L;
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("avatar_url")
    @Expose
    private ImageUrl avatar_url;

    @SerializedName("user_profile_name")
    @Expose
    private String userName;

    /**
     * The current, remaining and target amounts are three independent values from the JSON. For
     * example, a current of 40 and a target of 100 may come with any remaining value, because the
     * code never recomputes it.
     */
    @SerializedName("current_amount")
    @Expose
    private double current_amount;

    @SerializedName("remaining_amount")
    @Expose
    private double remaining_amount;

    @SerializedName("target_amount")
    @Expose
    private double target_amount;

    @SerializedName("image_url")
    @Expose
    private ImageUrl image_url;

    /**
     * Filled from the JSON key raised, not progress. The field stays a double so that fractional
     * values survive decoding.
     */
    @SerializedName("raised")
    @Expose
    private double progress;

    @SerializedName("category_name")
    @Expose
    private String category;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("status_name")
    @Expose
    private String status;

    @SerializedName("location_name")
    @Expose
    private String location;

    @SerializedName("shares")
    @Expose
    private int shares;

    /**
     * Kept as the display text the JSON gives; it is not parsed into a duration.
     */
    @SerializedName("time_left")
    @Expose
    private String time_left;

    @SerializedName("story")
    @Expose
    private String story;

    /**
     * Bound to created_at and kept as an unparsed string, so any date formatting happens wherever
     * it is shown.
     */
    @SerializedName("created_at")
    @Expose
    private String postedDate;

    /**
     * Filled from update_count; it stays 0 when the key is missing.
     */
    @SerializedName("update_count")
    @Expose
    private int updatCount;

    @SerializedName("user_profile_id")
    @Expose
    private String userId;

    /*
     * Getters
     * */

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public ImageUrl getAvatar_url() {
        return avatar_url;
    }

    public double getTarget_amount() {
        return target_amount;
    }

    public double getRemaining_amount() {
        return remaining_amount;
    }

    public double getCurrent_amount() {
        return current_amount;
    }

    public ImageUrl getImage_url() {
        return image_url;
    }

    /**
     * Narrows the stored double by a Java cast, which truncates toward zero. For example, 45.9
     * gives 45 and -0.5 gives 0, NaN gives 0, and values above the int range clamp to
     * Integer.MAX_VALUE.
     */
    public int getProgress() {
        return (int) progress;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public int getShares() {
        return shares;
    }

    public String getTime_left() {
        return time_left;
    }

    public String getStory() {
        return story;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public int getUpdatCount() {
        return updatCount;
    }

    public String getUserId() {
        return userId;
    }

    /*
     * Setters
     * */
    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar_url(ImageUrl avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setTarget_amount(double target_amount) {
        this.target_amount = target_amount;
    }

    public void setRemaining_amount(double remaining_amount) {
        this.remaining_amount = remaining_amount;
    }

    public void setCurrent_amount(double current_amount) {
        this.current_amount = current_amount;
    }

    public void setImage_url(ImageUrl image_url) {
        this.image_url = image_url;
    }

    /**
     * Takes a double even though getProgress returns an int, so 72.8 is stored intact and then
     * read back as 72.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public void setUpdatCount(int updatCount) {
        this.updatCount = updatCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
