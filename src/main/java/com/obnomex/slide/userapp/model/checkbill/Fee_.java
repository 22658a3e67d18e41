/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.obnomex.slide.userapp.model.checkbill;

public class Fee_ {

}
