// Part of the stand-in for Firebase Firestore (not served here): the failure of a read or write.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
