/*
 * Supplies the content of Google Maps marker info windows from a list of MyMarker entries. a
 * returns null, and b fills a single reused view with the title, address and opening hour of the
 * MyMarker whose address matches the marker.
 */
package com.obnomex.slide.userapp.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.map.MyMarker;

import java.util.ArrayList;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Inflated on the first call to b and reused for every marker after that.
     */
    private View infoView = null;
    private MyMarker selectedMarker;
    private LayoutInflater inflater;
    private ArrayList<MyMarker> markers;

    public MarkerInfoWindowAdapter(LayoutInflater inflater, ArrayList<MyMarker> markers) {
        this.inflater = inflater;
        this.markers = markers;
    }

    @Override
    public View a(Marker marker) {
        return null;
    }

    @Override
    public View b(Marker marker) {
        if (infoView == null) {
            infoView = inflater.inflate(AppResources.Layout.my_info_window_view, null);
        }
        // Compares marker.a() with each address, ignoring case. The last match wins, and with no
        // match selectedMarker keeps the entry from an earlier call.
        for (MyMarker m : markers) {
            if (marker.a().equalsIgnoreCase(m.getAddress())) {
                selectedMarker = m;
            }
        }
        TextView title = (TextView) infoView.findViewById(AppResources.Id.tvTitle);
        TextView address = (TextView) infoView.findViewById(AppResources.Id.tvAddress);
        TextView openingHour = (TextView) infoView.findViewById(AppResources.Id.tvOpeningHour);
        title.setText(selectedMarker.getTitle());
        address.setText(selectedMarker.getAddress());
        openingHour.setText(selectedMarker.getOpeningHour());

        return infoView;
    }
}
