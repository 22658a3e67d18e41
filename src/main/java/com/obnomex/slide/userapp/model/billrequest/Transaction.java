/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.obnomex.slide.userapp.model.billrequest;

public class Transaction {

}
