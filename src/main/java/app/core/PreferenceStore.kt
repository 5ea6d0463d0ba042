/*
 * Keeps typed preference values in a map, loads them once from a PersistentStore in the background
 * and writes them back as JSON after changes. The constructor locks readLock and queues the load
 * on a one-thread executor. Every getter and mutator waits on readLock first, so none of them
 * touches the map before the stored data is in. Each put or remove schedules a save 500 ms later
 * on the same executor, and a save holds writeLock while writing.
 */
package app.core

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONException

class PreferenceStore(private val permanentCache: PersistentStore) : PreferenceEditor
{
    // Guarded by synchronizing on the map itself, because load fills it on the executor thread
    // while callers use it on their own threads.
    private val values = HashMap<String, Value>()

    private val readLock = StateLock()
    private val writeLock = StateLock()
    private val executor = ScheduledThreadPoolExecutor(1, NamedThreadFactory("Preferences"))

    // The most recently scheduled save, which is read and replaced only under
    // synchronized(executor).
    @Volatile
    private var pendingSave: ScheduledFuture<*>? = null


    init
    {
        load()
    }


    fun getBoolean(key: String): Boolean?
    {
        readLock.waitUntilUnlocked()

        return when (val value = synchronized(values) { values[key] })
        {
            null -> null
            else -> value.expect<Boolean>()
        }
    }

    fun getInt(key: String): Int?
    {
        readLock.waitUntilUnlocked()

        return when (val value = synchronized(values) { values[key] })
        {
            null -> null
            else -> value.expect<Int>()
        }
    }

    fun getLong(key: String): Long?
    {
        readLock.waitUntilUnlocked()

        return when (val value = synchronized(values) { values[key] })
        {
            null -> null
            else -> value.expect<Long>()
        }
    }

    fun getString(key: String): String?
    {
        readLock.waitUntilUnlocked()

        return when (val value = synchronized(values) { values[key] })
        {
            null -> null
            else -> value.expect<String>()
        }
    }

    fun getMap(key: String): Map<*, *>?
    {
        readLock.waitUntilUnlocked()

        return when (val value = synchronized(values) { values[key] })
        {
            null -> null
            else -> value.expect<Map<*, *>>()
        }
    }

    // Unwraps the stored value and checks that it has the requested type
    private inline fun <reified T> Value.expect(): T
    {
        val raw: Any = when (this)
        {
            is StringValue -> this.value
            is IntValue -> this.value
            is LongValue -> this.value
            is DoubleValue -> this.value
            is BooleanValue -> this.value
            is MapValue -> this.value
        }

        // A mismatched type throws IllegalArgumentException; for example, a key written with
        // putLong and read with getInt throws, because no numeric conversion is done.
        return raw as? T ?: throw IllegalArgumentException("Expected a value of type ${T::class}, but got ${raw::class}!")
    }


    // Returns this so puts can be chained; the change reaches storage only when the scheduled save
    // runs.
    fun put(key: String, value: Value): PreferenceStore
    {
        readLock.waitUntilUnlocked()

        synchronized(this.values) {
            this.values[key] = value
        }

        scheduleSave()

        return this
    }

    fun scheduleSave()
    {
        // Waits while a save is writing to disk before deciding whether to schedule another.
        writeLock.waitUntilUnlocked()

        synchronized(this.executor) {
            // Schedules a save only when none is waiting to start. Puts within the same 500 ms window
            // share one save, which serializes the map when it runs and so includes them all.
            if (this.pendingSave == null || this.pendingSave!!.getDelay(TimeUnit.MILLISECONDS) <= 0)
            {
                this.pendingSave = this.executor.schedule({ save() }, 500, TimeUnit.MILLISECONDS)
            }
        }
    }

    fun load()
    {
        // Locked before the task is submitted, so getters called right after construction block
        // until the task unlocks it.
        readLock.lock()

        this.executor.submitTask {
            val data = this.permanentCache.read()
            val text = data?.let { String(it, Charsets.UTF_8) }

            if (text != null && text.isNotEmpty())
            {
                synchronized(this.values)
                {
                    try
                    {
                        PreferenceJson.deserializeAndFillMap(text, this.values)
                    }
                    catch (e: JSONException)
                    {
                        // Overwrite the stored data that could not be deserialized; saved once this
                        // load has released readLock, which saveNow would wait on here forever.
                        scheduleSave()

                        Logger.log("Preferences", "deserializeAndFillMap(): Failed to deserialize a String due to ${e.message}!")
                    }
                }
            }

            // Reached even after a parse failure, because the JSONException is caught inside.
            readLock.unlock()
        }
    }

    fun save()
    {
        readLock.waitUntilUnlocked()

        // Serializes under the map lock so the JSON is one consistent snapshot, then writes
        // outside that lock so puts are not blocked by disk I/O.
        val json = synchronized(this.values) {
            PreferenceJson.serialize(this.values)
        }

        this.writeLock.lock()
        try
        {
            this.permanentCache.write(json.toByteArray(Charsets.UTF_8))
        }
        finally
        {
            this.writeLock.unlock()
        }
    }

    // Cancels the pending save, possibly interrupting it, and then writes the current map on the
    // calling thread, including every change made so far.
    fun saveNow()
    {
        readLock.waitUntilUnlocked()

        synchronized(this.executor) {
            this.pendingSave?.cancel(true)
            this.pendingSave = null
        }

        val json = synchronized(this.values) {
            PreferenceJson.serialize(this.values)
        }

        // Waits for a save that is already writing, so this newer snapshot is written after it.
        this.writeLock.waitUntilUnlocked()

        this.permanentCache.write(json.toByteArray(Charsets.UTF_8))
    }


    // Each typed put wraps the value in the matching Value subclass that expect later unwraps.
    override fun putBoolean(key: String, value: Boolean): PreferenceEditor = put(key, BooleanValue(value))
    override fun putInt(key: String, value: Int): PreferenceEditor = put(key, IntValue(value))
    override fun putLong(key: String, value: Long): PreferenceEditor = put(key, LongValue(value))
    override fun putString(key: String, value: String): PreferenceEditor = put(key, StringValue(value))
    override fun putMap(key: String, value: Map<*, *>): PreferenceEditor = put(key, MapValue(value))

    override fun remove(key: String): PreferenceEditor
    {
        readLock.waitUntilUnlocked()

        synchronized(this.values) {
            this.values.remove(key)
        }

        scheduleSave()

        return this
    }
}
