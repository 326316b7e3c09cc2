// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (firebase-auth is not served):
// a wrong or used code, a badly formed phone number or email, a credential the stand-in can't use.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
