/*
 * Top-level Gson model that nests a Param object under "param" beside an id, a submit URL and a
 * separate query-string field.
 */
package com.obnomex.slide.userapp.model.credits_card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentResponse {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("ocbc_submit_url")
    @Expose
    private String ocbcSubmitUrl;
    /**
     * Gson builds this Param from the JSON object under "param", and it stays null when that key
     * is absent.
     */
    @SerializedName("param")
    @Expose
    private Param param;
    /**
     * Stored as a plain String next to param, and nothing here derives one from the other or keeps
     * the two in step.
     */
    @SerializedName("param_query_string")
    @Expose
    private String paramQueryString;

    public String getOcbcSubmitUrl() {
        return ocbcSubmitUrl;
    }

    public void setOcbcSubmitUrl(String ocbcSubmitUrl) {
        this.ocbcSubmitUrl = ocbcSubmitUrl;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParamQueryString() {
        return paramQueryString;
    }

    public void setParamQueryString(String paramQueryString) {
        this.paramQueryString = paramQueryString;
    }

}
