/*
 * Drives the app's loan and KYC screens through Robolectric as a user would, and checks the
 * helpers those screens rest on: OCR text parsing, photo preview, and forms built from a server
 * field list. Each journey test logs in, launches, then advances only by waiting with runUntil
 * until the next view exists and loading is done, because screens and their data arrive
 * asynchronously on the looper. Shared helpers locate rows by position in the screen's list, and
 * click, type into, pick or photograph a field. Positions and child indexes follow the layouts the
 * tests wait for, so a wait on a row or child count guards every later index. The last five tests
 * call the parsing and form-building helpers directly, without any screen.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;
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
public class KycLoanJobsTest extends JobsTestBase {

    /** From the home menu's loan entry to the loan search, where a search without an amount is refused. */
    @Test
    public void aLoanSearchWithoutAnAmountAsksForOne() throws Exception {
        // logIn comes before launch so the app starts with a session already present.
        logIn("Ben Lim", "65", "92345678", "secret12");
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> find(R.id.fabAdd) != null);
        click(find(R.id.fabAdd));
        runUntil(() -> find(R.id.edtBorrowAmount) != null);
        EditText amount = (EditText) find(R.id.edtBorrowAmount);
        // Sending the Done action with the field still empty runs the search's check; the error is
        // read back as a String, since getError is a CharSequence.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.validator_empty), String.valueOf(amount.getError()));
    }

    /** Payroll setup asks an unverified user for KYC: her card (a work permit, whose photos are read as text), details, the address screen and photos handed over as the gallery's; the stand-in marks the user verified. */
    @Test
    public void aUserCompletesKycWithPhotosAndIsVerified() throws Exception {
        com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin login = logIn("Ann Tan", "65", "92345101", "secret12");
        // Permissions are granted before launch, so the camera and gallery steps below open their
        // pickers without a permission prompt.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        openMenu(activity.getString(R.string.salary));
        runUntil(() -> find(R.id.tvSkip) != null);
        click(find(R.id.tvSkip));
        runUntil(() -> find(R.id.btnEmployer) != null);
        click(find(R.id.btnEmployer));
        runUntil(() -> find(R.id.cardStart) != null);
        click(find(R.id.cardStart));
        runUntil(() -> find(R.id.LLIDFront) != null);
        // Once the cards whose photos are read as text load, she is asked for hers and picks the work permit.
        runUntil(() -> choice("Work Permit") != null);
        choice("Work Permit").run();
        // Each pair is a side's tappable container and the camera icon that gets a tick once that
        // side is done: front, back, then face. The sides are handled in turn, and the loop waits
        // after each one so the next gallery request is not confused with this one.
        for (int[] side : new int[][]{{R.id.LLIDFront, R.id.ivCameraIDFront}, {R.id.LLIDBack, R.id.ivCameraIDBack}, {R.id.LLIDFace, R.id.ivCameraFace}}) {
            click(find(side[0]));
            pickPhoto();
            runUntil(() -> uploaded(side[1]) && loadingDone());
        }
        // The name field already holds the upper-case name read from the card photos; it is then
        // retyped in normal case.
        assertEquals("ANN TAN", ((EditText) find(R.id.etFullName)).getText().toString());
        type(R.id.etFullName, "Ann Tan");
        type(R.id.actNationality, "Singaporean");
        // Months are zero-based, so 1990, 4, 12 is 12 May 1990 and 2024, 0, 2 below is 2 January
        // 2024.
        pickDate(R.id.etDOB, 1990, 4, 12);
        type(R.id.etWorkPermit, "G1234567N");
        pickDate(R.id.etIssueDate, 2024, 0, 2);
        type(R.id.etSalary, "2500");
        type(R.id.actOccupation, "Cook");
        // Touching the residing-address field opens the separate address screen; a click alone is
        // not what opens it.
        touch(R.id.etResidingAddress);
        // The address screen's countries load behind its spinner: the user taps Done once it is gone.
        runUntil(() -> find(R.id.etIDPostalcode) != null && loadingDone());
        type(R.id.etIDAddress, "1 Main Street");
        type(R.id.etIDProvince, "Central");
        type(R.id.etIDCity, "Singapore");
        type(R.id.etIDPostalcode, "123456");
        click(find(R.id.btnDone));
        runUntil(() -> find(R.id.cbVerify1) != null);
        click(find(R.id.cbVerify1));
        click(find(R.id.cbVerify2));
        click(find(R.id.btnSubmit));
        runUntil(() -> find(R.id.btnViewFaceKYC) != null);
        // The submit button is looked up from btnViewFaceKYC's parent, so the click reaches the
        // one beside that button and not another view with the same id.
        click(((android.view.View) find(R.id.btnViewFaceKYC).getParent()).findViewById(R.id.btnSubmit));
        runUntil(() -> shownText(activity.getString(R.string.success_kyc_salary)));
        // The profile is fetched through the API as this login, so the check covers what was
        // stored, not just what the screen showed.
        com.google.gson.JsonObject profile = call(login, "profile", "").getAsJsonObject("result");
        assertEquals("verified", profile.get("user_status").getAsString());
        assertEquals("G1234567N", profile.getAsJsonObject("host_identity").get("number").getAsString());
        assertTrue(profile.has("id_front_image_url") && profile.has("id_back_image_url") && profile.has("photo_image_url"));
    }

    /**
     * Walks every dialog Robolectric recorded as shown, skips any already dismissed, and compares
     * the message view's text. contentEquals works on any CharSequence, so styled text matches
     * too. If no dialog matches, the result is false.
     */
    private static boolean shownText(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.TextView title = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (title != null && text.contentEquals(title.getText())) return true;
        }
        return false;
    }

    /** Picking this item of the shown list dialog that offers it, else null. */
    private static Runnable choice(String item) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only a MaterialDialog still on screen is searched; any other dialog gives a null
            // list, and the loop below then does nothing.
            ListView list = d.isShowing() && d instanceof com.afollestad.materialdialogs.MaterialDialog ? ((com.afollestad.materialdialogs.MaterialDialog) d).g() : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                // The position is copied to at because the lambda cannot capture the changing loop
                // variable.
                int at = i;
                // The returned action clicks a freshly made row view, passing the position as both
                // position and id. Nothing is clicked until the caller runs it, so a wait can poll
                // for the item first.
                if (item.contentEquals((CharSequence) list.getItemAtPosition(i))) return () -> list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
            }
        }
        return null;
    }

    /** The side's camera icon shows the tick that the screen sets once the stand-in has taken its photo (the shared loading view may be hidden by another load first). */
    private boolean uploaded(int icon) {
        // A null drawable means the icon has no image yet, and the check then reads false instead
        // of throwing.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) find(icon)).getDrawable();
        // The drawable's source resource is compared, not its pixels, so the check holds however
        // the tick is scaled.
        return shown != null && org.robolectric.Shadows.shadowOf(shown).getCreatedFromResId() == R.drawable.slide_icn_tick_green;
    }

    private void touch(int id) {
        // A lone ACTION_UP at (1, 1) with zero times is sent, with no ACTION_DOWN before it; these
        // fields react to the up event.
        find(id).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Picks a date in the picker that touching the field opens. */
    private void pickDate(int field, int year, int month, int day) {
        touch(field);
        // The simonvt picker is the latest dialog because touching the field is what showed it.
        net.simonvt.datepicker.DatePickerDialog picker = (net.simonvt.datepicker.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        // Pressing the positive button is what writes the date back into the field; updating the
        // picker alone does not.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the date in the dialog of a loan form's date field. */
    private void pickDate(View field, int year, int month, int day) {
        // This overload is for a field of a dynamic form: it clicks the inner et view and drives
        // the platform DatePickerDialog.
        click(field.findViewById(R.id.et));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** Answers the gallery the screen opened with a photo of the test's. */
    private void pickPhoto() throws Exception {
        // A fresh temp file per call keeps each photo distinct; the 64 by 40 blank JPEG only has
        // to decode as an image.
        java.io.File photo = java.io.File.createTempFile("kyc", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The wait is needed because the screen may start its gallery request only after its own
        // loading. getNext below consumes the request, so the next call answers the next request,
        // not this one.
        runUntil(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The result goes back with the asked intent, OK status, and the file's Uri as data, as a
        // gallery pick would return it.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** A loan found by searching an amount is applied for, then listed under my applications. */
    @Test
    public void aLoanFoundBySearchIsAppliedForAndListedUnderMyApplications() throws Exception {
        logIn("Raj Kumar", "65", "92345102", "secret12");
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> find(R.id.fabAdd) != null);
        click(find(R.id.fabAdd));
        runUntil(() -> find(R.id.edtBorrowAmount) != null);
        EditText amount = (EditText) find(R.id.edtBorrowAmount);
        amount.setText("1000");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The offers list fills after the search returns; an empty list would make the row click
        // below fail.
        runUntil(() -> find(R.id.lv) != null && ((android.widget.ListView) find(R.id.lv)).getCount() > 0);
        android.widget.ListView offers = (android.widget.ListView) find(R.id.lv);
        offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
        runUntil(() -> find(R.id.btnApply) != null && find(R.id.tvTotalRepayment) != null && ((android.widget.TextView) find(R.id.tvTotalRepayment)).length() > 0);
        // 1000 borrowed shows a total repayment of 1,120.00, that is 120 on top of the amount.
        assertEquals(activity.getString(R.string.total_repayment) + ": SGD 1,120.00", ((android.widget.TextView) find(R.id.tvTotalRepayment)).getText().toString());
        // Row 9 of the detail list is built with no parent; the assertion pins the label that row
        // carries.
        assertEquals(activity.getString(R.string.e_wallet_withdrawal), ((android.widget.TextView) ((ListView) find(R.id.lv)).getAdapter().getView(9, null, null).findViewById(R.id.tvLeftSide)).getText().toString().trim());
        click(find(R.id.btnApply));
        // btnDelete belongs to the application's screen; the wait also needs the amount field
        // filled, which shows the amount as 1,000.00.
        runUntil(() -> find(R.id.btnDelete) != null && ((EditText) find(R.id.edtLoanAmount)).length() > 0);
        assertEquals("1,000.00", ((EditText) find(R.id.edtLoanAmount)).getText().toString());
        activity.onBackPressed();
        runUntil(() -> find(R.id.edtBorrowAmount) != null);
        // Two backs go from the application to the search, then to my applications.
        activity.onBackPressed();
        // The applied loan is read at adapter position 1, so the wait asks for more than one item.
        runUntil(() -> find(R.id.lv_loan) != null && ((android.widget.ListView) find(R.id.lv_loan)).getAdapter().getCount() > 1);
        com.obnomex.slide.userapp.model.loan.LoanService applied =
                (com.obnomex.slide.userapp.model.loan.LoanService) ((android.widget.ListView) find(R.id.lv_loan)).getAdapter().getItem(1);
        assertEquals("Small business loan", applied.getName());
        assertEquals(activity.getString(R.string.draft), applied.getStatus());
    }

    /** A loan found by search, its amount changed in the field and applied for straight away, is applied for the amount the field shows. */
    @Test
    public void aLoanAppliedForAfterItsAmountIsChangedIsAppliedForThatAmount() throws Exception {
        logIn("Arun Nair", "65", "92345108", "secret12");
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> find(R.id.fabAdd) != null);
        click(find(R.id.fabAdd));
        runUntil(() -> find(R.id.edtBorrowAmount) != null);
        EditText amount = (EditText) find(R.id.edtBorrowAmount);
        amount.setText("1000");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        runUntil(() -> find(R.id.lv) != null && rows() > 0);
        tap(R.id.lv, 0);
        runUntil(() -> find(R.id.btnApply) != null && find(R.id.tvTotalRepayment) != null && ((android.widget.TextView) find(R.id.tvTotalRepayment)).length() > 0);
        ((EditText) find(R.id.edtLoanAmount)).setText("2000");
        click(find(R.id.btnApply));
        runUntil(() -> find(R.id.btnDelete) != null && ((EditText) find(R.id.edtLoanAmount)).length() > 0);
        // The application carries 2000 from the field, not the 1000 searched.
        assertEquals("2,000.00", ((EditText) find(R.id.edtLoanAmount)).getText().toString());
    }

    /** A loan applied for gets its borrower's household-finance form filled and saved; opened again from my applications, the form is complete and holds what was entered. */
    @Test
    public void anApplicationsFormIsSavedAndReadBackFromMyApplications() throws Exception {
        logIn("Siti Aminah", "65", "92345103", "secret12");
        launch();
        ViewGroup form = applyAndOpenHouseholdForm();
        // Child 0 of the household form is not typed into; children 1 to 4 are income, expenses, a
        // dropdown and a date.
        type(form.getChildAt(1), "3200");
        type(form.getChildAt(2), "1800");
        // Option 1 of this dropdown reads back as Rent below.
        choose(form.getChildAt(3), 1);
        // Month 2 is March, which is why the date reads back as 12 Mar 2019.
        pickDate(form.getChildAt(4), 2019, 2, 12);
        click(find(R.id.tvSave));
        // After saving, the borrower screen's list is back with 3 rows, and row 1, the household
        // form, is marked completed.
        runUntil(() -> find(R.id.ratingbar) != null && rows() == 3 && row(1).isCompleted());
        // Three backs lead from the borrower screen back to my applications.
        for (int i = 0; i < 3; i++) activity.onBackPressed();
        runUntil(() -> find(R.id.lv_loan) != null && ((ListView) find(R.id.lv_loan)).getAdapter().getCount() > 1);
        tap(R.id.lv_loan, 1);
        form = householdForm();
        assertEquals("3200", field(form, 1));
        assertEquals("1800", field(form, 2));
        assertEquals("Rent", field(form, 3));
        assertEquals("12 Mar 2019", field(form, 4));
    }

    /** Saving the form with a required field left empty is stopped at that field with the code's message. */
    @Test
    public void aFormWithARequiredFieldLeftEmptyIsNotSaved() throws Exception {
        logIn("Ravi Das", "65", "92345104", "secret12");
        launch();
        ViewGroup form = applyAndOpenHouseholdForm();
        type(form.getChildAt(2), "1800");
        click(find(R.id.tvSave));
        // Field 1, left empty, holds the required-field error; the check runs at once, so no wait
        // is needed.
        assertEquals("This field is required", String.valueOf(((EditText) form.getChildAt(1).findViewById(R.id.et)).getError()));
        // The form is still on screen, so the save did not move on.
        assertTrue(find(R.id.dynamicIdHousehold) != null);
    }

    /** A loan is applied for from the home menu and, with its borrower forms saved (the business profile on its screen), its terms are accepted and its loan information given on its screens; it is submitted, and my applications shows it reviewing. */
    @Test
    public void aCompletedApplicationIsSubmittedForReview() throws Exception {
        com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin login = logIn("Mei Ling", "65", "92345105", "secret12");
        launch();
        apply();
        // The application screen's list has 4 rows: loan information, then two rows not used in
        // this test, then the borrower at 2 and the terms at 3.
        runUntil(() -> find(R.id.btnDelete) != null && rows() == 4);
        // The loan id comes from the first of this user's applications, which is the one just
        // made.
        String id = call(login, "my/applications", "").getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonObject("loan").get("id").getAsString();
        // The household form is saved through the API rather than the screen, so the borrower's
        // forms can be completed without filling it by hand.
        call(login, "save/borrower/information", "loan_borrower_id=" + id + "&page_code=household_finance&monthly_income=3200&monthly_expenses=1800&housing=Rent");
        // The personal information is filled on its pages: me (a selfie, the details, the residing address picked on the address screen), family and finance.
        tap(R.id.lv, 2);
        runUntil(() -> find(R.id.ratingbar) != null && rows() == 3);
        tap(R.id.lv, 0);
        // The me page is ready once all 8 of its fields exist and loading has stopped; the child
        // indexes below depend on that count.
        runUntil(() -> find(R.id.dynamicIdMe) != null && ((ViewGroup) find(R.id.dynamicIdMe)).getChildCount() == 8 && loadingDone());
        click(((ViewGroup) find(R.id.dynamicIdMe)).getChildAt(0).findViewById(R.id.LLPhoto));
        pickPhoto();
        runUntil(() -> loadingDone());
        ViewGroup me = (ViewGroup) find(R.id.dynamicIdMe);
        type(me.getChildAt(1), "Mei Ling");
        choose(me.getChildAt(2), 0);
        pickDate(me.getChildAt(3), 1988, 5, 20);
        // Child 4 is a set of choices in a flow layout; its second chip is clicked.
        click(((ViewGroup) me.getChildAt(4).findViewById(R.id.flowLayout)).getChildAt(1));
        // The address field is touched on its inner et view, which opens the address screen.
        me.getChildAt(5).findViewById(R.id.et).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        runUntil(() -> find(R.id.etIDPostalcode) != null && loadingDone());
        touch(R.id.etIDCountry);
        // The country list opens as a popup window rather than a dialog, so it is reached through
        // the application's latest popup.
        View countries = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) countries.findViewById(R.id.etSearch)).setText("Singapore");
        ListView country = countries.findViewById(R.id.lv);
        // Typing Singapore filters the list, so the wait needs exactly one row before it is
        // clicked.
        runUntil(() -> country.getAdapter().getCount() == 1);
        country.performItemClick(country.getAdapter().getView(0, null, country), 0, 0);
        type(R.id.etIDAddress, "8 Orchard Road");
        type(R.id.etIDPostalcode, "238800");
        click(find(R.id.btnDone));
        // Back from the address screen, the wait needs field 5 to hold the picked address before
        // going on.
        runUntil(() -> find(R.id.dynamicIdMe) != null && ((EditText) ((ViewGroup) find(R.id.dynamicIdMe)).getChildAt(5).findViewById(R.id.et)).length() > 0 && loadingDone());
        choose(((ViewGroup) find(R.id.dynamicIdMe)).getChildAt(7), 1);
        click(find(R.id.tvNext));
        runUntil(() -> find(R.id.dynamicIdFamily) != null && loadingDone());
        type(((ViewGroup) find(R.id.dynamicIdFamily)).getChildAt(0), "2");
        choose(((ViewGroup) find(R.id.dynamicIdFamily)).getChildAt(1), 1);
        click(find(R.id.tvNext));
        runUntil(() -> find(R.id.dynamicIdFinance) != null && loadingDone());
        android.widget.AutoCompleteTextView source = (android.widget.AutoCompleteTextView) find(R.id.actSourceOfIncome);
        touch(R.id.actSourceOfIncome);
        // The suggestions only exist once the popup shows, so the listener is then called at
        // position 1 directly, with no view.
        runUntil(() -> source.isPopupShowing());
        source.getOnItemClickListener().onItemClick(null, null, 1, 1);
        type(R.id.actNatureBusiness, "Food stall");
        type(R.id.etSalary, "2500");
        type(((ViewGroup) find(R.id.dynamicIdFinance)).getChildAt(1), "4");
        click(find(R.id.tvNext));
        // The finance form's disappearance shows the last page was saved and left.
        runUntil(() -> find(R.id.dynamicIdFinance) == null && loadingDone());
        activity.onBackPressed();
        // Row 0 of the borrower screen, personal information, now reads completed.
        runUntil(() -> find(R.id.ratingbar) != null && rows() == 3 && row(0).isCompleted());
        activity.onBackPressed();
        runUntil(() -> find(R.id.btnDelete) != null && rows() == 4);
        // The business profile is filled on its screen: the borrower, its third form, a photo, the name and the form's required fields.
        tap(R.id.lv, 2);
        runUntil(() -> find(R.id.ratingbar) != null && rows() == 3);
        tap(R.id.lv, 2);
        // The business profile form has 7 children once loaded; the add-image tile is not one of
        // them.
        runUntil(() -> find(R.id.dynamicIdBusinessProfile) != null && ((ViewGroup) find(R.id.dynamicIdBusinessProfile)).getChildCount() == 7 && loadingDone());
        click(find(R.id.RLAddImage));
        pickPhoto();
        // The add-image tile goes away once a photo is attached, which marks the upload done.
        runUntil(() -> find(R.id.RLAddImage) == null && loadingDone());
        ViewGroup profile = (ViewGroup) find(R.id.dynamicIdBusinessProfile);
        type(profile.getChildAt(1), "Mei's Noodles");
        type(profile.getChildAt(2), "1 Main St");
        choose(profile.getChildAt(4), 1);
        click(find(R.id.tvSave));
        runUntil(() -> find(R.id.ratingbar) != null && rows() == 3 && row(2).isCompleted());
        activity.onBackPressed();
        runUntil(() -> find(R.id.btnDelete) != null && rows() == 4);
        tap(R.id.lv, 3);
        // The terms are ready to accept once their web view has loaded a URL.
        runUntil(() -> find(R.id.checkbox1) != null && org.robolectric.Shadows.shadowOf((android.webkit.WebView) find(R.id.wv)).getLastLoadedUrl() != null);
        click(find(R.id.checkbox1));
        click(find(R.id.checkbox2));
        click(find(R.id.btnAccept));
        runUntil(() -> find(R.id.btnDelete) != null && rows() == 4 && row(3).isCompleted());
        tap(R.id.lv, 0);
        // The loan information screen is ready once its sector field has been filled in from
        // loaded data.
        runUntil(() -> find(R.id.etArea) != null && ((EditText) find(R.id.etSector)).length() > 0 && loadingDone());
        ((EditText) find(R.id.etArea)).setText("Geylang");
        ((EditText) find(R.id.etShortDescription)).setText("Noodle stall");
        ((EditText) find(R.id.etProduce)).setText("Noodles");
        ((EditText) find(R.id.etBorrowerStory)).setText("Ten years of noodles");
        click(find(R.id.tvSave));
        // Submit is enabled only when the screen allows it, so the wait covers the forms just
        // completed.
        runUntil(() -> find(R.id.btnSubmit) != null && find(R.id.btnSubmit).isEnabled());
        click(find(R.id.btnSubmit));
        runUntil(() -> shownText(activity.getString(R.string.thank_you_for_your_application)));
        // The thank-you dialog is closed with its neutral button, which leads back to my
        // applications.
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
        runUntil(() -> find(R.id.lv_loan) != null && ((ListView) find(R.id.lv_loan)).getAdapter().getCount() > 1);
        assertEquals(activity.getString(R.string.reviewing), ((com.obnomex.slide.userapp.model.loan.LoanService) ((ListView) find(R.id.lv_loan)).getAdapter().getItem(1)).getStatus());
        // Today's date in English with the dd MMM yyyy pattern, for example 05 Mar 2025, matches
        // the submitted line whatever the device locale is.
        assertEquals(activity.getString(R.string.submitted_on) + " " + java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)),
                ((android.widget.TextView) ((ListView) find(R.id.lv_loan)).getAdapter().getView(1, null, (ListView) find(R.id.lv_loan)).findViewById(R.id.tv_time)).getText().toString());
        // Opened from my applications, the submitted application shows its borrowers.
        tap(R.id.lv_loan, 1);
        runUntil(() -> find(R.id.LLInfoReview) != null && ((android.widget.TextView) find(R.id.tvTotalRepayment)).length() > 0);
        // The member count reads 1 members for this single borrower.
        assertEquals("1 members", ((android.widget.TextView) find(R.id.tvMember)).getText().toString());
    }

    /** A draft deleted from its screen is gone from my applications. */
    @Test
    public void aDeletedDraftLeavesMyApplications() throws Exception {
        com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin login = logIn("Tan Wei", "65", "92345106", "secret12");
        // The draft is created through the API before launch, so my applications already lists it.
        call(login, "save/new/loan", "loan_category=101&loan_amount=500");
        launch();
        openDraft();
        click(find(R.id.btnDelete));
        // On this confirmation dialog, it is the negative button that goes ahead with the delete.
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        // The count line is compared with the same string resource filled with 0, so it holds in
        // any language.
        runUntil(() -> find(R.id.tv_num) != null && ((android.widget.TextView) find(R.id.tv_num)).getText().toString().equals(activity.getString(R.string.you_have_loan_application, "0")));
        assertEquals(0, call(login, "my/applications", "").get("total").getAsInt());
    }

    /** A draft's amount changed on its screen shows the new amount and what it costs to repay. */
    @Test
    public void aDraftsChangedAmountShowsTheNewAmountAndRepayment() throws Exception {
        com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin login = logIn("Lim Hui", "65", "92345107", "secret12");
        call(login, "save/new/loan", "loan_category=101&loan_amount=1000");
        launch();
        openDraft();
        EditText amount = (EditText) find(R.id.edtLoanAmount);
        amount.setText("2000");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The wait is for the total to move away from the 1,120.00 shown for 1000; without it, the
        // old value could pass the check below.
        runUntil(() -> loadingDone() && !((android.widget.TextView) find(R.id.tvTotalRepayment)).getText().toString().endsWith("1,120.00"));
        assertEquals("2,000.00", amount.getText().toString());
        // 2000 gives 2,240.00, the same 1.12 ratio as 1000 to 1,120.00.
        assertEquals(activity.getString(R.string.total_repayment) + ": SGD 2,240.00", ((android.widget.TextView) find(R.id.tvTotalRepayment)).getText().toString());
    }

    /** From the home menu to my applications' only draft, once its screen has loaded. */
    private void openDraft() {
        // The only draft sits at position 1 of my applications, as in the tests above.
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> find(R.id.lv_loan) != null && ((ListView) find(R.id.lv_loan)).getAdapter().getCount() > 1);
        tap(R.id.lv_loan, 1);
        runUntil(() -> find(R.id.btnDelete) != null && rows() == 4);
    }

    /**
     * Applies for a loan and returns the household form's field container with its 5 children.
     */
    private ViewGroup applyAndOpenHouseholdForm() {
        apply();
        return householdForm();
    }

    /** From the home menu: searches 1000, picks the first loan found and applies for it. */
    private void apply() {
        openMenu(activity.getString(R.string.business_loan));
        // The loan screen's attributes (the finance page's sources of income) are in before the user leaves it, which cancels their load.
        runUntil(() -> find(R.id.fabAdd) != null && com.obnomex.slide.userapp.helper.SessionHelper.getInstance(activity).getCommonAttributes() != null);
        click(find(R.id.fabAdd));
        runUntil(() -> find(R.id.edtBorrowAmount) != null);
        EditText amount = (EditText) find(R.id.edtBorrowAmount);
        amount.setText("1000");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        runUntil(() -> find(R.id.lv) != null && rows() > 0);
        // The first offer found is the one applied for.
        tap(R.id.lv, 0);
        runUntil(() -> find(R.id.btnApply) != null && find(R.id.tvTotalRepayment) != null && ((android.widget.TextView) find(R.id.tvTotalRepayment)).length() > 0);
        click(find(R.id.btnApply));
    }

    /** From an application's screen: its borrower, then the household-finance form, once its fields are shown. */
    private ViewGroup householdForm() {
        // The wait covers both entry paths: just after Apply and after reopening from my
        // applications.
        runUntil(() -> find(R.id.btnDelete) != null && find(R.id.lv) != null && rows() == 4);
        tap(R.id.lv, 2);
        runUntil(() -> find(R.id.ratingbar) != null && rows() == 3);
        // On the borrower screen, row 1 opens the household-finance form.
        tap(R.id.lv, 1);
        runUntil(() -> find(R.id.dynamicIdHousehold) != null && ((ViewGroup) find(R.id.dynamicIdHousehold)).getChildCount() == 5);
        return (ViewGroup) find(R.id.dynamicIdHousehold);
    }

    /**
     * Reads 0 when the list or its adapter is not there yet, so wait conditions can poll it before
     * the screen appears without throwing.
     */
    private int rows() {
        ListView l = (ListView) find(R.id.lv);
        return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /**
     * Each row is a LoanService, whose isCompleted flag the waits check after a form is saved.
     */
    private com.obnomex.slide.userapp.model.loan.LoanService row(int i) {
        return (com.obnomex.slide.userapp.model.loan.LoanService) ((ListView) find(R.id.lv)).getAdapter().getItem(i);
    }

    /**
     * Clicks row i with a freshly made row view, using the position as the id as well.
     */
    private void tap(int list, int i) {
        ListView l = (ListView) find(list);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /**
     * Dynamic form fields keep their text box under the id et; this writes straight into it.
     */
    private static void type(View field, String text) {
        ((EditText) field.findViewById(R.id.et)).setText(text);
    }

    /** Picks the option at this place in the list a dropdown field opens. */
    private void choose(View field, int option) {
        // Clicking the field's et view opens the option list as the latest AlertDialog; the option
        // is then clicked by its index.
        click(field.findViewById(R.id.et));
        org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(option);
    }

    /**
     * Reads what field i of the form shows, with the same et lookup as type.
     */
    private static String field(ViewGroup form, int i) {
        return ((EditText) form.getChildAt(i).findViewById(R.id.et)).getText().toString();
    }

    /**
     * Every wait in this class goes to the two-argument runUntil with 30 as its limit.
     */
    private void runUntil(java.util.function.BooleanSupplier condition) {
        runUntil(condition, 30);
    }

    /** A photo just taken is previewed; turning it saves it turned, and the crop screen gets the same photo. */
    @Test
    public void aTakenPhotoIsPreviewedTurnedAndHandedToTheCropScreen() throws Exception {
        // A fixed name in the cache directory, since the preview works on this path and the test
        // reads it back.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "id_front.jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            // A 40 by 20 image is used so that a quarter turn can be seen in the swapped sides.
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.obnomex.slide.userapp.activity.loan.PhotoPreviewActivity.class)
                .putExtra("path", photo.getAbsolutePath()).putExtra("name", "id_front.jpg").putExtra("from_camera", true);
        com.obnomex.slide.userapp.activity.loan.PhotoPreviewActivity preview =
                org.robolectric.Robolectric.buildActivity(com.obnomex.slide.userapp.activity.loan.PhotoPreviewActivity.class, intent).setup().get();
        // Turning is called directly with a null view; it rewrites the file in place, so 40 by 20
        // becomes 20 wide and 40 high.
        preview.rotateLeft(null);
        android.graphics.Bitmap turned = android.graphics.BitmapFactory.decodeFile(photo.getAbsolutePath());
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // The cropper gets the same path, so it crops the photo as turned.
        preview.openPhotoCropper(null);
        android.content.Intent crop = org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity();
        assertEquals(com.obnomex.slide.userapp.activity.loan.PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("path"));
    }

    private static OCRResult scan(String... lines) {
        // Wraps the lines as result.description in JSON and parses that with Gson into an
        // OCRResult, the shape the parser reads.
        return new Gson().fromJson("{\"result\":{\"description\":" + new Gson().toJson(Arrays.asList(lines)) + "}}", OCRResult.class);
    }

    @Test
    public void workPermitFrontDropsLabelsAndReadsFieldsByPlace() {
        // In this sample, labels such as Employer and Name come before the values; the three dates
        // are the first date, the issue date and the expiry date.
        OCRResult r = OcrResultParser.parseWorkPermitFront(scan("REPUBLIC OF SINGAPORE", "WORK PERMIT", "Employer",
                "ACME BUILDERS", "12 JURONG ROAD", "Name", "TAN AH KOW", "01-12-2023", "12-01-2024", "12-01-2026"));
        assertEquals("ACME BUILDERS", r.getResult().getEmployerName());
        assertEquals("12 JURONG ROAD", r.getResult().getAddress());
        assertEquals("TAN AH KOW", r.getResult().getName());
        // The issue date is the second of the three dates, not the first.
        assertEquals("12-01-2024", r.getResult().getDateIssue());
        assertEquals("12-01-2026", r.getResult().getDateExpire());
    }

    @Test
    public void aScanOfFewerThanSixLinesIsNotRead() {
        // A three-line scan gives null rather than a partly filled result.
        assertNull(OcrResultParser.parseWorkPermitFront(scan("WORK PERMIT", "TAN AH KOW", "01-12-2023")));
    }

    /**
     * Four entries: a header, a required text field with a value given, a required number field
     * with no value, and a dropdown with no selection.
     */
    private static final String FORM = "{\"status_code\":1,\"result\":["
            + "{\"type\":\"header\",\"label\":\"Business\"},"
            + "{\"type\":\"text\",\"code\":\"business_name\",\"label\":\"Business name\",\"required\":true,\"value\":\"Ann's Noodles\"},"
            + "{\"type\":\"number\",\"code\":\"monthly_income\",\"label\":\"Monthly income\",\"required\":true},"
            + "{\"type\":\"dropdown\",\"code\":\"sector\",\"label\":\"Sector\",\"options\":[\"Food\",\"Retail\"]}]}";

    @Test
    public void aFormIsBuiltFieldByFieldFromTheServersList() {
        // The trailing flag is passed as true and the three middle arguments as null.
        ArrayList<Fragment> fields = AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true);
        // The fragments match the server's list one for one and in order, the header included.
        assertEquals(4, fields.size());
        assertTrue(fields.get(0) instanceof DynamicHeaderFragment);
        assertTrue(fields.get(1) instanceof DynamicTextFieldFragment);
        assertTrue(fields.get(2) instanceof DynamicNumericFragment);
        assertTrue(fields.get(3) instanceof DynamicDropdownFragment);
        // The text field's key is the entry's code.
        assertEquals("business_name", ((DynamicTextFieldFragment) fields.get(1)).getKey());
    }

    @Test
    public void theRequestCarriesEachAnsweredFieldUnderItsCode() {
        ArrayList<Fragment> fields = AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true);
        DynamicNumericFragment.NumericValue income = new DynamicNumericFragment.NumericValue();
        // Only the number field gets a value; the text field keeps the value from the list.
        income.setText("2500");
        ((DynamicNumericFragment) fields.get(2)).setValue(income);
        Map<String, String> params = AppUtils.bindTask(RuntimeEnvironment.getApplication(), new ApiTask(), fields).getParams();
        assertEquals("Ann's Noodles", params.get("business_name"));
        assertEquals("2500", params.get("monthly_income"));
        // An unanswered dropdown adds no key to the request.
        assertTrue(!params.containsKey("sector"));
    }

    @Test
    public void aRebuiltFormGetsBackWhatWasEntered() {
        ArrayList<Fragment> first = AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true);
        DynamicDropdownFragment.DropdownValue sector = new DynamicDropdownFragment.DropdownValue();
        sector.setSelectedItem("Retail");
        ((DynamicDropdownFragment) first.get(3)).setValue(sector);
        // The values are taken from the first form and put into a freshly built one, as when a
        // form is rebuilt after its screen is recreated.
        ArrayList<Object> values = AppUtils.extractValues(first);
        ArrayList<Fragment> second = AppUtils.restoreFragments(
                AppUtils.buildDynamicFragments(RuntimeEnvironment.getApplication(), FORM, null, null, null, true), values);
        // The rebuilt dropdown shows Retail, the value set on the first form.
        assertEquals("Retail", ((DynamicDropdownFragment) second.get(3)).getValue().getSelectedItem());
    }
}
