// Stand-in for Firebase Realtime Database (not served here): one JSON tree kept in a file on this machine
// (LocalServerFolder "database"/data.json); the app writes feedback into it.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
