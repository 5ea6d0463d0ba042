/*
 * Describes the PublishInfo entity to ObjectBox: names, entity id 8, class, three properties, id
 * getter and cursor factory, all returned through the EntityInfo methods. MyObjectBox registers
 * __INSTANCE with the store, and PublishInfoCursor takes its property ids and id getter from here.
 * These ids must equal those in MyObjectBox.buildEntityPublishInfo.
 */
package app.lanvabex.com.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PublishInfo".
 */
public final class PublishInfo_ implements EntityInfo {

    public static final String __DB_NAME = "PublishInfo";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "PublishInfo";

    public static final Class<PublishInfo> __ENTITY_CLASS = PublishInfo.class;

    public static final CursorFactory __CURSOR_FACTORY = new PublishInfoCursor.Factory();

    static final PublishInfoIdGetter __ID_GETTER = new PublishInfoIdGetter();

    /**
     * Must stay above the Property fields, which pass it as their owner when they are initialised.
     */
    public final static PublishInfo_ __INSTANCE = new PublishInfo_();

    public final static Property<PublishInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position 1 in __ALL_PROPERTIES with model id 2; enable below is position 2 with model id 3,
     * as in buildEntityPublishInfo.
     */
    public final static Property<PublishInfo> publicCode = new Property<>(__INSTANCE, 1, 2, String.class, "publicCode");

    public final static Property<PublishInfo> enable = new Property<>(__INSTANCE, 2, 3, boolean.class, "enable");

    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            publicCode,
            enable
    };

    public final static Property<PublishInfo> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<PublishInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Casts the untyped object and reads its id; anything other than a PublishInfo throws
     * ClassCastException.
     */
    public static final class PublishInfoIdGetter implements IdGetter {
        @Override
        public long getId(Object object) {
            return getId((PublishInfo) object);
        }

        @SuppressWarnings("ConstantConditions")
        public long getId(PublishInfo object) {
            return object.getId();
        }
    }

}
