/*
 * Maps integer weather codes to enum constants and to lowercase display words, so any code that
 * matches no constant, including null, ends up as CONDITION_UNKNOWN and reads as "unknown".
 */
package app.lanvabex.com.util.userAwareness

import androidx.annotation.Keep

@Keep
enum class WeatherCondition(val type: Int) {
    CONDITION_UNKNOWN(0),
    CONDITION_CLEAR(1),
    CONDITION_CLOUDY(2),
    CONDITION_FOGGY(3),
    CONDITION_HAZY(4),
    CONDITION_ICY(5),
    CONDITION_RAINY(6),
    CONDITION_SNOWY(7),
    CONDITION_STORMY(8),
    CONDITION_WINDY(9);

    companion object {
        /**
         * Scans values() in order, and null never matches: fromType(6) returns CONDITION_RAINY,
         * while fromType(null) and fromType(42) both return CONDITION_UNKNOWN.
         */
        fun fromType(typeValue: Int?): WeatherCondition {
            for (weatherCondition in values()) {
                if (typeValue != null && weatherCondition.type == typeValue) {
                    return weatherCondition
                }
            }
            return CONDITION_UNKNOWN
        }
    }

    val string: String
        get() {
            return when (this) {
                // CLEAR reads as "sunny", not "clear"; the else branch is reached only by
                // CONDITION_UNKNOWN.
                CONDITION_CLEAR -> "sunny"
                CONDITION_CLOUDY -> "cloudy"
                CONDITION_FOGGY -> "foggy"
                CONDITION_HAZY -> "hazy"
                CONDITION_ICY -> "icy"
                CONDITION_RAINY -> "rainy"
                CONDITION_SNOWY -> "snowy"
                CONDITION_STORMY -> "stormy"
                CONDITION_WINDY -> "windy"
                else -> "unknown"
            }
        }
}
