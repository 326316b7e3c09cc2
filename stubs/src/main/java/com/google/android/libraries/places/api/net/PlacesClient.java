// Stand-in for the Places SDK's PlacesClient (the served places AAR is unusable here, see Places).
// Google's place search can't be reached, so this client searches a small built-in list of city
// areas with their coordinates: predictions are the areas whose name or city contains the typed
// text, and fetchPlace returns the full place of a prediction's id.
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Matches a fixed table of ten areas instead of calling Google's place service.
 */
public final class PlacesClient {
    private static final Object[][] AREAS = {
            {"Koramangala", "Bengaluru, Karnataka, India", 12.9352, 77.6245},
            {"Indiranagar", "Bengaluru, Karnataka, India", 12.9719, 77.6412},
            {"Bandra West", "Mumbai, Maharashtra, India", 19.0596, 72.8295},
            {"Andheri East", "Mumbai, Maharashtra, India", 19.1136, 72.8697},
            {"Connaught Place", "New Delhi, Delhi, India", 28.6315, 77.2167},
            {"Hauz Khas", "New Delhi, Delhi, India", 28.5494, 77.2001},
            {"Banjara Hills", "Hyderabad, Telangana, India", 17.4126, 78.4482},
            {"T. Nagar", "Chennai, Tamil Nadu, India", 13.0418, 80.2341},
            {"Park Street", "Kolkata, West Bengal, India", 22.5535, 88.3520},
            {"Koregaon Park", "Pune, Maharashtra, India", 18.5362, 73.8940},
    };

    public PlacesClient() {
    }

    @NonNull
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(@NonNull FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // Case-insensitive substring match on name or city line; a blank query finds nothing; ids
        // are row indexes.
        for (int i = 0; i < AREAS.length && !query.isEmpty(); i++) {
            String name = (String) AREAS[i][0];
            String address = (String) AREAS[i][1];
            if (name.toLowerCase(Locale.ROOT).contains(query) || address.toLowerCase(Locale.ROOT).contains(query)) {
                predictions.add(new AutocompletePrediction(String.valueOf(i), name, address));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @NonNull
    public Task<FetchPlaceResponse> fetchPlace(@NonNull FetchPlaceRequest request) {
        int i;
        try {
            i = Integer.parseInt(request.getPlaceId());
        } catch (NumberFormatException e) {
            i = -1;
        }
        // Unknown ids fail with IllegalArgumentException, not the SDK's ApiException.
        if (i < 0 || i >= AREAS.length) {
            return Tasks.forException(new IllegalArgumentException("NOT_FOUND: " + request.getPlaceId()));
        }
        // Requested fields are ignored; all four are always filled.
        Place place = Place.builder()
                .setId(request.getPlaceId())
                .setName((String) AREAS[i][0])
                .setAddress(AREAS[i][0] + ", " + AREAS[i][1])
                .setLatLng(new LatLng((Double) AREAS[i][2], (Double) AREAS[i][3]))
                .build();
        return Tasks.forResult(new FetchPlaceResponse(place));
    }
}
