// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.internal.MemoryDb;

import java.io.Closeable;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A transaction holds the database lock from begin to close. A write transaction that is closed
 * without commit() is rolled back; commit() notifies the observers of the changed entity classes.
 */
public class Transaction implements Closeable {
    private static final AtomicLong HANDLES = new AtomicLong();

    private final BoxStore store;
    private final MemoryDb db;
    private final boolean readOnly;
    private final long handle = HANDLES.incrementAndGet();
    /** Entity classes written in this transaction. */
    final Set<Class<?>> changedClasses = new HashSet<>();
    private boolean finished;
    private volatile boolean closed;

    Transaction(BoxStore store, MemoryDb db, boolean readOnly) {
        this.store = store;
        this.db = db;
        this.readOnly = readOnly;
        // Read transactions take the same exclusive lock as write transactions here, so a read
        // waits while another thread holds a write transaction open; in ObjectBox, reads are not
        // blocked by a writer.
        db.lock.lock();
        if (!readOnly) {
            try {
                db.beginWrite();
            } catch (RuntimeException e) {
                db.lock.unlock();
                throw e;
            }
        }
    }

    MemoryDb db() {
        return db;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Transaction is closed");
        }
    }

    void checkWritable() {
        checkOpen();
        if (readOnly) {
            throw new IllegalStateException("Cannot write in a read transaction");
        }
        if (finished) {
            throw new IllegalStateException("Transaction was already committed or aborted");
        }
    }

    public void commit() {
        checkOpen();
        if (readOnly) {
            throw new IllegalStateException("Read transactions may not be committed - use abort instead");
        }
        if (!finished) {
            finished = true;
            db.commitWrite();
            Set<Class<?>> changed = new HashSet<>(changedClasses);
            changedClasses.clear();
            store.txCommitted(changed);
        }
    }

    public void commitAndClose() {
        commit();
        close();
    }

    public void abort() {
        checkOpen();
        if (!readOnly && !finished) {
            finished = true;
            db.rollbackWrite();
            changedClasses.clear();
        }
    }

    public synchronized void close() {
        if (closed) {
            return;
        }
        try {
            if (!readOnly && !finished) {
                db.rollbackWrite();
            }
        } finally {
            closed = true;
            db.lock.unlock();
        }
    }

    /** Creates the generated cursor of an entity class for this transaction. */
    public <T> Cursor<T> createCursor(Class<T> entityClass) {
        checkOpen();
        EntityInfo<T> info = store.getEntityInfo(entityClass);
        return info.getCursorFactory().createCursor(this, Cursor.nextHandle(), store);
    }

    public BoxStore getStore() {
        return store;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String toString() {
        return "TX " + Long.toString(handle, 16) + " (" + (readOnly ? "read-only" : "write") + ")";
    }
}
