/*
 * Response listing nearby tellers: a message, a status_code, a total and a list of FindTeller
 * entries, each with a distance, name, rate, recommendation id and profile image. Both classes are
 * Serializable, and distance and rate are strings.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

import java.io.Serializable;
import java.util.List;

public class FindTellerAcceptReques implements Serializable {

    private String message;

    private List<FindTeller> result;

    private Integer status_code;

    private Integer total;

    public String getMessage() {
        return message;
    }

    public List<FindTeller> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public Integer getTotal() {
        return total;
    }

    public static class FindTeller implements Serializable {

        private String distance;

        private String name;

        /**
         * ProfileImageUrl comes from the newuserlogin package; Java serialization of a FindTeller
         * writes it too, so it must also be Serializable or writing fails.
         */
        private ProfileImageUrl profile_image_url;

        private String rate;

        private String service_recommend_id;

        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public ProfileImageUrl getProfile_image_url() {
            return profile_image_url;
        }

        public String getRate() {
            return rate;
        }

        public String getService_recommend_id() {
            return service_recommend_id;
        }
    }
}
