package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Same shape as IdBackImageUrl, but it holds a Url_, which is a different type from Url__. The two
 * classes are not interchangeable.
 */
@SuppressWarnings("unused")
public class IdFrontImageUrl {

    @a_2
    @c_2(a = "name")
    private String name;
    @a_2
    @c_2(a = "url")
    private Url_ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url_ getUrl() {
        return url;
    }

    public void setUrl(Url_ url) {
        this.url = url;
    }

}
