/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class IDCountryCodeValue {

}
