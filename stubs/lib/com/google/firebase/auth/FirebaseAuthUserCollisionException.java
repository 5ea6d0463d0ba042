// Part of the stand-in for Firebase Auth (not served here): the credential already belongs to another account.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    FirebaseAuthUserCollisionException(String detailMessage) {
        super(detailMessage);
    }
}
