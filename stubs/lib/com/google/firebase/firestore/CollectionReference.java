// Part of the stand-in for Firebase Firestore (not served here): a collection, kept as a folder of document files.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentId) {
        LocalDocuments.checkId(documentId);
        return new DocumentReference(firestore, collectionPath + "/" + documentId);
    }
}
