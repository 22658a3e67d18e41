/*
 * Holds two strings, left and right, which are set and read independently; either one stays null
 * until its setter is called.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class TextPair implements Serializable {

    private String left;

    private String right;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
