// Part of the stand-ins for the Firebase servers that are not served here (Firestore, Storage, Functions, Realtime
// Database, Auth): the folder on this machine where they keep what the app writes, and the JSON form they keep it in.
package com.google.firebase;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each service keeps its data in its own folder under one root: the folder given to {@link #set(File)}, or else
 * "firebase-local" in the app's files dir (so a Robolectric test gets a fresh one in its temp dir).
 */
public final class LocalServerFolder {
    private static File root;

    private static final Gson GSON = new GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues()
            .setPrettyPrinting().create();

    private LocalServerFolder() {
    }

    /** Points every stand-in at this folder; null goes back to the app's files dir. */
    public static synchronized void set(File folder) {
        root = folder;
    }

    public static synchronized File get() {
        if (root != null) {
            return root;
        }
        return new File(appContext().getFilesDir(), "firebase-local");
    }

    /** The folder of one service, made if missing. */
    public static File of(String service) {
        File folder = new File(get(), service);
        folder.mkdirs();
        return folder;
    }

    /** The application context: FirebaseApp's when it is initialised, else the running application. */
    public static Context appContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialised) {
            // Falls through to the running application.
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException ignored) {
            // No application is running.
        }
        throw new IllegalStateException("No application is running: call LocalServerFolder.set(folder) first");
    }

    /**
     * Reads a JSON file as plain values: Map (in file order), List, String, Boolean, Long for whole numbers, Double for
     * numbers written with a fraction or exponent, and null. A missing file reads as null.
     */
    public static Object readJson(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return fromJson(JsonParser.parseReader(reader));
        }
    }

    /** Writes plain values (see {@link #readJson(File)}) through a temporary file, so a reader never sees half a file. */
    public static void writeJson(File file, Object value) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File temp = new File(parent, file.getName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(toJson(value), writer);
        }
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(fromJson(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            // A number's written text picks its type: "5" reads as Long 5, while "5.0" and "1e3"
            // read as Double. Texts holding N or I, the NaN and Infinity this GSON writes, also
            // read as Double.
            if (text.contains(".") || text.contains("e") || text.contains("E") || text.contains("N")
                    || text.contains("I")) {
                return primitive.getAsDouble();
            }
            return primitive.getAsLong();
        }
        return primitive.getAsString();
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(toJson(item));
            }
            return array;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Double || value instanceof Float) {
            // Written with a fraction ("5.0"), so it reads back as a Double.
            return new JsonPrimitive(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            // Other numbers, such as Integer or BigDecimal, are cut to long, so a BigDecimal 2.5
            // is written as 2.
            return new JsonPrimitive(((Number) value).longValue());
        }
        return new JsonPrimitive(value.toString());
    }
}
