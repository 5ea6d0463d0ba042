// Part of the stand-in for Firebase Firestore (not served here): one document, kept as a JSON file (see
// LocalDocuments). Writes are done when the returned task is handed back.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + collectionPath);
    }

    /** Replaces the document with the data: a Map or an object (see DocumentMapper). */
    public Task<Void> set(Object data) {
        return write(data, false);
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write(data, options.merge);
    }

    @SuppressWarnings("unchecked")
    private Task<Void> write(Object data, boolean merge) {
        Object converted;
        try {
            converted = DocumentMapper.toData(data);
        } catch (RuntimeException e) {
            return Tasks.forException(new FirebaseFirestoreException("Could not write " + path, e));
        }
        if (!(converted instanceof Map)) {
            return Tasks.forException(
                    new FirebaseFirestoreException("A document must be a map or an object: " + path, null));
        }
        try {
            LocalDocuments.write(path, (Map<String, Object>) converted, merge);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(new FirebaseFirestoreException("Could not write " + path, e));
        }
    }

    /** Deletes the document (its subcollections stay, as in Firestore); a missing document is no error. */
    public Task<Void> delete() {
        LocalDocuments.delete(path);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(this, LocalDocuments.read(path)));
        } catch (IOException e) {
            return Tasks.forException(new FirebaseFirestoreException("Could not read " + path, e));
        }
    }
}
