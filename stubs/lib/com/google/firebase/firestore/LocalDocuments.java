// Part of the stand-in for Firebase Firestore (not served here): the documents, kept as JSON files in a folder on this
// machine (LocalServerFolder "firestore"), one file per document at <collection>/<document>.json, with a document's
// subcollections in the folder <collection>/<document>/.
package com.google.firebase.firestore;

import com.google.firebase.LocalServerFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalDocuments {
    /** One lock for every read and write, so a merge never interleaves with another write. */
    static final Object LOCK = new Object();

    private LocalDocuments() {
    }

    static File documentFile(String documentPath) {
        return new File(LocalServerFolder.of("firestore"), documentPath + ".json");
    }

    static File collectionFolder(String collectionPath) {
        return new File(LocalServerFolder.of("firestore"), collectionPath);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(String documentPath) throws IOException {
        synchronized (LOCK) {
            return (Map<String, Object>) LocalServerFolder.readJson(documentFile(documentPath));
        }
    }

    static void write(String documentPath, Map<String, Object> data, boolean merge) throws IOException {
        synchronized (LOCK) {
            Map<String, Object> result = data;
            if (merge) {
                Map<String, Object> existing = read(documentPath);
                if (existing != null) {
                    result = mergeInto(existing, data);
                }
            }
            LocalServerFolder.writeJson(documentFile(documentPath), result);
        }
    }

    static boolean delete(String documentPath) {
        synchronized (LOCK) {
            return documentFile(documentPath).delete();
        }
    }

    /** The ids of the documents of a collection, in id order. */
    static List<String> documentIds(String collectionPath) {
        synchronized (LOCK) {
            File[] files = collectionFolder(collectionPath).listFiles((dir, name) -> name.endsWith(".json"));
            List<String> ids = new ArrayList<>();
            if (files != null) {
                for (File file : files) {
                    ids.add(file.getName().substring(0, file.getName().length() - ".json".length()));
                }
            }
            ids.sort(String::compareTo);
            return ids;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mergeInto(Map<String, Object> existing, Map<String, Object> update) {
        Map<String, Object> merged = new LinkedHashMap<>(existing);
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            Object old = merged.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merged.put(entry.getKey(),
                        mergeInto((Map<String, Object>) old, (Map<String, Object>) entry.getValue()));
            } else {
                merged.put(entry.getKey(), entry.getValue());
            }
        }
        return merged;
    }

    /** The value at a dotted field path, or null. */
    @SuppressWarnings("unchecked")
    static Object field(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String part : Arrays.asList(fieldPath.split("\\."))) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    /** Whether the document holds the dotted field path at all (a stored null counts). */
    @SuppressWarnings("unchecked")
    static boolean hasField(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(part)) {
                return false;
            }
            current = ((Map<String, Object>) current).get(part);
        }
        return true;
    }

    static void checkId(String id) {
        if (id == null || id.isEmpty() || id.contains("/") || id.equals(".") || id.equals("..")) {
            throw new IllegalArgumentException("Invalid document or collection id: " + id);
        }
    }
}
