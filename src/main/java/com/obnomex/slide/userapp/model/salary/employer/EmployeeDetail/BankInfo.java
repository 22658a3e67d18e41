/*
 * Bank account details read from snake_case JSON keys through @SerializedName. Each getter returns
 * its raw string unchanged.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankInfo {

    @SerializedName("account_holder_name")
    @Expose
    private String accountHolderName;

    @SerializedName("account_no")
    @Expose
    private String accountNo;

    @SerializedName("bank_code")
    @Expose
    private String bankCode;

    @SerializedName("bank_name")
    @Expose
    private String bankName;

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
