package app.lanvabex.com.data.model

import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import com.google.gson.annotations.SerializedName as DbProperty
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 */
@Entity
data class JournalEntry(

  @DbProperty("id") var id: Long = 0,
  @DbProperty("uId") val uId: String = "",
  @DbProperty("userId") var userId: String = "",
  @DbProperty("title") var title: String = "",
  @DbProperty("body") var body: String = "",
  @DbProperty("isStarred") var isStarred: Boolean = false,
  @DbProperty("creationTime") var creationTime: Long = 0,
  @DbProperty("lastEdited") var lastEdited : Long = 0,
  @DbProperty("mappings") var mappings: MutableMap<String, String> = HashMap(),
  @DbProperty("deleted") var deleted: Boolean = false,
  @DbProperty("lastSyncTime") var lastSyncTime : Long = 0L,
  @DbProperty("isSync") var isSync : Boolean = false,
  @DbProperty("mood") var mood : Moods = Moods.NONE,
  @DbProperty("motionActivity") var motionActivity : MotionActivity = MotionActivity.NONE,
  @DbProperty("lang") var languageUsed : String? = "",
  @DbProperty("moodActivities") var moodActivities : List<Int>? = mutableListOf()

) {

  @JvmField @Transient var __boxStore: BoxStore? = null

  @DbProperty("publishInfo") var publishInfo: ToOne<PublishInfo>? = null
  /**
   * The relations are set up in init below, as ObjectBox's build plugin would do.
   */
  lateinit @DbProperty("weatherInfo") var weatherInfo: ToOne<WeatherInfo>
  lateinit @DbProperty("locationInfo") var locationInfo: ToOne<LocationInfo>
  lateinit @DbProperty("mediaInfo") var mediaInfo: ToMany<MediaInfo>
  lateinit @DbProperty("tags") var tags: ToMany<Tag>

  init {
    publishInfo = ToOne(this, JournalEntry_.publishInfo)
    weatherInfo = ToOne(this, JournalEntry_.weatherInfo)
    locationInfo = ToOne(this, JournalEntry_.locationInfo)
    mediaInfo = ToMany(this, JournalEntry_.mediaInfo)
    tags = ToMany(this, JournalEntry_.tags)
  }

  /**
   * Lets callers check the relation before reading it, avoiding the lateinit exception.
   */
  fun isLocationInfoInitialized(): Boolean {
    return this::locationInfo.isInitialized
  }

  fun isWeatherInfoInitialized(): Boolean {
    return this::weatherInfo.isInitialized
  }

}
