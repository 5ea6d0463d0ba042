// Stand-in for Firebase Cloud Functions (not served here): the app's server functions run on this machine against the
// Firestore stand-in. It holds "createPublicLink", which the entry editor calls to publish or unpublish an entry.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
