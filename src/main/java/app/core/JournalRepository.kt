/*
 * Singleton access to the ObjectBox store behind the journal. initStore must run before anything
 * else, since store is lateinit and every box getter reads it. Most reads start from
 * presentEntries, which drops deleted entries and sorts newest first, so screens never see
 * soft-deleted rows. Changes clear isSync so that syncing picks them up, and deletions only set
 * flags. Media are tied to entries in two ways: through the entry's mediaInfo relation, which
 * attachMediaInfo fills, and through the media's entryUid, which queryMediaForEntry matches on.
 */
package app.core

import android.content.Context
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.JournalEntry_
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.MediaInfo_
import app.lanvabex.com.data.model.MyObjectBox
import app.lanvabex.com.data.model.PublishInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.data.model.Tag_
import app.lanvabex.com.data.model.WeatherInfo
import app.lanvabex.com.data.model.stats.throwback.Throwback
import app.lanvabex.com.data.model.stats.throwback.ThrowbackMode
import app.lanvabex.com.util.Moods
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import io.objectbox.rx.RxQuery
import io.reactivex.Observable
import java.util.Calendar

/**
 * The app's local journal database (ObjectBox): entries with their tags, media, location, weather
 * and publish info. Deleted entries and media stay stored with their deleted flag set until they
 * are synced, and are left out of what the screens read.
 */
object JournalRepository {

    /**
     * Set only by initStore; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var store: BoxStore
        private set

    private val entryBox: Box<JournalEntry> get() = store.boxFor(JournalEntry::class.java)
    private val mediaBox: Box<MediaInfo> get() = store.boxFor(MediaInfo::class.java)
    private val tagBox: Box<Tag> get() = store.boxFor(Tag::class.java)

    fun initStore(context: Context) {
        store = MyObjectBox.builder().androidContext(context.applicationContext).build()
    }

    /**
     * Checks initialization through the property reference first, so it can be called before
     * initStore without throwing.
     */
    fun isStoreReady(): Boolean = this::store.isInitialized && !store.isClosed

    /** Removes every stored object, as when another account signs in on this device. */
    fun dropDatabase() {
        // Clears every box but leaves the store open for further use.
        store.removeAllObjects()
    }

    /**
     * Builds a fresh builder on each call, so callers can add conditions without affecting each
     * other.
     */
    private fun presentEntries(): QueryBuilder<JournalEntry> =
        entryBox.query().equal(JournalEntry_.deleted, false).orderDesc(JournalEntry_.creationTime)

    fun getAllEntries(): Query<JournalEntry> = presentEntries().build()

    /** The stored entry, or null; an unsaved entry's id 0 and the -1 of "none" are not asked for. */
    fun getEntry(entryId: Long): JournalEntry? = if (entryId > 0L) entryBox.get(entryId) else null

    /**
     * Ids with no stored row come back as null and are dropped here. Deleted entries are not
     * filtered out, and the order follows the given ids.
     */
    fun getEntries(entryIds: LongArray): List<JournalEntry> = entryBox.get(entryIds).filterNotNull()

