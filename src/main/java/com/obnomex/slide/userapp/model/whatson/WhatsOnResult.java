/*
 * List response of WhatsOn entries; status_code is named as its JSON key instead of being
 * annotated.
 */
package com.obnomex.slide.userapp.model.whatson;

import java.util.List;

public class WhatsOnResult {

    private List<WhatsOn> result;

    private Integer status_code;

    public List<WhatsOn> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
