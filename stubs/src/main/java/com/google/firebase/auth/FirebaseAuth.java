// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served; the sign-in service can't
// be reached). Plain sign-in kept on this install:
// - a phone number signs in with the code PhoneAuthProvider "sent" to it (signInWithCredential);
//   the uid is made from the number, so the same number always gets the same uid;
// - the signed-in user and the accounts signed in before (uid, phone, display name, email, linked
//   providers) are kept in the app's SharedPreferences "firebase_auth_stand_in";
// - signOut() forgets the signed-in user (the account record stays, as on the real service).
// Returned Tasks are real play-services Tasks; their listeners run on the main thread.
package com.google.firebase.auth;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final Application app;
    final AuthStore store;
    private FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
        this.store = new AuthStore(app);
        String uid = store.currentUid();
        currentUser = uid == null ? null : store.load(this, uid);
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        Application app = StandInApp.get();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
        store.setCurrentUid(null);
    }

    /** Signs in with a phone credential (verification id + the code sent for it). */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        if (!(credential instanceof PhoneAuthCredential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "This sign-in stand-in signs in by phone code only."));
        }
        String phone = PhoneAuthProvider.redeem((PhoneAuthCredential) credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code is invalid."));
        }
        String uid = uidForPhone(phone);
        FirebaseUser user = store.load(this, uid);
        if (user == null) {
            user = new FirebaseUser(this, uid);
            user.phone = phone;
            user.providers.add(new FirebaseUser.ProviderEntry("phone", phone));
            store.save(user);
        }
        currentUser = user;
        store.setCurrentUid(uid);
        return Tasks.forResult(new AuthResult(user));
    }

    /** 28 characters made from the number, like a Firebase uid. */
    static String uidForPhone(String phone) {
        String hex = UUID.nameUUIDFromBytes(("phone:" + phone).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        return hex.substring(0, 28);
    }

    void saved(FirebaseUser user) {
        store.save(user);
    }
}
