/*
 * Models a response carrying service fee settings: a status code, a message and a list of
 * ServiceSetting entries. Each entry pairs a service and its currency codes with fee and
 * commission values. Fields bind by their snake_case names, and the accessors neither parse nor
 * validate.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.util.List;

public class ServiceSettingGet {
    /**
     * status_code defaults to 0 if its key is absent, and result stays null, not empty, without
     * its key.
     */
    private int status_code;

    private String message;

    private List<ServiceSetting> result;

    public int getStatus_code ()
    {
        return status_code;
    }

    public void setStatus_code (int status_code)
    {
        this.status_code = status_code;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public List<ServiceSetting> getResult ()
    {
        return result;
    }

    public void setResult (List<ServiceSetting> result)
    {
        this.result = result;
    }

    /**
     * Being static, it can be created without a ServiceSettingGet instance.
     */
    public static class ServiceSetting {

        /**
         * The minimum fee, percentage fee and commission are all strings, so callers must parse a
         * value such as "1.5" before use. Nothing here checks that these values are numeric or
         * within any range.
         */
        private String default_min_fee;
        private String currency_code;
        private String country_currency_code;
        private String service;
        private String default_percentage_fee;
        private String slide_percentage_commission;

        public String getSlide_percentage_commission() {
            return slide_percentage_commission;
        }

        public void setSlide_percentage_commission(String slide_percentage_commission) {
            this.slide_percentage_commission = slide_percentage_commission;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public void setCountry_currency_code(String country_currency_code) {
            this.country_currency_code = country_currency_code;
        }

        public String getDefault_min_fee() {
            return default_min_fee;
        }

        public void setDefault_min_fee(String default_min_fee) {
            this.default_min_fee = default_min_fee;
        }

        public String getDefault_percentage_fee() {
            return default_percentage_fee;
        }

        public void setDefault_percentage_fee(String default_percentage_fee) {
            this.default_percentage_fee = default_percentage_fee;
        }
    }
}
