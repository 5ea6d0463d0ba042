package app.core

import io.objectbox.Property
import io.objectbox.exception.UniqueViolationException
import io.objectbox.query.QueryBuilder

abstract class BoxHelper<M : Any>(
    val clazz: Class<M>,
    val uniqueIdName: String,
    val baseEntityInterface: app.core.ModelAccessor<M>
) {
    /**
     * Resolved once, on first use, as the first property whose name equals uniqueIdName; if none
     * matches, the cast of null throws on that first access.
     */
    val uniqueProperty by lazy {
        @Suppress("UNCHECKED_CAST")
        getBox().entityInfo.allProperties.firstOrNull { it.name == uniqueIdName } as Property<M>
    }

    /**
     * Case-sensitive match; returns the first hit, or null when nothing matches.
     */
    fun findByUniqueId(uId: String): M? {
        val uniqueIdQuery = getBox().query()
        uniqueIdQuery.equal(uniqueProperty, uId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        return uniqueIdQuery.build().find().firstOrNull()
    }

    fun getBox(): io.objectbox.Box<M> {
        return app.core.JournalRepository.store.boxFor(clazz)
    }

    fun putEntity(entity: M): Long {
        return getBox().put(entity)
    }

    // On a unique clash the list is split in halves so the entries that do fit still get stored.
    fun putBatch(list: List<M>) {
        try {
            putAllRaw(list)
        } catch (uve: UniqueViolationException) {
            // A single clashing entry is dropped and ends the recursion. Halves cover every entry
            // once: 5 entries split into 2 and 3.
            if (list.size == 1) return else {
                putBatch(list.take(list.size / 2))
                putBatch(
                    list.takeLast(
                        list.size - list.size / 2
                    )
                )
            }
        }
    }

    fun putAllRaw(list: List<M>) {
        getBox().put(list)
    }

    // On a unique clash the stored entry with the same unique id is reused and duplicates are removed.
    fun putContentToDb(entity: M, checkUnique: Boolean = true): Long {
        var id: Long
        try {
            id = getBox().put(entity)
        } catch (ex: UniqueViolationException) {
            val storedEntity = findByUniqueId(baseEntityInterface.getId(entity))
            removeDuplicates(baseEntityInterface.getId(entity))
            if (checkUnique) {
                baseEntityInterface.setDbId(entity, putEntity(storedEntity!!))
            } else {
                baseEntityInterface.setDbId(storedEntity!!, putEntity(storedEntity))
                return putContentToDb(storedEntity)
            }
            // entity now carries the id returned for the stored entry before it is put again.
            id = putContentToDb(entity)
        }
        return id
    }

    fun removeDuplicates(uniqueId: String) {
        val uniqueIdQuery = getBox().query()
        uniqueIdQuery.equal(uniqueProperty, uniqueId, QueryBuilder.StringOrder.CASE_SENSITIVE)
        val items = uniqueIdQuery.build().find()
        // With fewer than two matches there are no duplicates to remove.
        if (items.size < 2) return
        for (i in 0 until items.size) {
            // The first match is kept and every later one is removed.
            if (i == 0) continue
            getBox().remove(putEntity(items[i]))
        }
    }
}
