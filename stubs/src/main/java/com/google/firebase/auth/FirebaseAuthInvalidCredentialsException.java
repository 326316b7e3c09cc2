// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (firebase-auth is not served):
// a wrong or expired code, a badly formed phone number or email.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }
}
