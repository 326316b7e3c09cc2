// Stand-in for Spotlight's PreferencesManager (spotlight is not served; see SpotlightView): which
// usage ids have been shown, kept in the app's SharedPreferences "spotlight_stand_in".
package com.wooplr.spotlight.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences prefs;

    public PreferencesManager(Context context) {
        prefs = context.getSharedPreferences("spotlight_stand_in", Context.MODE_PRIVATE);
    }

    public boolean isDisplayed(String id) {
        return prefs.getBoolean(id, false);
    }

    public void setDisplayed(String id) {
        prefs.edit().putBoolean(id, true).apply();
    }

    public void resetAll() {
        prefs.edit().clear().apply();
    }
}
