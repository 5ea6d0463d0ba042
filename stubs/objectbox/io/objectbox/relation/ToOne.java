// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.exception.DbDetachedException;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * A to-one relation of a source object. The target id lives here (virtual target id property) or
 * in the source's target id field; the target is loaded lazily through the source's __boxStore.
 */
public class ToOne<TARGET> implements Serializable {
    private static final long serialVersionUID = 5092547044335989281L;

    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private final boolean virtualProperty;
    private transient volatile Box<TARGET> targetBox;
    private transient Field targetIdField;
    private TARGET target;
    private long targetId;
    private volatile long resolvedTargetId;
    private boolean checkIdOfTargetForPut;

    @SuppressWarnings("unchecked")
    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        if (sourceEntity == null) {
            throw new IllegalArgumentException("No source entity given (null)");
        }
        if (relationInfo == null) {
            throw new IllegalArgumentException("No relation info given (null)");
        }
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
        this.virtualProperty = relationInfo.targetIdProperty.isVirtual;
    }

    /** The target object, loaded (and cached) by its id; null if the id is 0 or not stored. */
    public TARGET getTarget() {
        return getTarget(getTargetId());
    }

    public TARGET getTarget(long targetId) {
        synchronized (this) {
            if (resolvedTargetId == targetId) {
                return target;
            }
        }
        ensureBoxes();
        TARGET loaded = targetBox.get(targetId);
        setResolvedTarget(loaded, targetId);
        return loaded;
    }

    private void ensureBoxes() {
        if (targetBox == null) {
            BoxStore boxStore;
            try {
                Field boxStoreField = declaredField(entity.getClass(), "__boxStore");
                boxStore = (BoxStore) boxStoreField.get(entity);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (boxStore == null) {
                throw new DbDetachedException("Cannot resolve relation for detached entities, "
                        + "call box.attach(entity) beforehand.");
            }
            targetBox = boxStore.boxFor(relationInfo.targetInfo.getEntityClass());
        }
    }

    public boolean isNull() {
        return getTargetId() == 0 && target == null;
    }

    /**
     * ObjectBox's ToOne also has setAndPutTarget(), setAndPutTargetAlways() and isResolved(),
     * which this stub lacks; here a new target is stored only when the source itself is put and
     * the cursor calls internalPutTarget.
     */
    public void setTargetId(long targetId) {
        if (virtualProperty) {
            this.targetId = targetId;
        } else {
            try {
                getTargetIdField().set(entity, targetId);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Could not update to-one ID in entity", e);
            }
        }
        if (targetId != 0) {
            checkIdOfTargetForPut = false;
        }
    }

    /** Sets the target; a target without id is put together with the source object. */
    public void setTarget(TARGET target) {
        if (target != null) {
            long id = relationInfo.targetInfo.getIdGetter().getId(target);
            checkIdOfTargetForPut = id == 0;
            setTargetId(id);
            setResolvedTarget(target, id);
        } else {
            setTargetId(0);
            clearResolved();
        }
    }

    private synchronized void setResolvedTarget(TARGET target, long targetId) {
        resolvedTargetId = targetId;
        this.target = target;
    }

    private synchronized void clearResolved() {
        resolvedTargetId = 0;
        target = null;
    }

    public long getTargetId() {
        if (virtualProperty) {
            return targetId;
        }
        try {
            Long id = (Long) getTargetIdField().get(entity);
            return id != null ? id : 0;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Could not access field " + targetIdField);
        }
    }

    private Field getTargetIdField() {
        if (targetIdField == null) {
            targetIdField = declaredField(entity.getClass(), relationInfo.targetIdProperty.name);
        }
        return targetIdField;
    }

    private static Field declaredField(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called by the generated cursor: true when a new target must be put before the source. */
    public boolean internalRequiresPutTarget() {
        return checkIdOfTargetForPut && target != null && getTargetId() == 0;
    }

    /** Called by the generated cursor: puts the new target and takes its id. */
    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        checkIdOfTargetForPut = false;
        long id = targetCursor.put(target);
        setTargetId(id);
        setResolvedTarget(target, id);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ToOne)) {
            return false;
        }
        ToOne<?> toOne = (ToOne<?>) other;
        return relationInfo == toOne.relationInfo && getTargetId() == toOne.getTargetId();
    }

    @Override
    public int hashCode() {
        long id = getTargetId();
        return (int) (id ^ (id >>> 32));
    }
}
