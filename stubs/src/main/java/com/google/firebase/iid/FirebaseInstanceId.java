// Stand-in for Firebase Instance ID (the push service can't be reached here; it replaces the served
// firebase-iid, which is left out of the build). Plain rule: the push token is made once per install
// (a random UUID) and kept in the app's SharedPreferences "firebase_iid_stand_in" (getId(), which the
// served Firebase Analytics reads, is made and kept the same way). When the token is first
// made, the app's push service (the service answering action com.google.firebase.MESSAGING_EVENT)
// is started with it, and FirebaseMessagingService hands it to onNewToken.
// getInstanceId() returns a real play-services Task; its listeners run on the main thread.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        final String token = token(currentApplication());
        return Tasks.forResult(new InstanceIdResult() {
            @NonNull
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** The id of this install (read by the served Firebase Analytics). */
    @NonNull
    public String getId() {
        SharedPreferences prefs = currentApplication().getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
        synchronized (FirebaseInstanceId.class) {
            String id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                prefs.edit().putString("id", id).apply();
            }
            return id;
        }
    }

    private static synchronized String token(Application app) {
        SharedPreferences prefs = app.getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .setPackage(app.getPackageName())
                    .putExtra(FirebaseMessagingService.EXTRA_NEW_TOKEN, token);
            if (app.getPackageManager().resolveService(intent, 0) != null) {
                try {
                    app.startService(intent);
                } catch (IllegalStateException | SecurityException ignored) {
                    // Not allowed to start a service now (app in the background): the token is kept
                    // and given out by getInstanceId() all the same.
                }
            }
        }
        return token;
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
