/*
 * Holds one bill payment entry: a name, an image resource id, a hint id, an image URL, a
 * billerconfig Result and a position, each behind a plain getter and setter with no checks. The
 * strings and billData start null, and both ints start at 0.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.billerconfig.Result;

public class BillPayment {

    public static final String OBJ_NAME = "BillPayment";

    private String name;
    private int imgResourceId;
    private String hintID;
    private String imageurl;
    /**
     * Result is the billerconfig type, not the countrylist Result held by Address.
     */
    private Result billData;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getHintID() {
        return hintID;
    }

    public void setHintID(String hintID) {
        this.hintID = hintID;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Result getBillData() {
        return billData;
    }

    public void setBillData(Result billData) {
        this.billData = billData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
