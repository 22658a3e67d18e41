/*
 * Maps an exchange listing: from and to strings and a list of AvailableRate entries, each giving a
 * company name, a display rate as text, and a Logo.
 */
package com.obnomex.slide.userapp.model.chatBot;

import java.util.List;

public class ExchangeList {

    private List<AvailableRate> available_rate;

    private String from;

    private String to;

    public List<AvailableRate> getAvailable_rate() {
        return available_rate;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * Static, so it can be created without an enclosing ExchangeList; its snake_case field names
     * match the JSON keys directly.
     */
    public static class AvailableRate {

        private String company_name;

        private String display_rate;

        private Logo logo;

        public String getCompany_name() {
            return company_name;
        }

        public String getDisplay_rate() {
            return display_rate;
        }

        public Logo getLogo() {
            return logo;
        }
    }
}
