/*
 * Checks how RemittancePartnerAdapter orders three offers when the received amount is fixed. Each
 * offer gets a provider id, a rate and a total fee. The adapter sorts them, and the provider ids
 * are read back in order.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import static org.junit.Assert.assertEquals;

import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Best value: the lowest cost, amount sent plus fee, for each unit received. */
@RunWith(RobolectricTestRunner.class)
public class PartnerSortTest {

    private static CashOutPaymentMode mode(String partner, double rate, double fee) {
        Result offer = new Result();
        offer.setServiceProviderId(partner);
        offer.setDisplayRate(rate);
        com.obnomex.slide.userapp.model.countrycurrency.Result sgd = new com.obnomex.slide.userapp.model.countrycurrency.Result();
        sgd.setCurrencyCode("SGD");
        CashOutPaymentMode mode = new CashOutPaymentMode();
        mode.setParentInfo(offer);
        mode.setFromCountryCurency(sgd);
        mode.setTotalServiceFee(fee);
        return mode;
    }

    private static List<String> sorted(double toAmount) {
        ArrayList<CashOutPaymentMode> modes = new ArrayList<>(List.of(mode("slide", 11500, 5), mode("swift", 11385, 2), mode("harbour", 11155, 0)));
        RemittancePartnerAdapter adapter = new RemittancePartnerAdapter(RuntimeEnvironment.getApplication(), null, null, modes, null, null);
        // The "to" basis makes the received amount the fixed one.
        adapter.setAmountBasis("to");
        adapter.setToAmount(toAmount);
        adapter.sortPaymentModes(101);
        List<String> order = new ArrayList<>();
        for (CashOutPaymentMode m : adapter.getPaymentModes()) order.add(m.getParentInfo().getServiceProviderId());
        return order;
    }

    @Test
    public void onASmallReceivedAmountTheFeeWeighsMost() {
        // At 115000 received, the cost is 115000/11500 + 5 = 15 for slide, 115000/11385 + 2 ≈
        // 12.10 for swift, and 115000/11155 + 0 ≈ 10.31 for harbour. The fee-free offer therefore
        // wins although its rate is the lowest.
        assertEquals(List.of("harbour", "swift", "slide"), sorted(115000));
    }
}
