/*
 * One criterion name paired with its value, both as strings.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

public class CriteriaSetting {

    private String criteria;

    private String value;

    public String getCriteria() {
        return criteria;
    }

    public String getValue() {
        return value;
    }
}
