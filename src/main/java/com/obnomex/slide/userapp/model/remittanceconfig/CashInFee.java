/*
 * Declares an empty class, so Gson sets no fields from cash-in fee JSON.
 */
package com.obnomex.slide.userapp.model.remittanceconfig;

public class CashInFee {

}
