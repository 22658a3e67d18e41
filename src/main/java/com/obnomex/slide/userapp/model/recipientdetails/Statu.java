/*
 * Gson model for one status entry of a recipient-details Result. It pairs a recipient status
 * string with the RemittanceCompany object nested under remittance_company, plus two face-to-face
 * verification values typed as Object. Gson fills all five fields by their @SerializedName keys,
 * and the accessors store and return references with no checks.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statu {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("recipient_status")
    private String recipientStatus;
    /**
     * Object-typed, so Gson chooses the runtime type from the JSON value (String, Double, map,
     * list or null). Cast only after checking with instanceof.
     */
    @Expose
    @SerializedName("face_to_face_verified_by")
    private Object faceToFaceVerifiedBy;
    @Expose
    @SerializedName("face_to_face_verified_at")
    private Object faceToFaceVerifiedAt;
    /**
     * Null when remittance_company is absent; otherwise Gson builds a RemittanceCompany, whose own
     * logo may still be null.
     */
    @Expose
    @SerializedName("remittance_company")
    private RemittanceCompany remittanceCompany;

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
     *     The recipientStatus
     */
    public String getRecipientStatus() {
        // Returned exactly as the response sent it; nothing here checks it against any fixed set
        // of values.
        return recipientStatus;
    }

    /**
     * 
     * @param recipientStatus
     *     The recipient_status
     */
    public void setRecipientStatus(String recipientStatus) {
        this.recipientStatus = recipientStatus;
    }

    /**
     * 
     * @return
     *     The faceToFaceVerifiedBy
     */
    public Object getFaceToFaceVerifiedBy() {
        return faceToFaceVerifiedBy;
    }

    /**
     * 
     * @param faceToFaceVerifiedBy
     *     The face_to_face_verified_by
     */
    public void setFaceToFaceVerifiedBy(Object faceToFaceVerifiedBy) {
        this.faceToFaceVerifiedBy = faceToFaceVerifiedBy;
    }

    /**
     * 
     * @return
     *     The faceToFaceVerifiedAt
     */
    public Object getFaceToFaceVerifiedAt() {
        return faceToFaceVerifiedAt;
    }

    /**
     * 
     * @param faceToFaceVerifiedAt
     *     The face_to_face_verified_at
     */
    public void setFaceToFaceVerifiedAt(Object faceToFaceVerifiedAt) {
        this.faceToFaceVerifiedAt = faceToFaceVerifiedAt;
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

}
