/*
 * An ObjectBox entity for a place: its coordinates, a geocoded name, a user-chosen name and a
 * country code, with Gson names for each field and the id hidden from Firestore. fromMap builds an
 * instance from a loosely typed map by reading each key through readValue, which sends numeric
 * targets to convert and checks the type of everything else. getAddress picks the text to display,
 * and isLocationAvailable tells whether the coordinates are usable.
 */
package app.lanvabex.com.data.model

import app.lanvabex.com.R
import android.content.Context
import com.google.firebase.firestore.Exclude
import com.google.gson.annotations.SerializedName
import app.core.isNumberClass
import app.core.toDoubleValue
import app.core.toIntValue
import app.core.toLongValue
import app.core.formatPrice
import io.objectbox.annotation.Entity

@Entity
data class LocationInfo(
    @Exclude
    @get:Exclude
    @set:Exclude
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("latitude")
    var latitude: Double = LATITUDE_ABSENT_VALUE,
    @SerializedName("longitude")
    var longitude: Double = LONGITUDE_ABSENT_VALUE,
    @SerializedName("geoCodeName", alternate = ["geocodeName"])
    var geoCodeName: String? = "",
    /*
        Geocode names are wrong sometimes, the user can change the name and it is then used for display instead of the geocode name.
         */
    @SerializedName("userGivenName")
    var userGivenName: String = "",
    @SerializedName("countryCode")
    var countryCode: String? = ""
) {

    companion object {
        /**
         * -181 lies outside both the latitude range (-90 to 90) and the longitude range (-180 to
         * 180), so it cannot collide with a real coordinate.
         */
        const val LATITUDE_ABSENT_VALUE = -181.0
        const val LONGITUDE_ABSENT_VALUE = -181.0

        fun fromMap(map: Map<String, Any?>?): LocationInfo? {
            // A null map gives null, not an empty LocationInfo.
            map ?: return null
            // id stays 0. geoCodeName tries both spellings and countryCode prefers "cc". A value
            // of the wrong type counts as absent and falls through to the next key, so geoCodeName
            // and countryCode end up null, not "", when neither key fits.
            return LocationInfo(
                latitude = readValue(map, "latitude", Double::class.javaObjectType) ?: LATITUDE_ABSENT_VALUE,
                longitude = readValue(map, "longitude", Double::class.javaObjectType) ?: LONGITUDE_ABSENT_VALUE,
                geoCodeName = readValue(map, "geoCodeName", String::class.java)
                    ?: readValue(map, "geocodeName", String::class.java),
                userGivenName = readValue(map, "userGivenName", String::class.java) ?: "",
                countryCode = readValue(map, "cc", String::class.java)
                    ?: readValue(map, "countryCode", String::class.java)
            )
        }

        private fun <T : Any> readValue(map: Map<String, Any?>, key: String, type: Class<T>): T? {
            val raw = map[key]
            return when {
                // Numeric targets skip the strict instance check, so a stored number of another
                // numeric class is handed to the conversion helpers; a missing key stays null.
                isNumberClass(type) -> raw?.let { convert(it, type) }
                // isInstance is false for null, so a missing key or a mismatched type yields null.
                type.isInstance(raw) -> type.cast(raw)
                else -> null
            }
        }

        // Converts a stored number to the requested numeric type; other target types yield null.
        private fun <T : Any> convert(value: Any, type: Class<T>): T? {
            val converted: Any? = when {
                // Each branch accepts both the boxed and the primitive class, so callers may pass
                // either; Float is read as a double and then narrowed.
                Int::class.javaObjectType.isAssignableFrom(type) ||
                    Int::class.javaPrimitiveType!!.isAssignableFrom(type) -> toIntValue(value)
                Double::class.javaObjectType.isAssignableFrom(type) ||
                    Double::class.javaPrimitiveType!!.isAssignableFrom(type) -> toDoubleValue(value)
                Long::class.javaObjectType.isAssignableFrom(type) ||
                    Long::class.javaPrimitiveType!!.isAssignableFrom(type) -> toLongValue(value)
                Float::class.javaObjectType.isAssignableFrom(type) ||
                    Float::class.javaPrimitiveType!!.isAssignableFrom(type) -> toDoubleValue(value)?.toFloat()
                else -> {
                    String.format("Deserializing values to %s is not supported", type.simpleName)
                    null
                }
            }
            return type.cast(converted)
        }
    }

    /**
     * Blank counts as missing: a userGivenName of " " with a null geoCodeName falls through to the
     * coordinates string.
     */
    fun getAddress(context: Context?) = userGivenName.ifBlank { geoCodeName.orEmpty() }
        .ifBlank {
            // With a null context the chain yields null, which orEmpty turns into "".
            context?.getString(
                R.string.locationCoordinates,
                latitude.formatPrice(),
                longitude.formatPrice()
            )
        }.orEmpty()

    /**
     * The absent -181 sentinel and the exact point 0,0 count as unavailable.
     */
    @get:Exclude
    val isLocationAvailable get() = latitude != LATITUDE_ABSENT_VALUE && longitude != LONGITUDE_ABSENT_VALUE &&
        (latitude != 0.0 || longitude != 0.0)
}
