// Stand-in for the Places SDK's FindAutocompletePredictionsResponse (see PlacesClient).
package com.google.android.libraries.places.api.net;

import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/**
 * Made by constructor here; the SDK's abstract class uses newInstance(list).
 */
public final class FindAutocompletePredictionsResponse {
    private final List<AutocompletePrediction> predictions;

    public FindAutocompletePredictionsResponse(@NonNull List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    @NonNull
    public List<AutocompletePrediction> getAutocompletePredictions() {
        return predictions;
    }
}
