/*
 * Holds a borrower's rating text and User; both fields are private with getters only, so only
 * reflection-based mapping fills them.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class Borrower {

    private String rating;

    private User user;

    public String getRating() {
        return rating;
    }

    public User getUser() {
        return user;
    }
}
