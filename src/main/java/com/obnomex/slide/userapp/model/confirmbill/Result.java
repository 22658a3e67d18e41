/*
 * Payload of a bill confirmation: a ConfirmResponse object under confirm_response and an SMS
 * message string under sms_message.
 */
package com.obnomex.slide.userapp.model.confirmbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, unlike its ConfirmBill wrapper.
 */
public class Result implements Serializable {

    @SerializedName("confirm_response")
    @Expose
    private ConfirmResponse confirmResponse;

    @SerializedName("sms_message")
    @Expose
    private String smsMessage;

    public ConfirmResponse getConfirmResponse() {
        return confirmResponse;
    }

    public String getSmsMessage() {
        return smsMessage;
    }
}
