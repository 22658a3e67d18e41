/*
 * Wraps one OCR Result and a status code mapped from status_code; it is not Serializable, unlike
 * the profile models.
 */
package com.obnomex.slide.userapp.model.ocr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OCRResult {

    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Result getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
