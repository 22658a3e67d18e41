/*
 * Root of one remittance configuration entry as Gson parses it. It holds a currency pair, limits,
 * a display rate and a provider id, then the cash-in and cash-out payment mode lists and three
 * booleans for face-to-face and home-collection settings. Parsing a Result fills the nested
 * CashInPaymentMode and CashOutPaymentMode objects, with their fee lists, in the same call.
 * Nothing here validates or derives values.
 */
package com.obnomex.slide.userapp.model.remittance_config_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;
    @SerializedName(value = "to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;
    /**
     * Limits are strings, so an amount must be parsed before comparing. Compared as text, "900"
     * sorts after "1000".
     */
    @SerializedName(value = "min_limit")
    @Expose
    private String minLimit;
    @SerializedName(value = "max_limit")
    @Expose
    private String maxLimit;
    /**
     * A double that stays 0.0 when the key is absent; Gson also accepts a quoted number such as
     * "1.35" here and stores 1.35.
     */
    @SerializedName(value = "display_rate")
    @Expose
    private double displayRate;
    @SerializedName(value = "service_provider_id")
    @Expose
    private String serviceProviderId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }

    public String getMinLimit() {
        return minLimit;
    }

    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public double getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(double displayRate) {
        this.displayRate = displayRate;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    /**
     * Both lists start null and stay null when their key is missing, while an empty JSON array
     * gives an empty list, so callers checking for no modes must handle both cases.
     */
    @SerializedName(value = "cash_in_payment_mode")
    @Expose
    private List<CashInPaymentMode> cashInPaymentMode = null;
    @SerializedName(value = "cash_out_payment_mode")
    @Expose
    private List<CashOutPaymentMode> cashOutPaymentMode = null;

    public List<CashInPaymentMode> getCashInPaymentMode() {
        return cashInPaymentMode;
    }

    public void setCashInPaymentMode(List<CashInPaymentMode> cashInPaymentMode) {
        this.cashInPaymentMode = cashInPaymentMode;
    }

    public List<CashOutPaymentMode> getCashOutPaymentMode() {
        return cashOutPaymentMode;
    }

    public void setCashOutPaymentMode(List<CashOutPaymentMode> cashOutPaymentMode) {
        this.cashOutPaymentMode = cashOutPaymentMode;
    }

    /**
     * Primitive booleans, so an absent key leaves false and a missing requirement reads the same
     * as one switched off.
     */
    @SerializedName(value = "require_face_to_face_trans")
    @Expose
    private boolean requireFaceToFaceTrans;

    @SerializedName(value = "require_face_to_face_recipient")
    @Expose
    private boolean requireFaceToFaceRecipient;

    @SerializedName(value = "home_collection_enabled")
    @Expose
    private boolean homeCollectionEnabled;

    public boolean isRequireFaceToFaceTrans() {
        return requireFaceToFaceTrans;
    }

    public void setRequireFaceToFaceTrans(boolean requireFaceToFaceTrans) {
        this.requireFaceToFaceTrans = requireFaceToFaceTrans;
    }

    public boolean isRequireFaceToFaceRecipient() {
        return requireFaceToFaceRecipient;
    }

    public void setRequireFaceToFaceRecipient(boolean requireFaceToFaceRecipient) {
        this.requireFaceToFaceRecipient = requireFaceToFaceRecipient;
    }

    public boolean isHomeCollectionEnabled() {
        return homeCollectionEnabled;
    }

    public void setHomeCollectionEnabled(boolean homeCollectionEnabled) {
        this.homeCollectionEnabled = homeCollectionEnabled;
    }
}
