/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.obnomex.slide.userapp.model.attribute_remit;

public class Attribute {

}
