/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.obnomex.slide.userapp.model.banktransferstatus;

public class Response {
}
