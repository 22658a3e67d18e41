/*
 * Holds one earning line read from JSON by Gson, with the same nine keys as the deduction model:
 * each Object field is tied to a snake_case key by @SerializedName, set reflectively, and exposed
 * through getters and setters that hand back or store exactly the reference given. The value's
 * class follows the JSON token: Double for any number, String for text, Boolean for true or false,
 * Map for an object and List for an array. A key missing from the payload leaves its field null.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Earning {

    /**
     * Whole numbers lose their integer form: JSON 250 is read as Double 250.0, so a caller needing
     * an int should use ((Number) amount).intValue() after a null check.
     */
    @SerializedName("amount")
    @Expose
    private Object amount;
    @SerializedName("component_type")
    @Expose
    private Object componentType;
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("direction")
    @Expose
    private Object direction;
    @SerializedName("duration")
    @Expose
    private Object duration;
    @SerializedName("is_auto")
    @Expose
    private Object isAuto;
    @SerializedName("is_rate")
    @Expose
    private Object isRate;
    /**
     * rate_payout, like the other fields here, can hold a Double, a String or null depending on
     * the payload, so each getter's caller must test with instanceof before using the value.
     */
    @SerializedName("rate_payout")
    @Expose
    private Object ratePayout;
    @SerializedName("wage_type")
    @Expose
    private Object wageType;

    /**
     * 
     * @return
     *     The duration
     */
    public Object getDuration() {
        return duration;
    }

    /**
     * 
     * @param duration
     *     The duration
     */
    public void setDuration(Object duration) {
        this.duration = duration;
    }

    /**
     * 
     * @return
     *     The description
     */
    public Object getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(Object description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The amount
     */
    public Object getAmount() {
        return amount;
    }

    /**
     * 
     * @param amount
     *     The amount
     */
    public void setAmount(Object amount) {
        this.amount = amount;
    }

    /**
     * 
     * @return
     *     The isRate
     */
    public Object getIsRate() {
        return isRate;
    }

    /**
     * 
     * @param isRate
     *     The is_rate
     */
    public void setIsRate(Object isRate) {
        this.isRate = isRate;
    }

    /**
     * 
     * @return
     *     The ratePayout
     */
    public Object getRatePayout() {
        return ratePayout;
    }

    /**
     * 
     * @param ratePayout
     *     The rate_payout
     */
    public void setRatePayout(Object ratePayout) {
        this.ratePayout = ratePayout;
    }

    /**
     * 
     * @return
     *     The wageType
     */
    public Object getWageType() {
        return wageType;
    }

    /**
     * 
     * @param wageType
     *     The wage_type
     */
    public void setWageType(Object wageType) {
        this.wageType = wageType;
    }

    /**
     * 
     * @return
     *     The direction
     */
    public Object getDirection() {
        return direction;
    }

    /**
     * 
     * @param direction
     *     The direction
     */
    public void setDirection(Object direction) {
        this.direction = direction;
    }

    /**
     * 
     * @return
     *     The isAuto
     */
    public Object getIsAuto() {
        return isAuto;
    }

    /**
     * 
     * @param isAuto
     *     The is_auto
     */
    public void setIsAuto(Object isAuto) {
        this.isAuto = isAuto;
    }

    /**
     * 
     * @return
     *     The componentType
     */
    public Object getComponentType() {
        return componentType;
    }

    /**
     * 
     * @param componentType
     *     The component_type
     */
    public void setComponentType(Object componentType) {
        this.componentType = componentType;
    }

}
