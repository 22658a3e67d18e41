package com.obnomex.slide.userapp.model.whatson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WhatsOn {

    @SerializedName("image_url")
    @Expose
    private ImageUrlBean image_url;

    @SerializedName("reference_link")
    @Expose
    private String reference_link;

    @SerializedName("type")
    @Expose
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

        @SerializedName("url")
        @Expose
        private Url url;

        public Url getUrl() {
            return url;
        }
    }
}
