/*
 * Describes corporate details: email, name, and two nested objects, a host address string and a
 * profile image Url from this package with its m and o strings.
 */
package com.obnomex.slide.userapp.model.loan;

public class CorporateInfoBean {

    private String email;

    /**
     * Named in snake_case, so under default naming the field names themselves serve as the JSON
     * keys.
     */
    private HostAddressBean host_address;

    private String name;

    private ProfileImageUrlBean profile_image_url;

    public String getEmail() {
        return email;
    }

    public HostAddressBean getHost_address() {
        return host_address;
    }

    public String getName() {
        return name;
    }

    public ProfileImageUrlBean getProfile_image_url() {
        return profile_image_url;
    }

    public static class HostAddressBean {

        private String address;

        public String getAddress() {
            return address;
        }
    }

    public static class ProfileImageUrlBean {

        private Url url;

        public Url getUrl() {
            return url;
        }
    }
}
