/*
 * Holds a currency exchange payment as five strings: source and target currency codes, a payment
 * code and the two amounts. Accessors pass values through unchanged.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

public class PaymentInfo {
    private String from_country_currency_code;

    private String to_country_currency_code;

    private String payment_code;

    /**
     * Amounts are kept as text, so no rounding or parsing occurs here, and callers convert them as
     * needed.
     */
    private String from_amount;

    private String to_amount;

    public String getFrom_country_currency_code ()
    {
        return from_country_currency_code;
    }

    public void setFrom_country_currency_code (String from_country_currency_code)
    {
        this.from_country_currency_code = from_country_currency_code;
    }

    public String getTo_country_currency_code ()
    {
        return to_country_currency_code;
    }

    public void setTo_country_currency_code (String to_country_currency_code)
    {
        this.to_country_currency_code = to_country_currency_code;
    }

    public String getPayment_code ()
    {
        return payment_code;
    }

    public void setPayment_code (String payment_code)
    {
        this.payment_code = payment_code;
    }

    public String getFrom_amount ()
    {
        return from_amount;
    }

    public void setFrom_amount (String from_amount)
    {
        this.from_amount = from_amount;
    }

    public String getTo_amount ()
    {
        return to_amount;
    }

    public void setTo_amount (String to_amount)
    {
        this.to_amount = to_amount;
    }

}
