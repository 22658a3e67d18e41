/*
 * A Serializable item with a name, an image resource id, a position and a display order, each with
 * a getter and setter.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class Home implements Serializable {

    /**
     * Defaults to 0, while the other Integer fields stay null until set, so unboxing them before
     * then throws NullPointerException.
     */
    private Integer displayOrder = 0;

    private Integer imgResourceId;

    private String name;

    private Integer position;

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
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

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
