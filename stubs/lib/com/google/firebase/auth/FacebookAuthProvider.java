// Part of the stand-in for Firebase Auth (not served here): the Facebook sign-in provider.
package com.google.firebase.auth;

/**
 * Wraps the access token, with no ID token.
 */
public class FacebookAuthProvider {
    private static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    /** A credential from a Facebook access token. */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, null, accessToken);
    }
}
