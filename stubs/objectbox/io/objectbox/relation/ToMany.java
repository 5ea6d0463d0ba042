// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.exception.DbDetachedException;
import io.objectbox.internal.IdGetter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * A standalone to-many relation of a source object, used as a List. The targets are loaded lazily
 * from the relation rows of a stored source; adds and removes are tracked and written when the
 * source is put. New targets (id 0) are put with the source.
 */
public class ToMany<TARGET> implements List<TARGET>, Serializable {
    private static final long serialVersionUID = 2367317778240689006L;
    private static final Integer ONE = 1;

    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> entities;
    private Map<TARGET, Integer> entityCounts;
    private volatile Map<TARGET, Boolean> entitiesAdded;
    private Map<TARGET, Boolean> entitiesRemoved;
    private transient volatile Box<TARGET> targetBox;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        if (sourceEntity == null) {
            throw new IllegalArgumentException("No source entity given (null)");
        }
        if (relationInfo == null) {
            throw new IllegalArgumentException("No relation info given (null)");
        }
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    /**
     * A backlink (relationId 0) throws here, unlike ObjectBox's ToMany, which loads and applies
     * backlinks through the target's to-one or to-many relation.
     */
    private void checkStandalone() {
        if (relationInfo.relationId == 0) {
            throw new UnsupportedOperationException("The in-memory ObjectBox supports standalone to-many "
                    + "relations only, not backlinks: " + relationInfo);
        }
    }

