// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Stores and reads the objects of one entity. Each call runs in its own transaction, or in the
 * transaction of an enclosing BoxStore.runInTx on the same thread.
 */
public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> entityInfo;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
        this.entityInfo = store.getEntityInfo(entityClass);
    }

    private <R> R read(Function<Cursor<T>, R> action) {
        Transaction active = store.activeTx.get();
        Transaction tx = active != null ? active : store.beginReadTx();
        try (Cursor<T> cursor = tx.createCursor(entityClass)) {
            return action.apply(cursor);
        } finally {
            if (active == null) {
                tx.close();
            }
        }
    }

    private <R> R write(Function<Cursor<T>, R> action) {
        Transaction active = store.activeTx.get();
        if (active != null && active.isReadOnly()) {
            throw new IllegalStateException("Active TX is read-only");
        }
        Transaction tx = active != null ? active : store.beginTx();
        try (Cursor<T> cursor = tx.createCursor(entityClass)) {
            R result = action.apply(cursor);
            if (active == null) {
                tx.commit();
            }
            return result;
        } finally {
            if (active == null) {
                tx.close();
            }
        }
    }

    public long getId(T entity) {
        return entityInfo.getIdGetter().getId(entity);
    }

    /** The stored object with this id, or null. */
    public T get(long id) {
        return read(cursor -> cursor.get(id));
    }

    /** The stored objects for these ids; missing ones are skipped. */
    public List<T> get(Iterable<Long> ids) {
        return read(cursor -> {
            List<T> list = new ArrayList<>();
            for (Long id : ids) {
                T entity = cursor.get(id);
                if (entity != null) {
                    list.add(entity);
                }
            }
            return list;
        });
    }

    /** The stored objects for these ids; missing ones are skipped. */
    public List<T> get(long[] ids) {
        return read(cursor -> {
            List<T> list = new ArrayList<>(ids.length);
            for (long id : ids) {
                T entity = cursor.get(id);
                if (entity != null) {
                    list.add(entity);
                }
            }
            return list;
        });
    }

    public long count() {
        return read(cursor -> cursor.count(0));
    }

    public List<T> getAll() {
        return read(Cursor::getAll);
    }

    /** Inserts (id 0) or updates the object and returns its id, which is also set on the object. */
    public long put(T entity) {
        return write(cursor -> cursor.put(entity));
    }

    /** Puts all objects in one transaction. */
    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        write(cursor -> {
            for (T entity : entities) {
                cursor.put(entity);
            }
            return null;
        });
    }

    /** Removes the object with this id; false if there was none. */
    public boolean remove(long id) {
        return write(cursor -> cursor.deleteEntity(id));
    }

    public boolean remove(T object) {
        return write(cursor -> cursor.deleteEntity(cursor.getId(object)));
    }

    public void removeAll() {
        write(cursor -> {
            cursor.deleteAll();
            return null;
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, 0, entityInfo.getDbName());
    }

    public BoxStore getStore() {
        return store;
    }

    public synchronized EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /** Used by ToMany: the objects of this box related to key through a standalone relation. */
    public List<T> internalGetRelationEntities(int sourceEntityId, int relationId, long key, boolean backlink) {
        return read(cursor -> cursor.getRelationEntities(sourceEntityId, relationId, key, backlink));
    }
}
