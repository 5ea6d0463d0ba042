// Stand-in for Firebase Storage (not served here): a file store kept in a folder on this machine
// (LocalServerFolder "storage"), one file per stored path. Download URLs are file: URIs of the stored files.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.LocalServerFolder;

import java.io.File;
import java.io.IOException;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the store. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * The reference a URL names: a download URL of this store (file:), a gs://bucket/path URL, or a
     * https://firebasestorage.googleapis.com/v0/b/bucket/o/path URL as the real service hands out.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String scheme = uri.getScheme();
        String path;
        if ("file".equals(scheme)) {
            path = relativeToRoot(new File(uri.getPath()));
        } else if ("gs".equals(scheme)) {
            path = uri.getPath();
        } else if (("https".equals(scheme) || "http".equals(scheme)) && uri.getPath() != null
                && uri.getPath().contains("/o/")) {
            path = uri.getPath().substring(uri.getPath().indexOf("/o/") + 3);
        } else {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        return new StorageReference(this, trimSlashes(path == null ? "" : path));
    }

    File root() {
        return LocalServerFolder.of("storage");
    }

    private String relativeToRoot(File file) {
        try {
            String root = root().getCanonicalPath() + File.separator;
            String target = file.getCanonicalPath();
            if (target.startsWith(root)) {
                return target.substring(root.length()).replace(File.separatorChar, '/');
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + file, e);
        }
        throw new IllegalArgumentException("The storage Uri is not in this store: " + file);
    }

    static String trimSlashes(String path) {
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }
}
