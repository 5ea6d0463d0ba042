/*
 * Abstract multimap base that holds a backing map and a size, both fixed at construction. Both
 * fields are transient, so Java serialization does not write them. FieldSettersHolder provides
 * property handles for them, looked up by the field names "map" and "size".
 */
package app.core;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public abstract class ImmutableMapBase extends MultimapBase implements Serializable {
    private static final long serialVersionUID = 0;
    public final transient BackingMap map;
    public final transient int size;

    public static abstract class Builder {
        public Map builderMap;
        public Comparator keyComparator;
        public Comparator valueComparator;
        /**
         * Starts at 4 unless a builder changes it.
         */
        public int expectedSize = 4;
    }

    // Setters for the transient fields, looked up by field name
    public static abstract class FieldSettersHolder {
        /**
         * These name strings must keep matching the field declarations above.
         */
        public static final PropertyUtil.Property MAP_FIELD = PropertyUtil.forField(ImmutableMapBase.class, "map");
        public static final PropertyUtil.Property SIZE_FIELD = PropertyUtil.forField(ImmutableMapBase.class, "size");
    }

    public ImmutableMapBase(BackingMap backingMap, int i) {
        this.map = backingMap;
        this.size = i;
    }

    @Override
    public BackingMap getMap() {
        return this.map;
    }

    @Override
    public boolean contains(Object obj) {
        // Null is never contained, and the check returns before the superclass sees it.
        return obj != null && super.contains(obj);
    }
}
