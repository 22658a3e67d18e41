/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

public class Borrower {
}
