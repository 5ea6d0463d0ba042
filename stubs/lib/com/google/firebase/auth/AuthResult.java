// Part of the stand-in for Firebase Auth (not served here): the outcome of a sign-in or link.
package com.google.firebase.auth;

/**
 * Gives only the additional user info, no user.
 */
public class AuthResult {
    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(AdditionalUserInfo additionalUserInfo) {
        this.additionalUserInfo = additionalUserInfo;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
