/*
 * Robolectric tests for the teller flows: agents shown on a map, a customer asking a teller to top
 * up, a teller serving top-ups and cash-outs, editing a teller's services, and reporting the
 * phone's position while on line. The other party's side is played through direct server calls,
 * while the device under test is driven through its screens. standAt sets the GPS fix the app
 * reads, openTellerMap and requestTopUp walk the menus, and mapOf finds the GoogleMap in the
 * fragment tree. runLocationService starts UpdateLocationService as the system would. JUnit makes
 * a new instance for each test, so the map and locator fields start null every time.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.RateYourTellerFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.FoundTellersAdapter;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter.TellerListAdapter;
import com.obnomex.slide.userapp.model.Collection;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.service.UpdateLocationService;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.applidium.headerlistview.HeaderListView;

/** Agents near the device, and a teller asked to top the wallet up: from the top-up's Nearby tellers. */
public class NearbyTellerJobsTest extends JobsBase {

    /**
     * A field rather than a local because it is assigned inside a runUntil lambda, and Java
     * lambdas cannot assign local variables.
     */
    private GoogleMap map;
    /**
     * Created by the first intent runLocationService handles, then reused, so later starts reach
     * the same service instance.
     */
    private ServiceController<UpdateLocationService> locator;

    @Test
    public void listsTheAgentsNearTheDeviceOnTheMap() throws Exception {
        logIn("Ana Lim", "65", "81230001", "secret56");
        // The fix is set before launch so a last-known location exists when the app first asks for
        // one.
        standAt(1.3521, 103.8198);
        launch();
        openWallet();
        runUntil(() -> wallets() != null && wallets().getCount() > 1, 30);
        // Wallet row 1 is the first wallet after the list's header; its LLTopUp view opens the
        // ways to top up.
        wallets().getAdapter().getView(1, null, wallets()).findViewById(R.id.LLTopUp).performClick();
        runUntil(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0, 30);
        GridView ways = (GridView) find(R.id.gv);
        // Every way whose Collection is for a teller is clicked.
        for (int i = 0; i < ways.getCount(); i++) {
            if (((Collection) ways.getItemAtPosition(i)).isForTeller()) {
                ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
            }
        }
        // The map is read straight from its markers field, and each marker's position from its a
        // and b fields.
        runUntil(() -> (map = mapOf(activity.getFragmentManager())) != null && map.markers.size() > 0, 30);
        List<String> places = new ArrayList<>();
        for (Marker m : map.markers) {
            places.add(m.position.a + "," + m.position.b);
        }
        // The expected text is each coordinate pair as Java prints doubles, in the markers' order,
        // so marker order matters too.
        assertEquals("[1.353,103.82, 1.349,103.815]", places.toString());
    }

