// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.MemoryDb;
import io.objectbox.relation.RelationInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Collects query conditions on the stored (database) values. As with the native builder,
 * conditions are joined with AND unless or()/and() stands between two of them, which combines
 * the last condition with the next one. A null value matches only isNull().
 */
public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private enum Operator { NONE, AND, OR }

    /** A condition on one stored row. */
    interface Condition {
        boolean matches(MemoryDb db, long id, Map<Integer, Object> row);
    }

    private final Box<T> box;
    private final EntityInfo<T> entityInfo;
    private final boolean isSubQuery;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Comparator<Object[]>> orders = new ArrayList<>();
    private Operator combineNextWith = Operator.NONE;
    private boolean closed;

    /**
     * storeHandle and entityName are ignored here, and the entity comes from the box; ObjectBox
     * creates its native builder from these two arguments.
     */
    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
        this.entityInfo = box.getEntityInfo();
        this.isSubQuery = false;
    }

    private QueryBuilder(EntityInfo<T> entityInfo) {
        this.box = null;
        this.entityInfo = entityInfo;
        this.isSubQuery = true;
    }

    public synchronized void close() {
        closed = true;
    }

    public Query<T> build() {
        verifyNotSubQuery();
        verifyHandle();
        if (combineNextWith != Operator.NONE) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        Query<T> query = new Query<>(box, matcher(), new ArrayList<>(orders));
        close();
        return query;
    }

    private void verifyNotSubQuery() {
        if (isSubQuery) {
            throw new IllegalStateException("This call is not supported on sub query builders (links)");
        }
    }

    private void verifyHandle() {
        if (closed) {
            throw new IllegalStateException("This QueryBuilder has already been closed. Please use a new instance.");
        }
    }

    /** All conditions of this builder (and of its links) joined with AND. */
    Condition matcher() {
        List<Condition> all = conditions;
        return (db, id, row) -> {
            for (Condition condition : all) {
                if (!condition.matches(db, id, row)) {
                    return false;
                }
            }
            return true;
        };
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    /**
     * Orders by a property; flags are DESCENDING, CASE_SENSITIVE, NULLS_LAST and NULLS_ZERO. Strings
     * are compared case-insensitively unless CASE_SENSITIVE; nulls come first unless NULLS_LAST.
     */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        verifyNotSubQuery();
        verifyHandle();
        if (combineNextWith != Operator.NONE) {
            throw new IllegalStateException("An operator is pending. Use operators like and() and or() only "
                    + "between two conditions.");
        }
        // Flag 4, UNSIGNED in ObjectBox, is not read here, so integer values always sort as
        // signed; ObjectBox sorts them as unsigned when that flag is set.
        boolean descending = (flags & DESCENDING) != 0;
        boolean caseSensitive = (flags & CASE_SENSITIVE) != 0;
        boolean nullsLast = (flags & NULLS_LAST) != 0;
        boolean nullsZero = (flags & NULLS_ZERO) != 0;
        // Each element compared is {id, row}.
        orders.add((a, b) -> {
            Object va = valueOf(property, a);
            Object vb = valueOf(property, b);
            if (nullsZero) {
                va = va == null ? Long.valueOf(0) : va;
                vb = vb == null ? Long.valueOf(0) : vb;
            }
            if (va == null || vb == null) {
                int nulls = va == null ? (vb == null ? 0 : -1) : 1;
                return nullsLast ? -nulls : nulls;
            }
            int result = compare(va, vb, caseSensitive);
            return descending ? -result : result;
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Object valueOf(Property<?> property, Object[] idAndRow) {
        return valueOf(property, (Long) idAndRow[0], (Map<Integer, Object>) idAndRow[1]);
    }

    static Object valueOf(Property<?> property, long id, Map<Integer, Object> row) {
        return property.isId ? Long.valueOf(id) : row.get(property.id);
    }

    private static int compare(Object a, Object b, boolean caseSensitive) {
        if (a instanceof String && b instanceof String) {
            return caseSensitive ? ((String) a).compareTo((String) b)
                    : String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        if (isFloating(a) || isFloating(b)) {
            return Double.compare(toDouble(a), toDouble(b));
        }
        return Long.compare(toLong(a), toLong(b));
    }

    private static boolean isFloating(Object value) {
        return value instanceof Float || value instanceof Double;
    }

    private static long toLong(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        return ((Number) value).longValue();
    }

    private static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : toLong(value);
    }

    /**
     * Adds a link to the target of a to-one or standalone to-many relation: the returned builder
     * takes the conditions the related object must meet, and this query keeps the objects that have
     * at least one such related object.
     */
    public <TARGET> QueryBuilder<TARGET> link(RelationInfo<?, TARGET> relationInfo) {
        verifyHandle();
        // Backlink relations are refused here with UnsupportedOperationException, while
        // ObjectBox's link() also accepts a backlink RelationInfo and joins from the target side.
        if (relationInfo.isBacklink() || (relationInfo.relationId == 0 && relationInfo.targetIdProperty == null)) {
            throw new UnsupportedOperationException("The in-memory ObjectBox links only to-one and standalone "
                    + "to-many relations: " + relationInfo);
        }
        QueryBuilder<TARGET> target = new QueryBuilder<>(relationInfo.targetInfo);
        String targetName = relationInfo.targetInfo.getDbName();
        Condition targetMatches = target.matcher();
        conditions.add((db, id, row) -> {
            long[] targetIds;
            if (relationInfo.relationId != 0) {
                targetIds = db.relationTargets(relationInfo.relationId, id);
            } else {
                Object targetId = row.get(relationInfo.targetIdProperty.id);
                targetIds = targetId == null ? new long[0] : new long[]{((Number) targetId).longValue()};
            }
            for (long targetId : targetIds) {
                Map<Integer, Object> targetRow = db.row(targetName, targetId);
                if (targetRow != null && targetMatches.matches(db, targetId, targetRow)) {
                    return true;
                }
            }
            return false;
        });
        return target;
    }

    public QueryBuilder<T> or() {
        combineOperator(Operator.OR);
        return this;
    }

    public QueryBuilder<T> and() {
        combineOperator(Operator.AND);
        return this;
    }

    private void combineOperator(Operator operator) {
        verifyHandle();
        if (conditions.isEmpty()) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only "
                    + "between two conditions.");
        }
        if (combineNextWith != Operator.NONE) {
            throw new IllegalStateException("Another operator is pending. Use operators like and() and or() only "
                    + "between two conditions.");
        }
        combineNextWith = operator;
    }

    private QueryBuilder<T> add(Condition condition) {
        verifyHandle();
        if (combineNextWith == Operator.NONE) {
            conditions.add(condition);
        } else {
            Condition previous = conditions.remove(conditions.size() - 1);
            boolean or = combineNextWith == Operator.OR;
            conditions.add((db, id, row) -> or
                    ? previous.matches(db, id, row) || condition.matches(db, id, row)
                    : previous.matches(db, id, row) && condition.matches(db, id, row));
            combineNextWith = Operator.NONE;
        }
        return this;
    }

    /** A condition on the non-null stored value of a property. */
    private QueryBuilder<T> value(Property<T> property, Predicate<Object> test) {
        return add((db, id, row) -> {
            Object value = valueOf(property, id, row);
            return value != null && test.test(value);
        });
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        return add((db, id, row) -> valueOf(property, id, row) == null);
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return add((db, id, row) -> valueOf(property, id, row) != null);
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return value(property, v -> compare(v, value, true) == 0);
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return value(property, v -> compare(v, value, true) != 0);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return value(property, v -> compare(v, value, true) < 0);
    }

    public QueryBuilder<T> lessOrEqual(Property<T> property, long value) {
        return value(property, v -> compare(v, value, true) <= 0);
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return value(property, v -> compare(v, value, true) > 0);
    }

    public QueryBuilder<T> greaterOrEqual(Property<T> property, long value) {
        return value(property, v -> compare(v, value, true) >= 0);
    }

    /** Both ends are included. */
    public QueryBuilder<T> between(Property<T> property, long value1, long value2) {
        return value(property, v -> compare(v, value1, true) >= 0 && compare(v, value2, true) <= 0);
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        long[] copy = values.clone();
        return value(property, v -> {
            for (long value : copy) {
                if (compare(v, value, true) == 0) {
                    return true;
                }
            }
            return false;
        });
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    public QueryBuilder<T> notEqual(Property<T> property, boolean value) {
        return notEqual(property, value ? 1 : 0);
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return string(property, v -> order == StringOrder.CASE_SENSITIVE ? v.equals(value) : v.equalsIgnoreCase(value));
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value, StringOrder order) {
        return string(property, v -> order == StringOrder.CASE_SENSITIVE ? !v.equals(value) : !v.equalsIgnoreCase(value));
    }

    public QueryBuilder<T> contains(Property<T> property, String value, StringOrder order) {
        return string(property, v -> order == StringOrder.CASE_SENSITIVE ? v.contains(value)
                : lower(v).contains(lower(value)));
    }

    public QueryBuilder<T> startsWith(Property<T> property, String value, StringOrder order) {
        return string(property, v -> order == StringOrder.CASE_SENSITIVE ? v.startsWith(value)
                : lower(v).startsWith(lower(value)));
    }

    private QueryBuilder<T> string(Property<T> property, Predicate<String> test) {
        return value(property, v -> v instanceof String && test.test((String) v));
    }

    private static String lower(String value) {
        return value.toLowerCase(Locale.ROOT);
    }
}
