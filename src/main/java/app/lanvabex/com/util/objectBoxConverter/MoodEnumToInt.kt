/*
 * Maps Moods to its moodType int for ObjectBox and back again.
 */
package app.lanvabex.com.util.objectBoxConverter

import app.lanvabex.com.util.Moods

import io.objectbox.converter.PropertyConverter

/**
 * Store enum in ObjectBox
 */
class MoodEnumToInt : PropertyConverter<Moods?, Int?> {
    override fun convertToEntityProperty(databaseValue: Int?): Moods? {
        // A null column reads as Moods.NONE, never as null.
        return if (databaseValue != null) Moods.fromMoodType(databaseValue) else Moods.NONE
    }

    override fun convertToDatabaseValue(entityProperty: Moods?): Int? {
        // A null mood is written as NONE's code, so this converter never writes null to the
        // column.
        return entityProperty?.moodType ?: Moods.NONE.moodType
    }
}
