/*
 * Holds one group of returns rows: three text values, a chosen flag, a current flag, a flag for
 * whether its date is now or later, and the ReturnsItem rows it contains. Everything is set and
 * read through plain accessors, with no logic tying the values together.
 */
package com.obnomex.slide.userapp.model.investor;

import java.util.List;

public class ReturnsGroup {

    private String tvLeft;
    private String tvMiddle;
    private String tvRight;
    /**
     * isChoose and isCurrent are independent flags. Nothing here keeps them consistent with each
     * other or across groups, so callers must clear one group's flags when marking another.
     */
    private boolean isChoose;
    private boolean isCurrent;
    /**
     * Stored by reference as passed to setItems, so later changes to the caller's list show
     * through here. It stays null until set.
     */
    private List<ReturnsItem> items;

    /**
     * Reads false until setDateIsAfterOrEqualNow is called, so the date comparison must be done by
     * the caller and the result pushed in.
     */
    private boolean dateIsAfterOrEqualNow = false;

    public String getTvLeft() {
        return tvLeft;
    }

    public void setTvLeft(String tvLeft) {
        this.tvLeft = tvLeft;
    }

    public String getTvMiddle() {
        return tvMiddle;
    }

    public void setTvMiddle(String tvMiddle) {
        this.tvMiddle = tvMiddle;
    }

    public String getTvRight() {
        return tvRight;
    }

    public void setTvRight(String tvRight) {
        this.tvRight = tvRight;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public List<ReturnsItem> getItems() {
        return items;
    }

    public void setItems(List<ReturnsItem> items) {
        this.items = items;
    }

    public boolean isDateIsAfterOrEqualNow() {
        return dateIsAfterOrEqualNow;
    }

    public void setDateIsAfterOrEqualNow(boolean dateIsAfterOrEqualNow) {
        this.dateIsAfterOrEqualNow = dateIsAfterOrEqualNow;
    }
}
