/*
 * Checks AppUtils' fee, total and naming helpers directly, with no screen involved. Payment modes
 * and lists are built from JSON with Gson. Each test traces small numbers through one formula.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fee, total and naming rules the transfer, remittance and bill screens show. */
@RunWith(RobolectricTestRunner.class)
public class RemittanceRulesTest {

    /**
     * A single Gson instance serves every test; Gson is reusable across calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * Builds the four fee fields as JSON and parses them into the requested class. This works for
     * both the cash-in and cash-out mode types. Each double is concatenated as, for example, 3.0.
     */
    private static <T> T mode(Class<T> type, double serviceFee, double servicePct, double modeFee, double modePct) {
        return GSON.fromJson("{\"total_service_fee\":" + serviceFee + ",\"total_service_fee_percentage\":" + servicePct
                + ",\"total_payment_mode_fee\":" + modeFee + ",\"total_payment_mode_fee_percentage\":" + modePct + "}", type);
    }

    @Test
    public void serviceFeeIsTheFixedPartsPlusTheirPercentagesOfTheAmount() {
        // On an amount of 100: 3 fixed, plus 1% of 100 (1), plus 0.5 fixed, plus 0%, gives 4.5.
        assertEquals(4.5, AppUtils.getServiceFee(100, mode(CashOutPaymentMode.class, 3, 1, 0.5, 0)), 1e-9);
    }

    @Test
    public void processingFeeIsTakenOnTheAmountPlusTheServiceFee() {
        // 2% of the amount plus the service fee, 100 + 4.5, gives 2.09.
        assertEquals(2.09, AppUtils.getProcessingFee(100, mode(CashInPaymentMode.class, 0, 0, 0, 2), 4.5), 1e-9);
    }

    @Test
    public void noModeMeansNoFee() {
        // The casts pick the overloads; a null mode yields a fee of zero.
        assertEquals(0, AppUtils.getServiceFee(100, (CashOutPaymentMode) null), 0);
        assertEquals(0, AppUtils.getProcessingFee(100, (CashInPaymentMode) null, 4.5), 0);
    }

    @Test
    public void billTotalAddsTheMarginAndTheFeesOnIt() {
        // 50 with a margin argument of 1 totals 51.
        assertEquals(51.0, AppUtils.calculateTotal(50, 1, 0, 0, 0), 1e-9);
        assertEquals(2.04, AppUtils.calculateFeesWithMargin(50, 1, 0, 0, 2, 2), 1e-9);
        // 54.04 is the 51 total plus the 2.04 fees on it.
        assertEquals(54.04, AppUtils.calculateTotalWithMargin(50, 1, 0, 0, 2, 2), 1e-9);
    }

    @Test
    public void paymentModesAreNamedFromTheListAndDeliveryFromTheOptions() {
        PaymentModeList modes = GSON.fromJson("{\"result\":[{\"code\":\"BT1\",\"name\":\"Bank transfer\",\"delivery_time\":\"same_day\"}]}", PaymentModeList.class);
        CollectionOptions options = GSON.fromJson("{\"result\":{\"delivery_time\":[{\"code\":\"same_day\",\"display_name\":\"Same day\"}]}}", CollectionOptions.class);
        // The code lookup ignores case, so bt1 finds BT1. An unknown code such as CA1 comes back
        // unchanged.
        assertEquals("Bank transfer", AppUtils.getPaymentModeName("bt1", modes));
        assertEquals("CA1", AppUtils.getPaymentModeName("CA1", modes));
        // The mode's delivery_time code is returned as is, and the next line maps that code to its
        // display name through the options.
        assertEquals("same_day", AppUtils.resolvePaymentType("BT1", modes, options));
        assertEquals("Same day", AppUtils.getEstimatedDelivery("BT1", modes, options));
    }
}
