/*
 * Converts a string list property to JSON text for ObjectBox and back again. Writing uses a new
 * Gson instance. Reading uses the instance from getSharedInstance, with StringListTypeToken
 * supplying the element type.
 */
package app.lanvabex.com.util.objectBoxConverter

import io.objectbox.converter.PropertyConverter

import com.google.gson.Gson
import app.core.getSharedInstance

import timber.log.Timber

/**
 * Stores a list of strings in ObjectBox as a JSON string.
 */
class StringListToString : PropertyConverter<List<String>?, String?> {

    override fun convertToDatabaseValue(entityProperty: List<String>?): String? {
        return if (entityProperty != null) {
            Gson().toJson(entityProperty)
        } else null
    }

    /**
     * Reading never returns null. A null column, a JSON null, or a parse failure (which is logged)
     * each becomes an empty list, while writing stores a null list as null.
     */
    override fun convertToEntityProperty(databaseValue: String?): List<String>? {

        return if (databaseValue != null) {
            try {
                getSharedInstance()
                    .fromJson<List<String>?>(
                        databaseValue,
                        StringListTypeToken().type
                    )

            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = ${e.message}")
                null
            } ?: emptyList()

        } else emptyList()
    }
}
