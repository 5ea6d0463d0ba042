// Part of the stand-in for Firebase Realtime Database (not served here): a location in the JSON tree kept in
// LocalServerFolder "database"/data.json.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalServerFolder;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString;
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
    }

    /** A new child with a unique key that sorts after the keys pushed before it (time first, then random). */
    public DatabaseReference push() {
        char[] key = new char[20];
        long now = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        }
        return child(new String(key));
    }

    /** Writes the value (Map, List, String, Boolean, number or null; null removes the location). */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (LOCK) {
            try {
                File file = new File(LocalServerFolder.of("database"), "data.json");
                Object root = LocalServerFolder.readJson(file);
                Map<String, Object> tree = root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<>();
                Object plain = plain(value);
                if (path.isEmpty()) {
                    tree = plain instanceof Map ? (Map<String, Object>) plain : new LinkedHashMap<>();
                } else {
                    String[] parts = path.split("/");
                    Map<String, Object> node = tree;
                    for (int i = 0; i < parts.length - 1; i++) {
                        Object next = node.get(parts[i]);
                        if (!(next instanceof Map)) {
                            next = new LinkedHashMap<String, Object>();
                            node.put(parts[i], next);
                        }
                        node = (Map<String, Object>) next;
                    }
                    if (plain == null) {
                        node.remove(parts[parts.length - 1]);
                    } else {
                        node.put(parts[parts.length - 1], plain);
                    }
                }
                LocalServerFolder.writeJson(file, tree);
                return Tasks.forResult(null);
            } catch (IOException | IllegalArgumentException e) {
                return Tasks.forException(e);
            }
        }
    }

    private static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object item = plain(entry.getValue());
                if (item != null) {
                    map.put(String.valueOf(entry.getKey()), item);
                }
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName() + " in the database");
    }
}
