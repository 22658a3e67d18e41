/*
 * Holds one payment row as get/set properties, and Serializable lets a whole instance pass through
 * Java object serialization. The flags come in two kinds: needChangeBackground is a primitive that
 * defaults to false, while needChangeColorTextLeft and needChangeTextColor are boxed Booleans that
 * stay null until assigned.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class PaymentList implements Serializable {

    /**
     * Boxed, so getAction returns null when no value has been assigned.
     */
    private Integer action;

    private String amount;

    /**
     * Starts at 0, so getColor returns 0 rather than null on a new instance; only an explicit
     * setColor(null) makes it null.
     */
    private Integer color = 0;

    private String date;

    private String detail;

    private String detailLeftSide;

    private String detailRightSide;

    private String receipt;

    private String section;

    private String title;

    private String trxid;

    /**
     * Boxed; an unset type reads as null, so compare with equals or check for null before
     * unboxing.
     */
    private Integer type;

    /**
     * Primitive, so it is false by default and can never be null.
     */
    private boolean needChangeBackground;

    /**
     * Has no initial value, so it is null until assigned; unboxing it directly, as in an if
     * condition, throws NullPointerException.
     */
    private Boolean needChangeColorTextLeft;

    private Boolean needChangeTextColor;

    public Integer getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetailLeftSide() {
        return detailLeftSide;
    }

    public void setDetailLeftSide(String detailLeftSide) {
        this.detailLeftSide = detailLeftSide;
    }

    public String getDetailRightSide() {
        return detailRightSide;
    }

    public void setDetailRightSide(String detailRightSide) {
        this.detailRightSide = detailRightSide;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getTitle() {
        return title;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isNeedChangeBackground() {
        return needChangeBackground;
    }

    public void setNeedChangeBackground(boolean needChangeBackground) {
        this.needChangeBackground = needChangeBackground;
    }

    /**
     * Returns the boxed flag as it is, null included; Boolean.TRUE.equals(...) treats null as
     * false.
     */
    public Boolean isNeedChangeColorTextLeft() {
        return needChangeColorTextLeft;
    }

    public Boolean isNeedChangeTextColor() {
        return needChangeTextColor;
    }

    public void setNeedChangeTextColor(Boolean needChangeTextColor) {
        this.needChangeTextColor = needChangeTextColor;
    }
}
