/*
 * Declares nothing, so an instance of it holds no values.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

public class Url___ {

}
