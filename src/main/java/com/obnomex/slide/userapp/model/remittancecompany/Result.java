package com.obnomex.slide.userapp.model.remittancecompany;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so logo and userStatus must hold
 * Serializable objects or null. Otherwise writeObject throws NotSerializableException.
 */
public class Result implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to read back, with
     * InvalidClassException.
     */
    private final static long serialVersionUID = 6861102134198823103L;

    @c_2(a = "id")
    @a_2
    private String id;

    @c_2(a = "service_provider_id")
    @a_2
    private String serviceProviderId;

    @c_2(a = "company_code")
    @a_2
    private String companyCode;

    @c_2(a = "receipt_footer")
    @a_2
    private String receiptFooter;

    @c_2(a = "uen")
    @a_2
    private String uen;

    @c_2(a = "mas_license_no")
    @a_2
    private String masLicenseNo;

    @c_2(a = "required_face_to_face_verification")
    @a_2
    private String requiredFaceToFaceVerification;

    @c_2(a = "required_acuity_check")
    @a_2
    private String requiredAcuityCheck;

    @c_2(a = "name")
    @a_2
    private String name;

    /**
     * The field and its getter and setter are named phone, while the annotation string is
     * "phone_no".
     */
    @c_2(a = "phone_no")
    @a_2
    private String phone;

    @c_2(a = "accountID")
    @a_2
    private String accountID;

    @c_2(a = "logo")
    @a_2
    private Logo logo;

    /**
     * Starts false and carries no c_2 or a_2 annotation, unlike the fields above. Only setVerified
     * changes it.
     */
    private boolean isVerified = false;

    /**
     * Fully qualified because this class is also named Result. It refers to the user profile list
     * model, not to this class.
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
