// Stand-in for Firebase Auth's FirebaseAuthException (firebase-auth is not served): a refused
// sign-in step, with an error code such as "ERROR_PROVIDER_ALREADY_LINKED".
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
