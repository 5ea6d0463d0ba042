/*
 * Stores a JournalEntry with all kinds of fields and relations, reads it back through
 * JournalRepository, and checks that every value survives and that text and tag queries find it. A
 * second test stores an entry whose publishInfo is null.
 */
package app.lanvabex.com.data.model

import app.core.JournalRepository
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import app.lanvabex.com.util.userAwareness.WeatherCondition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JournalStoreTest {

    @Test
    fun anEntryIsStoredWithItsFieldsAndRelationsAndFoundByQuery() {
        // Covers scalars, a map, enums and an int list, so the stored form has to carry each kind
        // of value.
        val entry = JournalEntry(
            uId = "entry-1", userId = "user", title = "Hike", body = "Up the hill",
            isStarred = true, creationTime = 1_000L, lastEdited = 2_000L,
            mappings = hashMapOf("a" to "b"), mood = Moods.GOOD, motionActivity = MotionActivity.WALKING,
            languageUsed = "en", moodActivities = listOf(3, 7)
        )
        entry.tags.add(Tag(creationTime = 5L, color = "accent", name = "outdoors"))
        entry.tags.add(Tag(creationTime = 6L, color = "accent", name = "friends"))
        // The relations are set through target before put, so the one put stores the entry
        // together with its location and weather.
        entry.locationInfo.target = LocationInfo(latitude = 46.5, longitude = 7.9, geoCodeName = "Alps", countryCode = "CH")
        entry.weatherInfo.target = WeatherInfo(uId = "w-1", temp = 12.5f, humidity = 40, condition = WeatherCondition.CONDITION_CLEAR)
        JournalRepository.store.boxFor(JournalEntry::class.java).put(entry)

        val read = JournalRepository.getEntryFromUid("entry-1")!!
        assertEquals(listOf("Hike", "Up the hill", "user", "en"), listOf(read.title, read.body, read.userId, read.languageUsed))
        assertEquals(listOf(1_000L, 2_000L), listOf(read.creationTime, read.lastEdited))
        assertTrue(read.isStarred)
        assertEquals(mapOf("a" to "b"), read.mappings)
        assertEquals(Moods.GOOD, read.mood)
        assertEquals(MotionActivity.WALKING, read.motionActivity)
        assertEquals(listOf(3, 7), read.moodActivities)
        assertEquals(setOf("outdoors", "friends"), read.tags.map { it.name }.toSet())
        assertEquals("Alps", read.locationInfo.target.geoCodeName)
        assertEquals(46.5, read.locationInfo.target.latitude, 0.0)
        assertEquals(WeatherCondition.CONDITION_CLEAR, read.weatherInfo.target.condition)
        assertEquals(12.5f, read.weatherInfo.target.temp, 0f)
        // "hill" appears only in the body "Up the hill", so the search matches on body text.
        assertEquals(listOf(read.id), JournalRepository.searchEntries("hill").find().map { it.id })
        // "friend" is only part of the tag name "friends", and it still finds the entry.
        assertEquals(listOf(read.id), JournalRepository.queryByTag("friend").find().map { it.id })
    }

    @Test
    fun anEntryWithNoPublishRelationIsStored() {
        // put must go through with the publish relation set to null.
        JournalRepository.store.boxFor(JournalEntry::class.java).put(JournalEntry(uId = "entry-2").apply { publishInfo = null })
        assertEquals("entry-2", JournalRepository.getEntryFromUid("entry-2")!!.uId)
    }
}
