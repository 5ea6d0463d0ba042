/*
 * Holds a nullable publicCode and an enable flag as an ObjectBox entity, and builds one from an
 * untyped map. For each field, fromMap uses either a numeric-conversion branch or a plain safe
 * cast, and isNumberClass on the target type decides which. Missing or unreadable values fall back
 * to the same defaults the constructor uses. The map's id is never read.
 */
package app.lanvabex.com.data.model

import com.google.firebase.firestore.Exclude
import com.google.gson.annotations.SerializedName
import app.core.isNumberClass
import app.core.toDoubleValue
import app.core.toIntValue
import app.core.toLongValue
import io.objectbox.annotation.Entity

/**
 * id is marked Exclude the same way as in MediaInfo, so it stays out of the JSON mapping.
 */
@Entity()
data class PublishInfo(
    @field:Exclude
    @get:Exclude
    @set:Exclude
    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("publicCode")
    val publicCode: String? = null,

    @SerializedName("enable")
    val enable: Boolean = false
) {
    companion object {
        /**
         * A null map gives null; otherwise the built instance is returned, with absent or
         * unreadable fields as a null publicCode and a false enable.
         */
        fun fromMap(map: Map<String, Any?>?): PublishInfo? {
            return map?.let {
                // Numeric map values are converted to the target type; other types are read only if they already match
                val publicCode: String? = if (isNumberClass(String::class.java)) {
                    // A missing key and an explicit null both read as null here, so the when is
                    // reached only for a present value.
                    val value = it["publicCode"]
                    if (value != null) {
                        val type = String::class.java
                        when {
                            // Picks the converter by testing the target type against boxed and
                            // primitive Int, Double, Long and Float, in that order; the first
                            // match wins.
                            Int::class.javaObjectType.isAssignableFrom(type) ||
                                Int::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toIntValue(value) as String?

                            Double::class.javaObjectType.isAssignableFrom(type) ||
                                Double::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toDoubleValue(value) as String?

                            Long::class.javaObjectType.isAssignableFrom(type) ||
                                Long::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toLongValue(value) as String?

                            Float::class.javaObjectType.isAssignableFrom(type) ||
                                Float::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toDoubleValue(value)?.toFloat() as String?

                            else -> {
                                String.format("Deserializing values to %s is not supported", type.simpleName)
                                // Any target type other than those four numeric ones gives null.
                                null
                            }
                        }
                    } else {
                        null
                    }
                } else {
                    // as? gives null instead of throwing when the stored value is not a String;
                    // for example, the number 42 under publicCode yields null.
                    it["publicCode"] as? String
                }

                // Same scheme for enable, with the boxed Boolean class as the target type.
                val enable: Boolean? = if (isNumberClass(Boolean::class.javaObjectType)) {
                    val value = it["enable"]
                    if (value != null) {
                        val type = Boolean::class.javaObjectType
                        when {
                            Int::class.javaObjectType.isAssignableFrom(type) ||
                                Int::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toIntValue(value) as Boolean?

                            Double::class.javaObjectType.isAssignableFrom(type) ||
                                Double::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toDoubleValue(value) as Boolean?

                            Long::class.javaObjectType.isAssignableFrom(type) ||
                                Long::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toLongValue(value) as Boolean?

                            Float::class.javaObjectType.isAssignableFrom(type) ||
                                Float::class.javaPrimitiveType!!.isAssignableFrom(type) ->
                                toDoubleValue(value)?.toFloat() as Boolean?

                            else -> {
                                String.format("Deserializing values to %s is not supported", type.simpleName)
                                null
                            }
                        }
                    } else {
                        null
                    }
                } else {
                    // A non-Boolean value, such as the string "true", yields null here and
                    // therefore false below.
                    it["enable"] as? Boolean
                }

                // id is fixed at 0, the constructor default, so any id in the map is ignored.
                // enable ?: false turns a missing or unreadable flag into false, matching the
                // field default.
                PublishInfo(
                    id = 0,
                    publicCode = publicCode,
                    enable = enable ?: false
                )
            }
        }
    }
}
