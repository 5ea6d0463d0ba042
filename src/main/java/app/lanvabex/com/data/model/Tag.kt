/*
 * Defines a tag entity stored with ObjectBox and a builder that creates one from a loosely typed
 * map. fromMap reads creationTime, color and name, converting numbers through the core helpers. It
 * falls back to fixed defaults whenever a key is missing or holds an unusable type.
 */
package app.lanvabex.com.data.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName
import com.google.firebase.firestore.Exclude
import app.core.isNumberClass
import app.core.toLongValue

@Entity
data class Tag(
    @field:Exclude
    @get:Exclude
    @set:Exclude
    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("creationTime")
    val creationTime: Long = 0,

    @SerializedName("color")
    val color: String = "",

    @SerializedName("name")
    val name: String = ""
) {
    companion object {
        fun fromMap(map: Map<String, Any?>?): Tag? {
            // A null map gives null rather than a default tag.
            map ?: return null
            // Numeric target types are converted through isNumberClass and toLongValue; other types are only taken as they are
            val creationTime: Long? = if (isNumberClass(Long::class.javaObjectType)) {
                map["creationTime"]?.let { toLongValue(it) }
            } else {
                map["creationTime"] as? Long
            }
            // In the first branch every value becomes null and the formatted message is discarded;
            // in the second, only a String survives the cast.
            val color: String? = if (isNumberClass(String::class.java)) {
                map["color"]?.let {
                    String.format("Deserializing values to %s is not supported", String::class.java.simpleName)
                    null
                }
            } else {
                map["color"] as? String
            }
            val name: String? = if (isNumberClass(String::class.java)) {
                map["name"]?.let {
                    String.format("Deserializing values to %s is not supported", String::class.java.simpleName)
                    null
                }
            } else {
                map["name"] as? String
            }
            // Missing values get defaults: creationTime becomes the current time, color becomes
            // "accent" and name becomes "tag". The id stays 0.
            return Tag(
                creationTime = creationTime ?: System.currentTimeMillis(),
                color = color ?: "accent",
                name = name ?: "tag"
            )
        }
    }

}
