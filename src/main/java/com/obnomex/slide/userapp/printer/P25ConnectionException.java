package com.obnomex.slide.userapp.printer;

/**
 * The Bluetooth receipt printer could not be reached or written to.
 */
public class P25ConnectionException extends Exception {

    public P25ConnectionException(String message) {
        super(message);
    }
}
