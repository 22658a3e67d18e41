/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

public class Url_ {

}
