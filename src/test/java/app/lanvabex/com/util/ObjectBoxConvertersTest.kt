/*
 * Plain JUnit checks of the ObjectBox property converters, where convertToDatabaseValue writes a
 * column and convertToEntityProperty reads it. List and map converters must round-trip and read a
 * null or unparseable column as an empty collection. Enum converters store each value by its own
 * type field and read null or unknown numbers as a fallback.
 */
package app.lanvabex.com.util

import app.lanvabex.com.data.model.SyncInfo
import app.lanvabex.com.util.objectBoxConverter.IntListToString
import app.lanvabex.com.util.objectBoxConverter.MoodEnumToInt
import app.lanvabex.com.util.objectBoxConverter.MotionActivityEnumToInt
import app.lanvabex.com.util.objectBoxConverter.StringListToString
import app.lanvabex.com.util.objectBoxConverter.StringMapToString
import app.lanvabex.com.util.objectBoxConverter.WeatherConditionEnumToInt
import app.lanvabex.com.util.userAwareness.WeatherCondition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ObjectBoxConvertersTest {

    @Test
    fun listsAndMapsRoundTripAndReadNullOrBadColumnsAsEmpty() {
        val ints = IntListToString()
        assertEquals(listOf(1, 5, 9), ints.convertToEntityProperty(ints.convertToDatabaseValue(listOf(1, 5, 9))))
        // A null list is stored as a null column, yet reading null below gives an empty list, so
        // null does not round-trip to itself.
        assertNull(ints.convertToDatabaseValue(null))
        assertEquals(emptyList<Int>(), ints.convertToEntityProperty(null))
        // A cut-off array and the literal "null" both read as empty, so callers get no null from
        // these.
        assertEquals(emptyList<Int>(), ints.convertToEntityProperty("[1,"))
        assertEquals(emptyList<Int>(), ints.convertToEntityProperty("null"))

        val strings = StringListToString()
        assertEquals(listOf("a", "b"), strings.convertToEntityProperty(strings.convertToDatabaseValue(listOf("a", "b"))))
        assertEquals(emptyList<String>(), strings.convertToEntityProperty("{bad"))

        val maps = StringMapToString()
        val map = mapOf("k" to "v")
        assertEquals(map, maps.convertToEntityProperty(maps.convertToDatabaseValue(map)))
        assertEquals(emptyMap<String, String>(), maps.convertToEntityProperty(null))
        // Text that is not a JSON object, here an array with trailing characters, reads as an
        // empty map.
        assertEquals(emptyMap<String, String>(), maps.convertToEntityProperty("[]x"))
    }

    @Test
    fun enumsAreStoredByTypeAndNullOrUnknownValuesFallBack() {
        val moods = MoodEnumToInt()
        // The column holds the enum's moodType field, not its ordinal, so the order of Moods does
        // not decide what is stored.
        assertEquals(Moods.BAD.moodType, moods.convertToDatabaseValue(Moods.BAD))
        assertEquals(Moods.BAD, moods.convertToEntityProperty(Moods.BAD.moodType))
        assertEquals(Moods.NONE.moodType, moods.convertToDatabaseValue(null))
        assertEquals(Moods.NONE, moods.convertToEntityProperty(null))
        // The fallbacks differ: a null column reads as NONE, but 42 reads as HAPPY.
        assertEquals(Moods.HAPPY, moods.convertToEntityProperty(42))

        val activities = MotionActivityEnumToInt()
        assertEquals(MotionActivity.RUNNING, activities.convertToEntityProperty(activities.convertToDatabaseValue(MotionActivity.RUNNING)))
        assertEquals(MotionActivity.NONE, activities.convertToEntityProperty(null))
        assertEquals(MotionActivity.NONE, activities.convertToEntityProperty(2))

        val weather = WeatherConditionEnumToInt()
        assertEquals(WeatherCondition.CONDITION_RAINY, weather.convertToEntityProperty(weather.convertToDatabaseValue(WeatherCondition.CONDITION_RAINY)))
        assertEquals(WeatherCondition.CONDITION_UNKNOWN.type, weather.convertToDatabaseValue(null))
        assertEquals(WeatherCondition.CONDITION_UNKNOWN, weather.convertToEntityProperty(42))

        val status = SyncInfo.Companion.SyncStatusConverter()
        assertEquals(SyncInfo.SyncStatus.DONE, status.convertToEntityProperty(status.convertToDatabaseValue(SyncInfo.SyncStatus.DONE)))
        assertEquals(SyncInfo.SyncStatus.UNKNOWN.id, status.convertToDatabaseValue(null))
        assertEquals(SyncInfo.SyncStatus.UNKNOWN, status.convertToEntityProperty(null))
        val source = SyncInfo.Companion.SyncSourceConverter()
        assertEquals(SyncInfo.SyncSource.UNKNOWN, source.convertToEntityProperty(7))
    }
}
