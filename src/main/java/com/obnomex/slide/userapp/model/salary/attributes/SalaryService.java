/*
 * Mutable value holder with no Gson annotations, whose empty constructor sets nothing beyond the
 * field initialisers, so every value arrives through setters. Several values exist in two forms
 * that are never linked: amount as text and amt as a double, imgRes as an int and imgUrl as a
 * string, and textdetail as styled Spanned text beside the plain detail strings. Getters return
 * stored values unchanged, so any formatting or consistency between these pairs is up to the
 * callers.
 */
package com.obnomex.slide.userapp.model.salary.attributes;

import android.text.Spanned;

import com.obnomex.slide.userapp.AppResources;

public class SalaryService {
    /**
     * Constant name string for this type; nothing inside the class reads it.
     */
    public static final String OBJ_NAME ="SalaryService";

    private int btnyes;
    private int btnno;
    private int type;
    /**
     * Starts from AppResources.ColorRes.BlackGray rather than 0, so an item whose color is never
     * set still returns that resource value from getColor.
     */
    private int color= AppResources.ColorRes.BlackGray;
    /**
     * Spanned keeps Android text styling spans, which the plain String fields cannot hold.
     */
    private Spanned textdetail;

    /**
     * needChangeBackground, check and isSection are set to false explicitly, which is the same
     * value Java would give them anyway.
     */
    private boolean needChangeBackground=false;
    private  boolean check   =   false;

    private String name;
    private String desc,desc1,desc2;

    private String section;
    private String detail;
    /**
     * Text form of an amount, independent of amt: setting one never updates the other.
     */
    private String amount;

    private String trxID;
    private String date;
    private String datedesc;

    private String detailLeftSide;
    private String detailRightSide;

    /**
     * Stored exactly as given; nothing here derives it from name.
     */
    private String sortLetters;

    private String descright;

    private String alias;
    private String mobileno;
    private String dialingcode;
    private String userprofileID;
    private boolean isSection   =   false;
    /**
     * Defaults to 0.0 until setAmt is called, so an unset amount looks the same as a real zero.
     */
    private  double amt;

    /**
     * Defaults to 0 when unset; imgUrl is held separately and neither getter falls back to the
     * other.
     */
    private int imgRes;
    private String imgUrl;


    public SalaryService(){

    }

    public String getName() {
        return name;
    }

    public String getDatedesc() {
        return datedesc;
    }

    public void setDatedesc(String datedesc) {
        this.datedesc = datedesc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescright() {
        return descright;
    }

    public void setDescright(String descright) {
        this.descright = descright;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTrxID() {
        return trxID;
    }

    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getBtnyes() {
        return btnyes;
    }

    public void setBtnyes(int btnyes) {
        this.btnyes = btnyes;
    }

    public int getBtnno() {
        return btnno;
    }

    public void setBtnno(int btnno) {
        this.btnno = btnno;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * isCheck and getCheck both return the same check field, so either accessor sees the value
     * written by setCheck.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean getCheck() {
        return check;
    }

    public boolean isNeedChangeBackground() {
        return needChangeBackground;
    }

    public void setNeedChangeBackground(boolean needChangeBackground) {
        this.needChangeBackground = needChangeBackground;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public Spanned getTextdetail() {
        return textdetail;
    }

    public void setTextdetail(Spanned textdetail) {
        this.textdetail = textdetail;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getDialingcode() {
        return dialingcode;
    }

    public void setDialingcode(String dialingcode) {
        this.dialingcode = dialingcode;
    }

    public String getUserprofileID() {
        return userprofileID;
    }

    public void setUserprofileID(String userprofileID) {
        this.userprofileID = userprofileID;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Reads the isSection flag, which only setisSection writes; setSection is a different method
     * that writes the section string.
     */
    public boolean isSection() {
        return isSection;
    }

    public void setisSection(boolean isSection) {
        this.isSection = isSection;
    }

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }
}
