/*
 * Maps journal entries both ways between the local ObjectBox model and the remote JournalEntryFS
 * model. journalLocalToRemote copies fields and reads the location, weather and publish targets
 * without writing anything. journalRemoteToLocal finds the local entry by uId or creates one, then
 * overwrites its fields from the remote copy. It stores tags and related info records in the
 * shared JournalRepository store before linking them. The returned entry itself is not put here.
 */
package app.lanvabex.com.data.model.firebaseModel

import app.core.JournalRepository
import app.core.MapUtils
import app.core.QueryUtils
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.JournalEntry_
import app.lanvabex.com.data.model.LocationInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.data.model.Tag_
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import io.objectbox.query.QueryBuilder
import timber.log.Timber

object Converter {

    fun journalLocalToRemote(entry: JournalEntry): JournalEntryFS {
        val journalEntryFS = JournalEntryFS(
            entry.uId,
            entry.userId,
            entry.title,
            entry.body,
            entry.isStarred,
            entry.creationTime,
            entry.lastEdited,
            entry.mappings,
            entry.deleted,
            entry.lastSyncTime,
            mood = entry.mood.moodType,
            motionActivity = entry.motionActivity.type,
            lang = entry.languageUsed,
            moodActivities = entry.moodActivities
        )

        journalEntryFS.apply {
            // Copying into a new ArrayList keeps the remote object from sharing the entry's tag
            // collection.
            tags = ArrayList(entry.tags)


            // Relations are read only when the initialization check passes, and a null target
            // leaves the remote field unset.
            if (entry.isLocationInfoInitialized()) {
                entry.locationInfo.target?.also { this.locationInfo = it }
            }

            if (entry.isWeatherInfoInitialized()) {
                entry.weatherInfo.target?.also { this.weatherInfo = it }
            }
            entry.publishInfo?.target?.also { this.publishInfo = it }
        }

        return journalEntryFS
    }

    fun journalRemoteToLocal(remoteValue: JournalEntryFS): JournalEntry {
        val query = JournalRepository.store.boxFor(JournalEntry::class.java).query()
        // Matches uId case-sensitively; with no match, findFirst returns null and a fresh entry
        // keyed by the remote uId is made below.
        query.equal(JournalEntry_.uId, remoteValue.uId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        var localEntry = query.build().findFirst()

        if (localEntry == null) {
            Timber.tag("[EntrySyncTag]").d("Entry from db found null in journalRemoteToLocal for uId = ${remoteValue.uId}")
        } else {
            Timber.tag("[EntrySyncTag]").d("Entry from db found for uId = ${remoteValue.uId}, and localEntry id = ${localEntry.id}, localEntry.uId = ${localEntry.uId}")
        }

        if (localEntry == null) {
            localEntry = JournalEntry(uId = remoteValue.uId)
        }

        val copyMap = MapUtils.copyMap(remoteValue.mappings)

        localEntry.title = remoteValue.title
        localEntry.body = remoteValue.body
        localEntry.isStarred = remoteValue.isStarred
        localEntry.lastEdited = remoteValue.lastEdited
        localEntry.deleted = remoteValue.deleted
        // The owner is the signed-in user, not the remote userId, and this throws if no user id is
        // set.
        localEntry.userId = LanvaBex.user.userId!!


        localEntry.creationTime = remoteValue.creationTime
        localEntry.mappings = copyMap
        // A missing mood or motion type falls back to type 0.
        localEntry.mood = Moods.fromMoodType(remoteValue.mood ?: 0)
        localEntry.motionActivity = MotionActivity.fromType(remoteValue.motionActivity ?: 0)
        // Clearing first makes the tag list mirror the remote one instead of adding onto old tags.
        localEntry.tags.clear()

        // Reuse the id of an existing local tag with the same name before storing it
        remoteValue.tags.forEach { remoteTag ->
            val tag =
                QueryUtils.findAllEqual(
                    JournalRepository.store.boxFor(Tag::class.java),
                    Tag_.name,
                    remoteTag.name
                )
                    .firstOrNull()

            // Example: a remote tag whose name matches a stored tag with id 7 is put with id 7,
            // which updates that tag; with no match, id 0 makes put insert it and return a new id.
            remoteTag.id = tag?.id ?: 0
            remoteTag.id = JournalRepository.store.boxFor(Tag::class.java).put(remoteTag)
            localEntry.tags.add(remoteTag)
        }

        localEntry.moodActivities = remoteValue.moodActivities
        localEntry.languageUsed = remoteValue.lang

        remoteValue.locationInfo?.also {
            // Zeroing the id makes put insert a new location record on each sync rather than
            // update an existing one.
            it.id = 0
            it.id = JournalRepository.store.boxFor(LocationInfo::class.java).put(it)
            localEntry.locationInfo.target = it
        }

        remoteValue.weatherInfo?.also {
            it.id = 0
            it.id = JournalRepository.putWeatherInfo(it)
            localEntry.weatherInfo.target = it
        }

        remoteValue.publishInfo?.also {
            it.id = 0
            it.id = JournalRepository.putPublishInfo(it)

            // The safe call skips linking when the entry has no publishInfo relation.
            localEntry.publishInfo?.target = it
        }


        return localEntry
    }
}
