/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.obnomex.slide.userapp.model.loan.view_borrower;

public class BorrowerSectionQuestion {

}
