/*
 * Records a user's time on one meditation; rating is -1 unless passed.
 */
package app.lanvabex.com.data.model.meditation

data class MeditationLog(
    val duration: Long,
    val meditationId: String,
    val rating: Int = -1,
    val userId: String
)
