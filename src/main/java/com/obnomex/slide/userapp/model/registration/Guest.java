/*
 * A registered guest's email and id, read from same-named JSON keys.
 */
package com.obnomex.slide.userapp.model.registration;

public class Guest {

    private String email;

    private String id;

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
