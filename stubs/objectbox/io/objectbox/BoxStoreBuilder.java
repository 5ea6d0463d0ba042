// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Configures and builds a BoxStore; the directory is chosen as the real builder chooses it. */
public class BoxStoreBuilder {
    public static final String DEFAULT_NAME = "objectbox";

    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    File directory;
    private File baseDirectory;
    private String name;
    private String inMemory;
    private Object context;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = Arrays.copyOf(model, model.length);
    }

    public BoxStoreBuilder name(String name) {
        checkIsNull(directory, "Already has directory, cannot assign name");
        checkIsNull(inMemory, "Already set to in-memory database, cannot assign name");
        if (name.contains("/") || name.contains("\\")) {
            throw new IllegalArgumentException("Name may not contain (back) slashes. "
                    + "Use baseDirectory() or directory() to configure alternative directories");
        }
        this.name = name;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        checkIsNull(name, "Already has name, cannot assign directory");
        checkIsNull(inMemory, "Already set to in-memory database, cannot assign directory");
        checkIsNull(baseDirectory, "Already has base directory, cannot assign directory");
        this.directory = directory;
        return this;
    }

    public BoxStoreBuilder baseDirectory(File baseDirectory) {
        checkIsNull(directory, "Already has directory, cannot assign base directory");
        checkIsNull(inMemory, "Already set to in-memory database, cannot assign base directory");
        this.baseDirectory = baseDirectory;
        return this;
    }

    /** Uses a database that lives in memory only, under "memory:" + identifier. */
    public BoxStoreBuilder inMemory(String identifier) {
        checkIsNull(name, "Already has name, cannot switch to in-memory database");
        checkIsNull(directory, "Already has directory, cannot switch to in-memory database");
        checkIsNull(baseDirectory, "Already has base directory, cannot switch to in-memory database");
        this.inMemory = identifier;
        return this;
    }

    /** Takes an android.content.Context; the store then lives in filesDir/objectbox/objectbox. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        try {
            this.context = context.getClass().getMethod("getApplicationContext").invoke(context);
        } catch (Exception e) {
            throw new RuntimeException("context must be a valid Android Context", e);
        }
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStore build() {
        if (inMemory != null) {
            directory = new File(BoxStore.IN_MEMORY_PREFIX + inMemory);
        }
        // Here the Android base directory is resolved and created only at build(), and only when
        // no directory or base directory was set, unlike the real builder, which sets it already
        // in androidContext(), so a later directory() call is refused there but takes precedence
        // here.
        if (directory == null && baseDirectory == null && context != null) {
            File baseDir = new File(androidFilesDir(context), "objectbox");
            if (!baseDir.exists()) {
                baseDir.mkdir();
                if (!baseDir.exists()) {
                    throw new RuntimeException("Could not init Android base dir at " + baseDir.getAbsolutePath());
                }
            }
            if (!baseDir.isDirectory()) {
                throw new RuntimeException("Android base dir is not a dir: " + baseDir.getAbsolutePath());
            }
            baseDirectory = baseDir;
        }
        if (directory == null) {
            String dbName = name != null ? name : DEFAULT_NAME;
            directory = baseDirectory != null ? new File(baseDirectory, dbName) : new File(dbName);
        }
        return new BoxStore(this);
    }

    private static File androidFilesDir(Object context) {
        File filesDir;
        try {
            Method getFilesDir = context.getClass().getMethod("getFilesDir");
            filesDir = (File) getFilesDir.invoke(context);
        } catch (Exception e) {
            throw new RuntimeException("Could not init with given Android context (must be sub class of "
                    + "android.content.Context)", e);
        }
        if (filesDir == null) {
            throw new IllegalStateException("Android files dir is null");
        }
        if (!filesDir.exists()) {
            throw new IllegalStateException("Android files dir does not exist");
        }
        return filesDir;
    }

    private static void checkIsNull(Object value, String errorMessage) {
        if (value != null) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
