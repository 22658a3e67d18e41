package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;

/** Group buy from the home menu: a campaign from the stand-in bought, collected at the store, paid from the wallet. */
public class GroupBuyJobsTest extends JobsTestBase {

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void twoOfACampaignAreBoughtFromTheWalletWithTheirReceipt() throws Exception {
        NewUserLogin login = logIn("Group Buyer", "65", "81250001", "secret12");
        topUp(login, 500);
        launch();
        openMenu(activity.getString(R.string.flash_deals));
        waitFor(() -> find(R.id.tvName) != null);
        assertEquals("Durian Feast Box", text(R.id.tvName));
        GridView campaigns = (GridView) find(R.id.gv);
        campaigns.performItemClick(campaigns.getChildAt(0), 0, 0);
        waitFor(() -> find(R.id.btnBuyItem) != null && find(R.id.tvMerchantName) != null);
        assertEquals("50 Left", text(R.id.tvQtyleft));
        click(find(R.id.btnBuyItem));
        waitFor(() -> find(R.id.tvDeliveryOption) != null);
        assertEquals("Collect at store", text(R.id.tvDeliveryOption));
        click(find(R.id.ivPlusBtn));
        click(find(R.id.LLProceedPayment));
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        assertEquals("SGD 60.00", text(R.id.tvSubTotal));
        assertEquals("SGD 60.00", text(R.id.tvTotal));
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        waitFor(() -> find(R.id.tvTrxId) != null);
        assertEquals("SGD 60.00", text(R.id.tvAmount));
        assertEquals("2", text(R.id.tvQuantity));
        assertEquals(440, balance(login), 0.001);
        assertTrue(call(login, "transaction/list", "").toString().contains("Group buy Durian Feast Box x2"));
        assertEquals("48 Left", call(login, "group/buy/detail", "campaign_id=GB1").getAsJsonObject("result").getAsJsonObject("campaign").get("qty_left").getAsString() + " Left");
    }
}
