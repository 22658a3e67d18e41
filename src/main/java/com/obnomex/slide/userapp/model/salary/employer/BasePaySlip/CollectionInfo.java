/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.obnomex.slide.userapp.model.salary.employer.BasePaySlip;

public class CollectionInfo {

}
