// Stand-in for Firebase Auth's UserInfo (firebase-auth is not served): one sign-in provider entry of
// a user, as listed by FirebaseUser.getProviderData().
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface UserInfo {
    @Nullable
    Uri getPhotoUrl();
}
