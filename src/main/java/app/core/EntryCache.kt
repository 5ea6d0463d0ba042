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
            // An id that is already cached keeps the time and the mapped absolute offset recorded
            // in the last batch where it was active. A new id uses its own values.
            val creationTimestamp = if (cached == null) entry.time() else cached.timestamp
            val publishTimestamp = if (cached == null) entry.offset() else mapper.map(cached.size)
            // False on an id's first appearance or after it went inactive.
            val hasImage = cached != null && cached.persisted

            changes.put(
                entry.id(),
                ItemChange(
                    feedChecksum = entry.id(),
                    size = entry.time(),
                    contentLength = entry.offset(),
                    hasPreview = entry.isActive(),
                    dimensions = entry.level(),
                    creationTimestamp = creationTimestamp,
                    publishTimestamp = publishTimestamp,
                    hasImage = hasImage,
                    isPlate = false,
                    plateCoordinates = entry.kind(),
                    plateSize = entry.history(),
                    estimatedImageSize = entry.delta(),
                    category = entry.origin()
                )
            )

            // Only active entries are cached, so a cached entry always has persisted true. An
            // inactive entry is removed, and its next appearance is treated as new.
            if (entry.isActive()) {
                cache.put(
                    entry.id(),
                    CacheEntry(
                        timestamp = entry.time(),
                        size = entry.absoluteOffset(),
                        persisted = entry.isActive(),
                        priority = entry.kind()
                    )
                )
            } else {
                cache.remove(entry.id())
            }
        }

        return BatchResult(changes, batch)
    }

    class CacheEntry internal constructor(
        val timestamp: Long,
        val size: Long,
        val persisted: Boolean,
        val priority: Int
    )
}
