// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.internal;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The storage behind the in-memory stand-in (not part of the real API): one table of rows per
 * entity, each row a map from property id to its database value, plus the rows of standalone
 * to-many relations. Databases are kept per canonical directory path for the life of the JVM, so a
 * store opened again on the same directory sees the same data, like a database file.
 *
 * <p>All access happens under {@link #lock}, which each Transaction holds while it is open. Changes
 * made in a write transaction are recorded in an undo log and rolled back if it is not committed.
 */
public final class MemoryDb {
    private static final Map<String, MemoryDb> BY_PATH = new HashMap<>();
    private static final Map<Object, MemoryDb> BY_STORE = new WeakHashMap<>();

    public final ReentrantLock lock = new ReentrantLock();
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<Integer, Relation> relations = new HashMap<>();
    private Deque<Runnable> undo;

    private static final class Table {
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        /** Last id handed out; ids are never reused, as with the native id sequence. */
        long lastId;
    }

    private static final class Relation {
        final String source;
        final String target;
        final Map<Long, TreeSet<Long>> targetsBySource = new HashMap<>();

        Relation(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    /** Returns the database of this directory path, creating an empty one on first use. */
    public static synchronized MemoryDb open(Object store, String path) {
        MemoryDb db = BY_PATH.computeIfAbsent(path, p -> new MemoryDb());
        BY_STORE.put(store, db);
        return db;
    }

    /** The database a store was opened on. */
    public static synchronized MemoryDb of(Object store) {
        MemoryDb db = BY_STORE.get(store);
        if (db == null) {
            throw new IllegalStateException("No in-memory database for " + store);
        }
        return db;
    }

    /** Forgets the data of a directory path (its files are deleted). */
    public static synchronized boolean drop(String path) {
        return BY_PATH.remove(path) != null;
    }

    public void beginWrite() {
        if (undo != null) {
            throw new IllegalStateException("Another write transaction is already active in this thread");
        }
        undo = new ArrayDeque<>();
    }

    public void commitWrite() {
        undo = null;
    }

    public void rollbackWrite() {
        if (undo != null) {
            while (!undo.isEmpty()) {
                undo.pop().run();
            }
            undo = null;
        }
    }

    private void onUndo(Runnable action) {
        if (undo != null) {
            undo.push(action);
        }
    }

    private Table table(String entity) {
        return tables.computeIfAbsent(entity, e -> new Table());
    }

    /** All rows of an entity by id, in id order (read only). */
    public SortedMap<Long, Map<Integer, Object>> rows(String entity) {
        return Collections.unmodifiableSortedMap(table(entity).rows);
    }

    public Map<Integer, Object> row(String entity, long id) {
        return table(entity).rows.get(id);
    }

    /**
     * Stores a row. Id 0 takes the next id of the entity's sequence; any other id must be one the
     * sequence already handed out, unless the id is self-assignable. Returns the row's id.
     */
    public long put(String entity, long id, Map<Integer, Object> row, boolean selfAssignable) {
        Table table = table(entity);
        long lastId = table.lastId;
        if (id == 0) {
            id = lastId + 1;
        } else if (id > lastId && !selfAssignable) {
            throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id + " (vs. "
                    + (lastId + 1) + "). Use ID 0 (zero) to insert new objects.");
        }
        long key = id;
        table.lastId = Math.max(lastId, key);
        Map<Integer, Object> old = table.rows.put(key, row);
        onUndo(() -> {
            table.lastId = lastId;
            if (old == null) {
                table.rows.remove(key);
            } else {
                table.rows.put(key, old);
            }
        });
        return key;
    }

    /** Removes a row and the standalone relation rows it takes part in. */
    public boolean remove(String entity, long id) {
        Table table = table(entity);
        Map<Integer, Object> old = table.rows.remove(id);
        if (old == null) {
            return false;
        }
        onUndo(() -> table.rows.put(id, old));
        for (Relation relation : relations.values()) {
            if (relation.source.equals(entity)) {
                TreeSet<Long> targets = relation.targetsBySource.remove(id);
                if (targets != null) {
                    onUndo(() -> relation.targetsBySource.put(id, targets));
                }
            }
            if (relation.target.equals(entity)) {
                for (TreeSet<Long> targets : relation.targetsBySource.values()) {
                    if (targets.remove(id)) {
                        onUndo(() -> targets.add(id));
                    }
                }
            }
        }
        return true;
    }

    public void removeAll(String entity) {
        for (Long id : table(entity).rows.keySet().toArray(new Long[0])) {
            remove(entity, id);
        }
    }

    /** Drops all objects and relations (id sequences stay). */
    public void clear() {
        tables.values().forEach(table -> table.rows.clear());
        relations.values().forEach(relation -> relation.targetsBySource.clear());
    }

    /** Adds or removes rows (relationId, sourceId, targetId) of a standalone relation. */
    public void modifyRelations(int relationId, String source, String target, long sourceId, long[] targetIds,
                                boolean remove) {
        Relation relation = relations.computeIfAbsent(relationId, r -> new Relation(source, target));
        TreeSet<Long> targets = relation.targetsBySource.get(sourceId);
        if (targets == null) {
            targets = new TreeSet<>();
            relation.targetsBySource.put(sourceId, targets);
            onUndo(() -> relation.targetsBySource.remove(sourceId));
        }
        for (long targetId : targetIds) {
            TreeSet<Long> set = targets;
            if (remove ? set.remove(targetId) : set.add(targetId)) {
                onUndo(() -> {
                    if (remove) {
                        set.add(targetId);
                    } else {
                        set.remove(targetId);
                    }
                });
            }
        }
    }

    /** Target ids of a source in a standalone relation, in id order like the native index. */
    public long[] relationTargets(int relationId, long sourceId) {
        Relation relation = relations.get(relationId);
        TreeSet<Long> targets = relation == null ? null : relation.targetsBySource.get(sourceId);
        return targets == null ? new long[0] : targets.stream().mapToLong(Long::longValue).toArray();
    }

    /** Source ids that link to a target in a standalone relation, in id order. */
    public long[] relationSources(int relationId, long targetId) {
        Relation relation = relations.get(relationId);
        if (relation == null) {
            return new long[0];
        }
        return relation.targetsBySource.entrySet().stream()
                .filter(entry -> entry.getValue().contains(targetId))
                .mapToLong(Map.Entry::getKey).sorted().toArray();
    }

    /** Converts a value given to a collect call to the property's database type (booleans come as 1/0). */
    public static Object normalize(Class<?> type, Object value) {
        boolean toBoolean = type == boolean.class || type == Boolean.class;
        if (value instanceof Boolean && !toBoolean && isNumber(type)) {
            value = (Boolean) value ? 1 : 0;
        }
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (toBoolean) {
            return number.longValue() != 0;
        } else if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == short.class || type == Short.class) {
            return number.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        } else if (type == char.class || type == Character.class) {
            return (char) number.intValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        return value;
    }

    private static boolean isNumber(Class<?> type) {
        return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Character.class;
    }
}
