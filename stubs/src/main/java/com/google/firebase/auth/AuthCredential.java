// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served): what a sign-in or link
// is made with (a phone code, a Google id token).
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
