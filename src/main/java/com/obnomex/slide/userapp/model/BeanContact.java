/*
 * A contact with a fixed id and name, a growing list of phone numbers and a uri set after
 * construction.
 */
package com.obnomex.slide.userapp.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BeanContact {

    private String id;

    private String name;

    /**
     * Starts empty; addPhoneNumber appends and keeps duplicates, and getPhoneNumbers returns this
     * same list, so changes made through it land here.
     */
    private List<String> phoneNumbers = new ArrayList<>();

    private Uri uri;

    public BeanContact(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addPhoneNumber(String phoneNumber) {
        phoneNumbers.add(phoneNumber);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
