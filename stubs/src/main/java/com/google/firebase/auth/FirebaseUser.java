// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): the signed-in account of
// the sign-in stand-in (see FirebaseAuth). Changes are saved on this install at once and the
// returned Tasks complete successfully, except for a badly formed email or a Google credential
// that is missing its id token or is linked twice.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {

    /** One linked sign-in provider ("phone", "google.com") and the account's id there. */
    static final class ProviderEntry implements UserInfo {
        final String providerId;
        final String uid;

        ProviderEntry(String providerId, String uid) {
            this.providerId = providerId;
            this.uid = uid;
        }

        @Nullable
        @Override
        public Uri getPhotoUrl() {
            return null;
        }
    }

    private final FirebaseAuth auth;
    private final String uid;
    String phone;
    String name;
    String email;
    final List<ProviderEntry> providers = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getPhoneNumber() {
        return phone;
    }

    @Nullable
    public String getDisplayName() {
        return name;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /** The "firebase" entry first, then one entry per linked provider (phone, google.com). */
    @NonNull
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> list = new ArrayList<>();
        list.add(new ProviderEntry("firebase", uid));
        list.addAll(providers);
        return list;
    }

    @NonNull
    public Task<Void> updateEmail(@NonNull String newEmail) {
        if (newEmail == null || !Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The email address is badly formatted."));
        }
        email = newEmail;
        auth.saved(this);
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            name = request.getDisplayName();
        }
        auth.saved(this);
        return Tasks.forResult(null);
    }

    /** Links a Google credential (GoogleAuthProvider) to this account. */
    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        if (!GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "This sign-in stand-in links Google credentials only."));
        }
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The Google credential has no id token."));
        }
        for (ProviderEntry p : providers) {
            if (p.providerId.equals(GoogleAuthProvider.PROVIDER_ID)) {
                return Tasks.forException(new FirebaseAuthException(
                        "A Google account is already linked to this user."));
            }
        }
        String googleUid = UUID.nameUUIDFromBytes(credential.idToken.getBytes(StandardCharsets.UTF_8)).toString();
        providers.add(new ProviderEntry(GoogleAuthProvider.PROVIDER_ID, googleUid));
        auth.saved(this);
        return Tasks.forResult(new AuthResult(this));
    }
}
