/*
 * Drives the Launcher under Robolectric as a logged-in user with a funded wallet, opening
 * group-buy campaigns from the home menu grid, a shared link or a scanned code. Each test then
 * checks the screens' text and asks the backend, through call and balance, what was actually
 * charged, recorded and stored. The listing's static last-tapped position is reset before every
 * test, and the link test also clears FragmentLists' static fields between two launches. UI steps
 * wait on view conditions before each check because loading is asynchronous.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.Launcher;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyListingFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.state.FragmentLists;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;

/** Group buy from the home menu, a shared link or a scanned code: campaigns from the stand-in bought and paid from the wallet. */
public class GroupBuyJobsTest extends JobsTestBase {

    /** The listing keeps the last tapped campaign in a static field, which a fresh install starts at 0. */
    @Before
    public void firstCampaignOnTop() throws Exception {
        // The field is static, so it is written with a null receiver; setAccessible lets the test
        // write it whatever its access. Without the reset, a campaign tapped in an earlier test
        // would carry over.
        Field last = GroupBuyListingFragment.class.getDeclaredField("lastClickedPosition");
        last.setAccessible(true);
        last.set(null, 0);
    }

    /**
     * Casts without a null check, so callers wait for the view to exist before reading it.
     */
    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Waits for tvName so the grid has loaded, then taps child i with position and id both i.
     * getChildAt only returns laid-out children, so i must be a campaign already on screen.
     */
    private void openCampaign(int i) {
        waitFor(() -> find(R.id.tvName) != null);
        GridView campaigns = (GridView) find(R.id.gv);
        campaigns.performItemClick(campaigns.getChildAt(i), i, i);
        waitUntilShown();
    }

    /** Waits for the campaign page with its stock loaded. */
    private void waitUntilShown() {
        // The stock text ending in "Left" (e.g. "50 Left") marks the detail loaded, not just its
        // layout inflated.
        waitFor(() -> find(R.id.btnBuyItem) != null && find(R.id.tvQtyleft) != null && text(R.id.tvQtyleft).endsWith("Left"));
    }

