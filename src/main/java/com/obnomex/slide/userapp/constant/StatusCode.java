package com.obnomex.slide.userapp.constant;

/**
 * Status codes the server answers with.
 */
public class StatusCode {

    /** A list (countries, currencies) was returned. */
    public static final Integer SUCCESS = 1002;
}
