/*
 * Wraps the transaction history as a list of Result_ entries under the key result.
 */
package com.obnomex.slide.userapp.model.ewallettrxhistlisting;

import java.util.List;

public class Result {

    private List<Result_> result;

    public List<Result_> getResult() {
        return result;
    }
}
