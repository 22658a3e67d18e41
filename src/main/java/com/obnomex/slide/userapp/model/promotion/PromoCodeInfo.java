/*
 * Holds a promo code and its referrals value, both as read-only strings.
 */
package com.obnomex.slide.userapp.model.promotion;

public class PromoCodeInfo {

    private String code;

    private String referrals;

    public String getCode() {
        return code;
    }

    public String getReferrals() {
        return referrals;
    }
}
