/*
 * Mutable bean for one settings row: name, image int, position, optional language and country
 * objects, a language code, and switch and checked flags, with plain accessors and no checks.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.countrylist.Language;
import com.obnomex.slide.userapp.model.countrylist.Result;

public class Setting {
    public static final String OBJ_NAME="Setting";
    private String name;
    /**
     * Both booleans start false, so a row has no switch and is unchecked until set.
     */
    private boolean haveSwitch=false;
    private int imgRes;
    private int pos;
    /**
     * Language and country stay null unless set; the country type is countrylist.Result, not the
     * Result types used in other models.
     */
    private Language lang;
    private Result country;
    private String langcode;
    private boolean isChecked = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHaveSwitch() {
        return haveSwitch;
    }

    public void setHaveSwitch(boolean haveSwitch) {
        this.haveSwitch = haveSwitch;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Language getLang() {
        return lang;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public Result getCountry() {
        return country;
    }

    public void setCountry(Result country) {
        this.country = country;
    }

    public String getLangcode() {
        return langcode;
    }

    public void setLangcode(String langcode) {
        this.langcode = langcode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
