// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.internal.MemoryDb;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the generated cursors. A generated put() hands the values to the static collect
 * methods, which find this cursor by its handle: flag PUT_FLAG_FIRST starts a new row,
 * PUT_FLAG_COMPLETE stores it and returns its id. Reads build a new entity object from the stored
 * row each time, as the native library does.
 */
public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Cursor<?>> OPEN_CURSORS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, PropertyConverter<?, ?>> CONVERTERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<RelationInfo<?, ?>>> RELATIONS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    protected final boolean readOnly;
    protected boolean closed;

    private final ModelBuilder.ModelEntity modelEntity;
    private final Map<Integer, Property<T>> propertiesById = new HashMap<>();
    private Map<Integer, Object> pendingRow;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        if (tx == null) {
            throw new IllegalArgumentException("Transaction is null");
        }
        this.tx = tx;
        this.readOnly = tx.isReadOnly();
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        this.modelEntity = tx.getStore().model.entitiesByName.get(entityInfo.getDbName());
        if (modelEntity == null) {
            throw new DbException("Entity " + entityInfo.getDbName() + " is not in the model");
        }
        for (Property<T> property : entityInfo.getAllProperties()) {
            ModelBuilder.ModelProperty inModel = modelEntity.properties.get(property.dbName);
            property.verifyId(inModel == null ? 0 : inModel.id);
            propertiesById.put(property.id, property);
        }
        OPEN_CURSORS.put(cursor, this);
    }

    static long nextHandle() {
        return HANDLES.incrementAndGet();
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public Transaction getTx() {
        return tx;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closing only removes the handle from OPEN_CURSORS, so later collect calls with it fail in
     * cursorFor; in this stub there is no native cursor to release, unlike the real class.
     */
    public synchronized void close() {
        if (!closed) {
            closed = true;
            OPEN_CURSORS.remove(cursor);
        }
    }

    private MemoryDb db() {
        tx.checkOpen();
        return tx.db();
    }

    /** Ids 0 and -1 are never stored; the native library refuses them, as this does. */
    private static void checkId(long key) {
        if (key == 0 || key == -1) {
            throw new IllegalArgumentException("Illegal ID value: " + key);
        }
    }

    public T get(long key) {
        checkId(key);
        Map<Integer, Object> row = db().row(entityInfo.getDbName(), key);
        return row == null ? null : read(key, row);
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        db().rows(entityInfo.getDbName()).forEach((id, row) -> all.add(read(id, row)));
        return all;
    }

    public long count(long maxCount) {
        long count = db().rows(entityInfo.getDbName()).size();
        return maxCount > 0 ? Math.min(count, maxCount) : count;
    }

    public boolean deleteEntity(long key) {
        tx.checkWritable();
        checkId(key);
        boolean removed = db().remove(entityInfo.getDbName(), key);
        if (removed) {
            tx.changedClasses.add(entityInfo.getEntityClass());
        }
        return removed;
    }

    public void deleteAll() {
        tx.checkWritable();
        db().removeAll(entityInfo.getDbName());
        tx.changedClasses.add(entityInfo.getEntityClass());
    }

    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        EntityInfo<TARGET> targetInfo = boxStoreForEntities.getEntityInfo(targetClass);
        return targetInfo.getCursorFactory().createCursor(tx, nextHandle(), boxStoreForEntities);
    }

    /** Objects of this cursor's entity related to key through a standalone relation. */
    public List<T> getRelationEntities(int sourceEntityId, int relationId, long key, boolean backlink) {
        MemoryDb db = db();
        long[] ids = backlink ? db.relationSources(relationId, key) : db.relationTargets(relationId, key);
        List<T> entities = new ArrayList<>(ids.length);
        for (long id : ids) {
            T entity = get(id);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /** Adds or removes rows of a standalone relation whose source is this cursor's entity. */
    public void modifyRelations(int relationId, long key, long[] targetKeys, boolean remove) {
        tx.checkWritable();
        String[] entities = tx.getStore().relationEntities(relationId);
        db().modifyRelations(relationId, entities[0], entities[1], key, targetKeys, remove);
        tx.changedClasses.add(entityInfo.getEntityClass());
    }

    protected <TARGET> void checkApplyToManyToDb(List<TARGET> orders, Class<TARGET> targetClass) {
        if (orders instanceof ToMany) {
            ToMany<TARGET> toMany = (ToMany<TARGET>) orders;
            if (toMany.internalCheckApplyToDbRequired()) {
                try (Cursor<TARGET> targetCursor = getRelationTargetCursor(targetClass)) {
                    toMany.internalApplyToDb(this, targetCursor);
                }
            }
        }
    }

    /**
     * The real class declares the collect methods native and offers further shapes such as
     * collect002033 and collect430000; this stub has only these three, and each passes its values
     * by handle through cursorFor to the instance method collect.
     */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return cursorFor(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3,
                idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return cursorFor(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idStr4, valueStr4);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return cursorFor(cursor).collect(keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idLong4, valueLong4);
    }

    private static Cursor<?> cursorFor(long handle) {
        Cursor<?> cursor = OPEN_CURSORS.get(handle);
        if (cursor == null) {
            throw new IllegalStateException("Cursor " + Long.toString(handle, 16) + " is closed or unknown");
        }
        return cursor;
    }

    /** Takes (property id, value) pairs; property id 0 marks an unused slot. */
    private long collect(long key, int flags, Object... idValuePairs) {
        tx.checkWritable();
        if ((flags & PUT_FLAG_FIRST) != 0) {
            pendingRow = new HashMap<>();
        } else if (pendingRow == null) {
            throw new IllegalStateException("No put in progress: the first collect call needs PUT_FLAG_FIRST");
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            Object value = idValuePairs[i + 1];
            if (propertyId == 0 || value == null) {
                continue;
            }
            Property<T> property = propertiesById.get(propertyId);
            if (property == null) {
                throw new DbException("Property ID " + propertyId + " is not a property of " + entityInfo.getDbName());
            }
            pendingRow.put(propertyId, MemoryDb.normalize(property.type, value));
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        Map<Integer, Object> row = pendingRow;
        pendingRow = null;
        checkUnique(key, row);
        ModelBuilder.ModelProperty idInModel = modelEntity.properties.get(entityInfo.getIdProperty().dbName);
        boolean selfAssignable = idInModel != null && (idInModel.flags & ModelBuilder.Model.ID_SELF_ASSIGNABLE) != 0;
        long id = db().put(entityInfo.getDbName(), key, row, selfAssignable);
        tx.changedClasses.add(entityInfo.getEntityClass());
        return id;
    }

    /**
     * Uniqueness is checked by scanning every stored row of the entity, comparing byte arrays by
     * content, rather than through an index as the real library does, so each put of a
     * unique-flagged value costs time in proportion to the row count.
     */
    private void checkUnique(long key, Map<Integer, Object> row) {
        for (ModelBuilder.ModelProperty inModel : modelEntity.properties.values()) {
            if ((inModel.flags & ModelBuilder.Model.UNIQUE) == 0 || row.get(inModel.id) == null) {
                continue;
            }
            Object value = row.get(inModel.id);
            db().rows(entityInfo.getDbName()).forEach((id, other) -> {
                Object otherValue = other.get(inModel.id);
                boolean same = value instanceof byte[] && otherValue instanceof byte[]
                        ? Arrays.equals((byte[]) value, (byte[]) otherValue) : Objects.equals(value, otherValue);
                if (id != key && same) {
                    throw new UniqueViolationException("Unique constraint for " + entityInfo.getDbName() + "."
                            + inModel.name + " would be violated by putting value \"" + value + "\"");
                }
            });
        }
    }

    /** Builds a new entity object from a stored row. */
    private T read(long id, Map<Integer, Object> row) {
        Class<T> entityClass = entityInfo.getEntityClass();
        T entity = newInstance(entityClass);
        try {
            for (Property<T> property : entityInfo.getAllProperties()) {
                Object value = property.isId ? Long.valueOf(id) : row.get(property.id);
                if (property.isVirtual) {
                    toOneOf(entity, property).setTargetId(value == null ? 0 : ((Number) value).longValue());
                    continue;
                }
                if (property.converterClass != null) {
                    value = converter(property.converterClass).convertToEntityProperty(value);
                }
                Field field = field(entityClass, property.name);
                if (field == null) {
                    throw new DbException("Entity " + entityClass.getName() + " has no field " + property.name);
                }
                setField(field, entity, value);
            }
            Field boxStoreField = field(entityClass, "__boxStore");
            if (boxStoreField != null) {
                boxStoreField.set(entity, boxStoreForEntities);
            }
        } catch (IllegalAccessException e) {
            throw new DbException("Could not read " + entityClass.getName(), e);
        }
        return entity;
    }

    /**
     * This stub only uses a no-arg constructor, even a private one, unlike the real library, which
     * can also use an all-properties constructor; an entity that has only the latter fails here
     * with DbException.
     */
    private static <E> E newInstance(Class<E> entityClass) {
        try {
            Constructor<E> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DbException("Entity " + entityClass.getName() + " has no no-arg constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new DbException("Could not create " + entityClass.getName(), e);
        }
    }

    /** The ToOne holding a virtual to-one target id, found through the entity's RelationInfo. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ToOne<?> toOneOf(T entity, Property<T> targetIdProperty) {
        for (RelationInfo<?, ?> relation : relationsOf(entityInfo)) {
            if (relation.targetIdProperty == targetIdProperty && relation.toOneGetter != null) {
                ToOne<?> toOne = ((RelationInfo) relation).toOneGetter.getToOne(entity);
                if (toOne == null) {
                    throw new IllegalStateException("ToOne object is null inside " + entity.getClass().getName());
                }
                return toOne;
            }
        }
        throw new DbException("No to-one relation uses " + targetIdProperty + " in " + entityInfo.getDbName());
    }

    private static List<RelationInfo<?, ?>> relationsOf(EntityInfo<?> info) {
        return RELATIONS.computeIfAbsent(info.getClass(), cls -> {
            List<RelationInfo<?, ?>> relations = new ArrayList<>();
            for (Field field : cls.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && RelationInfo.class.isAssignableFrom(field.getType())) {
                    try {
                        relations.add((RelationInfo<?, ?>) field.get(null));
                    } catch (IllegalAccessException e) {
                        throw new DbException("Could not read " + field, e);
                    }
                }
            }
            return relations;
        });
    }

    @SuppressWarnings("unchecked")
    private static PropertyConverter<Object, Object> converter(Class<? extends PropertyConverter> converterClass) {
        return (PropertyConverter<Object, Object>) CONVERTERS.computeIfAbsent(converterClass,
                cls -> (PropertyConverter<?, ?>) newInstance(cls));
    }

    /** A field of the class or one of its super classes, or null. */
    private static Field field(Class<?> cls, String name) {
        Map<String, Field> fields = FIELDS.computeIfAbsent(cls, c -> new ConcurrentHashMap<>());
        Field found = fields.get(name);
        if (found == null) {
            for (Class<?> c = cls; c != null && found == null; c = c.getSuperclass()) {
                try {
                    found = c.getDeclaredField(name);
                    found.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // look in the super class
                }
            }
            if (found != null) {
                fields.put(name, found);
            }
        }
        return found;
    }

    private static void setField(Field field, Object entity, Object value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (value == null && type.isPrimitive()) {
            value = type == boolean.class ? Boolean.FALSE : MemoryDb.normalize(type, 0);
        } else if (value instanceof Number || value instanceof Boolean) {
            value = MemoryDb.normalize(type, value);
        }
        field.set(entity, value);
    }

    @Override
    public String toString() {
        return "Cursor " + Long.toString(cursor, 16) + (isClosed() ? "(closed)" : "");
    }
}