    private void ensureBoxes() {
        if (targetBox == null) {
            BoxStore boxStore;
            try {
                Field boxStoreField = entity.getClass().getDeclaredField("__boxStore");
                boxStoreField.setAccessible(true);
                boxStore = (BoxStore) boxStoreField.get(entity);
            } catch (NoSuchFieldException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (boxStore == null) {
                throw new DbDetachedException("Cannot resolve relation for detached objects, "
                        + "call box.attach(object) beforehand.");
            }
            targetBox = boxStore.boxFor(relationInfo.targetInfo.getEntityClass());
        }
    }

    private long sourceId() {
        return relationInfo.sourceInfo.getIdGetter().getId(entity);
    }

    /** Loads the targets of a stored source; a new source starts with an empty list. */
    private void ensureEntities() {
        if (entities == null) {
            long id = sourceId();
            if (id == 0) {
                synchronized (this) {
                    if (entities == null) {
                        entities = new ArrayList<>();
                    }
                }
            } else {
                checkStandalone();
                ensureBoxes();
                List<TARGET> loaded = targetBox.internalGetRelationEntities(
                        relationInfo.sourceInfo.getEntityId(), relationInfo.relationId, id, false);
                synchronized (this) {
                    if (entities == null) {
                        entities = loaded;
                    }
                }
            }
        }
    }

    private void ensureEntitiesWithTrackingLists() {
        ensureEntities();
        if (entitiesAdded == null) {
            synchronized (this) {
                if (entitiesAdded == null) {
                    entitiesAdded = new LinkedHashMap<>();
                    entitiesRemoved = new LinkedHashMap<>();
                    entityCounts = new HashMap<>();
                    for (TARGET object : entities) {
                        entityCounts.merge(object, ONE, Integer::sum);
                    }
                }
            }
        }
    }

    private void trackAdd(TARGET object) {
        ensureEntitiesWithTrackingLists();
        entityCounts.merge(object, ONE, Integer::sum);
        entitiesAdded.put(object, Boolean.TRUE);
        entitiesRemoved.remove(object);
    }

    private void trackRemove(TARGET object) {
        ensureEntitiesWithTrackingLists();
        Integer count = entityCounts.remove(object);
        if (count != null) {
            if (count == 1) {
                entitiesAdded.remove(object);
                entitiesRemoved.put(object, Boolean.TRUE);
            } else if (count > 1) {
                entityCounts.put(object, count - 1);
            } else {
                throw new IllegalStateException("Illegal count: " + count);
            }
        }
    }

    @Override
    public synchronized boolean add(TARGET object) {
        trackAdd(object);
        return entities.add(object);
    }

    @Override
    public synchronized void add(int index, TARGET object) {
        trackAdd(object);
        entities.add(index, object);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends TARGET> objects) {
        ensureEntitiesWithTrackingLists();
        for (TARGET object : objects) {
            trackAdd(object);
        }
        return entities.addAll(objects);
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends TARGET> objects) {
        ensureEntitiesWithTrackingLists();
        for (TARGET object : objects) {
            trackAdd(object);
        }
        return entities.addAll(index, objects);
    }

    @Override
    public synchronized void clear() {
        ensureEntitiesWithTrackingLists();
        for (TARGET object : entities) {
            entitiesRemoved.put(object, Boolean.TRUE);
        }
        entities.clear();
        entitiesAdded.clear();
        entityCounts.clear();
    }

    @Override
    public boolean contains(Object object) {
        ensureEntities();
        return entities.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        ensureEntities();
        return entities.containsAll(collection);
    }

    @Override
    public TARGET get(int location) {
        ensureEntities();
        return entities.get(location);
    }

    @Override
    public int indexOf(Object object) {
        ensureEntities();
        return entities.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        ensureEntities();
        return entities.isEmpty();
    }

    @Override
    public Iterator<TARGET> iterator() {
        ensureEntities();
        return entities.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        ensureEntities();
        return entities.lastIndexOf(object);
    }

    @Override
    public ListIterator<TARGET> listIterator() {
        ensureEntities();
        return entities.listIterator();
    }

    @Override
    public ListIterator<TARGET> listIterator(int location) {
        ensureEntities();
        return entities.listIterator(location);
    }

    @Override
    public synchronized TARGET remove(int location) {
        ensureEntitiesWithTrackingLists();
        TARGET removed = entities.remove(location);
        trackRemove(removed);
        return removed;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized boolean remove(Object object) {
        ensureEntitiesWithTrackingLists();
        boolean removed = entities.remove(object);
        if (removed) {
            trackRemove((TARGET) object);
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll(Collection<?> objects) {
        boolean changes = false;
        for (Object object : objects) {
            changes |= remove(object);
        }
        return changes;
    }

    @Override
    public synchronized boolean retainAll(Collection<?> objects) {
        ensureEntitiesWithTrackingLists();
        List<TARGET> toRemove = new ArrayList<>();
        for (TARGET object : entities) {
            if (!objects.contains(object)) {
                toRemove.add(object);
            }
        }
        return removeAll(toRemove);
    }

    @Override
    public synchronized TARGET set(int location, TARGET object) {
        ensureEntitiesWithTrackingLists();
        TARGET old = entities.set(location, object);
        trackRemove(old);
        trackAdd(object);
        return old;
    }

    @Override
    public int size() {
        ensureEntities();
        return entities.size();
    }

    @Override
    public List<TARGET> subList(int start, int end) {
        ensureEntities();
        return entities.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        ensureEntities();
        return entities.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        ensureEntities();
        return entities.toArray(array);
    }

    /**
     * ObjectBox's ToMany also offers helpers such as applyChangesToDb(), reset(), getById() and
     * sortById(); this stub has only the List methods, this check and the cursor hooks below.
     */
    public boolean hasPendingDbChanges() {
        Map<TARGET, Boolean> added = entitiesAdded;
        Map<TARGET, Boolean> removed = entitiesRemoved;
        return (added != null && !added.isEmpty()) || (removed != null && !removed.isEmpty());
    }

    /** Called by the generated cursor (checkApplyToManyToDb) after the source got its id. */
    public boolean internalCheckApplyToDbRequired() {
        if (!hasPendingDbChanges()) {
            return false;
        }
        checkStandalone();
        return true;
    }

    /** Puts new targets through the target cursor and writes the relation rows through the source cursor. */
    public void internalApplyToDb(Cursor<?> sourceCursor, Cursor<TARGET> targetCursor) {
        // Removed targets only lose their relation rows here and are never deleted from the target
        // box, as this stub has no setRemoveFromTargetBox() option like ObjectBox's ToMany.
        IdGetter<TARGET> idGetter = relationInfo.targetInfo.getIdGetter();
        List<TARGET> toPut = new ArrayList<>();
        List<TARGET> added;
        List<TARGET> removed;
        synchronized (this) {
            added = new ArrayList<>(entitiesAdded.keySet());
            removed = new ArrayList<>(entitiesRemoved.keySet());
            for (TARGET object : added) {
                if (idGetter.getId(object) == 0) {
                    toPut.add(object);
                }
            }
            entitiesAdded.clear();
            entitiesRemoved.clear();
        }
        for (TARGET object : toPut) {
            targetCursor.put(object);
        }
        long sourceId = sourceId();
        if (sourceId == 0) {
            throw new IllegalStateException("Object with the ToMany has no ID (should have been put before)");
        }
        removed.removeIf(object -> idGetter.getId(object) == 0);
        if (!removed.isEmpty()) {
            sourceCursor.modifyRelations(relationInfo.relationId, sourceId, ids(removed, idGetter), true);
        }
        if (!added.isEmpty()) {
            sourceCursor.modifyRelations(relationInfo.relationId, sourceId, ids(added, idGetter), false);
        }
    }

    private static <T> long[] ids(List<T> objects, IdGetter<T> idGetter) {
        long[] ids = new long[objects.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = idGetter.getId(objects.get(i));
            if (ids[i] == 0) {
                throw new IllegalStateException("Target object has no ID (should have been put before)");
            }
        }
        return ids;
    }
}
