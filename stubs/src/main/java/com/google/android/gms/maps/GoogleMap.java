// Stand-in for Play Services' GoogleMap: holds its markers and circles; nothing is drawn, so the camera, taps and info windows do nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null for the default frame. */
        View a(Marker marker);

        /** The info window's contents. */
        View b(Marker marker);
    }

    private final Context context;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled, buildingsEnabled;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker and circle. */
    public void a() {
        markers.clear();
        circles.clear();
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
    }

    /** Animates the camera. */
    public void b(CameraUpdate update) {
    }

    /** Sets the info window adapter. */
    public void a(InfoWindowAdapter adapter) {
    }

    /** Sets whether buildings are shown. */
    public void a(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /** Sets whether the device's location is shown. */
    public void b(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last known location while shown, else null. */
    public Location b() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location l = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The UI settings. */
    public UiSettings c() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
