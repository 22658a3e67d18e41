/*
 * Serializable shell whose nested MoneyTypeBean also declares no fields.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;

public class Currency implements Serializable {


    public static class MoneyTypeBean implements Serializable {

    }
}
