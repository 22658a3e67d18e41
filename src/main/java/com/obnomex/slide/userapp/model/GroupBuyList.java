/*
 * Holds display data for one item: texts, several image and color ints, a styled Spanned detail,
 * and transaction fields such as amount, id, date and remit id. The constructor sets the two color
 * fields from AppResources.ColorRes defaults and clears the background flag, so a new item already
 * has colors before any setter runs. Everything else is plain storage, read and written through
 * getters and setters.
 */
package com.obnomex.slide.userapp.model;

import android.text.Spanned;

import com.obnomex.slide.userapp.AppResources;

public class GroupBuyList {

    public static final String OBJ_NAME = "GroupBuyList";

    /**
     * Stays 0 until setType is called; nothing in this class reads it.
     */
    private int type;


    private String  detailLeftSide;
    private String  detailRightSide;
    /**
     * The four ImageButton fields start with a capital letter, so their setters assign them
     * without this.
     */
    private int ImageButton;
    private int ImageButton2;
    private int ImageButton3;
    private String tvItem;
    private String tvButton;
    private String tvPrice;
    private String tvQuantity;
    private String tvDesc;
    private int ImageButton4;
    /**
     * Both color fields get AppResources.ColorRes defaults in the constructor instead of staying
     * 0.
     */
    private int color;
    private int colors;
    /**
     * Keeps styled text with its spans, unlike the plain String fields.
     */
    private Spanned textdetail;
    /**
     * Amount, transaction id, date and remit id are held as strings, so no number or date parsing
     * happens here.
     */
    private String amount;
    private String trxid;
    private String trxdate;
    private String remitId;
    private String section;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Declared after the section accessors; set false here and again in the constructor.
     */
    private boolean needChangeBackground=false;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageButton() {
        return ImageButton;
    }

    public void setImageButton(int imageButton) {
        ImageButton = imageButton;
    }

    public int getImageButton2() {
        return ImageButton2;
    }

    public void setImageButton2(int imageButton2) {
        ImageButton2 = imageButton2;
    }

    public int getImageButton3() {
        return ImageButton3;
    }

    public void setImageButton3(int imageButton3) {
        ImageButton3 = imageButton3;
    }

    public int getImageButton4() {
        return ImageButton4;
    }

    public void setImageButton4(int imageButton4) {
        ImageButton4 = imageButton4;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getTrxdate() {
        return trxdate;
    }

    public void setTrxdate(String trxdate) {
        this.trxdate = trxdate;
    }

    public String getTvButton() {
        return tvButton;
    }

    public void setTvButton(String tvButton) {
        this.tvButton = tvButton;
    }
    public int getColor() {
        return color;
    }

    /**
     * Replaces the BlackGray default set by the constructor; setColors does the same for the Gray
     * default.
     */
    public void setColor(int color) {
        this.color = color;
        }

    public int getColors() {
        return colors;
    }

    public void setColors(int colors) {
        this.colors = colors;
        }

    public Spanned getTextdetail() {
        return textdetail;
    }

    public void setTextdetail(Spanned textdetail) {
        this.textdetail = textdetail;
    }
    public String getRemitId() {
        return remitId;
    }

    public void setRemitId(String remitId) {
        this.remitId = remitId;
    }
    public boolean isNeedChangeBackground() {
        return needChangeBackground;
    }

    public void setNeedChangeBackground(boolean needChangeBackground) {
        this.needChangeBackground = needChangeBackground;
    }
    /**
     * Runs before any setter, so getColor and getColors return the ColorRes defaults until they
     * are overwritten.
     */
    public GroupBuyList() {
        color = AppResources.ColorRes.BlackGray;
        colors = AppResources.ColorRes.Gray;
        needChangeBackground = false;
    }

    public String getTvQuantity() {
        return tvQuantity;
    }

    public void setTvQuantity(String tvQuantity) {
        this.tvQuantity = tvQuantity;
    }

    public String getTvItem() {
        return tvItem;
    }

    public void setTvItem(String tvItem) {
        this.tvItem = tvItem;
    }

    public String getTvDesc() {
        return tvDesc;
    }

    public void setTvDesc(String tvDesc) {
        this.tvDesc = tvDesc;
    }

    public String getTvPrice() {
        return tvPrice;
    }

    public void setTvPrice(String tvPrice) {
        this.tvPrice = tvPrice;
    }

    /**
     * Returns an empty string whatever the fields hold, so printing or concatenating an item shows
     * none of its data.
     */
    @Override
    public String toString() {
        return "";
    }
}
