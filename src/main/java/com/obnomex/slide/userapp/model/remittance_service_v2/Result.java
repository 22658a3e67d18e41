/*
 * Middle layer of the services reply, holding the Result_ list under its own result key.
 */
package com.obnomex.slide.userapp.model.remittance_service_v2;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {

    private List<Result_> result;

    public List<Result_> getResult() {
        return result;
    }
}
