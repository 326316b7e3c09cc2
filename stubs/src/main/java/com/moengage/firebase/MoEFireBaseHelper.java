// Stand-in for MoEngage's MoEFireBaseHelper (MoEngage is not served): push payloads and tokens handed
// to MoEngage are written to the debug log only (no MoEngage campaign is shown or registered).
package com.moengage.firebase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;

public class MoEFireBaseHelper {
    private static final MoEFireBaseHelper INSTANCE = new MoEFireBaseHelper();

    private MoEFireBaseHelper() {
    }

    @NonNull
    public static MoEFireBaseHelper getInstance() {
        return INSTANCE;
    }

    public void passPushPayload(@NonNull Context context, @NonNull Map<String, String> payload) {
        Log.d("MoEngageStandIn", "push payload " + payload);
    }

    public void passPushToken(@NonNull Context context, String token) {
        Log.d("MoEngageStandIn", "push token " + token);
    }
}
