/*
 * Describes the SyncInfo entity to ObjectBox. A single shared instance carries the entity's class,
 * its stored name, its entity id, the four property descriptors, the factory that builds
 * SyncInfoCursor instances and the getter that reads an object's key. The box asks this metadata
 * object for properties, cursors and ids rather than working them out from SyncInfo itself. Two of
 * the columns hold ints, which converters turn into SyncStatus and SyncSource values on read and
 * back into ints on write.
 */
package app.lanvabex.com.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SyncInfo_ implements EntityInfo<SyncInfo> {

    /**
     * This must stay declared before the properties. Static fields initialise from top to bottom,
     * and each Property below takes this instance as its owner, so moving it lower would hand them
     * null.
     */
    public static final SyncInfo_ __INSTANCE = new SyncInfo_();

    public static final io.objectbox.Property<SyncInfo> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The column stores an int, and SyncStatusConverter maps that int to and from the SyncStatus
     * type named as the last argument.
     */
    public static final Property<SyncInfo> syncStatus = new Property<>(__INSTANCE, 1, 2, int.class, "syncStatus", false, "syncStatus", SyncInfo.Companion.SyncStatusConverter.class, SyncInfo.SyncStatus.class);

    public static final Property<SyncInfo> syncSource = new Property<>(__INSTANCE, 2, 3, int.class, "syncSource", false, "syncSource", SyncInfo.Companion.SyncSourceConverter.class, SyncInfo.SyncSource.class);

    public static final Property<SyncInfo> lastSyncTime = new Property<>(__INSTANCE, 3, 4, long.class, "lastSyncTime");

    public static final Class<SyncInfo> __ENTITY_CLASS = SyncInfo.class;

    public static final String __DB_NAME = "SyncInfo";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "SyncInfo";

    @Override
    public Class<SyncInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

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

    public static final CursorFactory __CURSOR_FACTORY = new SyncInfoCursor.Factory();
    static final SyncInfoIdGetter __ID_GETTER = new SyncInfoIdGetter();

    @Override
    public CursorFactory<SyncInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SyncInfo> getIdGetter() {
        return __ID_GETTER;
    }

    public static final Property __ALL_PROPERTIES[] = new Property[]{id, syncStatus, syncSource, lastSyncTime};

    public static final Property<SyncInfo> __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    public static final class SyncInfoIdGetter implements IdGetter<SyncInfo> {
        public long getId(SyncInfo entity) {
            return entity.getId();
        }
    }

}
