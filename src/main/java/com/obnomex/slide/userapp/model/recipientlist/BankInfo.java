/*
 * Serializable bank details of a recipient, with field names equal to their JSON keys: holder
 * name, account number, bank code and bank name.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import java.io.Serializable;

public class BankInfo implements Serializable {

    private String account_holder_name;

    private String account_no;

    private String bank_code;

    private String bank_name;

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }
}
