// Stand-in for Firebase Auth's FirebaseAuthException (firebase-auth is not served): a refused
// sign-in step (a Google account linked twice...).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
