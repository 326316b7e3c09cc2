// Stand-in for Firebase Remote Config (the config service can't be reached here, and the only served
// firebase-config clashes with the 2020 Firebase set). Plain rules:
// - the "server" values are, in this order: those a test set with setServerValues(map); else the
//   java.util.Properties file named by the system property "remoteconfig.file"; else none;
// - fetchAndActivate() reads them (unless the last fetch is more recent than the settings' minimum
//   fetch interval) and makes them the active values, kept on this install in SharedPreferences
//   "firebase_remote_config_stand_in"; its Task gives true when the active values changed;
//   an unreadable file gives a failed Task;
// - getBoolean / getDouble read the active values: "true", "1", "yes", "y", "on" (any case) are true,
//   anything else false; a missing or non-numeric value reads as 0.0.
// Test-facing: setServerValues(map) (static, kept across tests: set it back to null when done).
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String ACTIVE = "active:";
    private static final String LAST_FETCH = "last_fetch_millis";

    private static FirebaseRemoteConfig instance;
    private static Map<String, String> serverValues;

    private final Application app;
    private final SharedPreferences prefs;
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
        this.prefs = app.getSharedPreferences("firebase_remote_config_stand_in", Context.MODE_PRIVATE);
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /** Test-facing: the values the next fetch reads; null goes back to the file (or none). */
    public static synchronized void setServerValues(@Nullable Map<String, String> values) {
        serverValues = values == null ? null : new HashMap<>(values);
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        long last = prefs.getLong(LAST_FETCH, -1);
        if (last >= 0 && now - last < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        Map<String, String> fetched;
        try {
            fetched = readServerValues();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> active = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(ACTIVE)) {
                active.put(e.getKey().substring(ACTIVE.length()), String.valueOf(e.getValue()));
            }
        }
        boolean changed = !active.equals(fetched);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : active.keySet()) {
            editor.remove(ACTIVE + key);
        }
        for (Map.Entry<String, String> e : fetched.entrySet()) {
            editor.putString(ACTIVE + e.getKey(), e.getValue());
        }
        editor.putLong(LAST_FETCH, now).apply();
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(@NonNull String key) {
        String value = prefs.getString(ACTIVE + key, null);
        if (value == null) {
            return false;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "true":
            case "1":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }

    public double getDouble(@NonNull String key) {
        String value = prefs.getString(ACTIVE + key, null);
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private static synchronized Map<String, String> readServerValues() throws IOException {
        if (serverValues != null) {
            return new HashMap<>(serverValues);
        }
        Map<String, String> values = new HashMap<>();
        String file = System.getProperty("remoteconfig.file");
        if (file != null && !file.isEmpty()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
            for (String name : properties.stringPropertyNames()) {
                values.put(name, properties.getProperty(name));
            }
        }
        return values;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
