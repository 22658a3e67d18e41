/*
 * Declares no members, so an instance holds no request data.
 */
package com.obnomex.slide.userapp.model.investor.request_payment;

public class RequestInfo {

}