    /**
     * Exact, case-sensitive match on uId, deleted entries included; null when nothing matches.
     */
    fun getEntryFromUid(uId: String): JournalEntry? =
        entryBox.query().equal(JournalEntry_.uId, uId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()

    /** The id of the entry with this uId, or -1 when there is none. */
    fun getEntryIdFromUid(uId: String): Long = getEntryFromUid(uId)?.id ?: -1L

    fun getEntryCount(): Long = presentEntries().build().count()

    /** The creation times of the oldest and the newest entry; now and now when there is none. */
    fun getEntryDateBounds(): Pair<Long, Long> {
        // Loads every present entry to read its creation time. With entries at 100 and 900, the
        // result is (100, 900).
        val times = presentEntries().build().find().map { it.creationTime }
        val now = System.currentTimeMillis()
        return Pair(times.minOrNull() ?: now, times.maxOrNull() ?: now)
    }

    /** Entries whose title or body holds the text, whatever its case. */
    fun searchEntries(query: String): Query<JournalEntry> =
        presentEntries()
            .contains(JournalEntry_.title, query, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .or()
            .contains(JournalEntry_.body, query, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .build()

    /** Entries with a tag whose name holds the text. */
    fun queryByTag(query: String): Query<JournalEntry> =
        presentEntries().apply {
            // Matches through the tags relation, so an entry counts when any one of its tags holds
            // the text.
            link(JournalEntry_.tags).contains(Tag_.name, query, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }.build()

    fun getEntriesForTag(tag: Tag): List<JournalEntry> =
        presentEntries().apply { link(JournalEntry_.tags).equal(Tag_.id, tag.id) }.build().find()

    fun getEntryFromMood(mood: Moods): List<JournalEntry> =
        entryBox.query()
            .equal(JournalEntry_.deleted, false)
            .equal(JournalEntry_.mood, mood.moodType.toLong())
            .orderDesc(JournalEntry_.creationTime)
            .build()
            .find()

    /**
     * RxQuery emits the current result, then emits again whenever the entry box changes.
     */
    fun observeStarredEntries(): Observable<List<JournalEntry>> =
        RxQuery.observable(presentEntries().equal(JournalEntry_.isStarred, true).build())

    /**
     * There is no deleted filter here, so a deleted entry is still emitted; the list holds that
     * one entry or nothing.
     */
    fun observeEntriesById(entryId: Long): Observable<List<JournalEntry>> =
        RxQuery.observable(entryBox.query().equal(JournalEntry_.id, entryId).build())

    /**
     * Clears isSync so that the star is synced, but unlike markEntryDeleted it leaves lastEdited
     * as it was.
     */
    fun setEntryStarred(entry: JournalEntry, starred: Boolean) {
        entry.isStarred = starred
        entry.isSync = false
        entryBox.put(entry)
    }

    /** Marks the entry deleted and unsynced, so that the deletion reaches the cloud. */
    fun markEntryDeleted(entry: JournalEntry) {
        entry.deleted = true
        entry.isSync = false
        entry.lastEdited = System.currentTimeMillis()
        entryBox.put(entry)
    }

    /** Tags that at least one present entry carries, by name. */
    fun getAllPresentTags(): MutableList<Tag> =
        presentEntries().build().find()
            .flatMap { it.tags }
            .distinctBy { it.name }
            .sortedBy { it.name }
            .toMutableList()

    /**
     * Filters the result of getAllPresentTags. That list keeps one tag per name, the first met in
     * the newest-first entries, and sorts by plain string order, so Zoo comes before apple.
     */
    fun getTagsBasedOnQuery(query: String): List<Tag> =
        getAllPresentTags().filter { it.name.contains(query, ignoreCase = true) }

    fun putWeatherInfo(weatherInfo: WeatherInfo): Long = store.boxFor(WeatherInfo::class.java).put(weatherInfo)

    fun putPublishInfo(publishInfo: PublishInfo): Long = store.boxFor(PublishInfo::class.java).put(publishInfo)

    /** The entry's media that are not deleted, in their order; again after every change. */
    fun queryMediaForEntry(entryId: Long): Observable<List<MediaInfo>> {
        // The entry's uId is read once here, so the observable keeps following that uId.
        val entryUid = getEntry(entryId)?.uId.orEmpty()
        return RxQuery.observable(
            mediaBox.query()
                .equal(MediaInfo_.entryUid, entryUid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(MediaInfo_.deleted, false)
                .order(MediaInfo_.order)
                .build()
        )
    }

    /** All media that are not deleted, newest first. */
    fun getAllMedia(): Query<MediaInfo> =
        mediaBox.query().equal(MediaInfo_.deleted, false).orderDesc(MediaInfo_.creationDate).build()

    fun getMediaInfoFromUid(uId: String): MediaInfo? =
        mediaBox.query().equal(MediaInfo_.uId, uId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()

    /** The id of the media with this uId, or -1 when there is none. */
    fun getMediaInfoIdFromUid(uId: String): Long = getMediaInfoFromUid(uId)?.id ?: -1L

    /** Stores the media and adds it to the entry; returns the media's id. */
    fun addMediaItem(entryId: Long, mediaInfo: MediaInfo): Long {
        // put comes first because it gives the media its id, which attachMediaInfo compares
        // against.
        val id = mediaBox.put(mediaInfo)
        attachMediaInfo(entryId, mediaInfo)
        return id
    }

    fun attachMediaInfo(entryId: Long, mediaInfo: MediaInfo) {
        // A missing entry, including the ids 0 and -1 that getEntry rejects, leaves the media
        // stored but not attached.
        val entry = getEntry(entryId) ?: return
        // Attaching the same media twice adds it only once; saving the entry stores the relation.
        if (entry.mediaInfo.none { it.id == mediaInfo.id }) {
            entry.mediaInfo.add(mediaInfo)
            entryBox.put(entry)
        }
    }

    /**
     * Stores the media and adds it to the entry that has the given uId, if there is one; returns
     * the media's id.
     */
    fun linkMediaInfoUsingUid(entryUid: String, mediaInfo: MediaInfo): Long {
        mediaInfo.id = mediaBox.put(mediaInfo)
        // An unknown uId gives -1, so the media is stored and its id returned without being
        // attached to any entry.
        attachMediaInfo(getEntryIdFromUid(entryUid), mediaInfo)
        return mediaInfo.id
    }

    /**
     * Marks the entry's attachment deleted and unsynced; it stays related to the entry, like the
     * media of a deleted entry, so that the deletion reaches the cloud.
     */
    @Suppress("UNUSED_PARAMETER")
    fun removeMediaItem(entryId: Long, mediaInfo: MediaInfo) {
        // The media stays in the entry's relation; queryMediaForEntry and getAllMedia skip it by
        // its deleted flag.
        mediaInfo.deleted = true
        mediaInfo.isSync = false
        mediaBox.put(mediaInfo)
    }

    /** Marks the entry's media deleted and unsynced, so that the files are removed from the cloud. */
    fun deleteEntryMedia(entry: JournalEntry) {
        // onEach flags the media in place and hands back the same list, which is then written in
        // one put.
        val media = entry.mediaInfo.onEach {
            it.deleted = true
            it.isSync = false
        }
        mediaBox.put(media)
    }

    /**
     * One throwback for each mode that has entries written on the day that lies the mode's span
     * back from today.
     */
    fun getThrowbackList(): List<Throwback> = ThrowbackMode.values().mapNotNull { mode ->
        val day = Calendar.getInstance().apply {
            // Goes back the mode's span from now, then moves to local midnight of that day.
            timeInMillis = System.currentTimeMillis() - mode.spanDurationInMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // The window runs from that midnight to 86,399,999 ms after it, the last millisecond of a
        // 24-hour day.
        val entries = entryBox.query()
            .equal(JournalEntry_.deleted, false)
            .between(JournalEntry_.creationTime, day, day + 24 * 3600 * 1000L - 1)
            .orderDesc(JournalEntry_.creationTime)
            .build()
            .find()
        // Modes with no entries on that day give null and are dropped by mapNotNull.
        if (entries.isEmpty()) null else Throwback(entries, day, ThrowbackMode.getTitle(mode), mode)
    }
}
