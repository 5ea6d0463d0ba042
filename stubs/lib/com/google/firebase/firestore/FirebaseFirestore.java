// Stand-in for Firebase Firestore (not served here): a document database kept in a folder on this machine (see
// LocalDocuments); reads, writes and queries are answered from those files.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** A top-level collection, or a nested one given as a slash-separated path. */
    public CollectionReference collection(String collectionPath) {
        String[] parts = collectionPath.split("/");
        if (parts.length % 2 == 0) {
            throw new IllegalArgumentException("A collection path has an odd number of segments: " + collectionPath);
        }
        for (String part : parts) {
            LocalDocuments.checkId(part);
        }
        return new CollectionReference(this, collectionPath);
    }
}
