// Part of the stand-in for Firebase Cloud Functions (not served here): a function call that failed; the message names
// the reason (NOT_FOUND, UNAUTHENTICATED, INVALID_ARGUMENT, INTERNAL) or describes it.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

/**
 * The reason is given only as message text; there is no getCode() or getDetails() as on the real
 * class.
 */
public class FirebaseFunctionsException extends FirebaseException {
    FirebaseFunctionsException(String message, Throwable cause) {
        super(message, cause);
    }
}
