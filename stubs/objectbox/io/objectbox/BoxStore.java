// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.exception.DbException;
import io.objectbox.internal.MemoryDb;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataPublisher;
import io.objectbox.reactive.SubscriptionBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * The database: hands out boxes and transactions. Data lives in a {@link MemoryDb} kept per
 * canonical directory path; as with the native store, only one BoxStore may be open per directory.
 * Observers and async transactions run on one background thread of the store.
 */
public class BoxStore implements Closeable {
    public static final String IN_MEMORY_PREFIX = "memory:";

    private static final Set<String> openFiles = new HashSet<>();

    final ModelBuilder.Model model;
    final ThreadLocal<Transaction> activeTx = new ThreadLocal<>();
    private final File directory;
    private final String canonicalPath;
    private final MemoryDb db;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Set<DataObserver<Class>>> classObservers = new ConcurrentHashMap<>();
    /**
     * A single thread here, so one slow observer or async transaction holds up all the others. The
     * native store uses a pool that starts another thread for each concurrent task.
     */
    private final ExecutorService threadPool = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ObjectBox-in-memory");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.directory;
        canonicalPath = getCanonicalPath(directory);
        verifyNotAlreadyOpen(canonicalPath);
        try {
            model = ModelBuilder.Model.read(builder.model);
            for (EntityInfo<?> info : builder.entityInfoList) {
                if (!model.entitiesByName.containsKey(info.getDbName())) {
                    throw new DbException("Could not setup up entity " + info.getEntityClass()
                            + ": no entity named " + info.getDbName() + " in the model");
                }
                entityInfos.put(info.getEntityClass(), info);
            }
            db = MemoryDb.open(this, canonicalPath);
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }

