/*
 * Maps WeatherCondition to its type int for ObjectBox and back again.
 */
package app.lanvabex.com.util.objectBoxConverter

import app.lanvabex.com.util.userAwareness.WeatherCondition

import io.objectbox.converter.PropertyConverter

/**
 * Store enum in ObjectBox
 */
class WeatherConditionEnumToInt : PropertyConverter<WeatherCondition?, Int?> {
    override fun convertToEntityProperty(databaseValue: Int?): WeatherCondition? {
        // A null column becomes CONDITION_UNKNOWN instead of null.
        return if (databaseValue != null) WeatherCondition.fromType(databaseValue) else WeatherCondition.CONDITION_UNKNOWN
    }

    override fun convertToDatabaseValue(entityProperty: WeatherCondition?): Int? {
        // A null condition is stored as CONDITION_UNKNOWN's type, so this converter never writes
        // null to the column.
        return entityProperty?.type ?: WeatherCondition.CONDITION_UNKNOWN.type
    }
}
