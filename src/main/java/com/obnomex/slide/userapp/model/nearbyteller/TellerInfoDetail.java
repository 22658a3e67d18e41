/*
 * Models a detail response for one provider: a ResultBean with account ID, online flag, name,
 * service count, rating, profile image and offered services, plus a status code. The image type
 * comes from the newuserlogin package, so its URL object exposes m, o and s strings rather than
 * the single-string Url of this package.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

import java.io.Serializable;
import java.util.List;

public class TellerInfoDetail implements Serializable {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean implements Serializable {

        private String accountID;

        /**
         * The online flag and service count are strings, so any online check or count comparison
         * works on text, not on booleans or numbers.
         */
        private String is_online;

        private String name;

        private String number_of_service;

        private ProfileImageUrl profile_image_url;

        private String rate;

        private String teller_detail_id;

        private List<Service> teller_service_list;

        public String getAccountID() {
            return accountID;
        }

        public String getIs_online() {
            return is_online;
        }

        public String getName() {
            return name;
        }

        public String getNumber_of_service() {
            return number_of_service;
        }

        public ProfileImageUrl getProfile_image_url() {
            return profile_image_url;
        }

        public String getRate() {
            return rate;
        }

        public String getTeller_detail_id() {
            return teller_detail_id;
        }

        public List<Service> getTeller_service_list() {
            return teller_service_list;
        }
    }
}
