/*
 * Holds a geocoding response: a list of results plus a status string, both readable only through
 * getters.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;
import java.util.List;

public class GoogleMapsGeocoding implements Serializable {

    private List<Result> results;

    private String status;

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
