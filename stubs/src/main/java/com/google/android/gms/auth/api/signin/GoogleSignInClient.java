// Stand-in for Google Sign-In's GoogleSignInClient (a sign-in service that can't be reached here).
// getSignInIntent() is an intent with action GoogleSignIn.ACTION_SIGN_IN carrying the options
// (extras "serverClientId", "requestEmail"); nothing on the device answers it: a test answers the
// activity result with an intent holding the account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.NonNull;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    @NonNull
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }
}
