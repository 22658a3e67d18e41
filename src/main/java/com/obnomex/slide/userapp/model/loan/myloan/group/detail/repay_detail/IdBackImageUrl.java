package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Pairs a name with a Url__ object. Both fields stay null until they are set.
 */
@SuppressWarnings("unused")
public class IdBackImageUrl {
    @a_2
    @c_2(a = "name")
    private String name;
    @a_2
    @c_2(a = "url")
    private Url__ url;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url__ getUrl() {
        return url;
    }

    public void setUrl(Url__ url) {
        this.url = url;
    }

}
