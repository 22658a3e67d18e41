package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;

/** Ordering a currency exchange from the home menu's Money exchange. */
public class ExchangeJobsTest extends JobsBase {

    private NewUserLogin openExchange(String mobile, double funds) throws Exception {
        NewUserLogin user = logIn("Cai Wen", "65", mobile, "secret56");
        fund(user, funds);
        launch();
        openMenu(activity.getString(R.string.money_exchange));
        runUntil(() -> find(R.id.edFrom) != null && ((TextView) find(R.id.tvFTAmount)).length() > 0, 30);
        return user;
    }

    private void typeAmount(String amount) {
        runUntil(() -> ((Spinner) activity.findViewById(R.id.spPaymentMode)).getSelectedItem() != null, 30);
        EditText from = (EditText) find(R.id.edFrom);
        from.setText(amount);
        from.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void placesAnOrderAndShowsItsStatus() throws Exception {
        openExchange("81220001", 500);
        click(find(R.id.etAddress));
        runUntil(() -> find(R.id.btnSelect) != null, 30);
        click(find(R.id.btnSelect));
        runUntil(() -> find(R.id.edFrom) != null, 30);
        typeAmount("100");
        click(find(R.id.btnProcess));
        enterPassword("secret56");
        runUntil(() -> find(R.id.btnOrder) != null, 30);
        click(find(R.id.btnOrder));
        runUntil(() -> findText("6 Example Road, #01-06, Sample City 000006") != null, 30);
    }

    @Test
    public void asksForAStoreBeforeOrdering() throws Exception {
        openExchange("81220002", 500);
        typeAmount("100");
        click(find(R.id.btnProcess));
        assertNotNull(dialogText(activity.getString(R.string.please_select_a_store_for_collection)));
    }

    @Test
    public void convertsAtTheRateAndRoundsEachSideDownToItsDenomination() throws Exception {
        NewUserLogin user = openExchange("81220003", 0);
        JsonElement first = call(user, "currency/list", "").getAsJsonArray("result").get(0);
        double rate = first.getAsJsonObject().get("selling_price").getAsDouble();
        typeAmount("100");
        double to = Math.floor(100 * rate);
        assertEquals(to, Double.parseDouble(((EditText) find(R.id.edTO)).getText().toString().replace(",", "")), 0.001);
        assertEquals(Math.floor(to / rate), Double.parseDouble(((EditText) find(R.id.edFrom)).getText().toString().replace(",", "")), 0.001);
    }
}
