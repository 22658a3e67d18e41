/*
 * Maps the bank_account key onto a list of BankAccount entries, each carrying a length string; the
 * list is null when the key is absent.
 */
package com.obnomex.slide.userapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Validation implements Serializable {

    @SerializedName("bank_account")
    @Expose
    private List<BankAccount> bankAccount;

    public List<BankAccount> getBankAccount() {
        return bankAccount;
    }
}
