/*
 * Drives the Pay-by-QR and Collect screens end to end against the test backend. Users are created
 * and funded through server calls, and the payee gets a code from generate/qr/code.
 * BarcodeCapture.setCode then hands that code to the scanner before the Pay screen reads it. Each
 * test waits on screen text with runUntil and then checks balances or server records. The pay
 * helper walks Pay through the amount, the slide and the password, and letPoll gives the Collect
 * screen time to poll.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Paying by scanning another user's QR code from the home menu's Pay. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics makes a bitmap of any bytes, so only real decoding tells the collect screen's QR image from an error body
public class QrPaymentJobsTest extends JobsBase {

    @Test
    public void paysTheUserWhoseCodeIsScanned() throws Exception {
        // Bob only owns the code. Ann logs in last, so the launched app pays as her: the password
        // entered is hers, and her balance is the one that falls.
        NewUserLogin bob = logIn("Bob Lee", "65", "81210001", "secret34");
        // The code is read from result.code. An empty form sends no message, unlike the
        // fixed-amount test, so the amount stays for the payer to type.
        String code = call(bob, "generate/qr/code", "").getAsJsonObject("result").get("code").getAsString();
        NewUserLogin ann = logIn("Ann Tan", "65", "81210002", "secret12");
        fund(ann, 100);
        launch();
        pay(code, "Bob Lee", "25", "secret12");
        runUntil(() -> findText("You have successfully sent SGD 25.00 to Bob Lee") != null, 30);
        // Ann was funded 100 and sent 25, so 75 remains; the delta absorbs floating-point error.
        assertEquals(75, balance(ann), 0.001);
        // The server's transaction list is checked as raw JSON text for the amount sent.
        assertTrue(call(ann, "transaction/list", "").toString().contains("25.00"));
    }

    @Test
    public void collectsWhatTheScannerOfTheUsersOwnCodePays() throws Exception {
        // Bob is funded 50 so he can pay Ann 9.75 and 4.20 in the two rounds below.
        NewUserLogin bob = logIn("Bob Lee", "65", "81210007", "secret34");
        fund(bob, 50);
        NewUserLogin ann = logIn("Ann Tan", "65", "81210008", "secret12");
        String annId = ann.getResult().getUser().getAccountID();
        String code = call(ann, "generate/qr/code", "").getAsJsonObject("result").get("code").getAsString();
        // Omar logs in last, so the next launch runs as him and pays Ann's code with his password.
        fund(logIn("Omar Ali", "65", "81210011", "secret56"), 50);
        launch();
        pay(code, "Ann Tan", "18.60", "secret56"); // Omar paid Ann earlier, scanning her code
        runUntil(() -> findText("You have successfully sent SGD 18.60 to Ann Tan") != null, 30);
        // Ann logs in again so that the second launch runs as the collecting side.
        ann = logIn("Ann Tan", "65", "81210008", "secret12");
        launch();
        // Each round collects one amount. The 9.75 round ends with the close button; the 4.20
        // round opens its receipt, which is what the code after the loop reads.
        for (String amount : new String[]{"9.75", "4.20"}) {
            openMenu(activity.getString(R.string.collect));
            runUntil(() -> find(R.id.ivQRCode) != null, 30);
            runUntil(() -> ((ImageView) find(R.id.ivQRCode)).getDrawable() != null, 30);
            letPoll(); // the scan status is asked: a scan paid since (Omar's) is not told
            assertNull(find(R.id.btnReceipt)); // nothing paid yet: no receipt to open
            assertNull(find(R.id.ivClose)); // nor the close of a collection under way
            assertEquals("Scan this QR code using Slide Pay", ((TextView) find(R.id.tvLable)).getText().toString());
            // Bob tells the server he has scanned Ann's account, and the polling Collect screen
            // then shows his name.
            call(bob, "post/user", "user_id=" + annId);
            runUntil(() -> findText("Bob Lee") != null, 30);
            letPoll();
            assertEquals("", ((TextView) find(R.id.tvTitle)).getText().toString()); // still waiting: nothing paid yet
            // A remittance to Ann for this round's amount is created, and its id is passed to the
            // purchase. The purchase is what the screen then reports as received.
            String token = call(bob, "remittance", "recipient_accountID=" + annId + "&send_amount=" + amount)
                    .getAsJsonObject("result").getAsJsonObject("remittance").get("id").getAsString();
            call(bob, "remittance/purchase", "remittance_id=" + token);
            runUntil(() -> findText("You have successfully received SGD " + amount) != null, 40);
            assertNotNull(find(R.id.btnReceipt));
            click(find(amount.equals("9.75") ? R.id.ivClose : R.id.btnReceipt));
        }
        // The count must exceed 2 because row index 2 is read next.
        runUntil(() -> find(R.id.listv) != null && ((ListView) find(R.id.listv)).getCount() > 2, 30);
        ListView receipt = (ListView) find(R.id.listv); // the second collection's receipt tells who paid
        // The payer row joins his name with his dialing code and number, on two lines.
        assertEquals("Bob Lee\n+65 81210007", ((TextView) receipt.getAdapter().getView(2, null, receipt).findViewById(R.id.tvSection)).getText().toString());
        // Omar's 18.60, plus 9.75 and 4.20 from Bob, makes 32.55.
        assertEquals(32.55, balance(ann), 0.001);
    }

    /** Pays the owner of the scanned code through the home menu's Pay, up to the password. */
    private void pay(String code, String owner, String amount, String password) {
        openMenu(activity.getString(R.string.pay));
        // The code is set after Pay is opened and before the scanned owner is awaited.
        BarcodeCapture.setCode(code);
        runUntil(() -> findText(owner) != null && find(R.id.ld) == null, 30); // the payment modes' loading is over, as for a user
        ((EditText) find(R.id.etFromAmount)).setText(amount);
        // The slide submits the amount, and the password step that follows authorizes it.
        slide();
        enterPassword(password);
    }

    /** Lets the collect screen's polls run a few times. */
    private void letPoll() {
        // The deadline is three seconds of wall-clock time from now. The condition turns true only
        // once that time has passed.
        long polled = System.currentTimeMillis() + 3000;
        runUntil(() -> System.currentTimeMillis() > polled, 10);
    }

    @Test
    public void offersATopUpWhenTheBalanceIsShort() throws Exception {
        NewUserLogin bob = logIn("Bob Lee", "65", "81210003", "secret34");
        String code = call(bob, "generate/qr/code", "").getAsJsonObject("result").get("code").getAsString();
        NewUserLogin ann = logIn("Ann Tan", "65", "81210004", "secret12");
        // The balance is 10 against a payment of 25, so the payment falls short.
        fund(ann, 10);
        launch();
        openMenu(activity.getString(R.string.pay));
        BarcodeCapture.setCode(code);
        runUntil(() -> findText("Bob Lee") != null, 30);
        ((EditText) find(R.id.etFromAmount)).setText("25");
        slide();
        // The top-up offer appears after the slide with no password asked, and the unchanged
        // balance of 10 shows nothing was sent.
        runUntil(() -> find(R.id.LLTopUp) != null, 30);
        assertEquals(10, balance(ann), 0.001);
    }

    @Test
    public void takesAFixedAmountFromTheCodesMessage() throws Exception {
        NewUserLogin bob = logIn("Bob Lee", "65", "81210009", "secret34");
        // The message is URL-encoded JSON carrying an amount of 12.5. The Pay screen shows it as
        // 12.50 with the field locked.
        String code = call(bob, "generate/qr/code", "message=" + java.net.URLEncoder.encode("{\"amount\":12.5}", "UTF-8"))
                .getAsJsonObject("result").get("code").getAsString();
        logIn("Ann Tan", "65", "81210010", "secret12");
        launch();
        openMenu(activity.getString(R.string.pay));
        BarcodeCapture.setCode(code);
        runUntil(() -> findText("Bob Lee") != null, 30);
        EditText amount = (EditText) find(R.id.etFromAmount);
        assertEquals("12.50", amount.getText().toString());
        assertFalse(amount.isEnabled());
    }

    @Test
    public void aCodeWhoseSignatureDoesNotMatchIsNotPaid() throws Exception {
        NewUserLogin bob = logIn("Bob Lee", "65", "81210005", "secret34");
        // The code is split on dots, and the lines below read its parts 0, 1, 3 and 4.
        String[] parts = call(bob, "generate/qr/code", "").getAsJsonObject("result").get("code").getAsString().split("\\.");
        logIn("Ann Tan", "65", "81210006", "secret12");
        launch();
        openMenu(activity.getString(R.string.pay));
        // The code is rebuilt with its third part swapped out and the rest kept as issued. The app
        // rejects it with a dialog and never shows the amount field.
        BarcodeCapture.setCode(parts[0] + "." + parts[1] + ".Eve." + parts[3] + "." + parts[4]);
        runUntil(() -> dialogText("Invalid QR Code.") != null, 30);
        assertNull(find(R.id.etFromAmount));
    }
}
