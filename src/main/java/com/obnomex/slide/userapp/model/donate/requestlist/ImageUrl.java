/*
 * Serializable type with no fields; mapped JSON leaves nothing in it.
 */
package com.obnomex.slide.userapp.model.donate.requestlist;

import java.io.Serializable;

public class ImageUrl implements Serializable {

}
