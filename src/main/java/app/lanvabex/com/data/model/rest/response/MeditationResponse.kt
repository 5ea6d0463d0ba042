/*
 * Holds the list of Meditation items for one REST response.
 */
package app.lanvabex.com.data.model.rest.response

import app.lanvabex.com.data.model.meditation.Meditation

data class MeditationResponse(
    val meditation: List<Meditation>
)
