/*
 * A Serializable type with no state and an explicit no-argument constructor.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;

public class AddService implements Serializable {

    public AddService()
    {

    }
}
