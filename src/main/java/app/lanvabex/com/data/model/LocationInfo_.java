/*
 * Describes the LocationInfo entity to ObjectBox: entity id 4, six properties with their ordinals
 * and model ids, the id getter, and the factory for LocationInfoCursor. JournalEntry_ uses this
 * __INSTANCE as the target of its locationInfo relation, and LocationInfoCursor reads its property
 * ids from the fields here.
 */
package app.lanvabex.com.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "LocationInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocationInfo_ implements EntityInfo<LocationInfo> {

    public static final String __DB_NAME = "LocationInfo";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "LocationInfo";

    public static final Class<LocationInfo> __ENTITY_CLASS = LocationInfo.class;

    public static final CursorFactory<LocationInfo> __CURSOR_FACTORY = new LocationInfoCursor.Factory();

    static final LocationInfoIdGetter __ID_GETTER = new LocationInfoIdGetter();

    /**
     * Declared above the Property fields because each receives it during static initialisation.
     * Placed after them, they would receive null.
     */
    public final static LocationInfo_ __INSTANCE = new LocationInfo_();

    public final static Property<LocationInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 but model id 5. LocationInfoCursor writes latitude under the id, while the ordinal
     * gives its index in __ALL_PROPERTIES.
     */
    public final static Property<LocationInfo> latitude = new Property<>(__INSTANCE, 1, 5, double.class, "latitude");

    public final static Property<LocationInfo> longitude = new Property<>(__INSTANCE, 2, 6, double.class, "longitude");

    public final static Property<LocationInfo> geoCodeName = new Property<>(__INSTANCE, 3, 3, String.class, "geoCodeName");

    public final static Property<LocationInfo> userGivenName = new Property<>(__INSTANCE, 4, 4, String.class, "userGivenName");

    /**
     * Last of the six ordinals yet model id 7. The ids used here (1, 3, 4, 5, 6, 7) skip 2 and do
     * not follow ordinal order.
     */
    public final static Property<LocationInfo> countryCode = new Property<>(__INSTANCE, 5, 7, String.class, "countryCode");

    /**
     * Ordered by ordinal 0 to 5, so each property's ordinal equals its index.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LocationInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            latitude,
            longitude,
            geoCodeName,
            userGivenName,
            countryCode
    };

    public final static Property<LocationInfo> __ID_PROPERTY = id;

    public static final class LocationInfoIdGetter implements IdGetter<LocationInfo> {
        @Override
        public long getId(LocationInfo object) {
            return object.getId();
        }
    }

    @Override
    public String getEntityName() {
        return "LocationInfo";
    }

    /**
     * Returns the literal 4 instead of __ENTITY_ID, so the two agree only while both hold the same
     * number.
     */
    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public Class<LocationInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "LocationInfo";
    }

    @Override
    public Property<LocationInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<LocationInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the shared LocationInfoIdGetter that LocationInfoCursor.getId also uses.
     */
    @Override
    public IdGetter<LocationInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LocationInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
