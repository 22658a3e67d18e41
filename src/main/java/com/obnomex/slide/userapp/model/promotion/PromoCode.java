/*
 * Response holding a promo code's info and a status code, mapped from promo_code_info and
 * status_code; the code text and referrals value sit in PromoCodeInfo.
 */
package com.obnomex.slide.userapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCode {

    @SerializedName("promo_code_info")
    @Expose
    private PromoCodeInfo promoCodeInfo;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public PromoCodeInfo getPromoCodeInfo() {
        return promoCodeInfo;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
