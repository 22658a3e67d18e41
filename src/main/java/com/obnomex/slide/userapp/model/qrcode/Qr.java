package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Qr implements Serializable {

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("scanned_by")
    @Expose
    private String scanned_by;

    public String getCreated_at() {
        return created_at;
    }

    public String getScanned_by() {
        return scanned_by;
    }
}
