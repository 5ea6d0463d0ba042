/*
 * Holds one meditation item: its media and image links, duration, type and paid flag.
 */
package app.lanvabex.com.data.model.meditation

import java.io.Serializable

/**
 * All properties have defaults, so an instance can be built with no arguments.
 */
data class Meditation(

    val createdDate: String = "",
    val description: String = "",
    val duration: Long = 0,
    val id: String = "",
    val imageUrl: String = "",
    val mediaType: String = "",
    val mediaUrl: String = "",
    val title: String = "",
    val type: String = "",
    val isPaid: Boolean = false

) : Serializable
