// Part of the stand-in for Firebase Auth (not served here): the Google sign-in provider.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /** A credential from a Google ID token and/or access token. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
