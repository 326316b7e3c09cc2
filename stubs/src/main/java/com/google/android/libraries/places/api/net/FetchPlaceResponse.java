// Stand-in for the Places SDK's FetchPlaceResponse (see PlacesClient).
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.model.Place;

/**
 * Made by constructor; the SDK uses newInstance(place).
 */
public final class FetchPlaceResponse {
    private final Place place;

    public FetchPlaceResponse(@NonNull Place place) {
        this.place = place;
    }

    @NonNull
    public Place getPlace() {
        return place;
    }
}
