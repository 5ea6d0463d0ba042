/*
 * Defines the stored journal entry, an ObjectBox entity that Gson also reads and writes using the
 * SerializedName keys. Each instance links to publish, weather and location info through single
 * relations, and to media and tags through many relations. All of these relations are created in
 * init and bound to the entry itself.
 */
package app.lanvabex.com.data.model

import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import com.google.gson.annotations.SerializedName
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

/**
 * An id of 0 marks an entry that has not yet been stored, and ObjectBox assigns the id on put.
 * Every parameter has a default, so a no-argument constructor also exists.
 */
@Entity
data class JournalEntry(

  @SerializedName("id") var id: Long = 0,
  @SerializedName("uId") val uId: String = "",
  @SerializedName("userId") var userId: String = "",
  @SerializedName("title") var title: String = "",
  @SerializedName("body") var body: String = "",
  @SerializedName("isStarred") var isStarred: Boolean = false,
  @SerializedName("creationTime") var creationTime: Long = 0,
  @SerializedName("lastEdited") var lastEdited : Long = 0,
  @SerializedName("mappings") var mappings: MutableMap<String, String> = HashMap(),
  @SerializedName("deleted") var deleted: Boolean = false,
  @SerializedName("lastSyncTime") var lastSyncTime : Long = 0L,
  @SerializedName("isSync") var isSync : Boolean = false,
  @SerializedName("mood") var mood : Moods = Moods.NONE,
  @SerializedName("motionActivity") var motionActivity : MotionActivity = MotionActivity.NONE,
  @SerializedName("lang") var languageUsed : String? = "",
  @SerializedName("moodActivities") var moodActivities : List<Int>? = mutableListOf()

) {

  /**
   * The ObjectBox relations use this field to reach the store. Being transient keeps it out of
   * Gson output.
   */
  @JvmField @Transient var __boxStore: BoxStore? = null

  @SerializedName("publishInfo") var publishInfo: ToOne<PublishInfo>? = null
  /**
   * The relations are set up in init below, as ObjectBox's build plugin would do.
   */
  lateinit @SerializedName("weatherInfo") var weatherInfo: ToOne<WeatherInfo>
  lateinit @SerializedName("locationInfo") var locationInfo: ToOne<LocationInfo>
  lateinit @SerializedName("mediaInfo") var mediaInfo: ToMany<MediaInfo>
  lateinit @SerializedName("tags") var tags: ToMany<Tag>

  /**
   * Every constructor call passes through here, so each relation property is assigned before the
   * instance is used.
   */
  init {
    publishInfo = ToOne(this, JournalEntry_.publishInfo)
    weatherInfo = ToOne(this, JournalEntry_.weatherInfo)
    locationInfo = ToOne(this, JournalEntry_.locationInfo)
    mediaInfo = ToMany(this, JournalEntry_.mediaInfo)
    tags = ToMany(this, JournalEntry_.tags)
  }

  /**
   * Reading a lateinit property before it is assigned throws, so callers can check first.
   */
  fun isLocationInfoInitialized(): Boolean {
    return this::locationInfo.isInitialized
  }

  fun isWeatherInfoInitialized(): Boolean {
    return this::weatherInfo.isInitialized
  }

}
