/*
 * Mutable bean for a named group of transaction items, with a total string, a second item list and
 * a currency code, alongside the int and string constants used to tell transaction kinds apart.
 * setItem and setAmount store the list reference they are given, so later changes to that list
 * show through the getters.
 */
package com.obnomex.slide.userapp.model;

import java.util.ArrayList;

public class Transaction {
    public static final String OBJ_NAME="Transaction";
    /**
     * The main TYPE_ run leaves 4 out of sequence for TYPE_NONE, and
     * TYPE_GROUP_LOAN_BORROWER_REPAY jumps to 11.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SLIDEBILLS = 1;
    public static final int TYPE_TOPUP = 2;
    public static final int TYPE_CASHOUT = 3;
    public static final int TYPE_REFUND = 5;
    public static final int TYPE_SALARY = 6;
    public static final int TYPE_DELIVERY = 7;
    public static final int TYPE_GROUP_LOAN_BORROWER_REPAY = 11;
    public static final int TYPE_NONE = 4;


    /**
     * The ewallet set reuses 0 to 2, so a bare 1 means TYPE_SLIDEBILLS in one set and
     * TYPE_TOPUP_EWALLET in the other, and callers must know which set applies.
     */
    public static final int TYPE_ALL_EWALLET = 0;
    public static final int TYPE_TOPUP_EWALLET = 1;
    public static final int TYPE_CASHOUT_EWALLET = 2;



    /**
     * FLOWAPI_ numbers follow their own order: slide bills is 1 as a TYPE_ value but 0 here, and
     * all is 0 as a TYPE_ value but 3 here, so a value cannot be passed between the two sets.
     */
    public static final int FLOWAPI_ALL = 3;
    public static final int FLOWAPI_SLIDEBILLS = 0;
    public static final int FLOWAPI_TOPUP_OR_CASHOUT = 1;
    public static final int FLOWAPI_REMITTANCE = 2;
    public static final int FLOWAPI_DELIVERY = 5;
    public static final int FLOWAPI_SALARY = 4;

    public static final int FLOWAPI_ALL_EWALLET = 1;
    public static final int FLOWAPI_TOPUP_OR_CASHOUT_EWALLET = 0;

    /**
     * The filter labels differ from the transaction labels below, "Top Up" here against "Top-Up"
     * there, so an equals check must use the matching constant.
     */
    public static final String FILTER_TOPUP = "Top Up";
    public static final String FILTER_CASHOUT = "Cash Out";
    public static final String FILTER_SLIDEBILLS = "SLIDE Bills";
    public static final String FILTER_ALL_TRANSACTION = "All Transaction";

    public static final String TYPE_TRANSACTION_TOPUP ="Top-Up";
    public static final String TYPE_TRANSACTION_WITHDRAWAL ="Withdrawal";

    private String name;
    private ArrayList<TransactionItem> item;
    private String total;
    /**
     * The amount list holds TransactionItem objects like item does, while total is a separate
     * String that nothing here computes from either list.
     */
    private ArrayList<TransactionItem> amount;
    private String currencyCode;
    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TransactionItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<TransactionItem> item) {
        this.item = item;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<TransactionItem> getAmount() {
        return amount;
    }

    public void setAmount(ArrayList<TransactionItem> amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

}
