/*
 * Holds the ObjectBox metadata for WeatherInfo: its class, stored name, entity id, five property
 * descriptors, and the cursor factory and id getter the box uses when writing objects and reading
 * their keys. WeatherInfoCursor reads the property ids declared here. The condition property
 * records that a stored int is mapped to a WeatherCondition by WeatherConditionEnumToInt.
 */
package app.lanvabex.com.data.model;

import app.lanvabex.com.util.objectBoxConverter.WeatherConditionEnumToInt;
import app.lanvabex.com.util.userAwareness.WeatherCondition;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WeatherInfo_ implements EntityInfo<WeatherInfo> {

    /**
     * This is declared ahead of the properties because static fields initialise in order and each
     * property takes this instance as its owner.
     */
    public static final WeatherInfo_ __INSTANCE = new WeatherInfo_();

    public static final io.objectbox.Property<WeatherInfo> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final io.objectbox.Property<WeatherInfo> uId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "uId");

    public static final io.objectbox.Property<WeatherInfo> temp = new io.objectbox.Property<>(__INSTANCE, 2, 3, float.class, "temp");

    /**
     * The type is Integer rather than int, so humidity may be absent, and the cursor then leaves
     * the column unset.
     */
    public static final io.objectbox.Property<WeatherInfo> humidity = new io.objectbox.Property<>(__INSTANCE, 3, 4, Integer.class, "humidity");

    /**
     * The stored type is int. WeatherConditionEnumToInt converts it to and from WeatherCondition,
     * and the cursor calls the same converter on put.
     */
    public static final io.objectbox.Property<WeatherInfo> condition = new io.objectbox.Property<>(__INSTANCE, 4, 5, int.class, "condition", false, "condition", WeatherConditionEnumToInt.class, WeatherCondition.class);

    public static final Class<WeatherInfo> __ENTITY_CLASS = WeatherInfo.class;

    public static final String __DB_NAME = "WeatherInfo";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "WeatherInfo";

    @Override
    public Class<WeatherInfo> getEntityClass() {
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

    public static final CursorFactory __CURSOR_FACTORY = new WeatherInfoCursor.Factory();
    static final WeatherInfoIdGetter __ID_GETTER = new WeatherInfoIdGetter();

    @Override
    public CursorFactory<WeatherInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<WeatherInfo> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * The properties are listed in ordinal order, 0 through 4, matching the second constructor
     * argument of each one.
     */
    public static final Property __ALL_PROPERTIES[] = new Property[]{id, uId, temp, humidity, condition};

    public static final Property<WeatherInfo> __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    public static final class WeatherInfoIdGetter implements IdGetter<WeatherInfo> {
        public long getId(WeatherInfo entity) {
            return entity.getId();
        }
    }

}
