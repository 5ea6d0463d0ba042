/*
 * Converts a string-to-string map property to JSON text for ObjectBox and back again. Writing uses
 * a new Gson instance. Reading uses the instance from getSharedInstance, with StringMapTypeToken
 * supplying the key and value types.
 */
package app.lanvabex.com.util.objectBoxConverter

import io.objectbox.converter.PropertyConverter

import com.google.gson.Gson
import app.core.getSharedInstance

import timber.log.Timber

/**
 * Stores a string map in ObjectBox as a JSON string.
 */
class StringMapToString : PropertyConverter<Map<String, String>?, String?> {

    override fun convertToDatabaseValue(entityProperty: Map<String, String>?): String? {
        return if (entityProperty != null) {
            Gson().toJson(entityProperty)
        } else null
    }

    /**
     * Reading never returns null. A null column, a JSON null, or a parse failure (which is logged)
     * each becomes an empty map, while writing stores a null map as null.
     */
    override fun convertToEntityProperty(databaseValue: String?): Map<String, String>? {

        return if (databaseValue != null) {
            try {
                getSharedInstance()
                    .fromJson<Map<String, String>?>(
                        databaseValue,
                        StringMapTypeToken().type
                    )

            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = ${e.message}")
                null
            } ?: emptyMap()

        } else emptyMap()
    }
}
