/*
 * Force-update response: a message and a Result holding the download URL.
 */
package com.obnomex.slide.userapp.model.forceupdate;

public class ForceUpdate {

    private String message;

    private Result result;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
