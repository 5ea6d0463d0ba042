// Part of the stand-in for Firebase Auth (not served here): a refused sign-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    FirebaseAuthException(String detailMessage) {
        super(detailMessage);
    }
}
