/*
 * Maps MotionActivity to its type int for ObjectBox and back again.
 */
package app.lanvabex.com.util.objectBoxConverter

import app.lanvabex.com.util.MotionActivity

import io.objectbox.converter.PropertyConverter

/**
 * Store enum in ObjectBox
 */
class MotionActivityEnumToInt : PropertyConverter<MotionActivity?, Int?> {
    override fun convertToEntityProperty(databaseValue: Int?): MotionActivity? {
        // A null column becomes MotionActivity.NONE instead of null.
        return if (databaseValue != null) MotionActivity.fromType(databaseValue) else MotionActivity.NONE
    }

    override fun convertToDatabaseValue(entityProperty: MotionActivity?): Int? {
        // A null activity is stored as NONE's type, so this converter never writes null to the
        // column.
        return entityProperty?.type ?: MotionActivity.NONE.type
    }
}
