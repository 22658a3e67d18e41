/*
 * Holds the fields of one incoming request notification: requester name, address, distance,
 * amount, fee, symbol, role, message type and a recommendation ID. All values are strings, so
 * distance and amounts need parsing before any comparison.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;

public class UserRequestGCMNotify implements Serializable {

    private String address;

    private String amount;

    private String distance;

    private String fee;

    /**
     * Fields never assigned stay null, so each getter may return null.
     */
    private String message_type;

    private String role;

    private String service_recommend_id;

    private String symbol;

    private String user_name;

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getDistance() {
        return distance;
    }

    public String getFee() {
        return fee;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getRole() {
        return role;
    }

    public String getService_recommend_id() {
        return service_recommend_id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUser_name() {
        return user_name;
    }
}
