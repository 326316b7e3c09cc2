// Stand-in for Firebase Auth's AdditionalUserInfo (firebase-auth is not served): isNewUser() is true
// when the phone number had never signed in on this install.
package com.google.firebase.auth;

public class AdditionalUserInfo {
    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
