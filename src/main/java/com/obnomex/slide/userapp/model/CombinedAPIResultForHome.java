/*
 * Carries nine public String fields with no logic; each starts null and callers read and write
 * them directly.
 */
package com.obnomex.slide.userapp.model;

public class CombinedAPIResultForHome {

    public String service;
    public String country;
    public String province;
    public String city;
    public String allattributes;
    public String paymentmode;
    public String accesscontrol;
    public String countrycurrency;
    public String remittanceattributes;

}
