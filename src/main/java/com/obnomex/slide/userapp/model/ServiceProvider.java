/*
 * Describes a provider entry with a name, a numeric type and two image sources: a URL string and
 * an integer resource id.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class ServiceProvider implements Serializable {

    private String imgurl;

    private String name;

    /**
     * Boxed, so null means no type was set.
     */
    private Integer type;

    /**
     * Boxed Integer that stays null until setImgResourceId is called.
     */
    private Integer imgResourceId;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setImgResourceId(Integer imgResourceId) {
        this.imgResourceId = imgResourceId;
    }
}
