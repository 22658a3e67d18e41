/*
 * Holds one remittance company record read from JSON with Gson, where each annotated field takes
 * the value under the JSON key named in its SerializedName. The getters and setters read and
 * replace those fields directly, with no checks or conversion. Two fields, isVerified and
 * userStatus, have no JSON key mapping and are filled by calling code through their setters. The
 * class is Serializable, so Java object serialization writes every non-transient field, including
 * logo and userStatus.
 */
package com.obnomex.slide.userapp.model.remittancecompany;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes streams written with the old
     * value fail to read back with InvalidClassException.
     */
    private final static long serialVersionUID = 6861102134198823103L;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("service_provider_id")
    @Expose
    private String serviceProviderId;

    @SerializedName("company_code")
    @Expose
    private String companyCode;

    @SerializedName("receipt_footer")
    @Expose
    private String receiptFooter;

    @SerializedName("uen")
    @Expose
    private String uen;

    @SerializedName("mas_license_no")
    @Expose
    private String masLicenseNo;

    /**
     * Both requirement flags stay raw JSON strings, so callers compare the text themselves and get
     * null when the key is absent.
     */
    @SerializedName("required_face_to_face_verification")
    @Expose
    private String requiredFaceToFaceVerification;

    @SerializedName("required_acuity_check")
    @Expose
    private String requiredAcuityCheck;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The JSON key phone_no fills a field named phone, so getPhone and setPhone carry this value,
     * not an accessor named after the key.
     */
    @SerializedName("phone_no")
    @Expose
    private String phone;

    @SerializedName("accountID")
    @Expose
    private String accountID;

    @SerializedName("logo")
    @Expose
    private Logo logo;

    /**
     * Starts false and carries no SerializedName or Expose annotation, unlike the fields above. Only setVerified
     * changes it.
     */
    private boolean isVerified = false;

    /**
     * Fully qualified because the simple name Result already means this class. It has no Gson
     * annotations, so setUserStatus sets it, and so can a userStatus key under a default Gson that
     * does not require Expose. Java serialization writes it with this object, so its type must be
     * Serializable whenever the field is non-null.
     */
    private com.obnomex.slide.userapp.model.userprofilelist.Result userStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getReceiptFooter() {
        return receiptFooter;
    }

    public void setReceiptFooter(String receiptFooter) {
        this.receiptFooter = receiptFooter;
    }

    public String getUen() {
        return uen;
    }

    public void setUen(String uen) {
        this.uen = uen;
    }

    public String getMasLicenseNo() {
        return masLicenseNo;
    }

    public void setMasLicenseNo(String masLicenseNo) {
        this.masLicenseNo = masLicenseNo;
    }

    public String getRequiredFaceToFaceVerification() {
        return requiredFaceToFaceVerification;
    }

    public void setRequiredFaceToFaceVerification(String requiredFaceToFaceVerification) {
        this.requiredFaceToFaceVerification = requiredFaceToFaceVerification;
    }

    public String getRequiredAcuityCheck() {
        return requiredAcuityCheck;
    }

    public void setRequiredAcuityCheck(String requiredAcuityCheck) {
        this.requiredAcuityCheck = requiredAcuityCheck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public com.obnomex.slide.userapp.model.userprofilelist.Result getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(com.obnomex.slide.userapp.model.userprofilelist.Result userStatus) {
        this.userStatus = userStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
