// Stand-in for MoEngage's MoEHelper (MoEngage is not served; its analytics service can't be reached):
// user attributes and events are written to the debug log only, nothing is sent or kept.
package com.moe.pushlibrary;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.moengage.core.Properties;
import com.moengage.core.model.AppStatus;

public class MoEHelper {
    private static final String TAG = "MoEngageStandIn";
    private static final MoEHelper INSTANCE = new MoEHelper();

    private MoEHelper() {
    }

    @NonNull
    public static MoEHelper getInstance(@NonNull Context context) {
        return INSTANCE;
    }

    public void setAppStatus(@NonNull AppStatus status) {
        Log.d(TAG, "app status " + status);
    }

    public void setUniqueId(String uniqueId) {
        Log.d(TAG, "unique id " + uniqueId);
    }

    public void setFullName(String fullName) {
        Log.d(TAG, "full name " + fullName);
    }

    public void setNumber(String number) {
        Log.d(TAG, "number " + number);
    }

    public void setEmail(String email) {
        Log.d(TAG, "email " + email);
    }

    public void setUserAttribute(String name, String value) {
        Log.d(TAG, "attribute " + name + "=" + value);
    }

    public void trackEvent(@NonNull String eventName, @NonNull Properties properties) {
        Log.d(TAG, "event " + eventName + " " + properties);
    }

    public void logoutUser() {
        Log.d(TAG, "logout");
    }
}
