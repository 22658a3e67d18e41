package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pasca.common.lib.helper.ApiTask;

/** The rules the KYC and loan-application screens rest on: OCR reading and the dynamic forms. */
@RunWith(RobolectricTestRunner.class)
public class KycLoanJobsTest {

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
