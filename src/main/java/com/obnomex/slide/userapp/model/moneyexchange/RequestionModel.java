/*
 * Response envelope with a message, a status_code and the moneyexchange Result carrying exchange
 * fees and a transaction id.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

public class RequestionModel {

    private String message;

    private Result result;

    private Integer status_code;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
