package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.Home;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicDropdownFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicHeaderFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicNumericFragment;
import com.obnomex.slide.userapp.fragment.home.dynamicfield.DynamicTextFieldFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.OcrResultParser;
import com.obnomex.slide.userapp.model.ocr.OCRResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pasca.common.lib.helper.ApiTask;

/** Looking for a loan from the home menu, and the rules the KYC and loan-application screens rest on: OCR reading, photos and the dynamic forms. */
public class KycLoanJobsTest extends AppTestBase {

    /** From the home menu's loan entry to the loan search, where a search without an amount is refused. */
    @Test
    public void aLoanSearchWithoutAnAmountAsksForOne() throws Exception {
        logIn("Ben Lim", "65", "92345678", "secret12");
        launch();
        String loans = activity.getString(R.string.business_loan);
        runUntil(() -> menu(activity.getWindow().getDecorView(), loans) != null);
        AdapterView<?> menu = menu(activity.getWindow().getDecorView(), loans);
        for (int i = 0; i < menu.getCount(); i++) {
            if (loans.equals(((Home) menu.getItemAtPosition(i)).getName())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        runUntil(() -> find(R.id.fabAdd) != null);
        click(find(R.id.fabAdd));
        runUntil(() -> find(R.id.edtBorrowAmount) != null);
        EditText amount = (EditText) find(R.id.edtBorrowAmount);
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.validator_empty), String.valueOf(amount.getError()));
    }

    /** Lets the looper's clock run while waiting, so delayed steps fire too. */
    private void runUntil(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, 30);
    }

    /** The home list that holds the entry with this label. */
    private static AdapterView<?> menu(android.view.View view, String label) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++)
                if (list.getItemAtPosition(i) instanceof Home && label.equals(((Home) list.getItemAtPosition(i)).getName())) return list;
        }
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = menu(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /** A photo just taken is previewed; turning it saves it turned, and the crop screen gets the same photo. */
    @Test
    public void aTakenPhotoIsPreviewedTurnedAndHandedToTheCropScreen() throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "id_front.jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.obnomex.slide.userapp.activity.loan.PhotoPreviewActivity.class)
                .putExtra("path", photo.getAbsolutePath()).putExtra("name", "id_front.jpg").putExtra("from_camera", true);
        com.obnomex.slide.userapp.activity.loan.PhotoPreviewActivity preview =
                org.robolectric.Robolectric.buildActivity(com.obnomex.slide.userapp.activity.loan.PhotoPreviewActivity.class, intent).setup().get();
        preview.rotateLeft(null);
        android.graphics.Bitmap turned = android.graphics.BitmapFactory.decodeFile(photo.getAbsolutePath());
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        preview.openPhotoCropper(null);
        android.content.Intent crop = org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity();
        assertEquals(com.obnomex.slide.userapp.activity.loan.PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("path"));
    }

    private static OCRResult scan(String... lines) {
        return new Gson().fromJson("{\"result\":{\"description\":" + new Gson().toJson(Arrays.asList(lines)) + "}}", OCRResult.class);
    }

    @Test
    public void workPermitFrontDropsLabelsAndReadsFieldsByPlace() {
        OCRResult r = OcrResultParser.parseWorkPermitFront(scan("REPUBLIC OF SINGAPORE", "WORK PERMIT", "Employer",
                "ACME BUILDERS", "12 JURONG ROAD", "Name", "TAN AH KOW", "01-12-2023", "12-01-2024", "12-01-2026"));
        assertEquals("ACME BUILDERS", r.getResult().getEmployerName());
        assertEquals("12 JURONG ROAD", r.getResult().getAddress());
        assertEquals("TAN AH KOW", r.getResult().getName());
        assertEquals("12-01-2024", r.getResult().getDateIssue());
        assertEquals("12-01-2026", r.getResult().getDateExpire());
    }

    @Test
    public void aScanOfFewerThanSixLinesIsNotRead() {
        assertNull(OcrResultParser.parseWorkPermitFront(scan("WORK PERMIT", "TAN AH KOW", "01-12-2023")));
    }

    private static final String FORM = "{\"status_code\":1,\"result\":["
            + "{\"type\":\"header\",\"label\":\"Business\"},"
            + "{\"type\":\"text\",\"code\":\"business_name\",\"label\":\"Business name\",\"required\":true,\"value\":\"Ann's Noodles\"},"
            + "{\"type\":\"number\",\"code\":\"monthly_income\",\"label\":\"Monthly income\",\"required\":true},"
            + "{\"type\":\"dropdown\",\"code\":\"sector\",\"label\":\"Sector\",\"options\":[\"Food\",\"Retail\"]}]}";

    @Test
    public void aFormIsBuiltFieldByFieldFromTheServersList() {
        ArrayList<Fragment> fields = AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true);
        assertEquals(4, fields.size());
        assertTrue(fields.get(0) instanceof DynamicHeaderFragment);
        assertTrue(fields.get(1) instanceof DynamicTextFieldFragment);
        assertTrue(fields.get(2) instanceof DynamicNumericFragment);
        assertTrue(fields.get(3) instanceof DynamicDropdownFragment);
        assertEquals("business_name", ((DynamicTextFieldFragment) fields.get(1)).chooseAuthMethod());
    }

    @Test
    public void aRequiredFieldLeftEmptyFailsTheFormWithTheRequiredMessage() {
        launch();
        ArrayList<Fragment> fields = AppUtils.buildDynamicFragments(activity, FORM, null, null, null, true);
        android.support.v4.app.FragmentTransaction t = ((android.support.v4.app.FragmentActivity) activity).f().a();
        for (int i = 0; i < fields.size(); i++) t.a(android.R.id.content, fields.get(i), "field" + i);
        t.c();
        waitUntil(() -> fields.get(2).getView() != null, 10);
        assertEquals(false, AppUtils.validateForm(fields, null));
        EditText income = (EditText) fields.get(2).getView().findViewById(R.id.et);
        assertEquals("This field is required", String.valueOf(income.getError()));
        income.setText("2500");
        assertEquals(true, AppUtils.validateForm(fields, null));
    }

    @Test
    public void theRequestCarriesEachAnsweredFieldUnderItsCode() {
        ArrayList<Fragment> fields = AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true);
        DynamicNumericFragment.NumericValue income = new DynamicNumericFragment.NumericValue();
        income.setText("2500");
        ((DynamicNumericFragment) fields.get(2)).setValue(income);
        Map<String, String> params = AppUtils.bindTask(RuntimeEnvironment.getApplication(), new ApiTask(), fields).getParams();
        assertEquals("Ann's Noodles", params.get("business_name"));
        assertEquals("2500", params.get("monthly_income"));
        assertTrue(!params.containsKey("sector"));
    }

    @Test
    public void aRebuiltFormGetsBackWhatWasEntered() {
        ArrayList<Fragment> first = AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true);
        DynamicDropdownFragment.DropdownValue sector = new DynamicDropdownFragment.DropdownValue();
        sector.setSelectedItem("Retail");
        ((DynamicDropdownFragment) first.get(3)).setValue(sector);
        ArrayList<Object> values = AppUtils.extractValues(first);
        ArrayList<Fragment> second = AppUtils.restoreFragments(
                AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true), values);
        assertEquals("Retail", ((DynamicDropdownFragment) second.get(3)).getValue().getSelectedItem());
    }
}
