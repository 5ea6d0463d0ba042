/*
 * Holds one quote as an entity stored by ObjectBox.
 */
package app.lanvabex.com.data.model.quote

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A dbId of 0 marks a new object, so ObjectBox assigns the id on put.
 */
@Entity
data class Quote(
    @Id var dbId: Long = 0,
    val id: String = "",
    val author: String = "",
    val category: String = "",
    val popularity: Float = 0f,
    val quote: String = "",
    val tags: List<String> = emptyList(),
    var noOfTimesSeen: Int = 0,
    var displayTime: Long = 0
)