    /** Picks the entry with this text from the list the field opens. */
    private void pick(int field, String text) {
        // A touch down at (0, 0) opens the field's dialog, whose content frame's first child's
        // first child is taken to be the ListView.
        find(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built from the adapter with no convertView, so rows that are not on screen
            // are matched too; the row passed to performItemClick is this fresh one.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.tvText)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Fails the test with the text that matched no row.
        throw new AssertionError("No " + text);
    }

    /** Whether a row of the list, once scrolled to, shows this text. */
    private boolean listShows(int id, String text) {
        // A missing list yields false instead of throwing, so this can be polled inside waitFor.
        ListView list = (ListView) find(id);
        for (int i = 0; list != null && i < list.getCount(); i++)
            if (shows(list.getAdapter().getView(i, null, list), text)) return true;
        return false;
    }

    private static boolean shows(View v, String text) {
        // Exact match via contentEquals on the CharSequence, checked depth-first through every
        // child.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void twoOfACampaignAreBoughtFromTheWalletWithTheirReceipt() throws Exception {
        // 500 in the wallet; two boxes at 30.00 each make 60.00, leaving 440.
        NewUserLogin login = logIn("Group Buyer", "65", "81250001", "secret12");
        fund(login, 500);
        launch();
        openMenu(activity.getString(R.string.flash_deals));
        waitFor(() -> find(R.id.tvName) != null);
        assertEquals("Durian Feast Box", text(R.id.tvName));
        openCampaign(0);
        assertEquals("50 Left", text(R.id.tvQtyleft));
        click(find(R.id.btnBuyItem));
        waitFor(() -> find(R.id.tvDeliveryOption) != null);
        assertEquals("Collect at store", text(R.id.tvDeliveryOption));
        // One tap on plus takes the quantity from 1 to 2, which the receipt's "2" confirms.
        click(find(R.id.ivPlusBtn));
        click(find(R.id.LLProceedPayment));
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        assertEquals("SGD 60.00", text(R.id.tvSubTotal));
        assertEquals("SGD 60.00", text(R.id.tvTotal));
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        // Sliding splSlide confirms payment; the receipt is up once a transaction id shows.
        waitFor(() -> find(R.id.tvTrxId) != null);
        assertEquals("SGD 60.00", text(R.id.tvAmount));
        assertEquals("2", text(R.id.tvQuantity));
        assertEquals(440, balance(login), 0.001);
        assertTrue(call(login, "transaction/list", "").toString().contains("Group buy Durian Feast Box x2"));
        // The backend's qty_left for GB1 gets " Left" appended so it reads like the screen: 50
        // less the 2 bought is 48.
        assertEquals("48 Left", call(login, "group/buy/detail", "campaign_id=GB1").getAsJsonObject("result").getAsJsonObject("campaign").get("qty_left").getAsString() + " Left");
    }

    @Test
    public void aCampaignIsDeliveredToANewAddressAddedOnTheWay() throws Exception {
        NewUserLogin login = logIn("Home Buyer", "65", "81250002", "secret12");
        fund(login, 500);
        launch();
        openMenu(activity.getString(R.string.flash_deals));
        // Grid position 1 is the Kopi Beans campaign, which costs 18.50.
        openCampaign(1);
        assertEquals("Kopi Beans 1kg", text(R.id.tvName));
        click(find(R.id.btnBuyItem));
        waitFor(() -> find(R.id.tvDeliveryOption) != null);
        AdapterView<?> modes = (AdapterView<?>) find(R.id.elv);
        // The second delivery mode is picked instead of the default "Collect at store", so a
        // shipping address is asked for.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        click(find(R.id.LLProceedPayment));
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        click(find(R.id.LLShippingAddressContainer));
        waitFor(() -> find(R.id.etIDAddress) != null);
        // The screen's countries come from the cache, then from the server: both are in before the user picks and leaves.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // All three must hold together: a finished background task posts its result to the main
        // looper, so an empty pool alone does not mean the countries are shown.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(android.os.Looper.getMainLooper()).isIdle());
        assertEquals("Home Buyer\n+65 81250002", text(R.id.tvRecipientNameAndAddressDetails));
        pick(R.id.etIDCountry, "Singapore");
        type(R.id.etIDAddress, "12 Durian Lane");
        type(R.id.etIDPostalcode, "123456");
        click(find(R.id.LLSave));
        // The shipping text must equal this string exactly, line breaks included.
        String address = "Home Buyer\n+65 81250002\n12 Durian Lane, Singapore, Singapore, Singapore 123456";
        waitFor(() -> find(R.id.tvShippingDetails) != null && address.equals(text(R.id.tvShippingDetails)));
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        // The receipt's list is searched row by row, off-screen rows included, for the full
        // address.
        waitFor(() -> find(R.id.tvTrxId) != null && listShows(R.id.listv, address));
        assertEquals("SGD 18.50", text(R.id.tvAmount));
        // 500 less 18.50 leaves 481.5.
        assertEquals(481.5, balance(login), 0.001);
        // The new address was saved on the backend, not only shown on the screen.
        assertTrue(call(login, "address/list", "").toString().contains("12 Durian Lane"));
    }

    /** A promotion taken off the order is put back by entering its code: the total drops again. */
    @Test
    public void aRemovedPromotionIsAppliedAgainByItsCode() throws Exception {
        NewUserLogin login = logIn("Promo Buyer", "65", "81250005", "secret12");
        fund(login, 500);
        // Redeemed before launch, so the order opens with the promotion applied: 25.00 against the
        // plain 30.00.
        call(login, "promotion/by/code", "promo_code=FREEREMIT");
        launch();
        openMenu(activity.getString(R.string.flash_deals));
        openCampaign(0);
        click(find(R.id.btnBuyItem));
        waitFor(() -> find(R.id.tvDeliveryOption) != null);
        click(find(R.id.LLProceedPayment));
        waitFor(() -> find(R.id.tvTotal) != null && "SGD 25.00".equals(text(R.id.tvTotal)));
        // Removing the promotion brings the total back to 30.00 at once, with no wait.
        click(find(R.id.imgPromo));
        assertEquals("SGD 30.00", text(R.id.tvTotal));
        click(find(R.id.llPromoCode));
        // The latest dialog is the promo-code entry opened by llPromoCode.
        android.app.Dialog promo = ShadowDialog.getLatestDialog();
        ((TextView) promo.findViewById(R.id.etPromoCode)).setText("FREEREMIT");
        click(promo.findViewById(R.id.btnAdd));
        // Re-adding the code is checked by polling until the total returns to 25.00.
        waitFor(() -> "SGD 25.00".equals(text(R.id.tvTotal)));
    }

    /** As on a device, a receiver unregistered before a broadcast reaches it gets nothing (Robolectric delivers it). */
    @Implements(BroadcastReceiver.class)
    public static class ShadowDroppedReceiver extends ShadowBroadcastReceiver {
        /**
         * Robolectric injects the receiver instance this shadow stands behind.
         */
        @RealObject
        BroadcastReceiver real;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            // Delivery goes ahead only if that exact instance is still registered; otherwise the
            // broadcast is dropped without notice.
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
                if (w.broadcastReceiver == real) {
                    super.onReceive(context, intent, abort);
                    return;
                }
        }
    }

    /** A user who has used the app follows a shared link: the app starts anew with the link and shows its campaign. */
    @Test
    @Config(shadows = ShadowDroppedReceiver.class)
    public void aSharedCampaignLinkOpensTheCampaign() throws Exception {
        logIn("Link Follower", "65", "81250003", "secret12");
        // The first launch runs until the session holds a country currency and the menu shows, so
        // the user has used the app before the link arrives.
        ActivityController<Launcher> before = Robolectric.buildActivity(Launcher.class).setup();
        activity = before.get();
        waitFor(() -> SessionHelper.getInstance(activity).getCountryCurrency() != null && findText(activity.getString(R.string.flash_deals)) != null);
        before.pause().stop().destroy();
        // Every public field of FragmentLists is set to null so the second Launcher keeps none of
        // the first one's fragment lists.
        for (Field list : FragmentLists.class.getFields()) list.set(null, null);
        // A VIEW intent with the campaign link, as a link tapped elsewhere would deliver it; the
        // ref query part is carried along.
        activity = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/groupbuy/GB2?ref=chat"))).setup().get();
        waitUntilShown();
        assertEquals("Kopi Beans 1kg", text(R.id.tvName));
        // The price matches the 18.50 paid for the same campaign in the delivery test.
        assertEquals("SGD 18.50", text(R.id.tvSellingPrice));
    }

    @Test
    public void aScannedCampaignCodeOpensTheCampaign() throws Exception {
        logIn("Code Scanner", "65", "81250004", "secret12");
        launch();
        openMenu(activity.getString(R.string.flash_deals));
        waitFor(() -> find(R.id.ivQRCode) != null);
        // The code is set before the tap so the scan that ivQRCode starts returns this link.
        BarcodeCapture.setCode("https://deeplink.example/groupbuy/GB2");
        click(find(R.id.ivQRCode));
        waitUntilShown();
        assertEquals("Kopi Beans 1kg", text(R.id.tvName));
    }
}
