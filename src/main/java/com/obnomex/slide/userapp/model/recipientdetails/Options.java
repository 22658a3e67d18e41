/*
 * Bank and account details for a recipient: holder name, account number, bank account, bank code,
 * bank name and branch number. Five fields map snake_case keys through @SerializedName;
 * branch_number keeps the JSON key as its field name.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Options {

    @SerializedName("account_holder_name")
    @Expose
    private String accountHolderName;

    /**
     * Kept as a String, so a quoted number keeps any leading zeros.
     */
    @SerializedName("account_no")
    @Expose
    private String accountNo;

    @SerializedName("bank_account")
    @Expose
    private String bankAccount;

    @SerializedName("bank_code")
    @Expose
    private String bankCode;

    @SerializedName("bank_name")
    @Expose
    private String bankName;

    private String branch_number;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranch_number() {
        return branch_number;
    }
}
