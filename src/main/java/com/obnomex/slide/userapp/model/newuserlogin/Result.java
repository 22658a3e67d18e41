/*
 * Groups the login's Access, which holds the token, with the User record; both can be replaced
 * through setters.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import java.io.Serializable;

public class Result implements Serializable {

    private Access access;

    private User user;

    public Access getAccess() {
        return access;
    }

    public void setAccess(Access access) {
        this.access = access;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
