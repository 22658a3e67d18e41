/*
 * Declares an empty class, so Gson maps any logo JSON object onto no fields.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

public class Logo {

}
