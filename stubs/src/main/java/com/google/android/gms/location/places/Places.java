// Stand-in for Play Services' Places: autocomplete offers what the caller typed; a place id is looked up with the framework's Geocoder.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class Places {
    public static final Api a = new Api("places.geodata");
    public static final Api b = new Api("places.detection");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    public static class GeoDataApi {
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            AutocompletePredictionBuffer buffer = new AutocompletePredictionBuffer();
            // Offers only the trimmed query itself, ignoring bounds and filter, where Play
            // Services suggests matching places.
            if (query.trim().length() > 0) buffer.items.add(new AutocompletePrediction(query.trim()));
            return new PendingResult<>(buffer);
        }

        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            PlaceBuffer buffer = new PlaceBuffer();
            try {
                Geocoder geocoder = new Geocoder(client.getContext());
                for (String id : placeIds) {
                    // The id is geocoded as an address, where Play Services looks up its own place
                    // ids.
                    List<Address> found = geocoder.getFromLocationName(id, 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        buffer.places.add(new Place(id, new LatLng(address.getLatitude(), address.getLongitude())));
                    }
                }
            } catch (Exception e) {
                buffer.places.clear();
            }
            return new PendingResult<>(buffer);
        }
    }
}
