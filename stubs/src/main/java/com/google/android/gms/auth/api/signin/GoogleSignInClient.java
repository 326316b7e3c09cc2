// Stand-in for Google Sign-In's GoogleSignInClient (a sign-in service that can't be reached here).
// GoogleSignInOptions and GoogleSignInAccount are play-services-base's own. getSignInIntent() is an
// intent with action GoogleSignIn.ACTION_SIGN_IN carrying the options (extras "serverClientId",
// "requestEmail"); nothing on the device answers it: a test answers the activity result with an
// intent holding the account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    @NonNull
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra("serverClientId", options.getServerClientId())
                .putExtra("requestEmail", options.getScopes().contains(new Scope(Scopes.EMAIL)));
    }
}
