package com.obnomex.slide.userapp.model;

import java.io.Serializable;
import java.util.List;

public class BeanContact implements Serializable {

    private String id;

    private String name;

    private List<String> phoneNumbers;

    private String uri;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