    static String getCanonicalPath(File directory) {
        if (directory.getPath().startsWith(IN_MEMORY_PREFIX)) {
            return directory.getPath();
        }
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new DbException("Is not a directory: " + directory.getAbsolutePath());
            }
        } else if (!directory.mkdirs()) {
            throw new DbException("Could not create directory: " + directory.getAbsolutePath());
        }
        try {
            return directory.getCanonicalPath();
        } catch (IOException e) {
            throw new DbException("Could not verify dir", e);
        }
    }

    static void verifyNotAlreadyOpen(String canonicalPath) {
        synchronized (openFiles) {
            if (!openFiles.add(canonicalPath)) {
                throw new DbException("Another BoxStore is still open for this directory: " + canonicalPath
                        + ". Hint: for most apps it's recommended to keep a BoxStore for the app's life time.");
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity. "
                    + "Please add it and trigger generation again.");
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        return (Box<T>) boxes.computeIfAbsent(entityClass, cls -> new Box<>(this, entityClass));
    }

    public Transaction beginTx() {
        checkOpen();
        return new Transaction(this, db, false);
    }

    public Transaction beginReadTx() {
        checkOpen();
        return new Transaction(this, db, true);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    /** Runs the runnable in a write transaction, or inside the write transaction already active. */
    public void runInTx(Runnable runnable) {
        Transaction tx = activeTx.get();
        if (tx != null) {
            if (tx.isReadOnly()) {
                throw new IllegalStateException("Cannot start a transaction while a read only transaction is active");
            }
            runnable.run();
            return;
        }
        tx = beginTx();
        activeTx.set(tx);
        try {
            runnable.run();
            tx.commit();
        } finally {
            activeTx.remove();
            tx.close();
        }
    }

    public <R> R callInTx(Callable<R> callable) throws Exception {
        Transaction tx = activeTx.get();
        if (tx != null) {
            if (tx.isReadOnly()) {
                throw new IllegalStateException("Cannot start a transaction while a read only transaction is active");
            }
            return callable.call();
        }
        tx = beginTx();
        activeTx.set(tx);
        try {
            R result = callable.call();
            tx.commit();
            return result;
        } finally {
            activeTx.remove();
            tx.close();
        }
    }

    /** Runs the runnable in a write transaction on the store's thread, then calls the callback. */
    public void runInTxAsync(Runnable runnable, TxCallback<Void> callback) {
        threadPool.execute(() -> {
            try {
                runInTx(runnable);
                if (callback != null) {
                    callback.txFinished(null, null);
                }
            } catch (Throwable failure) {
                if (callback != null) {
                    callback.txFinished(null, failure);
                }
            }
        });
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // Unlike the native close, open transactions are not closed and the background thread is
        // not awaited. Tasks already queued still run. An async transaction among them fails in
        // beginTx with "Store is closed" and hands that failure to its callback.
        threadPool.shutdown();
        synchronized (openFiles) {
            openFiles.remove(canonicalPath);
        }
    }

    /** Deletes the database of this (closed) store. */
    public boolean deleteAllFiles() {
        if (!isClosed()) {
            throw new IllegalStateException("Store must be closed");
        }
        return deleteAllFiles(directory);
    }

    /** Deletes the database in the given directory, which no open store may use. */
    public static boolean deleteAllFiles(File objectStoreDirectory) {
        String path = objectStoreDirectory.getPath();
        if (!path.startsWith(IN_MEMORY_PREFIX)) {
            if (!objectStoreDirectory.exists()) {
                return true;
            }
            try {
                path = objectStoreDirectory.getCanonicalPath();
            } catch (IOException e) {
                throw new DbException("Could not verify dir", e);
            }
        }
        synchronized (openFiles) {
            if (openFiles.contains(path)) {
                throw new IllegalStateException("Cannot delete files: store is still open");
            }
            MemoryDb.drop(path);
        }
        if (path.startsWith(IN_MEMORY_PREFIX)) {
            return true;
        }
        new File(objectStoreDirectory, "data.mdb").delete();
        new File(objectStoreDirectory, "lock.mdb").delete();
        return objectStoreDirectory.delete() || !objectStoreDirectory.exists();
    }

    /** Removes all objects of all entities; observers are not notified, as with the native call. */
    public void removeAllObjects() {
        checkOpen();
        db.lock.lock();
        try {
            db.clear();
        } finally {
            db.lock.unlock();
        }
    }

    /** Observes changes of one entity class; the class is delivered after each commit that changed it. */
    public <T> SubscriptionBuilder<Class<T>> subscribe(Class<T> forClass) {
        @SuppressWarnings({"unchecked", "rawtypes"})
        DataPublisher<Class<T>> publisher = (DataPublisher) classPublisher;
        return new SubscriptionBuilder<>(publisher, forClass);
    }

    public Future<?> internalScheduleThread(Runnable runnable) {
        try {
            return threadPool.submit(runnable);
        } catch (RejectedExecutionException e) {
            return null; // store closed
        }
    }

    /** Called by Transaction.commit() with the entity classes the transaction changed. */
    void txCommitted(Set<Class<?>> changedClasses) {
        for (Class<?> changed : changedClasses) {
            Set<DataObserver<Class>> observers = classObservers.get(changed);
            if (observers != null) {
                for (DataObserver<Class> observer : new ArrayList<>(observers)) {
                    schedule(() -> observer.onData(changed));
                }
            }
        }
    }

    private void schedule(Runnable runnable) {
        try {
            threadPool.execute(runnable);
        } catch (RejectedExecutionException e) {
            // store closed: nothing is delivered any more
        }
    }

    private final DataPublisher<Class> classPublisher = new DataPublisher<Class>() {
        @Override
        public void subscribe(DataObserver<Class> observer, Object forClass) {
            classObservers.computeIfAbsent((Class<?>) forClass, cls -> new CopyOnWriteArraySet<>()).add(observer);
        }

        @Override
        public void publishSingle(DataObserver<Class> observer, Object forClass) {
            schedule(() -> observer.onData((Class) forClass));
        }

        @Override
        public void unsubscribe(DataObserver<Class> observer, Object forClass) {
            Set<DataObserver<Class>> observers = classObservers.get((Class<?>) forClass);
            if (observers != null) {
                observers.remove(observer);
            }
        }
    };

    /** Entity dbNames of a standalone relation, as {source, target}. */
    String[] relationEntities(int relationId) {
        ModelBuilder.ModelEntity[] entities = model.relations.get(relationId);
        if (entities == null || entities[0] == null || entities[1] == null) {
            throw new DbException("Relation " + relationId + " is not in the model");
        }
        return new String[]{entities[0].name, entities[1].name};
    }
}
