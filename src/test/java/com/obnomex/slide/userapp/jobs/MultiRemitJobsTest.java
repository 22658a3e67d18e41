package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Multi-remit from the home menu: the stand-in's partners for a country and amount, in the chosen order. */
public class MultiRemitJobsTest extends JobsTestBase {

    private void openLanding(String mobile) throws Exception {
        logIn("Remit Sender", "65", mobile, "secret12");
        launch();
        openMenu(activity.getString(R.string.Send_money));
        waitFor(() -> find(R.id.btnGotIt) != null);
        click(find(R.id.btnGotIt));
        waitFor(() -> find(R.id.country_name) != null && ((TextView) find(R.id.country_name)).length() > 0);
    }

    private List<String> partners() {
        List<String> names = new ArrayList<>();
        ViewGroup list = (ViewGroup) find(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && !names.contains(name.getText().toString())) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void partnersForAnAmountAreListedBestValueFirst() throws Exception {
        openLanding("81240001");
        type(R.id.edtFromAmount, "100");
        click(find(R.id.btnSearch));
        waitFor(() -> find(R.id.tvName) != null);
        click(find(R.id.tvSorted));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn3));
        waitFor(() -> "Best value".equals(((TextView) find(R.id.tvSorted)).getText().toString()));
        // 100 SGD: Swift 102.00 for 11385 IDR a dollar, Harbour 100.00 for 11155, Slide 105.00 for 11500
        assertEquals(List.of("Swift Remit", "Harbour Transfer", "Slide Remittance"), partners());
    }

    @Test
    public void aSearchWithoutAnAmountIsRefused() throws Exception {
        openLanding("81240002");
        click(find(R.id.btnSearch));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.please_enter_the_amount), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
