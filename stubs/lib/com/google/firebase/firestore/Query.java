// Part of the stand-in for Firebase Firestore (not served here): a query over one collection's documents, answered
// from the files the stand-in keeps (see LocalDocuments).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private static final class Filter {
        final String field;
        final Object value;

        Filter(String field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), Collections.emptyList(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders,
                  long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    /** Documents whose field equals the value (numbers compare by value, 5 equals 5.0). */
    public Query whereEqualTo(String field, Object value) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(new Filter(field, DocumentMapper.toData(value)));
        return new Query(firestore, collectionPath, more, orders, limit);
    }

    /** Sorts by the field; as in Firestore, documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, more, limit);
    }

    /**
     * Any limit is accepted here: 0 gives no documents and a negative limit returns every match,
     * whereas Firestore rejects a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    /**
     * Reads the files on the calling thread and returns a task that has already finished, unlike
     * Firestore, whose get() completes later.
     */
    public Task<QuerySnapshot> get() {
        try {
            return Tasks.forResult(new QuerySnapshot(run()));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(new FirebaseFirestoreException("Query on " + collectionPath + " failed", e));
        }
    }

    private List<DocumentSnapshot> run() throws IOException {
        List<DocumentSnapshot> matches = new ArrayList<>();
        for (String id : LocalDocuments.documentIds(collectionPath)) {
            String path = collectionPath + "/" + id;
            Map<String, Object> data = LocalDocuments.read(path);
            if (data == null || !matches(data)) {
                continue;
            }
            matches.add(new DocumentSnapshot(new DocumentReference(firestore, path), data));
        }
        if (!orders.isEmpty()) {
            Comparator<DocumentSnapshot> comparator = null;
            for (Order order : orders) {
                Comparator<DocumentSnapshot> next = (a, b) ->
                        compareValues(LocalDocuments.field(a.data, order.field), LocalDocuments.field(b.data, order.field));
                if (order.direction == Direction.DESCENDING) {
                    next = next.reversed();
                }
                comparator = comparator == null ? next : comparator.thenComparing(next);
            }
            matches.sort(comparator.thenComparing(DocumentSnapshot::getId));
        }
        if (limit >= 0 && matches.size() > limit) {
            return new ArrayList<>(matches.subList(0, (int) limit));
        }
        return matches;
    }

    private boolean matches(Map<String, Object> data) {
        for (Filter filter : filters) {
            if (!LocalDocuments.hasField(data, filter.field)
                    || !valuesEqual(LocalDocuments.field(data, filter.field), filter.value)) {
                return false;
            }
        }
        for (Order order : orders) {
            if (!LocalDocuments.hasField(data, order.field)) {
                return false;
            }
        }
        return true;
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    /** Firestore's order of types: null, booleans, numbers, strings, then anything else by its text. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a == null) {
            return 0;
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * Everything except null, booleans, numbers and strings shares one rank after strings and
     * sorts by toString. Firestore instead puts timestamps before strings and gives bytes,
     * references, geopoints, arrays and maps each their own rank.
     */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
