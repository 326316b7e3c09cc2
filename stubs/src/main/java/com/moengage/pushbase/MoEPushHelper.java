// Stand-in for MoEngage's MoEPushHelper (MoEngage is not served). Plain rule: a push data map comes
// from MoEngage when it holds "push_from" = "moengage"; such a push is silent when it holds
// "gcm_notificationType" = "silent". Receipts are written to the debug log only.
package com.moengage.pushbase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

public class MoEPushHelper {
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();

    private MoEPushHelper() {
    }

    @NonNull
    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isFromMoEngagePlatform(@NonNull Map<String, String> data) {
        return "moengage".equals(data.get("push_from"));
    }

    public boolean isSilentPush(@NonNull Map<String, String> data) {
        return "silent".equals(data.get("gcm_notificationType"));
    }

    public void logNotificationReceived(@NonNull Context context, @NonNull Map<String, String> data) {
        Log.d("MoEngageStandIn", "notification received " + data);
    }
}
