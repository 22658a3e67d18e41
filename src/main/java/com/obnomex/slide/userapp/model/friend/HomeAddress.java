/*
 * Has no fields, so JSON mapped into it keeps no data.
 */
package com.obnomex.slide.userapp.model.friend;

public class HomeAddress {

}
