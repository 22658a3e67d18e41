/*
 * Holds one returns row as three display strings, left, middle and right, matching the three text
 * values of ReturnsGroup. Each is null until its setter runs.
 */
package com.obnomex.slide.userapp.model.investor;

public class ReturnsItem {

    private String tvLeft;
    private String tvMiddle;
    private String tvRight;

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
}
