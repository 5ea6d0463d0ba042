/*
 * Remembers, for each entry id, the time, absolute offset and kind of the last active entry seen.
 * buildSnapshot uses this to fill the "previous" fields of each batch's change records, then
 * updates the cache. The cache lasts across batches until clear is called.
 */
package app.core

class EntryCache {
    private val cache = KeyedMap<Any, CacheEntry>()

    fun clear() {
        cache.clear()
    }

    fun buildSnapshot(
        batch: InputBatch,
        mapper: OffsetMapper
    ): BatchResult {
        val changes = KeyedMap<Any, ItemChange>(batch.items().size)

        batch.items().forEach { entry ->
            val cached = cache.get(entry.id())
            // For an id that is not cached, the previous time and offset equal the current ones,
            // so the change shows no movement.
            val previousTime = if (cached == null) entry.time() else cached.timestamp
            // Cached offsets are stored absolute and go through the mapper before they are
            // compared.
            val previousOffset = if (cached == null) entry.offset() else mapper.map(cached.offset)
            // Only active entries are cached, with persisted set to true, so wasActive is true
            // exactly when the id was cached.
            val wasActive = cached != null && cached.persisted

            changes.put(
                entry.id(),
                ItemChange(
                    id = entry.id(),
                    time = entry.time(),
                    offset = entry.offset(),
                    isActive = entry.isActive(),
                    level = entry.level(),
                    previousTime = previousTime,
                    previousOffset = previousOffset,
                    wasActive = wasActive,
                    isConsumed = false,
                    kind = entry.kind(),
                    history = entry.history(),
                    delta = entry.delta(),
                    origin = entry.origin()
                )
            )

            // The cache is written only after the change is built, so each record compares against
            // the previous batch and not this one.
            if (entry.isActive()) {
                cache.put(
                    entry.id(),
                    CacheEntry(
                        timestamp = entry.time(),
                        offset = entry.absoluteOffset(),
                        persisted = entry.isActive(),
                        kind = entry.kind()
                    )
                )
            } else {
                // Removing inactive entries makes the next appearance of the id count as new.
                cache.remove(entry.id())
            }
        }

        return BatchResult(changes, batch)
    }

    class CacheEntry internal constructor(
        val timestamp: Long,
        val offset: Long,
        val persisted: Boolean,
        val kind: Int
    )
}