    @Test
    public void requestsATellerWhoAcceptsServesAndIsRated() throws Exception {
        NewUserLogin teller = logIn("Tan Teller", "65", "81230010", "secret56");
        // The teller side is set up through the API: a top_up service at 2% with a 1.00 minimum
        // fee, then switched on line.
        fund(teller, 200);
        call(teller, "add/service/with/location", "latitude=1.3490&longitude=103.8150&services=" + URLEncoder.encode(
                "[{\"service\":\"top_up\",\"country_currency_code\":\"SG-SGD\",\"percentage_fee\":\"2\",\"min_fee\":\"1.00\"}]", "UTF-8"));
        call(teller, "teller/status", "is_online=Y");
        NewUserLogin customer = logIn("Cai Ming", "65", "81230011", "secret56");
        fund(customer, 100);
        standAt(1.3521, 103.8198);
        launch();
        requestTopUp("50");
        runUntil(() -> tellers() != null && tellers().getAdapter() instanceof FoundTellersAdapter, 30);
        // The stand-in's teller accepts at once; the list of those who accepted shows when the 60 s wait ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        runUntil(() -> tellers() != null && tellers().getAdapter() instanceof TellerListAdapter, 30);
        // The first teller who accepted is picked.
        tellers().performItemClick(tellers().getAdapter().getView(0, null, tellers()), 0, 0);
        runUntil(() -> findText("Tan Teller") != null && find(R.id.tv_total_payable) != null, 30);
        assertEquals("SGD 51.25", ((TextView) find(R.id.tv_total_payable)).getText().toString());

        // No screen of the app opens the rating: it opens as the host's notice of the service would.
        Activity rating = Robolectric.buildActivity(RateYourTellerFragment.class,
                new Intent().putExtra("user_profile_id", teller.getResult().getUser().getId())).setup().get();
        ((ViewGroup) rating.findViewById(R.id.ratingbar)).getChildAt(4).performClick();
        rating.findViewById(R.id.btn_done).performClick();
        // isFinishing turns true once Done has ended the rating activity.
        runUntil(rating::isFinishing, 30);

        // The teller serves the request on its own phone: the receipt.
        freshInstall();
        logIn("Tan Teller", "65", "81230010", "secret56");
        launch();
        openTellerMap();
        runUntil(() -> findText(activity.getString(R.string.on_line)) != null, 30);
        click(findText(activity.getString(R.string.on_line)));
        runUntil(() -> find(R.id.lv_outstanding_requests) != null && ((ListView) find(R.id.lv_outstanding_requests)).getCount() > 0, 30);
        ListView requests = (ListView) find(R.id.lv_outstanding_requests);
        // The click goes to a row built through the adapter, which works because the row view
        // carries its own click handling.
        requests.getAdapter().getView(0, null, requests).performClick();
        slide(); // the log-in's password stands for 15 minutes: no prompt
        runUntil(() -> find(R.id.tv_transaction_id) != null, 30);
        assertEquals("SGD50.00", ((TextView) find(R.id.tv_amount)).getText().toString());
        // The customer started with 100, so the 50 top-up brings the balance to 150.
        assertEquals(150, balance(customer), 0.001);
        assertEquals("5", call(teller, "teller/detail", "").getAsJsonObject("result").get("rate").getAsString());
    }

    @Test
    public void aTellerServesACashOutAndShowsTheReceipt() throws Exception {
        NewUserLogin customer = logIn("Cai Wen", "65", "81230021", "secret56");
        fund(customer, 100);
        NewUserLogin teller = logIn("Koh Teller", "65", "81230020", "secret56");
        call(teller, "add/service/with/location", "latitude=1.3490&longitude=103.8150&services=" + URLEncoder.encode(
                "[{\"service\":\"cash_out\",\"country_currency_code\":\"SG-SGD\",\"percentage_fee\":\"2\",\"min_fee\":\"1.00\"}]", "UTF-8"));
        call(teller, "teller/status", "is_online=Y");
        // The customer's cash-out, taken by the teller.
        call(customer, "request/teller", "latitude=1.3521&longitude=103.8198&service_type=cash_out&country_currency_code=SG-SGD&amount=30");
        // The first accepted recommendation's id is confirmed, which hands the request to the
        // teller.
        call(customer, "confirm/teller", "service_recommend_id=" + call(customer, "find/accept/teller", "")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("service_recommend_id").getAsString());
        standAt(1.3490, 103.8150);
        launch();
        openTellerMap();
        runUntil(() -> findText(activity.getString(R.string.on_line)) != null, 30);
        click(findText(activity.getString(R.string.on_line)));
        runUntil(() -> find(R.id.lv_outstanding_requests) != null && ((ListView) find(R.id.lv_outstanding_requests)).getCount() > 0, 30);
        ListView requests = (ListView) find(R.id.lv_outstanding_requests);
        requests.getAdapter().getView(0, null, requests).performClick();
        slide(); // the log-in's password stands for 15 minutes: no prompt
        runUntil(() -> find(R.id.tv_transaction_id) != null, 30);
        assertEquals("SGD30.00", ((TextView) find(R.id.tv_amount)).getText().toString());
        // The customer's 100 falls by 30 to 70, and the teller, never funded, holds exactly the
        // 30.
        assertEquals(70, balance(customer), 0.001);
        assertEquals(30, balance(teller), 0.001);
    }

    @Test
    public void aCurrencyPickedBeforeTheServiceStillLetsTheRequestGo() throws Exception {
        fund(logIn("Cai Yan", "65", "81230013", "secret56"), 20);
        standAt(1.3521, 103.8198);
        launch();
        openTellerMap();
        runUntil(() -> find(R.id.currency_name) != null, 30);
        AutoCompleteTextView currency = (AutoCompleteTextView) find(R.id.currency_name);
        // Listeners are called with null views, so only the position is passed; the currency is
        // picked, then the service, then the currency again, in the order a user might tap them.
        currency.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((AutoCompleteTextView) find(R.id.choose_service)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // With 20 in the wallet and 50 asked, reaching the balance dialog proves the request gets
        // past the form checks.
        currency.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(R.id.amount_name, "50");
        click(find(R.id.btn_request));
        assertTrue(ScreenSteps.holds(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.account_balance_more_trans_amount)));
    }

