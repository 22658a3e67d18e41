/*
 * Holds one transaction row as independent string and integer properties, including a nested
 * country-currency Result. Nothing here derives one field from another: createdAt, date, day,
 * month and year, or currency and currencyCode, are each set on their own, so callers must keep
 * them consistent. Serializable lets an instance pass through Java serialization along with its
 * nested Result.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.countrycurrency.Result;

import java.io.Serializable;

public class TransactionItem implements Serializable {

    /**
     * Boxed and without a default, so getColor returns null until setColor is called; statusColor
     * is a separate value.
     */
    private Integer color;

    private String createdAt;

    private String currency;

    /**
     * day, month and year are stored exactly as given; none of them is computed from createdAt or
     * date.
     */
    private String day;

    private String desc;

    private String id;

    /**
     * Kept separate from id; setting one never changes the other.
     */
    private String id_ori;

    private String module;

    private String moduleCode;

    private String month;

    private String name;

    /**
     * Java serialization of this item also writes this object, and it fails with
     * NotSerializableException if that object's runtime class is not Serializable.
     */
    private Result thisCountryCurrency;

    /**
     * typeCode and the later type string are separate fields with separate setters.
     */
    private String typeCode;

    /**
     * Held as a String, so numeric use needs parsing by the caller, which throws
     * NumberFormatException on text that is not a number.
     */
    private String value;

    private String currencyCode;

    private String date;

    private Integer statusColor;

    private String type;

    private String year;

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_ori() {
        return id_ori;
    }

    public void setId_ori(String id_ori) {
        this.id_ori = id_ori;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatusColor(Integer statusColor) {
        this.statusColor = statusColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
