/*
 * Holds the choices and amounts gathered for a payment in one mutable bean: the two currency ends
 * and destination data, the remittance type, the bank account, the cash-in and cash-out modes,
 * totals and fees, and a top-up channel and withdrawal request. There is no logic, since each
 * field has a plain getter and setter, so callers decide which fields get filled and in what
 * order. It implements Serializable so it can be passed as one object, and Java serialization then
 * needs every non-null object it references to be serializable as well, or writing throws
 * NotSerializableException.
 */
package com.obnomex.slide.userapp.model;

import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.countryrate.To;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.topupchannel.TopUpChannel;
import com.obnomex.slide.userapp.model.withdrawalrequest.WithdrawalRequest;

import java.io.Serializable;

public class PaymentSetUp implements Serializable {
    /**
     * Fixed name string equal to the class's simple name; being static, it is not part of the
     * serialized state.
     */
    public static final String OBJ_NAME="PaymentSetUp";
    /**
     * Values meant for the type field; a new instance holds 0, which matches neither constant
     * until setType is called.
     */
    public static final int TYPE_DOMESTIC_REMIT = 101;
    public static final int TYPE_INTERNATIONAL_REMIT = 102;

    @SerializedName(value = "paymentsetup")
    private double receiverAmount;
    /**
     * Amounts and fees are plain doubles, so binary rounding applies: 0.1 + 0.2 gives
     * 0.30000000000000004, and sums built from these fields may need rounding before display.
     */
    private double exchangedAmount;
    /**
     * Both currency ends share the countrycurrency Result type, while the destination data uses
     * the countryrate To type.
     */
    private Result toCountryCurrency;
    private Result fromCountryCurrency;
    private To toCountryData;
    /**
     * Stored as a raw int, so setType accepts any value; only 101 and 102 have named constants.
     */
    private int type; //101 Domestic Remit; 102 International Remit
    /**
     * The account object and the account number string are separate fields, and setting one does
     * not update the other.
     */
    private Value bankAccount;
    private String cashOutMode;                   //MODE for cashout
    private String bankAccountNo;               //Bank Account No
    private String cashInMode;
    private double totalPrice;
    /**
     * Both int positions stay 0 until set, and nothing here checks them against any list size.
     */
    private int posCountryToCurrencyTo;
    private int posCountryToCurrencyFrom;
    /**
     * Under Gson's default naming the JSON key is AliasReceiver, spelled as here, while the
     * accessors use the names getAliasReceiver and setAliasReceiver.
     */
    private String AliasReceiver;               //alias name
    /**
     * totalFees, fee, totalPrice and amount are independent, and no setter derives one from
     * another, so callers must keep them consistent.
     */
    private double totalFees;
    private PaymentMode paymentMode;
    private double amount;
    private double fee;
    /**
     * Channel and withdrawal request are references that stay null unless set.
     */
    private TopUpChannel channel;
    private WithdrawalRequest withdrawalRequest;



    /**
     * Leaves every field at its default, with numbers 0 and references null.
     */
    public PaymentSetUp() {    }

    public double getReceiverAmount() {
        return receiverAmount;
    }

    public void setReceiverAmount(double receiverAmount) {
        this.receiverAmount = receiverAmount;
    }

    public double getExchangedAmount() {
        return exchangedAmount;
    }

    public void setExchangedAmount(double exchangedAmount) {
        this.exchangedAmount = exchangedAmount;
    }

    public com.obnomex.slide.userapp.model.countrycurrency.Result getToCountryCurrency() {
        return toCountryCurrency;
    }

    public void setToCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result toCountryCurrency) {
        this.toCountryCurrency = toCountryCurrency;
    }

    public com.obnomex.slide.userapp.model.countrycurrency.Result getFromCountryCurrency() {
        return fromCountryCurrency;
    }

    public void setFromCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result fromCountryCurrency) {
        this.fromCountryCurrency = fromCountryCurrency;
    }

    public To getToCountryData() {
        return toCountryData;
    }

    public void setToCountryData(To toCountryData) {
        this.toCountryData = toCountryData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Value getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(Value bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getCashOutMode() {
        return cashOutMode;
    }

    public void setCashOutMode(String cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getCashInMode() {
        return cashInMode;
    }

    public void setCashInMode(String cashInMode) {
        this.cashInMode = cashInMode;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPosCountryToCurrencyTo() {
        return posCountryToCurrencyTo;
    }

    public void setPosCountryToCurrencyTo(int posCountryToCurrencyTo) {
        this.posCountryToCurrencyTo = posCountryToCurrencyTo;
    }

    public int getPosCountryToCurrencyFrom() {
        return posCountryToCurrencyFrom;
    }

    public void setPosCountryToCurrencyFrom(int posCountryToCurrencyFrom) {
        this.posCountryToCurrencyFrom = posCountryToCurrencyFrom;
    }

    public String getAliasReceiver() {
        return AliasReceiver;
    }

    public void setAliasReceiver(String aliasReceiver) {
        AliasReceiver = aliasReceiver;
    }

    public double getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(double totalFees) {
        this.totalFees = totalFees;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public TopUpChannel getChannel() {
        return channel;
    }

    public void setChannel(TopUpChannel channel) {
        this.channel = channel;
    }

    public WithdrawalRequest getWithdrawalRequest() {
        return withdrawalRequest;
    }

    public void setWithdrawalRequest(WithdrawalRequest withdrawalRequest) {
        this.withdrawalRequest = withdrawalRequest;
    }
}
