/*
 * Gathers the choices and figures of one payment setup in a single mutable object. It holds
 * currency selections, the receiver alias, rate text, fee and amount totals, cash-in and cash-out
 * modes, bank details, top-up selections, and request and completion objects. Nothing is computed
 * here: each setter stores its argument and each getter returns it. Callers therefore set values
 * in whatever order they need and must keep related amounts consistent themselves.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.countryrate.To;
import com.obnomex.slide.userapp.model.nearbyteller.topupcomplete.TopUpComplete;
import com.obnomex.slide.userapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.userapp.model.withdrawalrequest.WithdrawalRequest;

public class NearbyPaymentSetUp {
    /**
     * Both positions default to 0 until set and are not checked against any list size here.
     */
    private int posCountryToCurrencyTo;
    private int posCountryToCurrencyFrom;
    /**
     * Result here is the countrycurrency type, a different class from the Result models in the
     * loan and media packages. Three fields share it: the target, source and current-country
     * currencies.
     */
    private Result toCountryCurrency;
    private Result fromCountryCurrency;
    private To toCountryData;
    private Result thisCountryCurrency;
    /**
     * The field name starts with a capital letter, so the setter assigns it without this., because
     * the parameter aliasReceiver differs only in case.
     */
    private String AliasReceiver;
    private String rateOutput;
    /**
     * exchangedAmount, totalFees, receiverAmount and totalPrice are stored independently, with no
     * derivation between them. For example, setting totalFees to 2.5 leaves totalPrice unchanged.
     */
    private double exchangedAmount;
    private double totalFees;
    private double receiverAmount;
    /**
     * The TYPE_ constants below are int codes of the same kind, but setType accepts any int. The
     * field starts at 0, which matches neither constant.
     */
    private int type;
    private double totalPrice;
    private String cashOutMode;
    private String cashInMode;

    public static final int TYPE_DOMESTIC_REMIT=101;
    public static final int TYPE_INTERNATIONAL_REMIT=102;

    public static final String OBJ_NAME="PaymentSetUp";
    /**
     * bankAccount holds a bankattribute Value, while bankAccountNo and bankAccountHolderName are
     * separate strings. Setting one does not update the others.
     */
    private Value bankAccount;
    private String bankAccountNo;



    private String bankAccountHolderName;
    /**
     * The top-up selection, fee and amount are independent of the remittance fields above.
     * transactionFeeTopUp and amountTopUp stay 0.0 until set.
     */
    private PaymentMode selectedPaymentModeTopUp;
    private double transactionFeeTopUp;
    private double amountTopUp;
    /**
     * withdrawalRequest and topUpRequest are separate objects; both start null and change only
     * through their setters.
     */
    private WithdrawalRequest withdrawalRequest;
    private TopUpRequest topUpRequest;
    /**
     * Despite its name, the withdrawal completion is typed as TopUpComplete from the topupcomplete
     * package, and its getter and setter use that type too.
     */
    private TopUpComplete withdrawalComplete;

    public TopUpComplete getWithdrawalComplete() {
        return withdrawalComplete;
    }

    public void setWithdrawalComplete(TopUpComplete withdrawalComplete) {
        this.withdrawalComplete = withdrawalComplete;
    }

    public TopUpRequest getTopUpRequest() {
        return topUpRequest;
    }

    public void setTopUpRequest(TopUpRequest topUpRequest) {
        this.topUpRequest = topUpRequest;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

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

    public Result getToCountryCurrency() {
        return toCountryCurrency;
    }

    public void setToCountryCurrency(Result toCountryCurrency) {
        this.toCountryCurrency = toCountryCurrency;
    }

    public Result getFromCountryCurrency() {
        return fromCountryCurrency;
    }

    public void setFromCountryCurrency(Result fromCountryCurrency) {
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

    public String getRateOutput() {
        return rateOutput;
    }

    public void setRateOutput(String rateOutput) {
        this.rateOutput = rateOutput;
    }

    public String getBankAccountHolderName() {
        return bankAccountHolderName;
    }

    public void setBankAccountHolderName(String bankAccountHolderName) {
        this.bankAccountHolderName = bankAccountHolderName;
    }

    public PaymentMode getSelectedPaymentModeTopUp() {
        return selectedPaymentModeTopUp;
    }

    public void setSelectedPaymentModeTopUp(PaymentMode selectedPaymentModeTopUp) {
        this.selectedPaymentModeTopUp = selectedPaymentModeTopUp;
    }

    public double getTransactionFeeTopUp() {
        return transactionFeeTopUp;
    }

    public void setTransactionFeeTopUp(double transactionFeeTopUp) {
        this.transactionFeeTopUp = transactionFeeTopUp;
    }

    public double getAmountTopUp() {
        return amountTopUp;
    }

    public void setAmountTopUp(double amountTopUp) {
        this.amountTopUp = amountTopUp;
    }

    public WithdrawalRequest getWithdrawalRequest() {
        return withdrawalRequest;
    }

    public void setWithdrawalRequest(WithdrawalRequest withdrawalRequest) {
        this.withdrawalRequest = withdrawalRequest;
    }
}
