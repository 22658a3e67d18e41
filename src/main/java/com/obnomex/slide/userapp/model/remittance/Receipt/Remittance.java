/*
 * Models one remittance as Gson reads it from JSON: flat fields for amounts, rate, statuses,
 * approval and cash-out data, plus nested Sender, Recipient, RemittanceCompany and HomeCollection
 * objects that Gson builds from the JSON objects under their keys. Amounts, rate and fees are
 * Strings, yes/no flags are Boolean wrappers, the cash-out period is an Integer, and values with
 * no fixed shape are declared as Object. Accessors only store and return, so no field is derived
 * from, checked against or kept in step with another. Any key absent from the JSON leaves its
 * field null, nested objects included.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remittance {

    /**
     * id and remittanceID come from different keys and are stored separately; nothing here makes
     * one follow the other.
     */
    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * created_at is unparsed text; date logic needs parsing first.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "remittanceID")
    @Expose
    private String remittanceID;
    /**
     * display_rate, from_amount and to_amount are three independent Strings; with from_amount
     * "100" and display_rate "3.5", getToAmount() still returns whatever to_amount held, not
     * "350", because nothing here multiplies. Arithmetic on them needs parsing, for example with
     * BigDecimal, and a null check first.
     */
    @SerializedName(value = "display_rate")
    @Expose
    private String displayRate;
    @SerializedName(value = "from_amount")
    @Expose
    private String fromAmount;
    @SerializedName(value = "to_amount")
    @Expose
    private String toAmount;
    @SerializedName(value = "status")
    @Expose
    private String status;
    /**
     * The face-to-face and home-collection flags are Boolean wrappers, not boolean, so a missing
     * key gives null rather than false; writing if (getIsHomeCollection()) unboxes and throws
     * NullPointerException on null, while Boolean.TRUE.equals(getIsHomeCollection()) treats null
     * as false.
     */
    @SerializedName(value = "is_face_to_face_trans")
    @Expose
    private Boolean isFaceToFaceTrans;
    @SerializedName(value = "is_face_to_face_recipient")
    @Expose
    private Boolean isFaceToFaceRecipient;
    @SerializedName(value = "is_home_collection")
    @Expose
    private Boolean isHomeCollection;
    /**
     * lat and lon are declared as Object, so Gson picks the Java type from the JSON value: a JSON
     * number becomes a Double, a quoted number stays a String, and null stays null; code reading
     * them must check the runtime type before casting.
     */
    @SerializedName(value = "lat")
    @Expose
    private Object lat;
    @SerializedName(value = "lon")
    @Expose
    private Object lon;

    /**
     * prelim_check_status is a String while its failure reason is an Object, which may arrive as a
     * String, a Double, a Map or a List depending on the JSON; nothing ties the reason to a failed
     * status.
     */
    @SerializedName(value = "prelim_check_status")
    @Expose
    private String prelimCheckStatus;
    @SerializedName(value = "prelim_check_failed_reason")
    @Expose
    private Object prelimCheckFailedReason;

    /**
     * Two pairs of transaction identifiers are bound to different keys,
     * in_transaction_id/out_transaction_id and in_transactionID/out_transactionID; Gson fills each
     * only from its exact key, so a payload using one spelling leaves the other pair null, and a
     * reader wanting whichever is present has to check both.
     */
    @SerializedName(value = "in_transaction_id")
    @Expose
    private String inTransactionId;
    @SerializedName(value = "out_transaction_id")
    @Expose
    private String outTransactionId;

    /**
     * This is the camel-case pair; its accessors differ from the snake-case pair's only in the
     * case of the final letter, getInTransactionID versus getInTransactionId.
     */
    @SerializedName(value = "in_transactionID")
    @Expose
    private String inTransactionID;
    @SerializedName(value = "out_transactionID")
    @Expose
    private String outTransactionID;

    /**
     * The in and out statuses are separate Strings from the overall status field; each is read
     * from its own key and none is derived from the others.
     */
    @SerializedName(value = "in_transaction_status")
    @Expose
    private String inTransactionStatus;
    @SerializedName(value = "out_transaction_status")
    @Expose
    private String outTransactionStatus;

    /**
     * cashout_expiry_at is an Object, so a timestamp string stays a String and a numeric epoch
     * value becomes a Double; it is not computed from created_at or the expiry period.
     */
    @SerializedName(value = "cashout_expiry_at")
    @Expose
    private Object cashoutExpiryAt;
    /**
     * Gson fills this Integer from an integral JSON number or a numeric string and fails with a
     * JsonSyntaxException if the value has a fraction, such as 1.5.
     */
    @SerializedName(value = "cashout_expiry_period")
    @Expose
    private Integer cashoutExpiryPeriod;

    /**
     * fees_charged is text like the amounts; this class does not add it to from_amount.
     */
    @SerializedName(value = "fees_charged")
    @Expose
    private String feesCharged;

    /**
     * approval_required is a Boolean wrapper and approval_status a String; the approval audit
     * values that follow are Objects, so each may arrive as any JSON type and stays null until the
     * JSON carries it.
     */
    @SerializedName(value = "approval_required")
    @Expose
    private Boolean approvalRequired;
    @SerializedName(value = "approval_status")
    @Expose
    private String approvalStatus;
    /**
     * approved_rejected_by and approved_rejected_by_name come from separate keys, so an identifier
     * can be present without a name.
     */
    @SerializedName(value = "approved_rejected_at")
    @Expose
    private Object approvedRejectedAt;
    @SerializedName(value = "approved_rejected_by")
    @Expose
    private Object approvedRejectedBy;
    @SerializedName(value = "approved_rejected_by_name")
    @Expose
    private Object approvedRejectedByName;
    @SerializedName(value = "approve_reject_remark")
    @Expose
    private Object approveRejectRemark;

    /**
     * reason is read from its own key and kept as an Object, separate from
     * prelim_check_failed_reason and approve_reject_remark.
     */
    @SerializedName(value = "reason")
    @Expose
    private Object reason;

    /**
     * pin_number is a String, so leading zeros survive; a numeric type would drop them.
     */
    @SerializedName(value = "pin_number")
    @Expose
    private String pinNumber;
    /**
     * reference_number and partner_system are Objects and take whatever JSON type the server
     * sends; toString() on a Double gives forms such as 12345.0, so turning a numeric reference
     * into text needs care.
     */
    @SerializedName(value = "reference_number")
    @Expose
    private Object referenceNumber;
    @SerializedName(value = "partner_system")
    @Expose
    private Object partnerSystem;


    /**
     * The from and to currency codes are independent Strings; is_international is its own flag and
     * is not derived from whether they differ.
     */
    @SerializedName(value = "from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;
    @SerializedName(value = "to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;

    /**
     * Like the other flags this is a Boolean wrapper, so a missing key yields null, not false.
     */
    @SerializedName(value = "is_international")
    @Expose
    private Boolean isInternational;

    /**
     * sender and recipient are nested objects built by Gson from the JSON objects under those
     * keys; a missing key or JSON null leaves them null, so chains such as
     * getRecipient().getFullName() need a null check on the first call.
     */
    @SerializedName(value = "sender")
    @Expose
    private Sender sender;

    @SerializedName(value = "recipient")
    @Expose
    private Recipient recipient;


    /**
     * remittance_company is deserialized into RemittanceCompany from the nested object under that
     * key, or left null.
     */
    @SerializedName(value = "remittance_company")
    @Expose
    private RemittanceCompany remittanceCompany;


    /**
     * home_collection is a nested object read separately from the is_home_collection flag; a true
     * flag does not make this field non-null, so both need checking.
     */
    @SerializedName(value = "home_collection")
    @Expose
    private HomeCollection homeCollection;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param createdAt
     *     The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @return
     *     The remittanceID
     */
    public String getRemittanceID() {
        return remittanceID;
    }

    /**
     * 
     * @param remittanceID
     *     The remittanceID
     */
    public void setRemittanceID(String remittanceID) {
        this.remittanceID = remittanceID;
    }

    /**
     * 
     * @return
     *     The displayRate
     */
    public String getDisplayRate() {
        return displayRate;
    }

    /**
     * 
     * @param displayRate
     *     The display_rate
     */
    public void setDisplayRate(String displayRate) {
        this.displayRate = displayRate;
    }

    /**
     * 
     * @return
     *     The fromAmount
     */
    public String getFromAmount() {
        return fromAmount;
    }

    /**
     * 
     * @param fromAmount
     *     The from_amount
     */
    public void setFromAmount(String fromAmount) {
        this.fromAmount = fromAmount;
    }

    /**
     * 
     * @return
     *     The toAmount
     */
    public String getToAmount() {
        return toAmount;
    }

    /**
     * 
     * @param toAmount
     *     The to_amount
     */
    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The isFaceToFaceTrans
     */
    public Boolean getIsFaceToFaceTrans() {
        return isFaceToFaceTrans;
    }

    /**
     * 
     * @param isFaceToFaceTrans
     *     The is_face_to_face_trans
     */
    public void setIsFaceToFaceTrans(Boolean isFaceToFaceTrans) {
        this.isFaceToFaceTrans = isFaceToFaceTrans;
    }

    /**
     * 
     * @return
     *     The isFaceToFaceRecipient
     */
    public Boolean getIsFaceToFaceRecipient() {
        return isFaceToFaceRecipient;
    }

    /**
     * 
     * @param isFaceToFaceRecipient
     *     The is_face_to_face_recipient
     */
    public void setIsFaceToFaceRecipient(Boolean isFaceToFaceRecipient) {
        this.isFaceToFaceRecipient = isFaceToFaceRecipient;
    }

    /**
     * 
     * @return
     *     The isHomeCollection
     */
    public Boolean getIsHomeCollection() {
        return isHomeCollection;
    }

    /**
     * 
     * @param isHomeCollection
     *     The is_home_collection
     */
    public void setIsHomeCollection(Boolean isHomeCollection) {
        this.isHomeCollection = isHomeCollection;
    }

    /**
     * 
     * @return
     *     The lat
     */
    public Object getLat() {
        return lat;
    }

    /**
     * 
     * @param lat
     *     The lat
     */
    public void setLat(Object lat) {
        this.lat = lat;
    }

    /**
     * 
     * @return
     *     The lon
     */
    public Object getLon() {
        return lon;
    }

    /**
     * 
     * @param lon
     *     The lon
     */
    public void setLon(Object lon) {
        this.lon = lon;
    }

    /**
     * 
     * @return
     *     The prelimCheckStatus
     */
    public String getPrelimCheckStatus() {
        return prelimCheckStatus;
    }

    /**
     * 
     * @param prelimCheckStatus
     *     The prelim_check_status
     */
    public void setPrelimCheckStatus(String prelimCheckStatus) {
        this.prelimCheckStatus = prelimCheckStatus;
    }

    /**
     * 
     * @return
     *     The prelimCheckFailedReason
     */
    public Object getPrelimCheckFailedReason() {
        return prelimCheckFailedReason;
    }

    /**
     * 
     * @param prelimCheckFailedReason
     *     The prelim_check_failed_reason
     */
    public void setPrelimCheckFailedReason(Object prelimCheckFailedReason) {
        this.prelimCheckFailedReason = prelimCheckFailedReason;
    }

    /**
     *
     * @return
     *     The inTransactionId
     */
    public String getInTransactionId() {
        return inTransactionId;
    }

    /**
     *
     * @param inTransactionId
     *     The in_transaction_id
     */
    public void setInTransactionId(String inTransactionId) {
        this.inTransactionId = inTransactionId;
    }

    /**
     *
     * @return
     *     The outTransactionId
     */
    public String getOutTransactionId() {
        return outTransactionId;
    }

    /**
     *
     * @param outTransactionId
     *     The out_transaction_id
     */
    public void setOutTransactionId(String outTransactionId) {
        this.outTransactionId = outTransactionId;
    }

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

    /**
     *
     * @return
     *     The cashoutExpiryAt
     */
    public Object getCashoutExpiryAt() {
        return cashoutExpiryAt;
    }

    /**
     *
     * @param cashoutExpiryAt
     *     The cashout_expiry_at
     */
    public void setCashoutExpiryAt(Object cashoutExpiryAt) {
        this.cashoutExpiryAt = cashoutExpiryAt;
    }

    /**
     *
     * @return
     *     The cashoutExpiryPeriod
     */
    public Integer getCashoutExpiryPeriod() {
        return cashoutExpiryPeriod;
    }

    /**
     *
     * @param cashoutExpiryPeriod
     *     The cashout_expiry_period
     */
    public void setCashoutExpiryPeriod(Integer cashoutExpiryPeriod) {
        this.cashoutExpiryPeriod = cashoutExpiryPeriod;
    }

    public String getFeesCharged() {
        return feesCharged;
    }

    public void setFeesCharged(String feesCharged) {
        this.feesCharged = feesCharged;
    }

    /**
     *
     * @return
     *     The approvalRequired
     */
    public Boolean getApprovalRequired() {
        return approvalRequired;
    }

    /**
     *
     * @param approvalRequired
     *     The approval_required
     */
    public void setApprovalRequired(Boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    /**
     *
     * @return
     *     The approvalStatus
     */
    public String getApprovalStatus() {
        return approvalStatus;
    }

    /**
     *
     * @param approvalStatus
     *     The approval_status
     */
    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /**
     *
     * @return
     *     The approvedRejectedAt
     */
    public Object getApprovedRejectedAt() {
        return approvedRejectedAt;
    }

    /**
     *
     * @param approvedRejectedAt
     *     The approved_rejected_at
     */
    public void setApprovedRejectedAt(Object approvedRejectedAt) {
        this.approvedRejectedAt = approvedRejectedAt;
    }

    /**
     *
     * @return
     *     The approvedRejectedBy
     */
    public Object getApprovedRejectedBy() {
        return approvedRejectedBy;
    }

    /**
     *
     * @param approvedRejectedBy
     *     The approved_rejected_by
     */
    public void setApprovedRejectedBy(Object approvedRejectedBy) {
        this.approvedRejectedBy = approvedRejectedBy;
    }

    /**
     *
     * @return
     *     The approvedRejectedByName
     */

    public Object getApprovedRejectedByName() {
        return approvedRejectedByName;
    }

    public void setApprovedRejectedByName(Object approvedRejectedByName) {
        this.approvedRejectedByName = approvedRejectedByName;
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

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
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
     *
     * @return
     *     The fromCountryCurrencyCode
     */
    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    /**
     *
     * @param fromCountryCurrencyCode
     *     The from_country_currency_code
     */
    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    /**
     *
     * @return
     *     The toCountryCurrencyCode
     */
    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    /**
     *
     * @param toCountryCurrencyCode
     *     The to_country_currency_code
     */
    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }


    /**
     *
     * @return
     *     The isInternational
     */
    public Boolean getIsInternational() {
        return isInternational;
    }

    /**
     *
     * @param isInternational
     *     The is_international
     */
    public void setIsInternational(Boolean isInternational) {
        this.isInternational = isInternational;
    }

    /**
     *
     * @return
     *     The sender
     */
    public Sender getSender() {
        return sender;
    }

    /**
     *
     * @param sender
     *     The sender
     */
    public void setSender(Sender sender) {
        this.sender = sender;
    }

    /**
     *
     * @return
     *     The recipient
     */
    public Recipient getRecipient() {
        return recipient;
    }

    /**
     *
     * @param recipient
     *     The recipient
     */
    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    /**
     *
     * @return
     *     The remittanceCompany
     */
    public RemittanceCompany getRemittanceCompany() {
        return remittanceCompany;
    }

    /**
     *
     * @param remittanceCompany
     *     The remittance_company
     */
    public void setRemittanceCompany(RemittanceCompany remittanceCompany) {
        this.remittanceCompany = remittanceCompany;
    }

    public HomeCollection getHomeCollection() {
        return homeCollection;
    }

    public void setHomeCollection(HomeCollection homeCollection) {
        this.homeCollection = homeCollection;
    }
}
