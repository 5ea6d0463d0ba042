/*
 * Holds one weather reading that can be stored as an ObjectBox entity, serialized with Gson and
 * mapped to and from Firestore, using a temperature of -274 to mean no reading. The display method
 * formats the Celsius value in the unit chosen in AppPrefs. fromMap rebuilds an instance from a
 * loosely typed Firestore map, coercing numeric fields through a reified helper and falling back
 * to defaults for missing keys.
 */
package app.lanvabex.com.data.model

import app.lanvabex.com.R
import android.content.Context
import app.core.AppPrefs
import com.google.gson.annotations.SerializedName
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import app.core.formatTemp
import app.core.isNumberClass
import app.core.toDoubleValue
import app.core.toIntValue
import app.core.toLongValue
import app.lanvabex.com.util.userAwareness.WeatherCondition
import app.lanvabex.com.util.userAwareness.WeatherCondition.CONDITION_UNKNOWN
import io.objectbox.annotation.Entity
import java.util.UUID

/**
 * The id is excluded from Firestore on the field, getter and setter, so only the local store and
 * Gson carry it, while uId is written under the "uId" property name and condition is excluded from
 * Firestore reads through its getter.
 */
@Entity
data class WeatherInfo(
    @SerializedName("id")
    @Exclude
    @get:Exclude
    @set:Exclude
    var id: Long = 0,

    @SerializedName("uId")
    @get:PropertyName("uId")
    @set:PropertyName("uId")
    var uId: String = UUID.randomUUID().toString(),

    // -274 is below absolute zero and marks a missing temperature
    @SerializedName("temp")
    var temp: Float = -274f,
    @SerializedName("humidity")
    var humidity: Int? = 0,
    @SerializedName("condition")
    @get:Exclude var condition: WeatherCondition = CONDITION_UNKNOWN,

    ) {
    @Exclude
    fun getUserVisibleTemp(context: Context) = context.run {
        val pref = AppPrefs.temperatureUnit
        // The preference "0" selects Celsius and "1" selects Fahrenheit, and any other value
        // throws.
        when (pref) {
            "0" -> {
                getString(R.string.temperatureFormat, temp.toDouble().formatTemp(), "C")
            }
            "1" -> {
                // A temp of 20 gives 20 * 1.8 + 32 = 68, computed as a Double because 1.8 is a
                // Double literal.
                val tempF = (temp * 1.8 + 32).formatTemp()
                // Showing the temperature in Fahrenheit
                getString(R.string.temperatureFormat, tempF, "F")
            }
            else -> throw IllegalArgumentException("Wrong value passed!")
        }
    }

    /**
     * The comparison is strict, so the -274 default reports false while -273.9 counts as
     * available.
     */
    @Exclude
    fun isWeatherInfoAvailable(): Boolean = temp > -274

    companion object {
        fun fromMap(map: Map<String, Any?>?): WeatherInfo? {
            if (map == null) return null

            // Missing keys fall back to the same defaults as the constructor, and uId gets a fresh
            // random UUID.
            return WeatherInfo(
                0,
                uId = map.convertValueIgnoringGeneric<String>("uId")
                    ?: UUID.randomUUID().toString(),
                temp = map.convertValueIgnoringGeneric<Double>("temp")?.toFloat() ?: -274f,
                humidity = map.convertValueIgnoringGeneric<Long>("humidity")
                    ?.toInt() ?: 0,
                condition = map["condition"]?.run {
                    // Matches the stored value against the enum names exactly, so a non-string
                    // value or an unknown name ends as CONDITION_UNKNOWN.
                    var weatherCondition: WeatherCondition? = null
                    for (value in WeatherCondition.values()) {
                        if (value.name == this) {
                            weatherCondition = value
                            break
                        }
                    }
                    weatherCondition ?: CONDITION_UNKNOWN
                } ?: CONDITION_UNKNOWN
            )
        }

        // Reads a map value as T, converting stored numbers to the requested numeric type
        private inline fun <reified T : Any> Map<String, Any?>.convertValueIgnoringGeneric(key: String): T? {
            val targetClass = T::class.java
            if (!isNumberClass(targetClass)) {
                // For non-numeric targets a value of the wrong type becomes null instead of
                // throwing.
                return this[key] as? T
            }
            val value = this[key] ?: return null
            return when {
                // Both the boxed and the primitive class are checked because T::class.java may
                // resolve to either form.
                Int::class.javaObjectType.isAssignableFrom(targetClass) ||
                    Int::class.javaPrimitiveType!!.isAssignableFrom(targetClass) -> toIntValue(value) as T?
                Double::class.javaObjectType.isAssignableFrom(targetClass) ||
                    Double::class.javaPrimitiveType!!.isAssignableFrom(targetClass) -> toDoubleValue(value) as T?
                Long::class.javaObjectType.isAssignableFrom(targetClass) ||
                    Long::class.javaPrimitiveType!!.isAssignableFrom(targetClass) -> toLongValue(value) as T?
                Float::class.javaObjectType.isAssignableFrom(targetClass) ||
                    Float::class.javaPrimitiveType!!.isAssignableFrom(targetClass) ->
                    toDoubleValue(value)?.toFloat() as T?
                else -> {
                    String.format("Deserializing values to %s is not supported", targetClass.simpleName)
                    null
                }
            }
        }
    }
}
