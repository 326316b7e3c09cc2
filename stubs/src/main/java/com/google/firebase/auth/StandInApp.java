// Part of the Firebase Auth stand-in (firebase-auth is not served): finds the running application,
// because FirebaseAuth.getInstance() is called without a Context.
package com.google.firebase.auth;

import android.app.Application;

final class StandInApp {
    private StandInApp() {
    }

    static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
