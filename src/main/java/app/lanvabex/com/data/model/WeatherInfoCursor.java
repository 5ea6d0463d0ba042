/*
 * Writes WeatherInfo objects into their ObjectBox box. put reads the uId, humidity, condition and
 * temp fields and skips any nullable field that is null. It turns the condition into its stored
 * int with a converter owned by the cursor, then sends everything in one native collect call and
 * writes the returned key back on the object.
 */
package app.lanvabex.com.data.model;

import app.lanvabex.com.util.objectBoxConverter.WeatherConditionEnumToInt;
import app.lanvabex.com.util.userAwareness.WeatherCondition;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class WeatherInfoCursor extends Cursor<WeatherInfo> {

    public static final class Factory implements CursorFactory<WeatherInfo> {

        @Override
        public Cursor<WeatherInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WeatherInfoCursor(tx, cursor, boxStore);
        }
    }

    private static final WeatherInfo_.WeatherInfoIdGetter ID_GETTER = WeatherInfo_.__ID_GETTER;

    private static final int __ID_uId = WeatherInfo_.uId.id;

    private static final int __ID_temp = WeatherInfo_.temp.id;
    private static final int __ID_humidity = WeatherInfo_.humidity.id;
    private static final int __ID_condition = WeatherInfo_.condition.id;

    private final WeatherConditionEnumToInt conditionConverter = new WeatherConditionEnumToInt();

    @Override
    public long getId(WeatherInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(WeatherInfo entity) {
        String uId = entity.getUId();
        int __id2 = uId != null ? __ID_uId : 0;
        Integer humidity = entity.getHumidity();
        // A null humidity gives a property id of 0. The call below then passes 0 instead of
        // unboxing the value, which would throw a NullPointerException.
        int __id8 = humidity != null ? __ID_humidity : 0;
        WeatherCondition condition = entity.getCondition();
        int __id9 = condition != null ? __ID_condition : 0;

        // temp is a primitive float and is always written. condition reaches the converter only
        // when it is non-null. Flag 3 makes this single call the whole put.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), 3,
                __id2, uId, 0, null, 0, null, 0, null,
                __id8, __id8 != 0 ? humidity : 0,
                __id9, __id9 != 0 ? conditionConverter.convertToDatabaseValue(condition) : 0,
                0, 0, 0, 0, 0,
                0, 0, 0,
                __ID_temp, entity.getTemp(), 0, 0);
        entity.setId(__assignedId);

        return __assignedId;
    }

    public WeatherInfoCursor(io.objectbox.Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WeatherInfo_.__INSTANCE, boxStore);
    }
}
