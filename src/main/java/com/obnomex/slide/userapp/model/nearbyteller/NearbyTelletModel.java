/*
 * Wraps a list of nearby entries with a numeric status code; each entry carries coordinates and a
 * role as strings.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;
import java.util.List;

public class NearbyTelletModel implements Serializable {

    private List<TellerFind> result;

    private Integer status_code;

    public List<TellerFind> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    /**
     * Coordinates stay as text, so callers must parse them and handle null or non-numeric values.
     */
    public static class TellerFind implements Serializable {

        private String latitude;

        private String longitude;

        private String role;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRole() {
            return role;
        }
    }
}
