package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Payroll from the home menu: the salary help and setup for a new user, the employer's employees. */
public class PayrollJobsTest extends JobsTestBase {

    @Test
    public void aUserWithoutPayrollIsLedFromTheHelpToTheEmployerSetup() throws Exception {
        logIn("Sam Lee", "65", "82220001", "secret12");
        launch();
        openMenu(activity.getString(R.string.salary));
        waitFor(() -> find(R.id.tvSkip) != null);
        click(find(R.id.tvSkip));
        waitFor(() -> find(R.id.btnEmployer) != null);
        click(find(R.id.btnEmployer));
        waitFor(() -> findText(activity.getString(R.string.employer_setup)) != null);
    }

    @Test
    public void anEmployerSeesTheEmployeeHeAddedAwaitingAcknowledgementAndCannotOpenHimYet() throws Exception {
        NewUserLogin boss = logIn("Kim Tay", "65", "82220002", "secret12");
        call(boss, "add/employee", "employee_alias=ben ong&employee_dialing_code=65&employee_mobile_number=83330002");
        launch();
        openMenu(activity.getString(R.string.salary));
        String employees = activity.getString(R.string.employees);
        waitFor(() -> findText(employees) != null || passwordDialog() != null);
        if (findText(employees) == null) {
            AlertDialog password = passwordDialog();
            ((EditText) password.findViewById(R.id.etPassword)).setText("secret12");
            click(password.getButton(DialogInterface.BUTTON_POSITIVE));
            waitFor(() -> findText(employees) != null);
        }
        ListView menu = (ListView) find(R.id.lv);
        menu.performItemClick(findText(employees), 0, 0);
        waitFor(() -> find(R.id.lv2) != null && ((ListView) find(R.id.lv2)).getAdapter() != null && ((ListView) find(R.id.lv2)).getAdapter().getCount() == 1);
        SalaryService ben = (SalaryService) ((ListView) find(R.id.lv2)).getAdapter().getItem(0);
        assertEquals("Ben Ong", ben.getName());
        assertEquals(activity.getString(R.string.awaiting_acknowledgement), ben.getDesc1());
        assertNotNull(findText(activity.getString(R.string.total_employees) + ": 1"));
        // Opening him before he acknowledges gets the screen's message.
        ListView list = (ListView) find(R.id.lv2);
        click(((SwipeLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.swipeLayout)).getSurfaceView());
        assertEquals(activity.getString(R.string.employee_has_not_accept_employer_request_yet),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    private static AlertDialog passwordDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.etPassword) != null ? (AlertDialog) d : null;
    }
}
