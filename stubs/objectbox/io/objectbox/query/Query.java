// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.MemoryDb;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataPublisher;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.reactive.SubscriptionBuilder;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiFunction;

/**
 * A built query; it can be run any number of times. Results come in id order unless the builder
 * set an order. subscribe() delivers the result once and again after each change of the entity.
 */
public class Query<T> implements Closeable {
    final Box<T> box;
    private final QueryBuilder.Condition condition;
    private final List<Comparator<Object[]>> orders;
    private final Publisher publisher = new Publisher();
    private volatile boolean closed;

    Query(Box<T> box, QueryBuilder.Condition condition, List<Comparator<Object[]>> orders) {
        this.box = box;
        this.condition = condition;
        this.orders = orders;
    }

    public synchronized void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This query is closed. Build and use a new one.");
        }
    }

    /** Runs the action in a transaction of the box's entity: the enclosing one, or a new one. */
    private <R> R inTx(boolean write, BiFunction<Cursor<T>, long[], R> action) {
        checkOpen();
        BoxStore store = box.getStore();
        Transaction active = io.objectbox.InternalAccess.getActiveTx(store);
        Transaction tx = active != null ? active : write ? store.beginTx() : store.beginReadTx();
        try (Cursor<T> cursor = tx.createCursor(box.getEntityClass())) {
            R result = action.apply(cursor, matchingIds(MemoryDb.of(store)));
            if (write && active == null) {
                tx.commit();
            }
            return result;
        } finally {
            if (active == null) {
                tx.close();
            }
        }
    }

    /** Ids of the stored rows that meet the conditions, ordered. Runs under the database lock. */
    private long[] matchingIds(MemoryDb db) {
        List<Object[]> matches = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> entry : db.rows(box.getEntityInfo().getDbName()).entrySet()) {
            if (condition.matches(db, entry.getKey(), entry.getValue())) {
                matches.add(new Object[]{entry.getKey(), entry.getValue()});
            }
        }
        if (!orders.isEmpty()) {
            Comparator<Object[]> order = orders.get(0);
            for (int i = 1; i < orders.size(); i++) {
                order = order.thenComparing(orders.get(i));
            }
            matches.sort(order.thenComparing(match -> (Long) match[0]));
        }
        return matches.stream().mapToLong(match -> (Long) match[0]).toArray();
    }

    private static <T> List<T> read(Cursor<T> cursor, long[] ids, long offset, long limit) {
        List<T> result = new ArrayList<>();
        for (int i = (int) Math.min(offset, ids.length); i < ids.length && (limit <= 0 || result.size() < limit); i++) {
            result.add(cursor.get(ids[i]));
        }
        return result;
    }

    public T findFirst() {
        return inTx(false, (cursor, ids) -> ids.length == 0 ? null : cursor.get(ids[0]));
    }

    public List<T> find() {
        return inTx(false, (cursor, ids) -> read(cursor, ids, 0, 0));
    }

    /** Results from offset on, at most limit of them (0 means no limit). */
    public List<T> find(long offset, long limit) {
        return inTx(false, (cursor, ids) -> read(cursor, ids, offset, limit));
    }

    public long[] findIds() {
        return inTx(false, (cursor, ids) -> ids);
    }

    public long count() {
        return inTx(false, (cursor, ids) -> (long) ids.length);
    }

    /** Removes the matching objects and returns how many were removed. */
    public long remove() {
        return inTx(true, (cursor, ids) -> {
            long removed = 0;
            for (long id : ids) {
                if (cursor.deleteEntity(id)) {
                    removed++;
                }
            }
            return removed;
        });
    }

    public SubscriptionBuilder<List<T>> subscribe() {
        checkOpen();
        return new SubscriptionBuilder<>(publisher, null);
    }

    /** Runs the query on the store's thread for its observers whenever the entity changes. */
    private final class Publisher implements DataPublisher<List<T>> {
        private final Set<DataObserver<List<T>>> observers = new CopyOnWriteArraySet<>();
        private DataSubscription changes;

        @Override
        public synchronized void subscribe(DataObserver<List<T>> observer, Object param) {
            observers.add(observer);
            if (changes == null) {
                changes = box.getStore().subscribe(box.getEntityClass()).onlyChanges()
                        .observer(entityClass -> publish(observers));
            }
        }

        @Override
        public void publishSingle(DataObserver<List<T>> observer, Object param) {
            publish(Set.of(observer));
        }

        private void publish(Set<DataObserver<List<T>>> targets) {
            box.getStore().internalScheduleThread(() -> {
                if (closed || targets.isEmpty()) {
                    return;
                }
                List<T> result = find();
                for (DataObserver<List<T>> observer : targets) {
                    if (observers.contains(observer)) {
                        observer.onData(result);
                    }
                }
            });
        }

        @Override
        public synchronized void unsubscribe(DataObserver<List<T>> observer, Object param) {
            observers.remove(observer);
            if (observers.isEmpty() && changes != null) {
                changes.cancel();
                changes = null;
            }
        }
    }
}
