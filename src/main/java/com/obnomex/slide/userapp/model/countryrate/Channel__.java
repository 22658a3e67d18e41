/*
 * Serializable type with no fields, so any JSON mapped into it keeps nothing.
 */
package com.obnomex.slide.userapp.model.countryrate;

import java.io.Serializable;

public class Channel__ implements Serializable {

}
