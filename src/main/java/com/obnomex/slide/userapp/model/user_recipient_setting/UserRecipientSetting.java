/*
 * Response with a Result and boxed "status_code", and no message. It is Serializable, so Java
 * serialization of it needs its Result type to be Serializable too.
 */
package com.obnomex.slide.userapp.model.user_recipient_setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRecipientSetting implements Serializable {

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
