// Part of the stand-in for Firebase Auth (not served here): what a sign-in learnt beyond the user.
package com.google.firebase.auth;

/**
 * Holds only the new-account flag, set at sign-in.
 */
public class AdditionalUserInfo {
    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    /** True when this sign-in created the account. */
    public boolean isNewUser() {
        return newUser;
    }
}
