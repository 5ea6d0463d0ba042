// Part of the stand-in for Firebase Firestore (not served here): how set() treats an existing document.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** The written fields are merged into the stored document (nested maps too) instead of replacing it. */
    public static SetOptions merge() {
        return MERGE;
    }
}
