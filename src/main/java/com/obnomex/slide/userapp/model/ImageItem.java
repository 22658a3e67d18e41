/*
 * Pairs an int image resource id with a title; the id starts at 0 and the title at null until set.
 */
package com.obnomex.slide.userapp.model;

public class ImageItem {
    public static final String OBJ_NAME = "ImageItem";


    /**
     * The capitalised field name lets the setter assign it without this.
     */
    private int ImageResourceID;

    private String imageTitle;

    public int getImageResourceID() {
        return ImageResourceID;
    }

    public void setImageResourceID(int imageResourceID) {
        ImageResourceID = imageResourceID;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }



}
