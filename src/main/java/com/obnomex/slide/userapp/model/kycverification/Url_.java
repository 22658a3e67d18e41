/*
 * Declares no members, so an instance holds no data.
 */
package com.obnomex.slide.userapp.model.kycverification;

public class Url_ {

}
