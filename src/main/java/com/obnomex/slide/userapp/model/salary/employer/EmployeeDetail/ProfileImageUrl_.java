/*
 * Pairs a name with a nested Url_ object, both read by Gson from the name and url keys and handed
 * out unchanged by the getters and setters.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageUrl_ {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Gson builds a Url_ from the nested JSON object; a JSON null or absent url leaves this field
     * null.
     */
    @SerializedName("url")
    @Expose
    private Url_ url;

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The url
     */
    public Url_ getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(Url_ url) {
        this.url = url;
    }

}
