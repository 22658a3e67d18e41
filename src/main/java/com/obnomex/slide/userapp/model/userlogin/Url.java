/*
 * Empty Serializable type; Gson reads any JSON object into it as an empty instance.
 */
package com.obnomex.slide.userapp.model.userlogin;

import java.io.Serializable;

public class Url implements Serializable {

}
