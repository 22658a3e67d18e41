/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.obnomex.slide.userapp.model.paymentattributes;

import java.io.Serializable;

public class ListObj implements Serializable {

}
