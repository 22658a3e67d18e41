/*
 * Drives sign-up, log-in, log-out and password recovery through the app's screens from the
 * launcher, with BackendServer answering. The two-argument logIn types a number and password on
 * the log-in screen, and the four-argument one readies an account before launch. Verification
 * codes are read from BackendServer under the dialing code 65 joined to the number, as in
 * "6591112222". signUp runs startSignUp, then confirms the code and skips the later steps.
 * loginScreen finds the log-in fragment so one test can call it directly.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.LoginFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import slide.server.BackendServer;

/** Sign-up with its code, log-out and log-in, and a forgotten password, from the launcher against the stand-in. */
public class AuthJobsTest extends ScreenSteps {

    @Test
    public void aNewUserSignsUpConfirmsTheCodeAndLogsInAgainWithThatPasswordOnly() {
        launch();
        signUp("Ben Lim", "91112222", "secret12");
        // After sign-up, the Me page shows the name that was typed.
        assertEquals("Ben Lim", text(R.id.tvName));

        logOut();
        // A wrong password must be refused even though the account exists.
        logIn("91112222", "wrong999");
        waitUntil(() -> dialogSays("The user ID or password is wrong."), 30);
        // Log-out's request for the profile put no message over the log-in screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> holds(d.getWindow().getDecorView(), "Profile")));
        // The error dialog is closed before the right password is tried, so the next log-in starts
        // from a clear screen.
        closeDialog();
        logIn("91112222", "secret12");
        openMe();
        assertEquals("Ben Lim", text(R.id.tvName));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        // The account is readied before launch, so the app opens logged in as this user, and
        // openMe then logOut reach the log-in screen.
        logIn("Cai Ng", "65", "91113333", "secret12");
        launch();
        openMe();
        logOut();

        click(findText("Forgot password?"));
        waitUntil(() -> find(R.id.etUserID) != null, 30);
        // The number is typed without its dialing code; the server's code is looked up under 65
        // plus the number.
        type(R.id.etUserID, "91113333");
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.etOTP) != null, 30);
        // Closes the dialog that comes with the code screen before the code is typed.
        closeDialog();
        type(R.id.etOTP, BackendServer.getOtp("6591113333"));
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.etNewPassword) != null, 30);
        type(R.id.etNewPassword, "better34");
        type(R.id.etConfirmNewPassword, "better34");
        click(find(R.id.btnSubmit));
        // The log-in screen's field coming back marks the reset as finished.
        waitUntil(() -> find(R.id.etMobileNoOrEmail) != null, 30);

        // The old password must now fail, and only the new one succeeds.
        logIn("91113333", "secret12");
        waitUntil(() -> dialogSays("The user ID or password is wrong."), 30);
        closeDialog();
        logIn("91113333", "better34");
        openMe();
        assertEquals("Cai Ng", text(R.id.tvName));
    }

    @Test
    public void theLogInScreenLeftBeforeItsCountriesComeGoesOnToForgotPassword() {
        launch();
        waitUntil(() -> find(R.id.tvLogin) != null, 30);
        // The clicks run inside beforeTheServerAnswers, so the log-in screen is left before its
        // country list reaches spinner2; the lambda after them tests for that list.
        beforeTheServerAnswers(() -> {
            click(find(R.id.tvLogin));
            waitUntil(() -> find(R.id.tvForgotPassword) != null, 30);
            click(find(R.id.tvForgotPassword));
        }, () -> ((Spinner) find(R.id.spinner2)).getCount() > 0);
        // The Forgot password screen is still showing once the late answer has come.
        assertNotNull(find(R.id.etUserID));
    }

    @Test
    public void theLogInScreenLeftBeforeItsCountriesComeGoesOnToTheTermsAndToSignUp() {
        launch();
        waitUntil(() -> find(R.id.tvLogin) != null, 30);
        beforeTheServerAnswers(() -> {
            click(find(R.id.tvLogin));
            waitUntil(() -> find(R.id.tvTerm) != null, 30);
            click(find(R.id.tvTerm));
        }, () -> find(R.id.wv) != null);
        beforeTheServerAnswers(() -> {
            // Goes back from the terms' web view to the log-in screen, again before the server
            // answers, and then on to sign-up.
            activity.onBackPressed();
            waitUntil(() -> find(R.id.tvSignUp) != null, 30);
            click(find(R.id.tvSignUp));
        }, () -> find(R.id.etDisplayName) != null && serverCountriesIn());
        // The late country answers must not log any line that names showCountryPicker.
        assertTrue("no logged crash", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("showCountryPicker")));
    }

    @Test
    public void anEmptyLogInFieldIsMarkedRequired() {
        launch();
        waitUntil(() -> find(R.id.tvLogin) != null, 30);
        click(find(R.id.tvLogin));
        waitUntil(() -> find(R.id.btnNext) != null, 30);
        // Only the password is filled in, so Next must flag the empty number field.
        type(R.id.etPassword, "secret12");
        click(find(R.id.btnNext));
        assertEquals("This field is required", String.valueOf(((TextView) find(R.id.etMobileNoOrEmail)).getError()));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        launch();
        startSignUp("Dee Goh", "91114444", "secret12");
        // Types a code sure to differ from the real one: "111111" if the server's code is
        // "000000", else "000000".
        type(R.id.etOTP, "000000".equals(BackendServer.getOtp("6591114444")) ? "111111" : "000000");
        click(find(R.id.btnSubmit));
        waitUntil(() -> dialogSays("The verification code is wrong."), 30);
        // The code screen stays open for another try.
        assertNotNull(find(R.id.etOTP));
    }

    @Test
    public void aNewCodeIsSentOnlyAfterTheResendWindow() {
        launch();
        startSignUp("Eve Teo", "91115555", "secret12");
        // The code first sent, kept to compare with after the early resend.
        String first = BackendServer.getOtp("6591115555");
        click(find(R.id.tvResend));
        waitUntil(() -> dialogSays("Resend of OTP will be available after"), 30);
        closeDialog();
        // An early resend leaves the server's code unchanged.
        assertEquals(first, BackendServer.getOtp("6591115555"));

        // Sets the OTP expiry time one second in the past, so the next resend is accepted.
        SessionHelper.getInstance(activity).setOtpExpiryTime(System.currentTimeMillis() - 1000);
        click(find(R.id.tvResend));
        waitUntil(() -> dialogSays("A new verification code has been sent."), 30);
        closeDialog();
        // getOtp now returns the new code, which must confirm the sign-up and reach the skip
        // screen.
        type(R.id.etOTP, BackendServer.getOtp("6591115555"));
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.LLSkip) != null, 30);
    }

    /** A mistyped password leaves the stored log-in that the fingerprint button (its request 109) sends. */
    @Test
    public void aMistypedPasswordLeavesTheFingerprintLogInWorking() throws Exception {
        logIn("Gil Tan", "65", "91116767", "secret12");
        launch();
        openMe();
        logOut();
        // Two successful log-ins, one from setup and one typed, come before the mistyped one,
        // whose failure must not change what request 109 sends.
        logIn("91116767", "secret12");
        openMe();
        logOut();
        logIn("91116767", "wrong999");
        waitUntil(() -> dialogSays("The user ID or password is wrong."), 30);
        closeDialog();
        // The fingerprint flow itself is not driven; request 109 is asked of the log-in fragment
        // found in the fragment tree.
        loginScreen(activity.getFragmentManager()).requestData(109);
        openMe();
        // The user's own name on the Me page shows that request 109 logged in with the right
        // stored details.
        assertEquals("Gil Tan", text(R.id.tvName));
    }

    // ---- the screens' steps

    /** From the welcome screen to the code screen of a new user with a Singapore number. */
    private void startSignUp(String name, String mobile, String password) {
        waitUntil(() -> find(R.id.tvGetStarted) != null, 30);
        click(find(R.id.tvGetStarted));
        // The picker lists every region until the server's countries come; a number typed before goes with the wrong code.
        waitUntil(() -> find(R.id.etDisplayName) != null && serverCountriesIn(), 30);
        type(R.id.etDisplayName, name);
        type(R.id.etMobileNo, mobile);
        type(R.id.etPassword, password);
        // Focusing the birth date field opens the date picker dialog; idle lets it show before it
        // is fetched as the latest dialog.
        find(R.id.etDOB).requestFocus();
        idle();
        net.simonvt.datepicker.DatePickerDialog picker = (net.simonvt.datepicker.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets a fixed birth date and confirms it with the picker's positive button.
        picker.getDatePicker().updateDate(1990, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.etOTP) != null, 30);
        // Closes the dialog that comes with the code screen.
        closeDialog();
    }

    /** Signs up and confirms the code, skips the referral, e-mail and remittance steps, and opens the Me page. */
    private void signUp(String name, String mobile, String password) {
        startSignUp(name, mobile, password);
        // The code is read from the server under 65 plus the mobile number.
        type(R.id.etOTP, BackendServer.getOtp("65" + mobile));
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.LLSkip) != null, 30);
        // Each skip waits for the next screen's control before clicking it: referral, then e-mail,
        // then remittance.
        click(find(R.id.LLSkip));
        waitUntil(() -> find(R.id.tvSkip) != null, 30);
        click(find(R.id.tvSkip));
        waitUntil(() -> find(R.id.later) != null, 30);
        click(find(R.id.later));
        waitUntil(() -> dialogSays("press 'Send Overseas' icon"), 30);
        // The last hint dialog is confirmed with its positive button before the Me page is opened.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        openMe();
    }

    /**
     * Searches the fragment tree depth-first, each fragment before its children, and returns the
     * first LoginFragment, or null when there is none. Fragments with no host are not searched
     * into.
     */
    private static LoginFragment loginScreen(android.app.FragmentManager manager) {
        for (android.app.Fragment f : manager.getFragments()) {
            if (f instanceof LoginFragment) return (LoginFragment) f;
            LoginFragment found = f.getHost() == null ? null : loginScreen(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }
}
