/*
 * Models a list response for outstanding requests: an int status code, a message and a list of
 * Request entries. Each entry describes one request with its fees, requester identity and contact
 * details, service, currency, amount, status and time. Field names match the snake_case keys
 * directly, so a default Gson binds them without annotations. Because Request is a static nested
 * class, it can be built without an OutstandingRequestList instance, as Gson needs for nested
 * types.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import com.obnomex.slide.userapp.model.profile.MobileNo;

import java.util.List;

public class OutstandingRequestList {
    /**
     * A missing status_code key leaves 0, which callers cannot tell apart from a real 0 code.
     */
    private int status_code;

    private String message;

    /**
     * result is null when the key is absent. The getter returns the stored instance, so changes
     * made to that list show up in this object.
     */
    private List<Request> result;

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

    public List<Request> getResult ()
    {
        return result;
    }

    public void setResult (List<Request> result)
    {
        this.result = result;
    }


    /**
     * Holds one outstanding request; all of its accessors are plain pass-throughs.
     */
    public static class Request {
        private String service_recommend_id;
        /**
         * The fee parts (main_agent_fee, teller_fee, platform and fee) and total_pay are separate
         * doubles, and no method sums them. A total of 100 with fees of 1, 2 and 0.5 is taken as
         * sent, not checked.
         */
        private double total_pay;
        private double main_agent_fee;
        private double teller_fee;
        private double platform;
        private double fee;
        private String request_id;
        private String user_profile_id;
        /**
         * accountID is camelCase, unlike its neighbours, so under default naming its JSON key must
         * be exactly accountID.
         */
        private String accountID;
        private String name;
        private String full_name;
        /**
         * mobile_number is a nested MobileNo object from the profile package, not a plain string.
         */
        private MobileNo mobile_number;
        private String email;
        private String request_service;
        private String request_currency;
        private String request_country_currency;
        /**
         * request_amout is text while the fees are doubles, so callers must parse it before any
         * arithmetic with them. Renaming it would change the key it binds to under default naming.
         */
        private String request_amout;
        /**
         * request_status and request_at are strings with no parsing here, so any status values or
         * time format come from the sender as-is.
         */
        private String request_status;
        private String request_at;

        public String getService_recommend_id() {
            return service_recommend_id;
        }

        public void setService_recommend_id(String service_recommend_id) {
            this.service_recommend_id = service_recommend_id;
        }


        public double getTotal_pay() {
            return total_pay;
        }

        public void setTotal_pay(double total_pay) {
            this.total_pay = total_pay;
        }

        public double getMain_agent_fee() {
            return main_agent_fee;
        }

        public void setMain_agent_fee(double main_agent_fee) {
            this.main_agent_fee = main_agent_fee;
        }

        public double getTeller_fee() {
            return teller_fee;
        }

        public void setTeller_fee(double teller_fee) {
            this.teller_fee = teller_fee;
        }

        public double getPlatform() {
            return platform;
        }

        public void setPlatform(double platform) {
            this.platform = platform;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public String getUser_profile_id ()
        {
            return user_profile_id;
        }

        public void setUser_profile_id (String user_profile_id)
        {
            this.user_profile_id = user_profile_id;
        }

        public String getAccountID ()
        {
            return accountID;
        }

        public void setAccountID (String accountID)
        {
            this.accountID = accountID;
        }

        public String getName ()
        {
            return name;
        }

        public void setName (String name)
        {
            this.name = name;
        }

        public String getFull_name ()
        {
            return full_name;
        }

        public void setFull_name (String full_name)
        {
            this.full_name = full_name;
        }

        public MobileNo getMobile_number ()
        {
            return mobile_number;
        }

        public void setMobile_number (MobileNo mobile_number)
        {
            this.mobile_number = mobile_number;
        }

        public String getEmail ()
        {
            return email;
        }

        public void setEmail (String email)
        {
            this.email = email;
        }

        public String getRequest_service ()
        {
            return request_service;
        }

        public void setRequest_service (String request_service)
        {
            this.request_service = request_service;
        }

        public String getRequest_currency ()
        {
            return request_currency;
        }

        public void setRequest_currency (String request_currency)
        {
            this.request_currency = request_currency;
        }

        public String getRequest_country_currency ()
        {
            return request_country_currency;
        }

        public void setRequest_country_currency (String request_country_currency)
        {
            this.request_country_currency = request_country_currency;
        }

        public String getRequest_amout ()
        {
            return request_amout;
        }

        public void setRequest_amout (String request_amout)
        {
            this.request_amout = request_amout;
        }

        public String getRequest_status ()
        {
            return request_status;
        }

        public void setRequest_status (String request_status)
        {
            this.request_status = request_status;
        }

        public String getRequest_at ()
        {
            return request_at;
        }

        public void setRequest_at (String request_at)
        {
            this.request_at = request_at;
        }

    }
}
