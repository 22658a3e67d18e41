/*
 * Has no fields, so any JSON object becomes an empty instance here.
 */
package com.obnomex.slide.userapp.model.userprofilelist;

public class Logo {

}
