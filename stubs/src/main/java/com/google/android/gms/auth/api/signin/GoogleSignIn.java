// Stand-in for Google Sign-In's GoogleSignIn (a sign-in service that can't be reached here).
// Plain rule for the result of the sign-in intent: getSignedInAccountFromIntent reads the account
// from the result intent's extras EXTRA_EMAIL ("email", required), EXTRA_DISPLAY_NAME
// ("displayName") and EXTRA_ID_TOKEN ("idToken"; when absent the id token is "stand-in:" + email).
// A missing intent or email (the user backed out) gives a failed Task holding an ApiException with
// status 12501 (sign-in cancelled).
// Test-facing: answer the sign-in activity with an intent carrying these extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID_TOKEN = "idToken";

    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Activity activity, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            idToken = "stand-in:" + email;
        }
        try {
            // The account as play-services-base keeps it (its JSON form), good for an hour.
            JSONObject account = new JSONObject().put("id", Integer.toHexString(email.hashCode()))
                    .put("tokenId", idToken).put("email", email)
                    .put("displayName", data.getStringExtra(EXTRA_DISPLAY_NAME))
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", email).put("grantedScopes", new JSONArray());
            return Tasks.forResult(GoogleSignInAccount.zaa(account.toString()));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
