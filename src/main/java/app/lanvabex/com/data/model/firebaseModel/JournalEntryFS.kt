/*
 * Holds one journal entry as stored in Firestore and rebuilds it from a raw document map. The
 * PropertyName annotations fix the stored field names, and the defaults on every constructor
 * parameter give the class a no-argument constructor for Firestore's object mapping. fromMap reads
 * each field through the private read helper, which casts values directly or, for numeric targets,
 * converts them. It then fills gaps with defaults.
 */
package app.lanvabex.com.data.model.firebaseModel

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.LocationInfo
import app.lanvabex.com.data.model.PublishInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.data.model.WeatherInfo
import com.google.firebase.firestore.PropertyName
import androidx.annotation.Keep
import app.core.isNumberClass
import app.core.toDoubleValue
import app.core.toIntValue
import app.core.toLongValue

/**
 * isStarred carries getter and setter annotations so the stored name stays "isStarred" rather than
 * the bean-style "starred". weatherInfo is stored under "weather".
 */
data class JournalEntryFS(
    @get:PropertyName("uId") @PropertyName("uId") val uId: String = "",
    @PropertyName("userId") val userId: String = "",
    @PropertyName("title") var title: String = "",
    @PropertyName("body") var body: String = "",
    @get:PropertyName("isStarred") @set:PropertyName("isStarred") @PropertyName("isStarred") var isStarred: Boolean = false,
    @PropertyName("creationTime") var creationTime: Long = 0,
    @PropertyName("lastEdited") var lastEdited: Long = 0,
    @PropertyName("mappings") @Keep val mappings: Map<String, String> = emptyMap(),

    @PropertyName("deleted") @Keep var deleted: Boolean = false,
    @PropertyName("lastSyncTime") var lastSyncTime: Long = 0,
    @PropertyName("tags") var tags: List<Tag> = emptyList(),
    @PropertyName("locationInfo") var locationInfo: LocationInfo? = null,
    @PropertyName("mood") var mood: Int? = 0,
    @PropertyName("motionActivity") var motionActivity: Int? = 0,
    @get:PropertyName("weather") @set:PropertyName("weather") @PropertyName("weather") var weatherInfo: WeatherInfo? = null,
    @PropertyName("lang") var lang: String? = null,
    @PropertyName("moodActivities") var moodActivities: List<Int>? = null,
    @PropertyName("publishInfo") var publishInfo: PublishInfo? = null,
    @PropertyName("creationClient") val creationClient: String = "android"
) {
    companion object {
        // Reads a value of type T, converting stored numbers when T is a numeric type
        private inline fun <reified T> Map<String, Any>.read(key: String): T? {
            // Non-numeric targets use a plain safe cast, so a stored value of another type becomes
            // null. Generic casts such as Map<String, String> only check the outer class, because
            // element types are erased.
            if (!isNumberClass(T::class.java)) {
                return this[key] as? T
            }
            // A missing key returns null before any conversion is tried.
            val value = this[key] ?: return null
            val type = T::class.java
            return when {
                // Each branch matches either the boxed or the primitive class of T. Float is read
                // through the Double converter and then narrowed.
                Int::class.javaObjectType.isAssignableFrom(type) ||
                        Int::class.javaPrimitiveType!!.isAssignableFrom(type) -> toIntValue(value) as T?
                Double::class.javaObjectType.isAssignableFrom(type) ||
                        Double::class.javaPrimitiveType!!.isAssignableFrom(type) -> toDoubleValue(value) as T?
                Long::class.javaObjectType.isAssignableFrom(type) ||
                        Long::class.javaPrimitiveType!!.isAssignableFrom(type) -> toLongValue(value) as T?
                Float::class.javaObjectType.isAssignableFrom(type) ||
                        Float::class.javaPrimitiveType!!.isAssignableFrom(type) -> toDoubleValue(value)?.toFloat() as T?
                else -> {
                    String.format("Deserializing values to %s is not supported", type.simpleName)
                    // A numeric type outside Int, Double, Long and Float reads as null.
                    null
                }
            }
        }

        /**
         * Returns null for a null map. It throws if uId is missing, or if userId is missing and
         * the current user has none. Missing creationTime, lastEdited and lastSyncTime become the
         * time of the call. isStarred is true if either "isStarred" or the older "starred" holds
         * true. mood and motionActivity are read as Long, narrowed to Int and default to 0. A
         * missing moodActivities list becomes empty rather than null.
         */
        fun fromMap(hashMap: Map<String, Any>?): JournalEntryFS? {
            hashMap ?: return null
            return JournalEntryFS(
                uId = hashMap.read<String>("uId") ?: throw IllegalStateException("uId null for entry"),
                userId = hashMap.read<String>("userId") ?: LanvaBex.user.userId
                ?: throw IllegalStateException("userId null for entry for uId = ${hashMap.read<String>("uId")}"),
                title = hashMap.read<String>("title").orEmpty(),
                body = hashMap.read<String>("body").orEmpty(),
                isStarred = hashMap.read<Boolean>("isStarred") == true || hashMap.read<Boolean>("starred") == true,
                creationTime = hashMap.read<Long>("creationTime") ?: System.currentTimeMillis(),
                lastEdited = hashMap.read<Long>("lastEdited") ?: System.currentTimeMillis(),
                mappings = hashMap.read<Map<String, String>>("mappings") ?: emptyMap(),
                deleted = hashMap.read<Boolean>("deleted") ?: false,
                lastSyncTime = hashMap.read<Long>("lastSyncTime") ?: System.currentTimeMillis(),
                tags = hashMap.read<List<*>>("tags")?.mapNotNull {
                    // Every tag element is cast to a map without checking, so a non-map element
                    // throws. Tags for which Tag.fromMap gives null are dropped.
                    Tag.fromMap(it as Map<String, Any>)
                } ?: emptyList(),
                locationInfo = LocationInfo.fromMap(hashMap.read<Map<String, Any>>("locationInfo")),
                mood = hashMap.read<Long>("mood")?.toInt() ?: 0,
                motionActivity = hashMap.read<Long>("motionActivity")?.toInt() ?: 0,
                weatherInfo = WeatherInfo.fromMap(hashMap.read<Map<String, Any>>("weather")),
                lang = hashMap.read<String>("lang"),
                moodActivities = hashMap.read<List<*>>("moodActivities")?.mapNotNull { it?.let(::toIntValue) } ?: emptyList(),
                publishInfo = PublishInfo.fromMap(hashMap.read<Map<String, Any>>("publishInfo"))

            )
        }
    }
}
