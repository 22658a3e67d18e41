/*
 * Holds a business name and a selfie image object whose name and Url come from this package, where
 * Url has only the o string.
 */
package com.obnomex.slide.userapp.model.loan.business_profile;

public class Result {

    private String business_name;

    private SelfieImageUrlBean selfie_image_url;

    public String getBusiness_name() {
        return business_name;
    }

    public SelfieImageUrlBean getSelfie_image_url() {
        return selfie_image_url;
    }

    public static class SelfieImageUrlBean {

        private String name;

        private Url url;

        public String getName() {
            return name;
        }

        public Url getUrl() {
            return url;
        }
    }
}
