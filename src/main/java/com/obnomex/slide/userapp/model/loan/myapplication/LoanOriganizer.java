/*
 * Bean for a loan organizer's profile, filled by Gson from a response. No fields are annotated, so
 * each snake_case field name is exactly its JSON key; renaming a field silently stops it from
 * being filled. Besides flat strings, it holds nested beans for terms, performance metrics,
 * corporate info and a list of attributes. Fields appear in mixed order with their accessors,
 * which changes nothing for Gson or Java.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

import com.obnomex.slide.userapp.model.loan.LoanAttribute;

import java.util.List;

public class LoanOriganizer {
    /**
     * All the string fields stay null when their key is missing from the response.
     */
    private String alias;
    private String id;
    private String created_by_name;
    /**
     * Primitive, so it reads false both when the key is absent and when the server sends false.
     */
    private boolean fully_filled;
    private String service_provider_id;
    private String country_currency_code;
    private String loan_organizer_mission;
    private String loan_organizer_story;
    private String reason_for_collaboration;
    private String timezone;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_by_name() {
        return created_by_name;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public boolean isFully_filled() {
        return fully_filled;
    }

    public void setFully_filled(boolean fully_filled) {
        this.fully_filled = fully_filled;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getService_provider_id() {
        return service_provider_id;
    }

    public void setService_provider_id(String service_provider_id) {
        this.service_provider_id = service_provider_id;
    }

    public String getLoan_organizer_story() {
        return loan_organizer_story;
    }

    public void setLoan_organizer_story(String loan_organizer_story) {
        this.loan_organizer_story = loan_organizer_story;
    }

    public String getLoan_organizer_mission() {
        return loan_organizer_mission;
    }

    public void setLoan_organizer_mission(String loan_organizer_mission) {
        this.loan_organizer_mission = loan_organizer_mission;
    }

    public String getReason_for_collaboration() {
        return reason_for_collaboration;
    }

    public void setReason_for_collaboration(String reason_for_collaboration) {
        this.reason_for_collaboration = reason_for_collaboration;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public void setCountry_currency_code(String country_currency_code) {
        this.country_currency_code = country_currency_code;
    }

    /**
     * Declared after the accessors above; field position has no effect on mapping or behavior.
     */
    private TermsAndConditionUrl terms_and_condition_url;
    private PerformanceMetrics performance_metrics;

    public TermsAndConditionUrl getTerms_and_condition_url() {
        return terms_and_condition_url;
    }

    public void setTerms_and_condition_url(TermsAndConditionUrl terms_and_condition_url) {
        this.terms_and_condition_url = terms_and_condition_url;
    }

    public PerformanceMetrics getPerformance_metrics() {
        return performance_metrics;
    }

    public void setPerformance_metrics(PerformanceMetrics performance_metrics) {
        this.performance_metrics = performance_metrics;
    }

    public CorporateInfo getCorporate_info() {
        return corporate_info;
    }

    public void setCorporate_info(CorporateInfo corporate_info) {
        this.corporate_info = corporate_info;
    }

    /**
     * Backs getCorporate_info above; it stays null when the response has no "corporate_info"
     * object, so chained calls such as getCorporate_info().getProfile_image_url() need a null
     * check.
     */
    private CorporateInfo corporate_info;

    public List<LoanAttribute> getLoan_organizer_attributes() {
        return loan_organizer_attributes;
    }

    public void setLoan_organizer_attributes(List<LoanAttribute> loan_organizer_attributes) {
        this.loan_organizer_attributes = loan_organizer_attributes;
    }

    /**
     * Null rather than empty when the key is absent, so callers must check it before iterating.
     */
    private List<LoanAttribute> loan_organizer_attributes;
}
