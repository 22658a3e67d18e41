/*
 * End-to-end Robolectric tests of the salary screens reached from the home menu. Each test first
 * sets up accounts through server calls: it logs users in, funds wallets, adds and accepts
 * employees and sets employment terms. It then launches the activity and moves through it with
 * clicks and typed text. It waits for views to appear before asserting on list items, texts,
 * dialogs, wallet balances and saved payslips. The openPayslip and openEmployeeForm helpers do the
 * set-up and leave the shared activity on the payslip or new-employee form, which the tests then
 * continue from. Each test logs in with its own employer mobile number.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.GroupBuyList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Payroll from the home menu: the employer's employees, their credits. */
public class PayrollJobsTest extends JobsTestBase {

    /**
     * An employee added through the API but not yet accepted shows as awaiting acknowledgement,
     * and tapping him gives a dialog instead of his page.
     */
    @Test
    public void anEmployerSeesTheEmployeeHeAddedAwaitingAcknowledgementAndCannotOpenHimYet() throws Exception {
        NewUserLogin boss = logIn("Kim Tay", "65", "82220002", "secret12");
        // The alias is sent in lower case, and the assertion below expects each word capitalized
        // in the list.
        call(boss, "add/employee", "employee_alias=ben ong&employee_dialing_code=65&employee_mobile_number=83330002");
        openEmployees(1);
        SalaryService ben = (SalaryService) ((ListView) find(R.id.lv2)).getAdapter().getItem(0);
        assertEquals("Ben Ong", ben.getName());
        assertEquals(activity.getString(R.string.awaiting_acknowledgement), ben.getDesc1());
        assertNotNull(findText(activity.getString(R.string.total_employees) + ": 1"));
        // Opening him before he acknowledges gets the screen's message.
        ListView list = (ListView) find(R.id.lv2);
        // The row view comes from the adapter's getView with no convertView, and its swipe surface
        // is clicked rather than the ListView row.
        click(((SwipeLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.swipeLayout)).getSurfaceView());
        assertEquals(activity.getString(R.string.employee_has_not_accept_employer_request_yet),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /**
     * Pays an accepted employee by sliding to confirm, then checks both wallets and the receipt.
     */
    @Test
    public void anEmployerPaysAnAcknowledgedEmployeeFromTheWalletAndSeesTheReceipt() throws Exception {
        NewUserLogin[] users = openPayslip("82220003", "83330003", 300, 150);
        NewUserLogin boss = users[0], ben = users[1];
        type(R.id.etBasicPay, "2000");
        // The wallet field shows basic pay plus earnings minus deductions: 2000 + 300 - 150 =
        // 2150.00.
        assertEquals("2150.00", ((EditText) find(R.id.etWallet)).getText().toString());
        click(find(R.id.btnSave));
        waitFor(() -> find(R.id.tvServiceFee) != null && ((TextView) find(R.id.tvServiceFee)).length() > 0);
        assertEquals("2,150.00 SGD", ((TextView) find(R.id.tvAmount)).getText().toString());
        assertEquals("2.00 SGD", ((TextView) find(R.id.tvServiceFee)).getText().toString());
        // The total adds the service fee to the net pay: 2150 + 2 = 2152.00.
        assertEquals("2,152.00 SGD", ((TextView) find(R.id.tvTotal)).getText().toString());
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        assertNull(passwordDialog()); // the log-in's password stands for 15 minutes: no prompt
        // Once paid, the screen returns to the employee page: the payslip form is gone and the
        // payslip list holds one entry.
        waitFor(() -> find(R.id.RLPay) != null && find(R.id.etBasicPay) == null && ((ListView) find(R.id.lv)).getAdapter() != null && ((ListView) find(R.id.lv)).getAdapter().getCount() == 1);
        // openPayslip funds the employer with 3000, so 3000 - 2152 = 848 remains once the fee is
        // included.
        assertEquals(3000 - 2152, balance(boss), 0.001);
        // The employee receives only the net pay of 2150; the 2.00 fee comes out of the employer's
        // wallet alone.
        assertEquals(2150, balance(ben), 0.001);
        ListView slips = (ListView) find(R.id.lv);
        // A payslip row carries its formatted amount as its name.
        assertEquals("2,150.00 SGD", ((SalaryService) slips.getAdapter().getItem(0)).getName());
        click(((SwipeLayout) slips.getAdapter().getView(0, null, slips).findViewById(R.id.swipeLayout)).getSurfaceView());
        waitFor(() -> find(R.id.RLReminder) != null && receiptRow(activity.getString(R.string.net_income)) != null);
        assertEquals("2,150.00 SGD", receiptRow(activity.getString(R.string.net_income)));
    }

    /**
     * The payslip is saved, but the user backs out before paying. Tapping it again in the list
     * reopens the payment with the same total.
     */
    @Test
    public void aPayslipLeftUnpaidOpensItsPaymentAgainFromTheEmployeePage() throws Exception {
        openPayslip("82220009", "83330009", 300, 150);
        type(R.id.etBasicPay, "2000");
        click(find(R.id.btnSave));
        waitFor(() -> find(R.id.tvServiceFee) != null && ((TextView) find(R.id.tvServiceFee)).length() > 0);
        activity.onBackPressed();
        // The payslip list shows the saved but unpaid payslip as its single entry.
        waitFor(() -> find(R.id.RLPay) != null && find(R.id.etBasicPay) == null && ((ListView) find(R.id.lv)).getAdapter() != null && ((ListView) find(R.id.lv)).getAdapter().getCount() == 1);
        ListView slips = (ListView) find(R.id.lv);
        click(((SwipeLayout) slips.getAdapter().getView(0, null, slips).findViewById(R.id.swipeLayout)).getSurfaceView());
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        assertEquals("2,152.00 SGD", ((TextView) find(R.id.tvTotal)).getText().toString());
    }

    /**
     * Earnings of 100 and deductions of 500 make a low basic pay give a negative net, which saving
     * refuses.
     */
    @Test
    public void thePayslipNetsEarningsAgainstDeductionsAndANegativeNetPayIsRefused() throws Exception {
        openPayslip("82220004", "83330004", 100, 500);
        // The row helper looks up list items by name and returns their right-hand text, signed by
        // list: earnings plus, deductions minus.
        assertEquals("+100.00 SGD", row(R.id.lv, activity.getString(R.string.gross_earnings)));
        assertEquals("-500.00 SGD", row(R.id.lv2, activity.getString(R.string.gross_deductions)));
        type(R.id.etBasicPay, "900");
        // 900 + 100 - 500 = 500.00.
        assertEquals("500.00", ((EditText) find(R.id.etWallet)).getText().toString());
        type(R.id.etBasicPay, "300");
        // 300 + 100 - 500 = -100.00, which the save below rejects with a dialog.
        assertEquals("-100.00", ((EditText) find(R.id.etWallet)).getText().toString());
        click(find(R.id.btnSave));
        assertEquals(activity.getString(R.string.nett_pay_cannot_be_negative), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Back on his page, a first chat with him opens, with no messages yet.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Going back from the refused payslip lands on the employee's page, which has the chat
        // entry.
        activity.onBackPressed();
        waitFor(() -> find(R.id.RLChat) != null);
        click(find(R.id.RLChat));
        waitFor(() -> find(R.id.etMessage) != null);
        assertEquals("Ben Ong", ((TextView) find(R.id.tbTitle)).getText().toString());
    }

    /**
     * The employer's own CPF share of 170 is sent among the earnings, and it must reach the server
     * as the payslip's other total, both on the first save and after reopening and saving again.
     */
    @Test
    public void theEmployersOwnShareIsSavedAsThePayslipsOtherTotalAlsoWhenHeEditsIt() throws Exception {
        // component always writes the direction as employee, and that is the only place the word
        // occurs in its output, so replace turns just the direction into employer.
        NewUserLogin boss = openPayslip("82220012", "83330012", 300, 150, component("CPF", 170, "ordinary").replace("employee", "employer"))[0];
        type(R.id.etBasicPay, "2000");
        click(find(R.id.btnSave));
        waitFor(() -> find(R.id.tvServiceFee) != null && ((TextView) find(R.id.tvServiceFee)).length() > 0);
        // The employer has one employee, so the first entry of the employee list is his id.
        String employee = call(boss, "employee/list", "").getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(170, call(boss, "payslip/list", "employee_id=" + employee).getAsJsonArray("result").get(0).getAsJsonObject().get("other").getAsDouble(), 0.001);
        // He opens the payslip again from its payment and saves it as it is.
        ((ListView) find(R.id.lv)).performItemClick(null, 0, 0);
        waitFor(() -> find(R.id.lv3) != null && ((ListView) find(R.id.lv3)).getAdapter() != null && ((ListView) find(R.id.lv3)).getAdapter().getCount() > 0);
        click(find(R.id.btnSave));
        // The form's list disappearing shows that the save has left the payslip screen.
        waitFor(() -> find(R.id.lv3) == null);
        assertEquals(170, call(boss, "payslip/list", "employee_id=" + employee).getAsJsonArray("result").get(0).getAsJsonObject().get("other").getAsDouble(), 0.001);
    }

    /**
     * An employer share paid by the hour must keep its amount of 50 after an unchanged re-save,
     * and not be recomputed.
     */
    @Test
    public void anEmployersShareByTheHourKeepsItsRateWhenHeSavesThePayslipAgainAsItIs() throws Exception {
        // The second replace turns the component into a rate: is_rate 1, paid per hour, with a
        // duration of 4.
        NewUserLogin boss = openPayslip("82220013", "83330013", 300, 150, component("Levy", 50, "ordinary").replace("employee", "employer")
                .replace("\"is_rate\":\"0\"", "\"is_rate\":\"1\",\"rate_payout\":\"hour\",\"duration\":\"4\""))[0];
        type(R.id.etBasicPay, "2000");
        click(find(R.id.btnSave));
        waitFor(() -> find(R.id.tvServiceFee) != null && ((TextView) find(R.id.tvServiceFee)).length() > 0);
        ((ListView) find(R.id.lv)).performItemClick(null, 0, 0);
        waitFor(() -> find(R.id.lv3) != null && ((ListView) find(R.id.lv3)).getAdapter() != null && ((ListView) find(R.id.lv3)).getAdapter().getCount() > 0);
        // Saving without touching anything is the step under test: the stored amount must stay as
        // sent.
        click(find(R.id.btnSave));
        waitFor(() -> find(R.id.lv3) == null);
        String employee = call(boss, "employee/list", "").getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        // Reads the first earning of the saved payslip, which the assertions expect to be the
        // hourly share.
        JsonObject levy = call(boss, "payslip/list", "employee_id=" + employee).getAsJsonArray("result").get(0).getAsJsonObject()
                .getAsJsonObject("pay_component").getAsJsonArray("earning").get(0).getAsJsonObject();
        assertEquals("Levy", levy.get("description").getAsString());
        assertEquals(50, levy.get("amount").getAsDouble(), 0.001); // 50 x 4 hour, not 12.5 x 4
    }

    /**
     * With no credits left and 100 in the wallet, the form leads to buying one credit before the
     * employee is added.
     */
    @Test
    public void anEmployerBuysACreditFromTheWalletAndAddsAnEmployeeThroughTheForm() throws Exception {
        NewUserLogin boss = openEmployeeForm("82220005", 100, 0);
        type(R.id.etAlias, "amy tan");
        type(R.id.etMobileNo, "83330005");
        click(find(R.id.btnAdd));
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        // One credit is bought, at a total of 5.00.
        assertEquals("1", ((TextView) find(R.id.tvAmount)).getText().toString());
        assertEquals("5.00 SGD", ((TextView) find(R.id.tvTotal)).getText().toString());
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        assertNull(passwordDialog()); // the log-in's password stands for 15 minutes: no prompt
        // The count includes the employee openEmployeeForm added, so one more makes 2.
        waitFor(() -> employeeCount() == 2);
        // 100 funded - 5 for the credit = 95.
        assertEquals(95, balance(boss), 0.001);
        ListView list = (ListView) find(R.id.lv2);
        SalaryService amy = (SalaryService) list.getAdapter().getItem(0);
        assertEquals("Amy Tan", amy.getName());
        // The dialing code comes from the country spinner, which openEmployeeForm sets to SG.
        assertEquals("+65 83330005", amy.getDesc());
        assertEquals(activity.getString(R.string.awaiting_acknowledgement), amy.getDesc1());
        assertNotNull(findText(activity.getString(R.string.total_employees) + ": 2"));
    }

    /**
     * With one credit already bought, the form adds the employee directly and the available credit
     * drops to 0.
     */
    @Test
    public void anEmployerWithACreditLeftAddsAnEmployeeThroughTheFormAndUsesIt() throws Exception {
        openEmployeeForm("82220008", 10, 1);
        type(R.id.etAlias, "Amy Tan");
        type(R.id.etMobileNo, "83330008");
        click(find(R.id.btnAdd));
        waitFor(() -> employeeCount() == 2);
        assertEquals("Amy Tan", ((SalaryService) ((ListView) find(R.id.lv2)).getAdapter().getItem(0)).getName());
        assertNotNull(findText(activity.getString(R.string.available_credit) + ": 0"));
    }

    @Test
    public void anEmployerWhoLetsTheAppReadHisContactsWhenAskedGetsThePickerList() throws Exception {
        NewUserLogin boss = logIn("Kim Tay", "65", "82220011", "secret12");
        // The employee's number is a nine-digit variant of the employer's number, so it does not
        // collide with his account.
        call(boss, "add/employee", "employee_alias=Ben Ong&employee_dialing_code=65&employee_mobile_number=883330011");
        // Contacts are denied first, so the picker has to request the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        openEmployees(1);
        click(find(R.id.fabAdd));
        buyCredits();
        waitFor(() -> find(R.id.lvContacts) != null);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The permission request is expected to be started for a result under request code 1990.
        assertEquals(1990, ask.requestCode);
        // Until the permission is granted the picker list has no adapter.
        assertNull(((ListView) find(R.id.lvContacts)).getAdapter());
        // He allows it: the picker loads the contacts it asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result carries the permission names and grant results under the extra keys that
        // Android's permission request returns.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        waitFor(() -> ((ListView) find(R.id.lvContacts)).getAdapter() != null);
    }

    /**
     * With the fake address book registered and contacts allowed, the picker lists its single
     * contact.
     */
    @Test
    public void anEmployerWhoNeverOpenedHisFriendsGetsHisPhoneContactsInThePicker() throws Exception {
        NewUserLogin boss = logIn("Kim Tay", "65", "82220014", "secret12");
        call(boss, "add/employee", "employee_alias=Ben Ong&employee_dialing_code=65&employee_mobile_number=883330014");
        // Registers AddressBook under the contacts authority, so contact queries made through the
        // content resolver reach it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openEmployees(1);
        click(find(R.id.fabAdd));
        buyCredits();
        waitFor(() -> find(R.id.lvContacts) != null && ((ListView) find(R.id.lvContacts)).getAdapter() != null && ((ListView) find(R.id.lvContacts)).getAdapter().getCount() == 1);
        assertEquals("Amy Tan", ((Recipient) ((ListView) find(R.id.lvContacts)).getAdapter().getItem(0)).getAlias());
    }

    /**
     * An empty alias is rejected on the field itself. Once an alias is given, a wallet of 0 cannot
     * cover the 5.00 credit, so a top-up button shows instead of the slider.
     */
    @Test
    public void anEmployeeWithoutAnAliasIsRefusedAndAnEmptyWalletCannotPayForHisCredit() throws Exception {
        // A wallet of 0 skips funding altogether.
        openEmployeeForm("82220007", 0, 0);
        type(R.id.etMobileNo, "83330007");
        click(find(R.id.btnAdd));
        assertEquals("This field is required", String.valueOf(((EditText) find(R.id.etAlias)).getError()));
        type(R.id.etAlias, "Amy Tan");
        click(find(R.id.btnAdd));
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        assertEquals("5.00 SGD", ((TextView) find(R.id.tvTotal)).getText().toString());
        assertNotNull("short of the total: Top up, no slide", find(R.id.btnTopUp));
        assertNull(find(R.id.splSlide));
    }

    /**
     * Goes from the salary menu past the skip and the employer choice to the info pager, then
     * pages to index 3.
     */
    @Test
    public void aNewUserSwipesTheSalaryIntroToItsLastPageAndIsOfferedToGetStarted() throws Exception {
        logIn("Kim Tay", "65", "82220010", "secret12");
        launch();
        openMenu(activity.getString(R.string.salary));
        waitFor(() -> find(R.id.tvSkip) != null);
        click(find(R.id.tvSkip));
        waitFor(() -> find(R.id.btnEmployer) != null);
        click(find(R.id.btnEmployer));
        waitFor(() -> find(R.id.ivInfo) != null);
        click(find(R.id.ivInfo));
        waitFor(() -> find(R.id.viewPager) != null && ((ViewPager) find(R.id.viewPager)).getAdapter() != null);
        ViewPager pager = (ViewPager) find(R.id.viewPager);
        // Pages are set one at a time from 1 to 3, so the pager ends on index 3, the fourth page.
        for (int page = 1; page <= 3; page++) pager.setCurrentItem(page);
        // The page may not be laid out at once, so the test waits until shownPage finds it.
        waitFor(() -> shownPage(pager) != null);
        // The last intro page drops the mock-up and shows its back button and get-start block.
        assertEquals(View.GONE, shownPage(pager).findViewById(R.id.ivMockUp).getVisibility());
        assertTrue(shownPage(pager).findViewById(R.id.ivBack).isShown());
        assertTrue(shownPage(pager).findViewById(R.id.LLGetStart).isShown());
    }

    /**
     * Returns the first visible child of the pager that holds the mock-up view, or null if none
     * does yet; the pager keeps neighbouring pages as children too, hence the visibility check.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).isShown() && pager.getChildAt(i).findViewById(R.id.ivMockUp) != null) return pager.getChildAt(i);
        return null;
    }

    /** The salary home's employee list of the user, once it shows this many. */
    private void openEmployees(int count) {
        // Launches the activity, opens the salary menu and its employees entry, then waits for
        // that many employees to be listed.
        launch();
        openMenu(activity.getString(R.string.salary));
        String employees = activity.getString(R.string.employees);
        waitFor(() -> findText(employees) != null); // the log-in's password stands for 15 minutes: no prompt
        ((ListView) find(R.id.lv)).performItemClick(findText(employees), 0, 0);
        waitFor(() -> employeeCount() == count);
    }

    /**
     * Gives -1 when the list or its adapter is not there yet, so a wait for a count of 0 cannot
     * pass before the list exists.
     */
    private int employeeCount() {
        ListView list = (ListView) find(R.id.lv2);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** An employer of one, with this much in his wallet and these credits left, from his employees (through buying credits when none are left) to the form of a new one. */
    private NewUserLogin openEmployeeForm(String mobile, int wallet, int credits) throws Exception {
        // The steps must run in this order: log in, fund, add one employee, optionally buy
        // credits, then open the screens.
        NewUserLogin boss = logIn("Kim Tay", "65", mobile, "secret12");
        // A wallet of 0 makes no funding call.
        if (wallet > 0) fund(boss, wallet);
        // Prefixing 8 gives the employee a different nine-digit number, for example 882220005 for
        // 82220005.
        call(boss, "add/employee", "employee_alias=Ben Ong&employee_dialing_code=65&employee_mobile_number=8" + mobile);
        if (credits > 0) {
            // Buys the credits from the wallet, then applies the returned quota request id, so the
            // list shows that many credits available.
            String request = call(boss, "payslip/credit/payment", "qty=" + credits + "&payment_info={\"payment_mode\":\"EWA\"}").getAsJsonObject("result").getAsJsonObject("employee_quota_request").get("id").getAsString();
            call(boss, "payslip/employee/quota", "employee_quota_request_id=" + request);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openEmployees(1);
        assertNotNull(findText(activity.getString(R.string.available_credit) + ": " + credits));
        click(find(R.id.fabAdd));
        // With no credits, adding first goes through the credits screen.
        if (credits == 0) buyCredits();
        waitFor(() -> find(R.id.lvContacts) != null);
        // The second press is on the contacts picker and opens the new-employee form.
        click(find(R.id.fabAdd));
        waitFor(() -> find(R.id.spinner2) != null && ((Spinner) find(R.id.spinner2)).getCount() > 0);
        Spinner countries = (Spinner) find(R.id.spinner2);
        // Selects the SG entry of the country spinner, so the dialing code is 65. If more than one
        // entry matched, the last would stay selected.
        for (int i = 0; i < countries.getCount(); i++)
            if ("SG".equals(((com.welvevik.countryflagsdemo.Country) countries.getItemAtPosition(i)).getCountryCode())) countries.setSelection(i);
        return boss;
    }

    /** From the credits screen of an employer of one to his contacts. */
    private void buyCredits() {
        // The expected text is the two resource strings joined around " 1" and ": 0", matching an
        // employer of one with no credit.
        String credits = activity.getString(R.string.total_employee_from_all_employers) + " 1" + activity.getString(R.string.available_employee_credit) + ": 0";
        waitFor(() -> find(R.id.tvDesc3) != null && credits.equals(((TextView) find(R.id.tvDesc3)).getText().toString()));
        // Waits for the credit price of 5.0 SGD before pressing buy.
        waitFor(() -> "5.0 SGD".equals(((TextView) find(R.id.tvDesc)).getText().toString()));
        click(find(R.id.btnAdd));
    }

    /** An employer's employee, acknowledged and employed with one earning and one deduction (and any earnings the employer adds of his own), opened in a new payslip. */
    private NewUserLogin[] openPayslip(String employer, String mobile, int earning, int deduction, String... employerEarnings) throws Exception {
        NewUserLogin member = logIn("Ben Ong", "65", mobile, "secret12"), boss = logIn("Kim Tay", "65", employer, "secret12");
        String earnings = component("Overtime", earning, "ordinary");
        // Employer shares are appended after the overtime earning, separated by commas, inside the
        // earning array.
        for (String share : employerEarnings) earnings += "," + share;
        fund(boss, 3000);
        String id = call(boss, "add/employee", "employee_alias=Ben Ong&employee_dialing_code=65&employee_mobile_number=" + mobile).getAsJsonObject("result").get("id").getAsString();
        // The acceptance uses the employee id returned by add/employee as its reference.
        call(member, "notification/action", "notification_type=employee&status=accepted&reference_id=" + id);
        call(boss, "update/employment", "employee_id=" + id + "&citizenship=citizen&occupation=Clerk&start_date=2024-01-01&working_hours_info={\"option\":{}}"
                + "&basic_pay_period=monthly&basic_pay=2000&salary_due=28&pay_component={\"earning\":[" + earnings + "],\"deductible\":[" + component("Loan", deduction, "none") + "]}");
        openEmployees(1);
        ListView list = (ListView) find(R.id.lv2);
        click(((SwipeLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.swipeLayout)).getSurfaceView());
        waitFor(() -> find(R.id.RLPay) != null && findText("Ben Ong") != null);
        click(find(R.id.RLPay));
        // Waits until the basic pay field is filled in from the employment terms.
        waitFor(() -> find(R.id.etBasicPay) != null && ((EditText) find(R.id.etBasicPay)).length() > 0);
        return new NewUserLogin[]{boss, member};
    }

    /**
     * Builds one pay component as JSON text: always a fixed amount (is_rate 0) with the employee
     * as direction. Callers rewrite it with String.replace for employer shares or rates.
     */
    private static String component(String name, int amount, String wageType) {
        return "{\"description\":\"" + name + "\",\"amount\":\"" + amount + "\",\"direction\":\"employee\",\"wage_type\":\"" + wageType + "\",\"is_rate\":\"0\"}";
    }

    private String row(int list, String name) {
        ListView lv = (ListView) find(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name.equals(((SalaryService) lv.getAdapter().getItem(i)).getName())) return ((SalaryService) lv.getAdapter().getItem(i)).getDescright();
        return null;
    }

    /**
     * Finds a receipt line by its left-hand text and returns its right-hand text. It guards
     * against a missing list or adapter, so it can be polled inside waitFor, and it skips items
     * that are not GroupBuyList.
     */
    private String receiptRow(String name) {
        ListView lv = (ListView) find(R.id.lv);
        for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof GroupBuyList && name.equals(((GroupBuyList) lv.getAdapter().getItem(i)).getDetailLeftSide()))
                return ((GroupBuyList) lv.getAdapter().getItem(i)).getDetailRightSide();
        return null;
    }

    /** The phone's address book: Amy Tan on 91234567. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(uri.getPath().startsWith("/data/phones") ? new Object[]{"91234567"} : new Object[]{"1", "Amy Tan", "1"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Returns the latest dialog only while it is showing and contains the password field,
     * otherwise null.
     */
    private static AlertDialog passwordDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.etPassword) != null ? (AlertDialog) d : null;
    }
}