    @Test
    public void aTellerAddsAServiceForACurrencyWithNoSetting() throws Exception {
        NewUserLogin teller = logIn("Lim Teller", "65", "81230014", "secret56");
        fund(teller, 10);
        call(teller, "add/service/with/location", "latitude=1.3490&longitude=103.8150&services=" + URLEncoder.encode(
                "[{\"service\":\"top_up\",\"country_currency_code\":\"SG-SGD\",\"percentage_fee\":\"2\",\"min_fee\":\"1.00\"}]", "UTF-8"));
        call(teller, "teller/status", "is_online=Y");
        standAt(1.3521, 103.8198);
        launch();
        openTellerMap();
        runUntil(() -> findText(activity.getString(R.string.on_line)) != null, 30);
        click(findText(activity.getString(R.string.on_line)));
        runUntil(() -> find(R.id.tv_edit) != null, 30);
        click(find(R.id.tv_edit));
        runUntil(() -> find(R.id.btn_save) != null, 30);
        ((AutoCompleteTextView) find(R.id.choose_currency)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Appends ".50" to what the field already shows.
        type(R.id.min_fee, ((TextView) find(R.id.min_fee)).getText() + ".50"); // after the currency's prefix and "0"
        type(R.id.as_fee, "3");
        click(find(R.id.btn_save)); // the stand-in has no fee settings: none to keep the entries above
        runUntil(this::loadingDone, 30);
        // Entry 1 of teller_service_list is the service added here, after the top_up added through
        // the API.
        assertEquals("3", call(teller, "teller/detail", "").getAsJsonObject("result").getAsJsonArray("teller_service_list")
                .get(1).getAsJsonObject().get("percentage_fee").getAsString());
    }

    @Test
    public void refusesATopUpAboveTheWalletBalance() throws Exception {
        // Funded with 20, while the request asks for 50.
        fund(logIn("Cai Lan", "65", "81230012", "secret56"), 20);
        standAt(1.3521, 103.8198);
        launch();
        requestTopUp("50");
        assertTrue(ScreenSteps.holds(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.account_balance_more_trans_amount)));
    }

    @Test
    public void aTellerOnLineReportsWhereThePhoneIsUntilOffLine() throws Exception {
        NewUserLogin customer = logIn("Cai Hui", "65", "81230291", "secret56");
        NewUserLogin teller = logIn("Ong Teller", "65", "81230290", "secret56");
        fund(teller, 10);
        // The service is added but the teller is not put on line; the app's own btnSubmit does
        // that below.
        call(teller, "add/service/with/location", "latitude=1.3400&longitude=103.8100&services=" + URLEncoder.encode(
                "[{\"service\":\"top_up\",\"country_currency_code\":\"SG-SGD\",\"percentage_fee\":\"2\",\"min_fee\":\"1.00\"}]", "UTF-8"));
        standAt(1.3521, 103.8198);
        launch();
        openTellerMap();
        runUntil(() -> find(R.id.btnSubmit) != null, 30);
        click(find(R.id.btnSubmit)); // Be online
        runUntil(() -> findText(activity.getString(R.string.on_line)) != null, 30);
        // The customer's request, taken by the teller now on line: its answer tells the customer where the teller is.
        call(customer, "request/teller", "latitude=1.3521&longitude=103.8198&service_type=top_up&country_currency_code=SG-SGD&amount=10");
        call(customer, "confirm/teller", "service_recommend_id=" + call(customer, "find/accept/teller", "")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("service_recommend_id").getAsString());
        // Going on line asked the system to start the location service; this handles each queued
        // start.
        runLocationService();
        // The teller's reported position is read back through the customer's request status.
        runUntil(() -> "1.3521,103.8198".equals(tellerSeenAt(customer)), 30);
        standAt(1.3105, 103.8455);
        // Five minutes of main-looper time pass so the service sends its next report with the new
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        runUntil(() -> "1.3105,103.8455".equals(tellerSeenAt(customer)), 30);

        click(findText(activity.getString(R.string.on_line)));
        runUntil(() -> find(R.id.check) != null, 30);
        click(find(R.id.check));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Be offline
        // The wait needs the check box cleared, which shows the off-line switch has gone through.
        runUntil(() -> !((CheckBox) find(R.id.check)).isChecked(), 30);
        // The phone moves; the service runs on, and back on the tellers' map the app starts it again. From here a request is sent as it is started, so none is missed.
        standAt(1.2900, 103.8600);
        activity.onBackPressed();
        runUntil(() -> find(R.id.btnSubmit) != null, 30);
        runLocationService();
        // AsyncTasks now run inline on the calling thread, so any report the restarted service
        // sends happens within the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // The position stays at the last one reported on line: the new fix was never sent.
        assertEquals("1.3105,103.8455", tellerSeenAt(customer));
    }

