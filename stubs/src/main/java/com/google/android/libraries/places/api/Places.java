// Stand-in for the Places SDK's Places (the served places AAR pulls Jetpack Compose and its res do
// not compile here). initialize() only records that the SDK was set up with a key; no place search
// service is reached.
package com.google.android.libraries.places.api;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(@NonNull Context context, @NonNull String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty");
        }
        initialized = true;
    }

    /** A client for place search; the SDK must have been initialized first. */
    @NonNull
    public static synchronized com.google.android.libraries.places.api.net.PlacesClient createClient(@NonNull Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new com.google.android.libraries.places.api.net.PlacesClient();
    }
}
