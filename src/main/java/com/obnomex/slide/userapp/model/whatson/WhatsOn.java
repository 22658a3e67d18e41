/*
 * One entry of a What's On list. Fields use snake_case names that match their JSON keys, so no
 * annotations are needed; the image string is reached through getImage_url().getUrl().getO().
 */
package com.obnomex.slide.userapp.model.whatson;

public class WhatsOn {

    private ImageUrlBean image_url;

    private String reference_link;

    private String type;

    public ImageUrlBean getImage_url() {
        return image_url;
    }

    public String getReference_link() {
        return reference_link;
    }

    public String getType() {
        return type;
    }

    public static class ImageUrlBean {

        private Url url;

        public Url getUrl() {
            return url;
        }
    }
}