    /** The host's part: runs the location service the app starts, one instance until the system stops it. */
    private void runLocationService() {
        // Takes each started-service intent in turn until none is left, skipping those for other
        // services.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!i.getComponent().getClassName().equals(UpdateLocationService.class.getName())) continue;
            // Created only for the first matching intent; later intents go to startCommand on the
            // same instance, as repeated starts of a running service do.
            if (locator == null) locator = Robolectric.buildService(UpdateLocationService.class, i).create();
            locator.withIntent(i).startCommand(0, 0);
        }
    }

    /**
     * Wraps any exception in an AssertionError so it can be called inside runUntil lambdas;
     * returns the latitude and longitude as the server sends them.
     */
    private static String tellerSeenAt(NewUserLogin customer) {
        try {
            JsonObject r = call(customer, "request/status", "").getAsJsonObject("result");
            return r.get("latitude").getAsString() + "," + r.get("longitude").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void standAt(double latitude, double longitude) {
        // Grants fine location, enables GPS and sets the last-known fix; the position changes only
        // when this is called again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Home menu, Top up, the teller way: the tellers' map (an off-line teller's is covered at once by the be-on-line screen). */
    private void openTellerMap() {
        openMenu(activity.getString(R.string.Top_up));
        // The wait also needs item 0 to be a Collection, because the loop below casts every item
        // and would fail on items of another type.
        runUntil(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0
                && ((GridView) find(R.id.gv)).getItemAtPosition(0) instanceof Collection, 30);
        GridView ways = (GridView) find(R.id.gv);
        for (int i = 0; i < ways.getCount(); i++) {
            if (((Collection) ways.getItemAtPosition(i)).isForTeller()) {
                ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
            }
        }
    }

    /** Top up from the first wallet, this amount, and Request. */
    private void requestTopUp(String amount) {
        openTellerMap();
        runUntil(() -> find(R.id.choose_service) != null, 30);
        AutoCompleteTextView service = (AutoCompleteTextView) find(R.id.choose_service);
        // Picks the first service and the first currency by position, passing null views to the
        // listeners.
        service.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AutoCompleteTextView currency = (AutoCompleteTextView) find(R.id.currency_name);
        currency.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(R.id.amount_name, amount);
        click(find(R.id.btn_request));
    }

    /**
     * The same mylistview id holds a FoundTellersAdapter while tellers are being found and a
     * TellerListAdapter once the accepting ones are listed.
     */
    private ListView tellers() {
        return (ListView) find(R.id.mylistview);
    }

    /**
     * Searches fragments depth first and reads SupportMapFragment's private map field by
     * reflection; it returns null while no map exists yet, so runUntil simply tries again.
     */
    private static GoogleMap mapOf(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            try {
                if (f instanceof SupportMapFragment) {
                    java.lang.reflect.Field field = SupportMapFragment.class.getDeclaredField("map");
                    field.setAccessible(true);
                    return (GoogleMap) field.get(f);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Child fragments are searched only when the fragment has a host, because
            // getChildFragmentManager throws on a fragment that is not attached.
            GoogleMap found = f.getHost() == null ? null : mapOf(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    private ListView wallets() {
        // The HeaderListView is found by its tag "hlv"; it counts as absent when not shown, so a
        // hidden list left from another screen does not end a wait.
        HeaderListView list = (HeaderListView) activity.getWindow().getDecorView().findViewWithTag("hlv");
        return list == null || !list.isShown() ? null : list.getListView();
    }
}
