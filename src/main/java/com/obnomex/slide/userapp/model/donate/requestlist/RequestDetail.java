/*
 * Wraps a single-request response envelope: a numeric status_code, a result decoded into Request,
 * and a message. Callers read getStatusCode and getRequest. The request is null if the envelope
 * has no result key.
 */
package com.obnomex.slide.userapp.model.donate.requestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestDetail implements Serializable {

    private static final long serialVersionUID = 3443081998204153850L;

    @SerializedName("status_code")
    @Expose
    private int statusCode;

    @SerializedName("result")
    @Expose
    private Request request;

    /**
     * Typed as Object, so Gson picks the Java type from the JSON itself. A string gives String, a
     * number gives Double, and an object becomes a map, so callers must check the type before
     * casting.
     */
    @SerializedName("message")
    @Expose
    private Object message;


    public int getStatusCode() {
        return statusCode;
    }

    public Request getRequest() {
        return request;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
