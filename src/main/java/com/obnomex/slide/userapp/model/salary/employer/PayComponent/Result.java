/*
 * One pay component row whose fields are all strings: name, type, direction, id, wage type and two
 * flags.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayComponent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("component_name")
    @Expose
    private String componentName;

    @SerializedName("component_type")
    @Expose
    private String componentType;

    private String direction;

    private String id;

    @SerializedName("is_auto")
    @Expose
    private String isAuto;

    @SerializedName("is_rate")
    @Expose
    private String isRate;

    @SerializedName("wage_type")
    @Expose
    private String wageType;

    public String getComponentName() {
        return componentName;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getDirection() {
        return direction;
    }

    public String getId() {
        return id;
    }

    public String getIsAuto() {
        return isAuto;
    }

    public String getIsRate() {
        return isRate;
    }

    public String getWageType() {
        return wageType;
    }
}
