package com.obnomex.slide.userapp.model.chatBot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeList {

    @SerializedName("available_rate")
    @Expose
    private List<AvailableRate> available_rate;

    @SerializedName("from")
    @Expose
    private String from;

    @SerializedName("to")
    @Expose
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

    public static class AvailableRate {

        @SerializedName("company_name")
        @Expose
        private String company_name;

        @SerializedName("display_rate")
        @Expose
        private String display_rate;

        @SerializedName("logo")
        @Expose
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
