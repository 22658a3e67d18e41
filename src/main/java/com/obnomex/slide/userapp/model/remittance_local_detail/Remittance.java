/*
 * Models one remittance as Gson reads it from JSON. Amounts, rates, currency codes and statuses
 * stay as strings, nested sender, recipient, home-collection and remittance-company objects map to
 * their own classes, and loosely typed values are held as Object. Some keys come in two spellings,
 * and each spelling is kept in its own field rather than merged. Accessors pass values through
 * without checks, but a few overloads matter: two setters for the approval flag, and two
 * setHomeCollection methods that write different fields.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.remittance.Receipt.HomeCollection;
import com.obnomex.slide.userapp.model.remittance.Receipt.RemittanceCompany;

public class Remittance {

    /**
     * Boxed Boolean, so it is null when the key is absent or null. The primitive getter below
     * unboxes it.
     */
    @SerializedName(value="approval_required")
    @Expose
    private Boolean approvalRequired;
    @SerializedName(value="approval_status")
    @Expose
    private String approvalStatus;
    @SerializedName(value="approve_reject_remark")
    @Expose
    private Object approveRejectRemark;
    @SerializedName(value="approved_rejected_at")
    @Expose
    private Object approvedRejectedAt;
    @SerializedName(value="approved_rejected_by")
    @Expose
    private Object approvedRejectedBy;
    @SerializedName(value="approved_rejected_by_name")
    @Expose
    private Object approvedRejectedByName;
    @SerializedName(value="cashout_expiry_at")
    @Expose
    private Object cashoutExpiryAt;
    /**
     * Boxed Integer, so a missing key stays null rather than 0, and callers can tell an unset
     * period from a zero one.
     */
    @SerializedName(value="cashout_expiry_period")
    @Expose
    private Integer cashoutExpiryPeriod;
    @SerializedName(value="created_at")
    @Expose
    private String createdAt;
    /**
     * The rate and the amounts are kept as the server's text, not numbers. Callers parse them
     * before any arithmetic, and nothing here checks that they agree with each other.
     */
    @SerializedName(value="display_rate")
    @Expose
    private String displayRate;
    @SerializedName(value="fees_charged")
    @Expose
    private String feesCharged;
    @SerializedName(value="from_amount")
    @Expose
    private String fromAmount;
    @SerializedName(value="from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;
    /**
     * Nested object from home_collection, typed with the HomeCollection class from the remittance
     * receipt package. It is separate from the isHomeCollection flag, and only
     * getHomeCollectionObj reads it.
     */
    @SerializedName(value="home_collection")
    @Expose
    private HomeCollection homeCollectionObj;
    @SerializedName(value="id")
    @Expose
    private String id;
    /**
     * in_transactionID and in_transaction_id are distinct JSON keys bound to two fields. Gson
     * fills whichever one the payload contains and leaves the other null, and nothing here copies
     * one into the other. The out_ pair below works the same way.
     */
    @SerializedName(value="in_transactionID")
    @Expose
    private String inTransactionID;
    @SerializedName(value="in_transaction_id")
    @Expose
    private String inTransactionId;
    @SerializedName(value="in_transaction_status")
    @Expose
    private String inTransactionStatus;
    /**
     * The is-prefixed Boolean flags are boxed, so each is null when missing. Their getters drop
     * the is prefix, as in getFaceToFaceTrans.
     */
    @SerializedName(value="is_face_to_face_recipient")
    @Expose
    private Boolean isFaceToFaceRecipient;
    @SerializedName(value="is_face_to_face_trans")
    @Expose
    private Boolean isFaceToFaceTrans;
    @SerializedName(value="is_home_collection")
    @Expose
    private Boolean isHomeCollection;
    @SerializedName(value="is_international")
    @Expose
    private Boolean isInternational;
    /**
     * Coordinates typed Object. A JSON number arrives through Gson's default mapping, normally as
     * a Double, while a string stays a String, so callers check the type before use.
     */
    @SerializedName(value="lat")
    @Expose
    private Object lat;
    @SerializedName(value="lon")
    @Expose
    private Object lon;
    @SerializedName(value="out_transactionID")
    @Expose
    private String outTransactionID;
    @SerializedName(value="out_transaction_id")
    @Expose
    private String outTransactionId;
    @SerializedName(value="out_transaction_status")
    @Expose
    private String outTransactionStatus;
    @SerializedName(value="partner_system")
    @Expose
    private Object partnerSystem;
    /**
     * Object-typed like the reference number and partner system, and null when the JSON value is
     * null or missing.
     */
    @SerializedName(value="pin_number")
    @Expose
    private Object pinNumber;
    @SerializedName(value="prelim_check_failed_reason")
    @Expose
    private Object prelimCheckFailedReason;
    /**
     * The preliminary-check status is a string, but its failure reason is Object, so the reason
     * can be null, text or a structured value depending on the payload.
     */
    @SerializedName(value="prelim_check_status")
    @Expose
    private String prelimCheckStatus;
    @SerializedName(value="reason")
    @Expose
    private Object reason;
    /**
     * Nested recipient and sender objects map to Recipient and Sender. Each is null when its key
     * is absent, so callers null-check before reading contact details.
     */
    @SerializedName(value="recipient")
    @Expose
    private Recipient recipient;
    @SerializedName(value="reference_number")
    @Expose
    private Object referenceNumber;
    /**
     * Nested company object mapped to the imported RemittanceCompany type, and null when absent.
     */
    @SerializedName(value="remittance_company")
    @Expose
    private RemittanceCompany remittanceCompany;
    @SerializedName(value="remittanceID")
    @Expose
    private String remittanceID;
    @SerializedName(value="sender")
    @Expose
    private Sender sender;
    @SerializedName(value="status")
    @Expose
    private String status;
    @SerializedName(value="to_amount")
    @Expose
    private String toAmount;
    @SerializedName(value="to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;

    /**
     * Returns the nested home-collection object, not the flag. getHomeCollection returns the
     * Boolean flag instead.
     */
    public HomeCollection getHomeCollectionObj() {
        return homeCollectionObj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRemittanceID() {
        // remittanceID and id come from separate keys and are kept apart. Nothing here derives one
        // from the other.
        return remittanceID;
    }

    public void setRemittanceID(String remittanceID) {
        this.remittanceID = remittanceID;
    }

    public String getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(String displayRate) {
        this.displayRate = displayRate;
    }

    public String getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(String fromAmount) {
        this.fromAmount = fromAmount;
    }

    public String getToAmount() {
        return toAmount;
    }

    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    /**
     * Status strings are compared by callers as text, and this class defines no set of allowed
     * values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the value from the in_transaction_id key only. For the in_transactionID key, use
     * getInTransactionID.
     */
    public String getInTransactionId() {
        return inTransactionId;
    }

    public void setInTransactionId(String inTransactionId) {
        this.inTransactionId = inTransactionId;
    }

    public String getOutTransactionId() {
        return outTransactionId;
    }

    public void setOutTransactionId(String outTransactionId) {
        this.outTransactionId = outTransactionId;
    }

    /**
     * Reads the in_transactionID key. The two spellings are explained at the field declarations.
     */
    public String getInTransactionID() {
        return inTransactionID;
    }

    public void setInTransactionID(String inTransactionID) {
        this.inTransactionID = inTransactionID;
    }

    public String getOutTransactionID() {
        return outTransactionID;
    }

    public void setOutTransactionID(String outTransactionID) {
        this.outTransactionID = outTransactionID;
    }

    public String getInTransactionStatus() {
        return inTransactionStatus;
    }

    public void setInTransactionStatus(String inTransactionStatus) {
        this.inTransactionStatus = inTransactionStatus;
    }

    public String getOutTransactionStatus() {
        return outTransactionStatus;
    }

    public void setOutTransactionStatus(String outTransactionStatus) {
        this.outTransactionStatus = outTransactionStatus;
    }

    public String getFeesCharged() {
        return feesCharged;
    }

    public void setFeesCharged(String feesCharged) {
        this.feesCharged = feesCharged;
    }

    /**
     * Unboxes the stored Boolean into a primitive, so calling it while the field is null throws
     * NullPointerException. Check that the payload carried approval_required first.
     */
    public boolean getApprovalRequired() {
        return approvalRequired;
    }

    /**
     * Primitive overload. Passing a Boolean variable or a null literal selects the Boolean
     * overload further down instead, under Java's overload rules.
     */
    public void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Object getApprovedRejectedBy() {
        return approvedRejectedBy;
    }

    public void setApprovedRejectedBy(Object approvedRejectedBy) {
        this.approvedRejectedBy = approvedRejectedBy;
    }

    public Object getApproveRejectRemark() {
        return approveRejectRemark;
    }

    public void setApproveRejectRemark(Object approveRejectRemark) {
        this.approveRejectRemark = approveRejectRemark;
    }

    public Object getReason() {
        return reason;
    }

    public void setReason(Object reason) {
        this.reason = reason;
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

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public Boolean getFaceToFaceTrans() {
        return isFaceToFaceTrans;
    }

    public void setFaceToFaceTrans(Boolean isFaceToFaceTrans) {
        this.isFaceToFaceTrans = isFaceToFaceTrans;
    }

    public Boolean getFaceToFaceRecipient() {
        return isFaceToFaceRecipient;
    }

    public void setFaceToFaceRecipient(Boolean isFaceToFaceRecipient) {
        this.isFaceToFaceRecipient = isFaceToFaceRecipient;
    }

    /**
     * Returns the Boolean is_home_collection flag, which can be null.
     */
    public Boolean getHomeCollection() {
        return isHomeCollection;
    }

    /**
     * Shares its name with the Boolean overload below, but stores the nested HomeCollection
     * object. A bare null argument would not compile, because both overloads accept it, so cast
     * null to pick one.
     */
    public void setHomeCollection(HomeCollection homeCollectionObj) {
        this.homeCollectionObj = homeCollectionObj;
    }

    public void setHomeCollection(Boolean isHomeCollection) {
        this.isHomeCollection= isHomeCollection;
    }

    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public Object getLon() {
        return lon;
    }

    public void setLon(Object lon) {
        this.lon = lon;
    }

    public String getPrelimCheckStatus() {
        return prelimCheckStatus;
    }

    public void setPrelimCheckStatus(String prelimCheckStatus) {
        this.prelimCheckStatus = prelimCheckStatus;
    }

    public Object getPrelimCheckFailedReason() {
        return prelimCheckFailedReason;
    }

    public void setPrelimCheckFailedReason(Object prelimCheckFailedReason) {
        this.prelimCheckFailedReason = prelimCheckFailedReason;
    }

    public Object getCashoutExpiryAt() {
        return cashoutExpiryAt;
    }

    public void setCashoutExpiryAt(Object cashoutExpiryAt) {
        this.cashoutExpiryAt = cashoutExpiryAt;
    }

    public Integer getCashoutExpiryPeriod() {
        return cashoutExpiryPeriod;
    }

    public void setCashoutExpiryPeriod(Integer cashoutExpiryPeriod) {
        this.cashoutExpiryPeriod = cashoutExpiryPeriod;
    }

    /**
     * Boxed overload, which can store null, unlike the primitive one above.
     */
    public void setApprovalRequired(Boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public Object getApprovedRejectedByName() {
        return approvedRejectedByName;
    }

    public void setApprovedRejectedByName(Object approvedRejectedByName) {
        this.approvedRejectedByName = approvedRejectedByName;
    }

    public Object getApprovedRejectedAt() {
        return approvedRejectedAt;
    }

    public void setApprovedRejectedAt(Object approvedRejectedAt) {
        this.approvedRejectedAt = approvedRejectedAt;
    }

    public Object getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(Object pinNumber) {
        this.pinNumber = pinNumber;
    }

    public Object getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(Object referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public Object getPartnerSystem() {
        return partnerSystem;
    }

    public void setPartnerSystem(Object partnerSystem) {
        this.partnerSystem = partnerSystem;
    }

    /**
     * Returns the boxed is_international flag, or null when the key was missing.
     */
    public Boolean getInternational() {
        return isInternational;
    }

    public void setInternational(Boolean international) {
        isInternational = international;
    }

    public RemittanceCompany getRemittanceCompany() {
        return remittanceCompany;
    }

    public void setRemittanceCompany(RemittanceCompany remittanceCompany) {
        this.remittanceCompany = remittanceCompany;
    }
}
