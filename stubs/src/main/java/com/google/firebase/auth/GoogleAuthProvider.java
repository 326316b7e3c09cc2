// Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served): makes the credential
// that FirebaseUser.linkWithCredential links; it carries the Google account's id token.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GoogleAuthProvider {
    static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
