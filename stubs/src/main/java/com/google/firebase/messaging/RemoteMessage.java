// Stand-in for Firebase Messaging's RemoteMessage (the push service can't be reached here; it
// replaces the served firebase-messaging, which is left out of the build): a push message's data.
// Test-facing: new RemoteMessage(map) makes the message a test hands to the app's
// FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
