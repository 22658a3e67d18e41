/*
 * Holds the language code string mapped from the language_code JSON key.
 */
package com.obnomex.slide.userapp.model.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("language_code")
    @Expose
    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }
}
