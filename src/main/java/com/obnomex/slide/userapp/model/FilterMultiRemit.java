/*
 * Holds one remittance filter: from and to currency codes, a service provider id, a payment group
 * code, a delivery time, a payment attribute and a list of FilterOption entries. All fields start
 * null, and the setters store what they receive unchanged. It implements Serializable, so an
 * instance can be written whole with Java serialization, including when nested in
 * MultiRemcoPreferences.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.multi_remittance.FilterOption;

import java.io.Serializable;
import java.util.List;

public class FilterMultiRemit implements Serializable {

    public final static String OBJ_NAME = "FilterMultiRemit";

    /**
     * Fixed so serialized forms stay readable after compatible class edits; changing it makes
     * older serialized instances fail to load.
     */
    private static final long serialVersionUID = -4031297633377704961L;
    private String to_country_currency_code;
    private String from_country_currency_code;
    private String service_provider_id;
    private String payment_group_code;
    private String delivery_time;
    private String payment_attribute;
    /**
     * Serialization succeeds only if the stored list and each FilterOption in it are serializable.
     */
    private List<FilterOption> filterOptionList;

    public String getTo_country_currency_code() {
        return to_country_currency_code;
    }

    public void setTo_country_currency_code(String to_country_currency_code) {
        this.to_country_currency_code = to_country_currency_code;
    }

    public String getFrom_country_currency_code() {
        return from_country_currency_code;
    }

    public void setFrom_country_currency_code(String from_country_currency_code) {
        this.from_country_currency_code = from_country_currency_code;
    }

    public String getService_provider_id() {
        return service_provider_id;
    }

    public void setService_provider_id(String service_provider_id) {
        this.service_provider_id = service_provider_id;
    }

    public String getPayment_group_code() {
        return payment_group_code;
    }

    public void setPayment_group_code(String payment_group_code) {
        this.payment_group_code = payment_group_code;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getPayment_attribute() {
        return payment_attribute;
    }

    public void setPayment_attribute(String payment_attribute) {
        this.payment_attribute = payment_attribute;
    }

    public List<FilterOption> getFilterOptionList() {
        return filterOptionList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public void setFilterOptionList(List<FilterOption> filterOptionList) {
        this.filterOptionList = filterOptionList;
    }
}
