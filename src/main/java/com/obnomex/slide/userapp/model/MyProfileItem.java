/*
 * A Serializable profile row holding several text fields, an image resource id, an integer type,
 * an activated flag and a default marker, each with a getter and setter.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class MyProfileItem implements Serializable {

    private String detail;

    private String detailprofile;

    private String ewalletid;

    private String imgProfile;

    private Integer imgResourceId;

    private String name;

    private String profile;

    /**
     * Null until setType; comparing it with an int unboxes it, which throws NullPointerException
     * while it is null.
     */
    private Integer type;

    /**
     * A Boolean that stays null until set, so isActivated can return null and unboxing that to
     * boolean throws NullPointerException.
     */
    private Boolean activated;

    /**
     * Public and primitive, so it reads false until set and can be written directly without
     * setDefault; the getter shares its name with the field, which Java allows.
     */
    public boolean isDefault;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailprofile() {
        return detailprofile;
    }

    public void setDetailprofile(String detailprofile) {
        this.detailprofile = detailprofile;
    }

    public String getEwalletid() {
        return ewalletid;
    }

    public void setEwalletid(String ewalletid) {
        this.ewalletid = ewalletid;
    }

    public String getImgProfile() {
        return imgProfile;
    }

    public void setImgProfile(String imgProfile) {
        this.imgProfile = imgProfile;
    }

    public Integer getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(Integer imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean isActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
