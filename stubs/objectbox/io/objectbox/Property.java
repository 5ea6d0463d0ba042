// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;

/** Meta data of one entity property, declared by the generated Entity_ classes. */
public class Property<ENTITY> implements Serializable {
    private static final long serialVersionUID = 8613291105982758093L;

    public final EntityInfo<ENTITY> entity;
    /** Position in EntityInfo.getAllProperties(). */
    public final int ordinal;
    /** Property id in the model; values are stored under it. */
    public final int id;
    /** Database type, e.g. int.class for an enum stored through a converter. */
    public final Class<?> type;
    /** Name of the Java field. */
    public final String name;
    public final boolean isId;
    /** True for a to-one target id that has no field of its own (kept in the ToOne). */
    public final boolean isVirtual;
    public final String dbName;
    public final Class<? extends PropertyConverter> converterClass;
    /** Type of the field when a converter is used. */
    public final Class<?> customType;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isVirtual) {
        this(entity, ordinal, id, type, name, false, isVirtual, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        this(entity, ordinal, id, type, name, isId, false, dbName, converterClass, customType);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    boolean isVirtual, String dbName, Class<? extends PropertyConverter> converterClass,
                    Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.isVirtual = isVirtual;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    public int getEntityId() {
        return entity.getEntityId();
    }

    public int getId() {
        return id;
    }

    /** Same checks as the real Cursor makes against the model when it opens. */
    void verifyId(int idInDb) {
        if (id <= 0) {
            throw new IllegalStateException("Illegal property ID " + id + " for " + this);
        }
        if (id != idInDb) {
            throw new io.objectbox.exception.DbException(this + " does not match ID in DB: " + idInDb);
        }
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (ID: " + id + ")";
    }
}
