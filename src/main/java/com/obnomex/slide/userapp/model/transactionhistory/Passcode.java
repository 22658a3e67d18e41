/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.obnomex.slide.userapp.model.transactionhistory;

public class Passcode {
}
