/*
 * Holds a scanned QR record's created_at and scanned_by values, both kept as raw strings straight
 * from the JSON.
 */
package com.obnomex.slide.userapp.model.qrcode;

import java.io.Serializable;

public class Qr implements Serializable {

    private String created_at;

    private String scanned_by;

    public String getCreated_at() {
        return created_at;
    }

    public String getScanned_by() {
        return scanned_by;
    }
}
