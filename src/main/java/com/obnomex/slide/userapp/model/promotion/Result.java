/*
 * Describes one promo code entry parsed by Gson. Identifiers, the code text, status, expiry, the
 * quantity counts and the amount arrive as strings, alongside nested reward, code, currency and
 * country objects. Every value is stored exactly as the JSON gives it: the class parses, checks
 * and converts nothing, so callers do any numeric or date handling.
 */
package com.obnomex.slide.userapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.countrycurrency.CurrencyInfo;

public  class Result {

    /**
     * Kept as text, so arithmetic needs a parse first; for example, new BigDecimal("12.50") gives
     * 12.50.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("promo_reward_info")
    @Expose
    private PromoRewardInfo promoRewardInfo;
    /**
     * quantity and used_quantity are both strings, so remaining uses must be computed after
     * parsing: "10" and "3" give 7, whereas comparing the raw strings puts "10" before "9".
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("used_quantity")
    @Expose
    private String used_quantity;
    @SerializedName("promo_code_id")
    @Expose
    private String promo_code_id;
    /**
     * Raw expiry text with no format enforced here, so parsing it is up to the caller.
     */
    @SerializedName("expiry_at")
    @Expose
    private String expiry_at;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("promo_reward_id")
    @Expose
    private String promo_reward_id;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The JSON key "currency" differs from the field name, so getCurrencyInfo and setCurrencyInfo
     * are the accessors for that key.
     */
    @SerializedName("currency")
    @Expose
    private CurrencyInfo currencyInfo;
    @SerializedName("country")
    @Expose
    private Country country;
    /**
     * Both promo_code (plain text) and promo_code_info (a nested object) are read, and neither is
     * derived from the other.
     */
    @SerializedName("promo_code_info")
    @Expose
    private PromoCodeInfo promoCodeInfo;
    @SerializedName("promo_code")
    @Expose
    private String promo_code;

    public CurrencyInfo getCurrencyInfo() {
        return currencyInfo;
    }

    public void setCurrencyInfo(CurrencyInfo currencyInfo) {
        this.currencyInfo = currencyInfo;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPromo_reward_id() {
        return promo_reward_id;
    }

    public void setPromo_reward_id(String promo_reward_id) {
        this.promo_reward_id = promo_reward_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiry_at() {
        return expiry_at;
    }

    public void setExpiry_at(String expiry_at) {
        this.expiry_at = expiry_at;
    }

    public String getPromo_code_id() {
        return promo_code_id;
    }

    public void setPromo_code_id(String promo_code_id) {
        this.promo_code_id = promo_code_id;
    }

    public String getUsed_quantity() {
        return used_quantity;
    }

    public void setUsed_quantity(String used_quantity) {
        this.used_quantity = used_quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public PromoRewardInfo getPromoRewardInfo() {
        return promoRewardInfo;
    }

    public void setPromoRewardInfo(PromoRewardInfo promoRewardInfo) {
        this.promoRewardInfo = promoRewardInfo;
    }

    public PromoCodeInfo getPromoCodeInfo() {
        return promoCodeInfo;
    }

    public void setPromoCodeInfo(PromoCodeInfo promoCodeInfo) {
        this.promoCodeInfo = promoCodeInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

}
