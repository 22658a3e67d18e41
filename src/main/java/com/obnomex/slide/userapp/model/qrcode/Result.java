/*
 * Pairs an Agent from the key "agent" with a ScanNetsQRMessage from the key "message". Here
 * "message" is a nested object, not plain text, so a JSON string under that key makes Gson throw a
 * JsonSyntaxException.
 */
package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class Result {

    @SerializedName("agent")
    @Expose
    private Agent agent;
    @SerializedName("message")
    @Expose
    private ScanNetsQRMessage message;

    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public ScanNetsQRMessage getMessage() {
        return message;
    }

    public void setMessage(ScanNetsQRMessage message) {
        this.message = message;
    }

}
