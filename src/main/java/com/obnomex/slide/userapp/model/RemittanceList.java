/*
 * Mutable bean for one entry in a remittance list. It holds a section label, left and right detail
 * texts, a type, amount, transaction id and date, four image ints, button text, a remit id, styled
 * detail text, two color values and two flags. The accessors read and write fields directly with
 * no checks, and toString prints most fields, one per line, for logging.
 */
package com.obnomex.slide.userapp.model;

import android.text.Spanned;

import com.obnomex.slide.userapp.AppResources;

public class RemittanceList {
    public static final String OBJ_NAME="RemittanceList";
    private String section;
    private String detailLeftSide;
    private String detailRightSide;
    private int type;
    private String amount;
    /**
     * Transaction id and date are Strings with no format enforced here.
     */
    private String trxid;
    private String trxdate;
    /**
     * Four independent image ints, each 0 until set.
     */
    private int ImageButton, ImageButton2, ImageButton3, ImageButton4;
    private String tvButton;
    private String remitId;
    /**
     * Spanned is Android's read-only styled text, so spans such as bold travel with the text
     * instead of as separate fields.
     */
    private Spanned textdetail;
    /**
     * Both colors start from AppResources color values rather than 0, so an entry uses BlackGray
     * and Gray unless setColor or setColors replaces them.
     */
    private int color = AppResources.ColorRes.BlackGray, colors = AppResources.ColorRes.Gray;
    /**
     * Both flags default to false; the accessors are named setPendingPayment and isPendingPayment
     * around the is-prefixed field.
     */
    private boolean isPendingPayment =false;
    private boolean needChangeBackground =false;

    public void setPendingPayment(boolean pendingPayment) {
        isPendingPayment = pendingPayment;
    }

    public boolean isPendingPayment() {
        return isPendingPayment;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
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

    @Override
    public String toString() {
        return "RemittanceList{" +
                "section='" + section + '\n' +
                ", detailLeftSide='" + detailLeftSide + '\n' +
                ", detailRightSide='" + detailRightSide + '\n' +
                ", amount='" + amount + '\n' +
                ", trxid='" + trxid + '\n' +
                ", trxdate='" + trxdate + '\n' +
                ", tvButton='" + tvButton + '\n' +
                ", remitId='" + remitId + '\n' +
                ", textdetail=" + textdetail + '\n' +
                ", type=" + type + '\n' +
                ", ImageButton=" + ImageButton + '\n' +
                ", ImageButton2=" + ImageButton2 + '\n' +
                ", ImageButton3=" + ImageButton3 + '\n' +
                ", ImageButton4=" + ImageButton4 + '\n' +
                ", color=" + color + '\n' +
                ", colors=" + colors + '\n' +
                '}';
    }
}
