package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.Collection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.applidium.headerlistview.HeaderListView;

/** Agents near the device, from the wallet's top-up, Nearby tellers. */
public class NearbyTellerJobsTest extends JobsBase {

    private GoogleMap map;

    @Test
    public void listsTheAgentsNearTheDeviceOnTheMap() throws Exception {
        logIn("Ana Lim", "65", "81230001", "secret56");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.3521);
        here.setLongitude(103.8198);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        launch();
        runUntil(() -> find(R.id.LL1) != null && SessionHelper.getInstance(activity).getMenuAccessControl() != null, 30);
        click(find(R.id.LL1));
        runUntil(() -> wallets() != null && wallets().getCount() > 1, 30);
        wallets().getAdapter().getView(1, null, wallets()).findViewById(R.id.LLTopUp).performClick();
        runUntil(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0, 30);
        GridView ways = (GridView) find(R.id.gv);
        for (int i = 0; i < ways.getCount(); i++) {
            if (((Collection) ways.getItemAtPosition(i)).isForTeller()) {
                ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
            }
        }
        runUntil(() -> (map = mapOf(activity.getFragmentManager())) != null && map.markers.size() > 0, 30);
        List<String> places = new ArrayList<>();
        for (Marker m : map.markers) {
            places.add(m.position.a + "," + m.position.b);
        }
        assertEquals("[1.353,103.82, 1.349,103.815]", places.toString());
    }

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
            GoogleMap found = f.getHost() == null ? null : mapOf(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    private ListView wallets() {
        HeaderListView list = (HeaderListView) activity.getWindow().getDecorView().findViewWithTag("hlv");
        return list == null || !list.isShown() ? null : list.getListView();
    }
}
