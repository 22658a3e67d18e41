/*
 * Declares no members, so an instance holds no attribute data.
 */
package com.obnomex.slide.userapp.model.loan;

public class LoanAttribute {

}
