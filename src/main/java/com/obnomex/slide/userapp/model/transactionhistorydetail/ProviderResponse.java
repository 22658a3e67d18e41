/*
 * Carries a reply as one string that Gson reads from the JSON key "response".
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

public class ProviderResponse {

    private String response;

    public String getResponse() {
        return response;
    }
}
