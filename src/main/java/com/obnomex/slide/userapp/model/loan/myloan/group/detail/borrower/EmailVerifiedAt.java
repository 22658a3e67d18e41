/*
 * Declares no fields, so Gson binds nothing from JSON mapped here.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

public class EmailVerifiedAt {

}
