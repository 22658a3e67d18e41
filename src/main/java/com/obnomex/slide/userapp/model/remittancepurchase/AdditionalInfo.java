/*
 * Holds four string values that Gson reads from the JSON keys dest_bankcode, dest_bankacc,
 * timestamp and trx_refferenceid. Each @SerializedName maps a key to its camel-case field, and the
 * getters and setters only read and write those fields, with no checks.
 */
package com.obnomex.slide.userapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalInfo {

    @SerializedName("dest_bankcode")
    @Expose
    private String destBankcode;
    @SerializedName("dest_bankacc")
    @Expose
    private String destBankacc;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("trx_refferenceid")
    @Expose
    private String trxRefferenceid;

    public String getDestBankcode() {
        return destBankcode;
    }

    public void setDestBankcode(String destBankcode) {
        this.destBankcode = destBankcode;
    }

    public String getDestBankacc() {
        return destBankacc;
    }

    public void setDestBankacc(String destBankacc) {
        this.destBankacc = destBankacc;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrxRefferenceid() {
        return trxRefferenceid;
    }

    public void setTrxRefferenceid(String trxRefferenceid) {
        this.trxRefferenceid = trxRefferenceid;
    }

}
