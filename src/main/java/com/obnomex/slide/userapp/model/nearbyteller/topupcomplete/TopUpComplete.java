/*
 * Declares an empty class with no fields or methods, not Serializable.
 */
package com.obnomex.slide.userapp.model.nearbyteller.topupcomplete;

public class TopUpComplete {

}
