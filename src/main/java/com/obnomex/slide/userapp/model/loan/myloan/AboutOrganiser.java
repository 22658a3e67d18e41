/*
 * Describes one row of organizer information: a name and value, plus a ratbarNum Float and a
 * showRatingBar flag; every field has a setter, so rows can be built in code as well as mapped
 * from JSON.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AboutOrganiser {

    private String name;

    @SerializedName("ratbar_num")
    @Expose
    private Float ratbarNum;

    private String value;

    @SerializedName("show_rating_bar")
    @Expose
    private Boolean showRatingBar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getRatbarNum() {
        return ratbarNum;
    }

    public void setRatbarNum(Float ratbarNum) {
        this.ratbarNum = ratbarNum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the boxed Boolean, which is null unless set, so unboxing it in a condition can
     * throw.
     */
    public Boolean isShowRatingBar() {
        return showRatingBar;
    }

    public void setShowRatingBar(Boolean showRatingBar) {
        this.showRatingBar = showRatingBar;
    }
}
