/*
 * Float animation spec that holds for delayMillis, then eases from initial to target over
 * durationMillis; both value and velocity go through getClampedPlayTime.
 */
package app.core

internal class DelayedEasing(
    val durationMillis: Int,
    val delayMillis: Int,
    val easing: Easing
) : VectorizedFloatSpec {
    override fun getDurationNanos(initialValue: Float, targetValue: Float, initialVelocity: Float): Long =
        (durationMillis + delayMillis) * 1000000L

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: Float,
        targetValue: Float,
        initialVelocity: Float
    ): Float {
        val playTimeMillis = getClampedPlayTime(playTimeNanos / 1000000L)
        // A zero duration yields progress 1, jumping straight to the target; 150 ms into a 300 ms
        // duration gives 0.5.
        val progress = if (durationMillis == 0) 1f else playTimeMillis.toFloat() / durationMillis
        return MathUtils.lerp(initialValue, targetValue, easing.transform(progress.coerceIn(0f, 1f)))
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: Float,
        targetValue: Float,
        initialVelocity: Float
    ): Float {
        val t0: Long = getClampedPlayTime(playTimeNanos / 1000000L)
        if (t0 < 0L) return 0.0f;
        if (t0 == 0L) return initialVelocity;
        // Velocity is the value change over the last millisecond, times 1000 for per-second units.
        val v0 =
            getValueFromNanos((t0 - 1L) * 1000000L, initialValue, targetValue, initialVelocity);
        val v1 =
            getValueFromNanos((t0) * 1000000L, initialValue, targetValue, initialVelocity);
        return (v1 - v0) * 1000.0f;
    }

    /**
     * Subtracts the delay, then clamps into the duration: with delay 100 and duration 300, 50
     * gives 0 and 250 gives 150.
     */
    fun getClampedPlayTime(playTimeMillis: Long) =
        (playTimeMillis - delayMillis).coerceIn(0, durationMillis.toLong())
}
