/*
 * Second empty Serializable class, distinct from Fee but equally without state.
 */
package com.obnomex.slide.userapp.model.topupchannel;

import java.io.Serializable;

public class Fee_ implements Serializable {

}
