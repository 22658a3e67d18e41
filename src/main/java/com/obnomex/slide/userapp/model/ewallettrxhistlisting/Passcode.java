/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.obnomex.slide.userapp.model.ewallettrxhistlisting;

public class Passcode {
}
