/*
 * Holds one return-sharing entry: its id, the sharing type's code, name and id, a percentage, a
 * role and a sharing type, all as strings with plain getters and setters. The sample above shows
 * the shape of the data the fields receive.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class ReturnShare {
    /**
     * id : 1aa05ff9-c1b9-4f36-ae5d-336d041d71d2
     * return_sharing_type_code : platform
     * return_sharing_type_name : Capital Fee
     * return_sharing_type_id : af29bed5-6d2d-46c2-a2ee-39eea09108b4
     * percentage : 8.00
     * role : invested
     * sharing_type : percentage
     */

    private String id;
    private String return_sharing_type_code;
    private String return_sharing_type_name;
    private String return_sharing_type_id;
    /**
     * Kept as text such as 8.00, and parsing is left to callers. Read as a percent, 8.00 of
     * 1,000,000 comes to 80,000.
     */
    private String percentage;
    private String role;
    /**
     * Role and sharing_type are free strings with no enum behind them, so any value passes through
     * unchanged.
     */
    private String sharing_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReturn_sharing_type_code() {
        return return_sharing_type_code;
    }

    public void setReturn_sharing_type_code(String return_sharing_type_code) {
        this.return_sharing_type_code = return_sharing_type_code;
    }

    public String getReturn_sharing_type_name() {
        return return_sharing_type_name;
    }

    public void setReturn_sharing_type_name(String return_sharing_type_name) {
        this.return_sharing_type_name = return_sharing_type_name;
    }

    public String getReturn_sharing_type_id() {
        return return_sharing_type_id;
    }

    public void setReturn_sharing_type_id(String return_sharing_type_id) {
        this.return_sharing_type_id = return_sharing_type_id;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSharing_type() {
        return sharing_type;
    }

    public void setSharing_type(String sharing_type) {
        this.sharing_type = sharing_type;
    }
}
